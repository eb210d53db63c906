/*
 * Gives the game one object to forward its activity lifecycle and SDK calls to, delegating each to
 * AccountManager, TopupManager, GoogleWalletManager, RequestFactory or Adjust. The game calls
 * getInstance with its activity, then onCreate to resume an unfinished payment, onResume and
 * onPause to query purchases and track the Adjust session, and onDestroy to release billing.
 * Account and top-up calls pass the game's listeners straight through, while the reports post to
 * the server with the stored user id and only log the reply. The one piece of instance state is
 * the floating button, which showFloatingAction sets and onBackPressed and onDestroy clear.
 */
package com.garvitia.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.garvitia.android.common.ILog;
import com.garvitia.android.controller.listener.AuthenticationListener;
import com.garvitia.android.controller.listener.TopupListener;
import com.garvitia.android.manager.AccountManager;
import com.garvitia.android.manager.SharedPreferencesManager;
import com.garvitia.android.manager.TopupManager;
import com.garvitia.android.manager.net.RequestFactory;
import com.garvitia.android.manager.util.GoogleWalletManager;

import custom.BoilerplateMain;
import custom.BoilerplateUserDetail;
import custom.InterfaceActivityRemote;
import custom.ListenerGetUserId;
import custom.SwitchAccountListener;
import custom.TopupActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The SDK's entry point for the game activity: start and lifecycle, account, payment, reports,
 * the floating button and the SDK's web pages.
 */
public class Garvitia {

    private static final String TAG = "Garvitia";

    /**
     * Placeholder Adjust app token.
     */
    private static final String ADJUST_APP_TOKEN = "garvitiatest";

    /**
     * facebookShared appends the URL-encoded link after u=.
     */
    private static final String FACEBOOK_SHARER = "https://www.facebook.com/sharer/sharer.php?u=";

    /**
     * Created on the first getInstance call and then kept for the life of the process.
     */
    private static Garvitia mSingletonInstance;
    /**
     * Replaced with the application context on every getInstance call, so it outlives the activity
     * passed in. It is null until the first call.
     */
    private static Context mAppContext;

    /**
     * Must be set before an account switch from the floating button succeeds, because that path
     * calls it directly.
     */
    public static InterfaceActivityRemote InterfaceActivityRemote_;

    /**
     * The floating button while it is over the game, else null.
     */
    private Button mFloatingButton;

    private Garvitia() {
    }

    public static Garvitia getInstance(Activity activity) {
        mAppContext = activity.getApplicationContext();
        if (mSingletonInstance == null)
            mSingletonInstance = new Garvitia();
        return mSingletonInstance;
    }

    public static Context getAppContext() {
        return mAppContext;
    }

