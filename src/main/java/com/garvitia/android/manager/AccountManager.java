/*
 * Runs the account flows against the server through RequestFactory and turns the JSON replies into
 * Account objects with Gson. Every reply goes through toData, which accepts only a status 1 reply
 * and yields its data object. toAccount maps that object to an Account, and getErrorMessage picks
 * the text shown on failure. Every successful login goes through onLoggedIn, which writes the user
 * id and token to SharedPreferencesManager and keeps the Account in memory. Later user data,
 * password and logout calls read the session back from the preferences, which survive restarts,
 * while the in-memory Account lives only in this process.
 */
package com.garvitia.android.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.garvitia.android.common.ILog;
import com.garvitia.android.common.Util;
import com.garvitia.android.controller.listener.AuthenticationListener;
import com.garvitia.android.manager.listener.LoginListener;
import com.garvitia.android.manager.net.RequestFactory;
import com.garvitia.android.manager.net.ResponseParser;
import com.garvitia.android.manager.net.response.BaseResponse;
import com.garvitia.android.model.Account;

import custom.AlertActivity;
import custom.ListenerGetUserId;
import custom.ProfileSysActivity;
import custom.SwitchAccountListener;

import java.util.UUID;

import org.json.JSONObject;

/**
 * The signed-in account: login, user center (profile, switch account), user data, password and
 * logout. The session (user id and token) is kept in SharedPreferencesManager.
 * Listener codes: 1 success; -1 failure (server refused or could not be reached), the message
 * then being the server's message or the connection-failed text. logout reports status 0
 * (logged out) to its AuthenticationListener.
 */
public class AccountManager {

    private final String TAG = "Indo.AM";

    public static final int STATUS_LOGGED_OUT = 0;

    private static AccountManager mSingletonInstance;

    /**
     * Set by onLoggedIn and cleared by logout. It is null after a restart until a login runs, even
     * when a stored session exists.
     */
    private Account mAccount;

    public static AccountManager getInstance() {
        if (mSingletonInstance == null)
            mSingletonInstance = new AccountManager();
        return mSingletonInstance;
    }

    public Account getAccount() {
        return mAccount;
    }

    /**
     * Logs in with the stored session; when there is none or the server refuses it, logs in
     * (or registers) this device's account.
     */
    public void login_getUserId(final Activity aActivity, final ListenerGetUserId aListener) {
        SharedPreferencesManager preferencesManager = SharedPreferencesManager.getInstance(aActivity);
        String userId = preferencesManager.getLastUserId();
        String token = preferencesManager.getLastToken();
        // If either value is empty (the logged-out default), the session check is skipped and the
        // device login runs directly.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
            deviceLogin(aActivity, aListener);
            return;
        }

