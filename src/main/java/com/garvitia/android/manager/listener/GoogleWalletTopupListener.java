/*
 * Callback for a billing top-up result, giving status, message and Payment.
 */
package com.garvitia.android.manager.listener;

import com.garvitia.android.model.Payment;

public interface GoogleWalletTopupListener {
    void onTopupComplete(int status, String message, Payment payment);
}
