/*
 * Lists the payment vendors for one order and pays with the vendor the user taps. startActivity
 * puts the listener in a static field and the order fields in the Intent, in that order, so that
 * onCreate finds both. onCreate moves the listener into the instance, reads the fields back,
 * builds the screen in code and asks TopupManager for the vendors. A row tap passes the stored
 * fields to topup. Its result, and the back key, both go through finishTopup, which calls the
 * listener at most once and always closes the screen.
 */
package custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvitia.android.controller.listener.TopupListener;
import com.garvitia.android.manager.SharedPreferencesManager;
import com.garvitia.android.manager.TopupManager;
import com.garvitia.android.manager.listener.GoogleWalletTopupListener;
import com.garvitia.android.manager.listener.LoadVendorListener;
import com.garvitia.android.model.Payment;
import com.garvitia.android.model.Vendor;

import java.util.List;

/**
 * Lists the payment vendors for one order. A tap pays with that vendor through TopupManager; the
 * result, or -2 when the screen is left without paying, goes once to the TopupListener.
 */
public class TopupActivity extends Activity {

    /**
     * Set by TopupManager.topup when a Google Play payment starts.
     */
    public static boolean isPaymentGoogleOperation;

    /**
     * Handed over from startActivity; each screen takes it in onCreate.
     */
    private static TopupListener mPendingListener;

    /**
     * Set to null once it has been called, so a later back press or a second result cannot report
     * again.
     */
    private TopupListener mListener;
    /**
     * Copied from the Intent extras, so an extra the caller never put arrives here as null and
     * goes to topup unchanged.
     */
    private String orderId, serverId, serverName, roleLevel, roleId, roleName, goodsId, goodsName, customParameters;
    private TextView mStatusText;
    private LinearLayout mVendorLayout;

    /**
     * Only the listener from the most recent call is kept, because a second call before the first
     * screen's onCreate overwrites the pending one.
     */
    public static void startActivity(Activity activity, String orderId, String serverId, String serverName, String roleLevel,
                                     String roleId, String roleName, String goodsId, String goodsName, String customParameters,
                                     TopupListener listener) {
        // Set before the activity starts because onCreate runs later and reads it from here.
        mPendingListener = listener;
        Intent intent = new Intent(activity, TopupActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("serverId", serverId);
        intent.putExtra("serverName", serverName);
        intent.putExtra("roleLevel", roleLevel);
        intent.putExtra("roleId", roleId);
        intent.putExtra("roleName", roleName);
        intent.putExtra("goodsId", goodsId);
        intent.putExtra("goodsName", goodsName);
        intent.putExtra("customParameters", customParameters);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clearing the static hands the listener to one screen only; a screen created again later
        // finds null, and its result then reaches no one.
        mListener = mPendingListener;
        mPendingListener = null;

        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        serverId = intent.getStringExtra("serverId");
        serverName = intent.getStringExtra("serverName");
        roleLevel = intent.getStringExtra("roleLevel");
        roleId = intent.getStringExtra("roleId");
        roleName = intent.getStringExtra("roleName");
        goodsId = intent.getStringExtra("goodsId");
        goodsName = intent.getStringExtra("goodsName");
        customParameters = intent.getStringExtra("customParameters");

        // Status line on top, with a scrolling column below it that the vendor rows are added to.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mStatusText = new TextView(this);
        mStatusText.setText("Loading...");
        root.addView(mStatusText);
        ScrollView scrollView = new ScrollView(this);
        mVendorLayout = new LinearLayout(this);
        mVendorLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(mVendorLayout);
        root.addView(scrollView);
        setContentView(root);

        TopupManager.getInstance(this).loadVendor(goodsId, "", this, BoilerplateMain.init(), new LoadVendorListener() {
            @Override
            public void onLoadVendorComplete(int status, String message, List<Vendor> vendors, BoilerplateMain aBoilerplateMain) {
                // Rows are added only for status 1; any other status shows the message instead of
                // "Loading..." and leaves the list empty, so nothing can be tapped.
                if (status != 1) {
                    mStatusText.setText(message);
                    return;
                }
                mStatusText.setText(goodsName);
                for (Vendor vendor : vendors) {
                    addVendorRow(vendor);
                }
            }
        });
    }

    /**
     * The whole horizontal row, icon plus name, is the tap target; vendor is final so the click
     * handler can capture it.
     */
    private void addVendorRow(final Vendor vendor) {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        ImageView icon = new ImageView(this);
        icon.setImageBitmap(vendor.getImgBitmap());
        row.addView(icon);
        TextView name = new TextView(this);
        name.setText(vendor.getName());
        row.addView(name);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay(vendor);
            }
        });
        mVendorLayout.addView(row);
    }

    private void pay(Vendor vendor) {
        // The sku and id come from the tapped vendor, the user id from the last stored user, and
        // everything else from the Intent fields read in onCreate.
        TopupManager.getInstance(this).topup(this, vendor.getSku(), vendor.getId(),
                SharedPreferencesManager.getInstance(this).getLastUserId(),
                orderId, serverId, serverName, roleLevel, roleId, roleName, goodsId, goodsName, customParameters,
                new GoogleWalletTopupListener() {
                    @Override
                    public void onTopupComplete(int status, String message, Payment payment) {
                        // The toast is only shown for a non-empty message; it is shown before the
                        // screen finishes, so it stays visible after the screen closes.
                        if (!TextUtils.isEmpty(message)) {
                            Toast.makeText(TopupActivity.this, message, Toast.LENGTH_LONG).show();
                        }
                        finishTopup(status, payment);
                    }
                });
    }

    /**
     * Tells the listener once, then closes the screen.
     */
    private void finishTopup(int status, Payment payment) {
        // The listener is copied and cleared before it is called, so a call back into finishTopup
        // from inside the listener finds null and reports nothing more.
        if (mListener != null) {
            TopupListener listener = mListener;
            mListener = null;
            listener.onTopupComplete(status, payment);
        }
        // Runs even when no listener was set, so the screen always closes.
        finish();
    }

    /**
     * Does not call super; finishTopup calls finish itself.
     */
    @Override
    public void onBackPressed() {
        // Leaving without a result counts as a cancel.
        finishTopup(-2, null);
    }
}
