// Stand-in for Google Play Billing's com.android.billingclient.api.BillingClient.
// There is no store here: a purchase flow ends USER_CANCELED without a purchase, unless a test called
// StandInStore.payNextPurchase(). queryPurchases lists the delivered, unconsumed purchases; consumeAsync
// answers OK only for such a token, else ITEM_NOT_OWNED. Every callback is posted to the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.List;

public class BillingClient {

    private static final String TAG = "BillingStandIn";

    public interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
        int SERVICE_DISCONNECTED = -1;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public BillingClient build() {
            // Nothing checks the listener here, while the real build() throws
            // IllegalArgumentException without one.
            return new BillingClient(mListener);
        }
    }

    private final PurchasesUpdatedListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mReady;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    public void startConnection(final BillingClientStateListener listener) {
        // Ready at once and always OK, while the real client binds to Play's service, may fail,
        // and may later call onBillingServiceDisconnected, which is never called here.
        mReady = true;
        Log.d(TAG, "startConnection -> OK");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    public void endConnection() {
        mReady = false;
        Log.d(TAG, "endConnection");
    }

    public boolean isReady() {
        return mReady;
    }

    /**
     * The activity and readiness are ignored here, while the real client shows Play's purchase
     * screen and answers SERVICE_DISCONNECTED when not connected.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        final Purchase purchase = StandInStore.deliver(params.getSku());
        Log.d(TAG, "launchBillingFlow " + params.getSku() + " -> " + (purchase == null ? "USER_CANCELED" : "OK " + purchase));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (purchase == null) {
                    mListener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
                } else {
                    mListener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(purchase));
                }
            }
        });
        return BillingResponse.OK;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> held = StandInStore.unconsumed();
        Log.d(TAG, "queryPurchases " + skuType + " -> " + held);
        return new Purchase.PurchasesResult(BillingResponse.OK, held);
    }

    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
        final int result = StandInStore.consume(purchaseToken) ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED;
        Log.d(TAG, "consumeAsync " + purchaseToken + " -> " + result);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(result, purchaseToken);
            }
        });
    }
}