        RequestFactory.getInstance(aActivity).postSessionLoginRequest(userId, token, new RequestFactory.MOkHttpListener() {
            @Override
            public void OnOkComplete(int aStatusCode, byte[] aResponse) {
                ILog.d(TAG, "OnComplete - session login " + aStatusCode);
                // A failed call (-1) or an HTTP error fails the login without trying the device
                // account.
                if (aStatusCode != 200) {
                    aListener.onFailure();
                    return;
                }
                Account account = toAccount(aResponse);
                // The server answered but refused the session (status not 1, or an unreadable
                // body), so the device account is tried instead.
                if (account == null) {
                    deviceLogin(aActivity, aListener);
                    return;
                }
                onLoggedIn(aActivity, account);
                // onLoggedIn runs first so that the stored session is already current when the
                // game hears of the login.
                aListener.onSuccess(account.getId(), account.getUsername(), account.getToken());
            }
        });
    }

    private void deviceLogin(final Activity aActivity, final ListenerGetUserId aListener) {
        // The device id stays the same across launches, so the server is asked for the same device
        // account each time.
        RequestFactory.getInstance(aActivity).postDeviceLoginRequest(getDeviceId(aActivity), new RequestFactory.MOkHttpListener() {
            @Override
            public void OnOkComplete(int aStatusCode, byte[] aResponse) {
                ILog.d(TAG, "OnComplete - device login " + aStatusCode);
                // A non-200 code never reaches the parser, so a failed call, an HTTP error and a
                // refusal all end in the same onFailure.
                Account account = aStatusCode == 200 ? toAccount(aResponse) : null;
                if (account == null) {
                    aListener.onFailure();
                    return;
                }
                onLoggedIn(aActivity, account);
                aListener.onSuccess(account.getId(), account.getUsername(), account.getToken());
            }
        });
    }

    /**
     * A dialog offering Profile and Switch account.
     */
    public void usercenter(final Activity aActivity, final SwitchAccountListener aListener) {
        new AlertDialog.Builder(aActivity)
                .setItems(new String[]{"Profile", "Switch account"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 is Profile and item 1 is Switch account, matching the order of
                        // the array.
                        if (which == 0) {
                            ProfileSysActivity.startActivity(aActivity, null);
                        } else {
                            // The listener hears of the click before the dialog opens, and the
                            // switch may still be cancelled or fail.
                            aListener.OnSwitchAccountClicked();
                            showSwitchAccount(aActivity, aListener);
                        }
                    }
                })
                .show();
    }

    private void showSwitchAccount(final Activity aActivity, final SwitchAccountListener aListener) {
        final EditText username = new EditText(aActivity);
        username.setHint("User name");
        final EditText password = new EditText(aActivity);
        password.setHint("Password");
        // The typed password is masked.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout layout = new LinearLayout(aActivity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(username);
        layout.addView(password);

        new AlertDialog.Builder(aActivity)
                .setTitle("Switch account")
                .setView(layout)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The fields are read when OK is tapped, and empty fields are sent as
                        // empty strings.
                        RequestFactory.getInstance(aActivity).postLoginRequest(username.getText().toString(),
                                password.getText().toString(), new RequestFactory.MOkHttpListener() {
                            @Override
                            public void OnOkComplete(int aStatusCode, byte[] aResponse) {
                                ILog.d(TAG, "OnComplete - switch account " + aStatusCode);
                                Account account = aStatusCode == 200 ? toAccount(aResponse) : null;
                                // The message comes from getErrorMessage. A failed call gives the
                                // connection-failed text, and a 200 reply that refuses the login
                                // gives the server's own message.
                                if (account == null) {
                                    // The old session stays.
                                    AlertActivity.startActivity(aActivity, getErrorMessage(aActivity, aStatusCode, aResponse));
                                    return;
                                }
                                // The new user id and token replace the old session before the
                                // listener runs.
                                onLoggedIn(aActivity, account);
                                aListener.OnAfterSuccessLoginFromSwitchAccount();
                            }
                        });
                    }
                })
                .show();
    }

    /**
     * Reads the user data of the stored session: code 1 with the data JSON and the account, else
     * -1 with the server's message. aIsProfile is not used: the data is always read from the server.
     */
    public void doReadUserData(final Activity aActivity, boolean aIsProfile, final LoginListener aListener) {
        SharedPreferencesManager preferencesManager = SharedPreferencesManager.getInstance(aActivity);
        // An empty stored session is still sent, and the server's refusal then comes back as -1.
        RequestFactory.getInstance(aActivity).postUserDataRequest(preferencesManager.getLastUserId(),
                preferencesManager.getLastToken(), new RequestFactory.MOkHttpListener() {
            @Override
            public void OnOkComplete(int aStatusCode, byte[] aResponse) {
                ILog.d(TAG, "OnComplete - user data " + aStatusCode);
                // data.toString() serialises the data object again as a JSON string for the
                // listener.
                JSONObject data = aStatusCode == 200 ? toData(aResponse) : null;
                if (data == null) {
                    aListener.onLoginComplete(-1, getErrorMessage(aActivity, aStatusCode, aResponse), null);
                    return;
                }
                // mAccount is null here when no login has run in this process.
                aListener.onLoginComplete(1, data.toString(), mAccount);
            }
        });
    }

    /**
     * Changes the password of the stored session: code 1 with "Password changed", else -1 with the
     * server's message.
     */
    public void changePassword(final Activity aActivity, String aOldPassword, String aNewPassword, final LoginListener aListener) {
        SharedPreferencesManager preferencesManager = SharedPreferencesManager.getInstance(aActivity);
        RequestFactory.getInstance(aActivity).postChangePasswordRequest(preferencesManager.getLastUserId(),
                preferencesManager.getLastToken(), aOldPassword, aNewPassword, new RequestFactory.MOkHttpListener() {
            @Override
            public void OnOkComplete(int aStatusCode, byte[] aResponse) {
                ILog.d(TAG, "OnComplete - change password " + aStatusCode);
                // Only success or failure matters here, and the data object itself is not used.
                if (aStatusCode != 200 || toData(aResponse) == null) {
                    aListener.onLoginComplete(-1, getErrorMessage(aActivity, aStatusCode, aResponse), null);
                    return;
                }
                aListener.onLoginComplete(1, "Password changed", mAccount);
            }
        });
    }

    /**
     * Ends the session on the server and on the device, then reports STATUS_LOGGED_OUT (0), also
     * when the server could not be reached.
     */
    public void logout(final Activity aActivity, final AuthenticationListener aListener) {
        final SharedPreferencesManager preferencesManager = SharedPreferencesManager.getInstance(aActivity);
        RequestFactory.getInstance(aActivity).postLogoutRequest(preferencesManager.getLastUserId(),
                preferencesManager.getLastToken(), new RequestFactory.MOkHttpListener() {
            @Override
            public void OnOkComplete(int aStatusCode, byte[] aResponse) {
                ILog.d(TAG, "OnComplete - logout " + aStatusCode);
                // This runs for every outcome, including status -1, so the local session is always
                // cleared.
                preferencesManager.setLastUserId("");
                preferencesManager.setLastToken("");
                mAccount = null;
                aListener.onAuthenticated(STATUS_LOGGED_OUT, null);
            }
        });
    }

    /**
     * All three login paths call this before they notify their listener.
     */
    private void onLoggedIn(Activity aActivity, Account aAccount) {
        SharedPreferencesManager preferencesManager = SharedPreferencesManager.getInstance(aActivity);
        preferencesManager.setLastUserId(aAccount.getId());
        preferencesManager.setLastToken(aAccount.getToken());
        mAccount = aAccount;
    }

    /**
     * The "data" object of a status 1 reply, or null.
     */
    private static JSONObject toData(byte[] aResponse) {
        try {
            JSONObject json = new JSONObject(new String(aResponse, "UTF-8"));
            // getInt throws when status is missing, and getJSONObject throws when data is missing
            // or is not an object; the catch turns either case into null. For example, a reply
            // with status 1 and a data object gives that object, while status 0 gives null.
            return json.getInt("status") == 1 ? json.getJSONObject("data") : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static Account toAccount(byte[] aResponse) {
        JSONObject data = toData(aResponse);
        // Gson maps the fields of the data object onto Account by name.
        return data == null ? null : new Gson().fromJson(data.toString(), Account.class);
    }

    private static String getErrorMessage(Context aContext, int aStatusCode, byte[] aResponse) {
        // The transport check comes first: a failed call or an empty body gives the
        // connection-failed text before any parsing.
        String message = Util.validateResponse(aContext, aStatusCode, aResponse);
        if (message != null)
            return message;
        // A readable reply that refuses the request carries the server's message in its error
        // data.
        BaseResponse response = ResponseParser.ToResponse(aResponse, BaseResponse.class);
        if (response != null && response.getErrorDataResponse() != null)
            return response.getErrorDataResponse().getMessage();
        // Reached when the body does not parse as a BaseResponse or has no error data.
        return "Request failed";
    }

    /**
     * Settings.Secure.ANDROID_ID, else a random id kept in this app's preferences.
     */
    private static String getDeviceId(Context aContext) {
        // When ANDROID_ID is null or empty, the stored random id is used instead.
        String deviceId = Settings.Secure.getString(aContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(deviceId))
            return deviceId;
        // The random id is kept in its own preferences file, apart from the session keys, and
        // written only once, so later launches reuse the same id.
        SharedPreferences preferences = aContext.getSharedPreferences("garvitia_device", Context.MODE_PRIVATE);
        deviceId = preferences.getString("device_id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            preferences.edit().putString("device_id", deviceId).apply();
        }
        return deviceId;
    }
}
