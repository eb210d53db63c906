/*
 * Callback for authentication results; logout reports status 0 with a null account.
 */
package com.garvitia.android.controller.listener;

import com.garvitia.android.model.Account;

public interface AuthenticationListener {
    void onAuthenticated(int status, Account result);
}