    /**
     * Starts billing through TopupManager and resumes a payment left unfinished by the last run.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        TopupManager.getInstance(activity);
        // The BoilerplateMain returned by init carries the activity and the resume flag into
        // checkpayment.
        BoilerplateMain b = BoilerplateMain.init();
        b.Activity_ = activity;
        b.flag = "is_payment_resume";
        TopupManager.getInstance(activity).checkpayment(b);
    }

    public void onStart(Activity activity) {
    }

    public void onPause(Activity activity) {
        // Pairs with Adjust.onResume in onResume so that Adjust can measure session time while the
        // game is in front.
        Adjust.onPause();
    }

    /**
     * Asks billing for purchases delivered while the game was away.
     */
    public void onResume(Activity activity) {
        GoogleWalletManager.getInstance(activity, TopupManager.getInstance(activity)).queryPurchases();
        Adjust.onResume();
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        // Tears down the same GoogleWalletManager that onResume queries.
        GoogleWalletManager.getInstance(activity, TopupManager.getInstance(activity)).destroy();
        // Only a button placed on this activity is dropped. A button on another activity that is
        // still alive stays referenced, so onBackPressed can still remove it.
        if (mFloatingButton != null && mFloatingButton.getContext() == activity)
            mFloatingButton = null;
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onActivityResult(Activity activity, int aRequestCode, int aResultCode, Intent aResultIntent) {
    }

    public void onRequestPermissionsResult(Activity activity, int aRequestCode, String[] aPermissions, int[] aGrantResults) {
    }

    /**
     * Takes the back key when the floating button is over the game: removes it and returns true.
     * Returns false when nothing of the SDK's is showing.
     */
    public boolean onBackPressed() {
        // A button that is no longer attached to any view leaves the back key to the game.
        if (mFloatingButton == null || mFloatingButton.getParent() == null)
            return false;
        ((ViewGroup) mFloatingButton.getParent()).removeView(mFloatingButton);
        // Cleared so that the next showFloatingAction builds a new button.
        mFloatingButton = null;
        return true;
    }

    public static void InitAdjustSdk(Application application) {
        // In the sandbox environment, events go to Adjust's test environment and not to
        // production.
        AdjustConfig config = new AdjustConfig(application, ADJUST_APP_TOKEN, AdjustConfig.ENVIRONMENT_SANDBOX);
        Adjust.onCreate(config);
    }

    public static void AdjustEvent(String eventToken) {
        // Each call sends one event, with no revenue and no parameters.
        Adjust.trackEvent(new AdjustEvent(eventToken));
    }

    public static void user_detail(Activity activity, BoilerplateUserDetail detail) {
        // Empty when nobody has logged in, and the empty value is then sent as user_id.
        String userId = SharedPreferencesManager.getInstance(activity).getLastUserId();
        RequestFactory.getInstance(activity).postUserDetailRequest(userId, detail.serverId, detail.serverName,
                detail.gameName, detail.level, detail.characterId, new RequestFactory.MOkHttpListener() {
                    @Override
                    public void OnOkComplete(int aStatusCode, byte[] aResponse) {
                        // The reply is only logged. A failed call arrives as status -1 with an
                        // empty body.
                        ILog.d(TAG, "user_detail " + aStatusCode + " " + new String(aResponse));
                    }
                });
    }

    public static void registerNewRole(Activity activity, String userName, String serverName, String userId) {
        // lastUserId is the SDK account, while the userId argument is the game's role id and is
        // sent as role_id.
        String lastUserId = SharedPreferencesManager.getInstance(activity).getLastUserId();
        RequestFactory.getInstance(activity).postNewRoleRequest(lastUserId, userName, serverName, userId,
                new RequestFactory.MOkHttpListener() {
                    @Override
                    public void OnOkComplete(int aStatusCode, byte[] aResponse) {
                        ILog.d(TAG, "registerNewRole " + aStatusCode + " " + new String(aResponse));
                    }
                });
    }

    public static void login_getUserId(ListenerGetUserId listener, Activity activity) {
        AccountManager.getInstance().login_getUserId(activity, listener);
    }

    public static void usercenter(Activity activity, SwitchAccountListener listener) {
        AccountManager.getInstance().usercenter(activity, listener);
    }

    public void logout(Activity activity, AuthenticationListener listener) {
        AccountManager.getInstance().logout(activity, listener);
    }

    public void topup(Activity activity, String orderId, String serverId, String serverName, String roleLevel,
                      String roleId, String roleName, String goodsId, String goodsName, String customParameters,
                      TopupListener listener) {
        // All order and role details go to TopupActivity together with the listener.
        TopupActivity.startActivity(activity, orderId, serverId, serverName, roleLevel, roleId, roleName,
                goodsId, goodsName, customParameters, listener);
    }

    /**
     * Puts one button over the game that opens the user center. A switch of account made there
     * reaches the game as a new login.
     */
    public void showFloatingAction(final Activity activity) {
        // If this activity already has the button, nothing is added. A button on another activity
        // is not removed; the reference simply moves to the new button.
        if (mFloatingButton != null && mFloatingButton.getContext() == activity)
            return;
        Button button = new Button(activity);
        button.setText("SDK");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                usercenter(activity, new SwitchAccountListener() {
                    @Override
                    public void OnAfterSuccessLoginFromSwitchAccount() {
                        // Status 1 is the success code, matching AccountManager's codes, and the
                        // account is the one the switch has just stored.
                        InterfaceActivityRemote_.onAuthenticatedSdk(1, AccountManager.getInstance().getAccount());
                    }

                    @Override
                    public void OnSwitchAccountClicked() {
                    }
                });
            }
        });
        // android.R.id.content is the activity's content frame, so the button draws above the
        // game's own views in the top-start corner.
        FrameLayout content = activity.findViewById(android.R.id.content);
        content.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        mFloatingButton = button;
    }

    public void openCS(Activity activity) {
        // getBaseUrl always ends with a slash, so this opens base/cs in whatever app handles the
        // URL. openEvent does the same with event.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(RequestFactory.getBaseUrl(activity) + "cs")));
    }

    public void openEvent(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(RequestFactory.getBaseUrl(activity) + "event")));
    }

    public void facebookShared(Activity activity, String url) {
        try {
            // Encoding keeps the link's own ?, & and = from being read as sharer parameters, so a
            // link with a query string arrives whole in u.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(FACEBOOK_SHARER + URLEncoder.encode(url, "UTF-8"))));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch only logs.
            ILog.d(TAG, "facebookShared " + e.getMessage());
        }
    }
}
