/*
 * Callback for a finished top-up, giving a status code and the Payment.
 */
package com.garvitia.android.controller.listener;

import com.garvitia.android.model.Payment;

public interface TopupListener {
    void onTopupComplete(int status, Payment result);
}
