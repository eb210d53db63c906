// Part of the Google Play Billing stand-in (no counterpart in the real library): the store's state and the
// only way to make it pay. Nothing pays by itself: only a test's call to payNextPurchase() or holdPurchase()
// puts a purchase in the store. State is static (one store per process); reset() empties it.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StandInStore {

    private static boolean payNext;
    private static final List<Purchase> delivered = new ArrayList<Purchase>();
    private static final Set<String> consumed = new HashSet<String>();

    /** The next launchBillingFlow delivers a purchase of its sku (once). */
    public static synchronized void payNextPurchase() {
        payNext = true;
    }

    /** A purchase already delivered and not yet consumed, as if a payment had been left unfinished. */
    public static synchronized Purchase holdPurchase(String sku) {
        Purchase purchase = new Purchase(sku);
        delivered.add(purchase);
        return purchase;
    }

    public static synchronized boolean isConsumed(String token) {
        return consumed.contains(token);
    }

    public static synchronized void reset() {
        payNext = false;
        delivered.clear();
        consumed.clear();
    }

    /** A new purchase of sku if a test asked for one, else null (the flow ends unpaid). */
    static synchronized Purchase deliver(String sku) {
        if (!payNext) {
            return null;
        }
        payNext = false;
        return holdPurchase(sku);
    }

    static synchronized List<Purchase> unconsumed() {
        List<Purchase> list = new ArrayList<Purchase>();
        for (Purchase purchase : delivered) {
            if (!consumed.contains(purchase.getPurchaseToken())) {
                list.add(purchase);
            }
        }
        return list;
    }

    /** True (and now consumed) only for a token this store delivered and had not consumed yet. */
    static synchronized boolean consume(String token) {
        for (Purchase purchase : delivered) {
            if (purchase.getPurchaseToken().equals(token)) {
                return consumed.add(token);
            }
        }
        return false;
    }
}
