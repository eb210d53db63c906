/*
 * Builds form-encoded POSTs to fixed paths under the server's base URL and sends them
 * asynchronously with one shared OkHttpClient. Each public method only maps its arguments to named
 * fields through form. post then turns the map into a FormBody, and send enqueues the call. OkHttp
 * answers on its own background thread, and deliver hands every outcome to the listener on the
 * main looper, so callbacks may touch views. The singleton keeps the latest caller's application
 * context, which is used only to resolve the base URL.
 */
package com.garvitia.android.manager.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garvitia.android.R;

import custom.BoilerplateMain;
import custom.CfgIsdk;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the SDK's requests to the server. Every answer reaches the listener on the main thread:
 * the HTTP status code and the body, or -1 and an empty body when the call failed.
 */
public class RequestFactory {

    /**
     * Any HTTP code arrives here, including 4xx and 5xx with their bodies. Only a call that fails
     * outright gives -1.
     */
    public interface MOkHttpListener {
        void OnOkComplete(int aStatusCode, byte[] aResponse);
    }

    private static RequestFactory mSingletonInstance;

    /**
     * One client serves all requests, so they share its connection pool and threads.
     */
    private final OkHttpClient mClient = new OkHttpClient();
    /**
     * Replaced on every getInstance call with that caller's application context, never the
     * activity itself.
     */
    private Context mContext;

    private RequestFactory() {
    }

    public static synchronized RequestFactory getInstance(Context context) {
        if (mSingletonInstance == null)
            mSingletonInstance = new RequestFactory();
        mSingletonInstance.mContext = context.getApplicationContext();
        return mSingletonInstance;
    }

    /**
     * The server's base URL: the system property garvitia.server when set, else the string
     * resource garvitia_server_url. Always ends with "/".
     */
    public static String getBaseUrl(Context context) {
        // The property, when it is set and non-empty, takes precedence over the resource.
        String url = System.getProperty("garvitia.server");
        if (TextUtils.isEmpty(url))
            url = context.getString(R.string.garvitia_server_url);
        // For example, a base ending in api becomes api/, so paths such as account/login can be
        // appended directly.
        if (!url.endsWith("/"))
            url = url + "/";
        return url;
    }

    public void postLoadVendorRequest(String userId, String goodsId, String currency, BoilerplateMain aBoilerplateMain,
                                      MOkHttpListener l) {
        post("payment/vendor", form("user_id", userId, "goods_id", goodsId, "currency", currency), l);
    }

    public void postLoadInAppRequest(String userId, String currency, MOkHttpListener l) {
        post("payment/inapp", form("user_id", userId, "currency", currency), l);
    }

    public void getImageRequestPckg(String url, MOkHttpListener l) {
        // The caller gives the full URL, which is not joined to the base URL. The body bytes of
        // this plain GET reach the listener.
        send(new Request.Builder().url(url).get().build(), l);
    }

    /**
     * Records the parameters ("r" the reference, "go" the game order id, then the posted fields)
     * with CfgIsdk before sending, so the next payment can be compared with this one.
     */
    public void postPaymentRequest(String userId, String gameOrderId, String serverId, String serverName,
                                   String characterLevel, String characterId, String inGameName, String goodsId,
                                   String goodsName, String customParameters, String vendorId, String sku,
                                   String orderId, String purchaseToken, String purchaseDate,
                                   BoilerplateMain aBoilerplateMain, MOkHttpListener l) {
        // A null BoilerplateMain or a null reference is sent as an empty reference.
        String reference = "";
        if (aBoilerplateMain != null && aBoilerplateMain.sReference != null)
            reference = aBoilerplateMain.sReference;

        LinkedHashMap<String, String> fields = form("user_id", userId, "game_order_id", gameOrderId,
                "server_id", serverId, "server_name", serverName, "character_level", characterLevel,
                "character_id", characterId, "in_game_name", inGameName, "goods_id", goodsId,
                "goods_name", goodsName, "custom_parameters", customParameters, "vendor_id", vendorId,
                "sku", sku, "order_id", orderId, "purchase_token", purchaseToken,
                "purchase_date", purchaseDate, "reference", reference);

        // r and go come first and the form fields follow in their order, so go repeats
        // game_order_id and r repeats reference.
        LinkedHashMap<String, String> parameters = new LinkedHashMap<>();
        parameters.put("r", reference);
        parameters.put("go", gameOrderId);
        parameters.putAll(fields);
        // Recorded before the request is sent, so the record reflects this attempt whatever the
        // reply is.
        CfgIsdk.setParameter_postPaymentRequest(parameters);

        // The server receives only the fields map, without r and go.
        post("payment/post", fields, l);
    }

