/*
 * Wraps one Play BillingClient in a single instance for the process. The constructor builds the
 * client with itself as the purchase listener and connects; on the first OK setup it tells the
 * listener and reports held purchases. Purchase and consume requests go through
 * executeServiceRequest, which runs them at once when connected or makes them the success action
 * of a fresh connection. Flow results arrive in onPurchasesUpdated and are passed on unchanged,
 * and consume results go to onConsumeFinished. destroy ends the connection and clears the
 * instance, so the next getInstance builds a new client.
 */
package com.garvitia.android.manager.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.garvitia.android.common.ILog;

import java.util.List;

/**
 * Google Play billing for TopupManager: one client connection, purchase flows, consumes, and the
 * report of held purchases. Every result goes to the listener given on first use.
 */
public class GoogleWalletManager implements PurchasesUpdatedListener {

    private final String TAG = "Indo.GWM";

    private static GoogleWalletManager mSingletonInstance;

    private Activity mActivity;
    private GoogleWalletManagerListener mListener;
    private BillingClient mBillingClient;
    /**
     * Bound to the main looper, so the results of queryPurchases are delivered on the UI thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set true only by an OK setup, and false on disconnect or destroy; executeServiceRequest
     * reads it to choose between running a request now and reconnecting first.
     */
    private boolean mIsServiceConnected = false;

    /**
     * All three callbacks go through mListener, the one passed to the first getInstance.
     */
    public interface GoogleWalletManagerListener {
        void onBillingClientSetupFinished();

        void onConsumeFinished(String token, int result);

        void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
    }

    /**
     * The first caller's activity and listener are kept. Later ones are ignored until destroy.
     */
    public static GoogleWalletManager getInstance(Activity activity, GoogleWalletManagerListener listener) {
        if (mSingletonInstance == null)
            mSingletonInstance = new GoogleWalletManager(activity, listener);
        return mSingletonInstance;
    }

    private GoogleWalletManager(Activity activity, GoogleWalletManagerListener listener) {
        mActivity = activity;
        mListener = listener;
        // Passing this makes the results of every billing flow come back to onPurchasesUpdated
        // below.
        mBillingClient = BillingClient.newBuilder(activity).setListener(this).build();

        // Purchases still held from an earlier run are reported once connected.
        startServiceConnection(new Runnable() {
            @Override
            public void run() {
                mListener.onBillingClientSetupFinished();
                queryPurchases();
            }
        });
    }

    /**
     * executeOnSuccess runs only when setup returns OK; any other code is only logged, so the
     * queued request is dropped and the listener hears nothing of it.
     */
    private void startServiceConnection(final Runnable executeOnSuccess) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                ILog.d(TAG, "Setup finished. Response code: " + responseCode);
                if (responseCode == BillingResponse.OK) {
                    mIsServiceConnected = true;
                    executeOnSuccess.run();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                ILog.d(TAG, "Billing service disconnected");
                // The next request sees false and opens a new connection before it runs.
                mIsServiceConnected = false;
            }
        });
    }

    /**
     * Example: after a disconnect, consumeAsync("t") starts a connection, and the consume runs
     * inside onBillingSetupFinished once setup returns OK.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            startServiceConnection(runnable);
        }
    }

    public void initiatePurchaseFlow(final String sku) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                ILog.d(TAG, "Launching in-app purchase flow: " + sku);
                // Only INAPP items are requested; the outcome comes back later through
                // onPurchasesUpdated, not as a return value here.
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setSku(sku).setType(SkuType.INAPP).build();
                mBillingClient.launchBillingFlow(mActivity, flowParams);
            }
        });
    }

    public void consumeAsync(final String token) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // The result is passed on with the token Play returns, swapped into the listener's
                // (token, code) order.
                mBillingClient.consumeAsync(token, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(int responseCode, String purchaseToken) {
                        mListener.onConsumeFinished(purchaseToken, responseCode);
                    }
                });
            }
        });
    }

    /**
     * Reports the held purchases through onPurchasesUpdated, posted to the main looper so that it
     * arrives after the caller's current work (Garvitia.onCreate sets checkpayment first). Before
     * the connection is up nothing is done: the connection reports them itself.
     */
    public void queryPurchases() {
        if (!mIsServiceConnected) {
            return;
        }
        // A synchronous read of Play's cached INAPP purchases, which include items bought but not
        // yet consumed.
        Purchase.PurchasesResult result = mBillingClient.queryPurchases(SkuType.INAPP);
        if (result.getResponseCode() != BillingResponse.OK) {
            ILog.d(TAG, "queryPurchases() got an error response code: " + result.getResponseCode());
            return;
        }
        // Final so that the posted runnable can read it after this method returns.
        final List<Purchase> purchases = result.getPurchasesList();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Reported as OK every time, since non-OK results already returned above.
                mListener.onPurchasesUpdated(BillingResponse.OK, purchases);
            }
        });
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // Called by the billing library after a purchase flow; the code and the list are forwarded
        // untouched.
        mListener.onPurchasesUpdated(responseCode, purchases);
    }

    public void destroy() {
        mBillingClient.endConnection();
        mIsServiceConnected = false;
        // Clearing the instance lets the next getInstance build a fresh client bound to the new
        // activity and listener, which connects and reports held purchases again.
        mSingletonInstance = null;
    }
}
