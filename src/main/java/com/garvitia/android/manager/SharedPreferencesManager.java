/*
 * Keeps the SDK's state in the private garvitia_sdk preferences file: the last user id and token
 * that make up the session, and one pending payment stored as Gson JSON. Every getInstance call
 * builds a new wrapper, but all wrappers read and write the same file, so a value set through one
 * is seen by the next.
 */
package com.garvitia.android.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.garvitia.android.model.Payment;

/**
 * The SDK's stored state: the last session and the payment not yet consumed.
 */
public class SharedPreferencesManager {

    private static final String PREFERENCES_NAME = "garvitia_sdk";
    private static final String KEY_LAST_USER_ID = "last_user_id";
    private static final String KEY_LAST_TOKEN = "last_token";
    private static final String KEY_UNCONSUMED_PAYMENT = "unconsumed_payment";

    private final SharedPreferences mPreferences;

    private SharedPreferencesManager(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A light wrapper over the context's preferences, so it holds no context of its own.
     */
    public static SharedPreferencesManager getInstance(Context context) {
        return new SharedPreferencesManager(context);
    }

    public String getLastUserId() {
        // The empty default means there is no session. AccountManager checks for empty to choose
        // device login, and logout writes empty strings back.
        return mPreferences.getString(KEY_LAST_USER_ID, "");
    }

    public void setLastUserId(String userId) {
        // apply() updates the in-memory values at once and writes them to disk in the background.
        mPreferences.edit().putString(KEY_LAST_USER_ID, userId).apply();
    }

    public String getLastToken() {
        return mPreferences.getString(KEY_LAST_TOKEN, "");
    }

    public void setLastToken(String token) {
        mPreferences.edit().putString(KEY_LAST_TOKEN, token).apply();
    }

    /**
     * The stored unconsumed payment, or null.
     */
    public Payment getUnconsumedPayment() {
        String json = mPreferences.getString(KEY_UNCONSUMED_PAYMENT, null);
        if (json == null) {
            return null;
        }
        // Gson rebuilds the Payment by field name from the stored JSON.
        return new Gson().fromJson(json, Payment.class);
    }

    /**
     * Only one payment is kept, so storing another one overwrites the previous one.
     */
    public void setUnconsumedPayment(Payment payment) {
        mPreferences.edit().putString(KEY_UNCONSUMED_PAYMENT, new Gson().toJson(payment)).apply();
    }

    public void clearUnconsumedPayment() {
        mPreferences.edit().remove(KEY_UNCONSUMED_PAYMENT).apply();
    }
}