    public void postDeviceLoginRequest(String deviceId, MOkHttpListener l) {
        post("account/device", form("device_id", deviceId), l);
    }

    public void postSessionLoginRequest(String userId, String token, MOkHttpListener l) {
        post("account/session", form("user_id", userId, "token", token), l);
    }

    public void postLoginRequest(String username, String password, MOkHttpListener l) {
        post("account/login", form("username", username, "password", password), l);
    }

    public void postUserDataRequest(String userId, String token, MOkHttpListener l) {
        post("account/userdata", form("user_id", userId, "token", token), l);
    }

    public void postChangePasswordRequest(String userId, String token, String oldPassword, String newPassword,
                                          MOkHttpListener l) {
        post("account/password", form("user_id", userId, "token", token, "old_password", oldPassword,
                "new_password", newPassword), l);
    }

    public void postLogoutRequest(String userId, String token, MOkHttpListener l) {
        post("account/logout", form("user_id", userId, "token", token), l);
    }

    public void postUserDetailRequest(String userId, String serverId, String serverName, String gameName,
                                      String level, String characterId, MOkHttpListener l) {
        post("report/userdetail", form("user_id", userId, "server_id", serverId, "server_name", serverName,
                "game_name", gameName, "level", level, "character_id", characterId), l);
    }

    public void postNewRoleRequest(String userId, String userName, String serverName, String roleId,
                                   MOkHttpListener l) {
        post("report/newrole", form("user_id", userId, "user_name", userName, "server_name", serverName,
                "role_id", roleId), l);
    }

    public void postErrorReportRequest(Map<String, String> fields, MOkHttpListener l) {
        // The caller's map is sent as it is, and its iteration order sets the order of the fields.
        post("report/error", fields, l);
    }

    /**
     * The form fields of a request, given as names and values in turn.
     */
    private static LinkedHashMap<String, String> form(String... namesAndValues) {
        LinkedHashMap<String, String> fields = new LinkedHashMap<>();
        // Names sit at even indices with their values right after them, so the count must be even.
        // For example, form("a","1","b","2") gives a=1, b=2. A repeated name keeps its first
        // position but takes the last value.
        for (int i = 0; i < namesAndValues.length; i += 2)
            fields.put(namesAndValues[i], namesAndValues[i + 1]);
        return fields;
    }

    /**
     * Form-encoded POST to the base URL + path. A missing value is sent empty.
     */
    private void post(String path, Map<String, String> fields, MOkHttpListener l) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            // A null value becomes an empty one, so the field is still sent; a null token, for
            // example, goes out as token=.
            body.add(field.getKey(), field.getValue() == null ? "" : field.getValue());
        }
        // getBaseUrl ends with a slash and the paths start without one, so they join cleanly.
        send(new Request.Builder().url(getBaseUrl(mContext) + path).post(body.build()).build(), l);
    }

    private void send(Request request, final MOkHttpListener l) {
        // enqueue returns at once, and the callback below runs on an OkHttp worker thread.
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors, timeouts and cancellations all arrive as -1 with an empty body.
                deliver(l, -1, new byte[0]);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The whole body is read into memory, and the code is passed on as received,
                    // whether or not it is 200.
                    byte[] body = response.body().bytes();
                    deliver(l, response.code(), body);
                } catch (IOException e) {
                    deliver(l, -1, new byte[0]);
                } finally {
                    // Closing the response releases its connection back to the client, whatever
                    // happened while reading.
                    response.close();
                }
            }
        });
    }

    private static void deliver(final MOkHttpListener l, final int aStatusCode, final byte[] aResponse) {
        // A new Handler on the main looper is made for each reply, and the listener runs after the
        // main thread's current work.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.OnOkComplete(aStatusCode, aResponse);
            }
        });
    }
}
