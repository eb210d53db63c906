// Stand-in for Google Play Billing's com.android.billingclient.api.Purchase (one delivered item), with
// getSku() as the project's code calls it. Order id and token are generated, the time is the delivery time.
package com.android.billingclient.api;

import java.util.List;
import java.util.UUID;

public class Purchase {

    private final String mSku;
    private final String mOrderId;
    private final String mPurchaseToken;
    private final long mPurchaseTime;

    /**
     * Built from a sku only, while the real Purchase is parsed from Play's JSON with a signature,
     * and this stub has no getOriginalJson or getSignature.
     */
    Purchase(String sku) {
        mSku = sku;
        mOrderId = "GPA.STANDIN-" + UUID.randomUUID();
        mPurchaseToken = UUID.randomUUID().toString();
        mPurchaseTime = System.currentTimeMillis();
    }

    public String getSku() {
        return mSku;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public long getPurchaseTime() {
        return mPurchaseTime;
    }

    @Override
    public String toString() {
        return "Purchase{sku=" + mSku + ", orderId=" + mOrderId + ", purchaseToken=" + mPurchaseToken
                + ", purchaseTime=" + mPurchaseTime + "}";
    }

    public static class PurchasesResult {
        private final int mResponseCode;
        private final List<Purchase> mPurchasesList;

        PurchasesResult(int responseCode, List<Purchase> purchasesList) {
            mResponseCode = responseCode;
            mPurchasesList = purchasesList;
        }

        public int getResponseCode() {
            return mResponseCode;
        }

        public List<Purchase> getPurchasesList() {
            return mPurchasesList;
        }
    }
}
