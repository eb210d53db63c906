/*
 * Callback for account requests; AccountManager passes code 1 or -1, a message and the account.
 */
package com.garvitia.android.manager.listener;

import com.garvitia.android.model.Account;

public interface LoginListener {
    void onLoginComplete(int code, String message, Account account);
}
