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

    public interface MOkHttpListener {
        void OnOkComplete(int aStatusCode, byte[] aResponse);
    }

    private static RequestFactory mSingletonInstance;

    private final OkHttpClient mClient = new OkHttpClient();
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
        String url = System.getProperty("garvitia.server");
        if (TextUtils.isEmpty(url))
            url = context.getString(R.string.garvitia_server_url);
        if (!url.endsWith("/"))
            url = url + "/";
        return url;
    }

    public void postLoadVendorRequest(String userId, String goodsId, String currency, BoilerplateMain aBoilerplateMain,
                                      MOkHttpListener l) {
        LinkedHashMap<String, String> fields = new LinkedHashMap<>();
        fields.put("user_id", userId);
        fields.put("goods_id", goodsId);
        fields.put("currency", currency);
        post("payment/vendor", fields, l);
    }

    public void postLoadInAppRequest(String userId, String currency, MOkHttpListener l) {
        LinkedHashMap<String, String> fields = new LinkedHashMap<>();
        fields.put("user_id", userId);
        fields.put("currency", currency);
        post("payment/inapp", fields, l);
    }

    public void getImageRequestPckg(String url, MOkHttpListener l) {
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
        String reference = "";
        if (aBoilerplateMain != null && aBoilerplateMain.sReference != null)
            reference = aBoilerplateMain.sReference;

        LinkedHashMap<String, String> fields = new LinkedHashMap<>();
        fields.put("user_id", userId);
        fields.put("game_order_id", gameOrderId);
        fields.put("server_id", serverId);
        fields.put("server_name", serverName);
        fields.put("character_level", characterLevel);
        fields.put("character_id", characterId);
        fields.put("in_game_name", inGameName);
        fields.put("goods_id", goodsId);
        fields.put("goods_name", goodsName);
        fields.put("custom_parameters", customParameters);
        fields.put("vendor_id", vendorId);
        fields.put("sku", sku);
        fields.put("order_id", orderId);
        fields.put("purchase_token", purchaseToken);
        fields.put("purchase_date", purchaseDate);
        fields.put("reference", reference);

        LinkedHashMap<String, String> parameters = new LinkedHashMap<>();
        parameters.put("r", reference);
        parameters.put("go", gameOrderId);
        parameters.putAll(fields);
        CfgIsdk.setParameter_postPaymentRequest(parameters);

        post("payment/post", fields, l);
    }

    public void postDeviceLoginRequest(String deviceId, MOkHttpListener l) {
        LinkedHashMap<String, String> fields = new LinkedHashMap<>();
        fields.put("device_id", deviceId);
        post("account/device", fields, l);
    }

    public void postSessionLoginRequest(String userId, String token, MOkHttpListener l) {
        LinkedHashMap<String, String> fields = new LinkedHashMap<>();
        fields.put("user_id", userId);
        fields.put("token", token);
        post("account/session", fields, l);
    }

    public void postLoginRequest(String username, String password, MOkHttpListener l) {
        LinkedHashMap<String, String> fields = new LinkedHashMap<>();
        fields.put("username", username);
        fields.put("password", password);
        post("account/login", fields, l);
    }

    public void postUserDataRequest(String userId, String token, MOkHttpListener l) {
        LinkedHashMap<String, String> fields = new LinkedHashMap<>();
        fields.put("user_id", userId);
        fields.put("token", token);
        post("account/userdata", fields, l);
    }

    public void postChangePasswordRequest(String userId, String token, String oldPassword, String newPassword,
                                          MOkHttpListener l) {
        LinkedHashMap<String, String> fields = new LinkedHashMap<>();
        fields.put("user_id", userId);
        fields.put("token", token);
        fields.put("old_password", oldPassword);
        fields.put("new_password", newPassword);
        post("account/password", fields, l);
    }

    public void postLogoutRequest(String userId, String token, MOkHttpListener l) {
        LinkedHashMap<String, String> fields = new LinkedHashMap<>();
        fields.put("user_id", userId);
        fields.put("token", token);
        post("account/logout", fields, l);
    }

    public void postUserDetailRequest(String userId, String serverId, String serverName, String gameName,
                                      String level, String characterId, MOkHttpListener l) {
        LinkedHashMap<String, String> fields = new LinkedHashMap<>();
        fields.put("user_id", userId);
        fields.put("server_id", serverId);
        fields.put("server_name", serverName);
        fields.put("game_name", gameName);
        fields.put("level", level);
        fields.put("character_id", characterId);
        post("report/userdetail", fields, l);
    }

    public void postNewRoleRequest(String userId, String userName, String serverName, String roleId,
                                   MOkHttpListener l) {
        LinkedHashMap<String, String> fields = new LinkedHashMap<>();
        fields.put("user_id", userId);
        fields.put("user_name", userName);
        fields.put("server_name", serverName);
        fields.put("role_id", roleId);
        post("report/newrole", fields, l);
    }

    public void postErrorReportRequest(Map<String, String> fields, MOkHttpListener l) {
        post("report/error", fields, l);
    }

    /**
     * Form-encoded POST to the base URL + path. A missing value is sent empty.
     */
    private void post(String path, Map<String, String> fields, MOkHttpListener l) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            body.add(field.getKey(), field.getValue() == null ? "" : field.getValue());
        }
        send(new Request.Builder().url(getBaseUrl(mContext) + path).post(body.build()).build(), l);
    }

    private void send(Request request, final MOkHttpListener l) {
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(l, -1, new byte[0]);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    byte[] body = response.body().bytes();
                    deliver(l, response.code(), body);
                } catch (IOException e) {
                    deliver(l, -1, new byte[0]);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliver(final MOkHttpListener l, final int aStatusCode, final byte[] aResponse) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.OnOkComplete(aStatusCode, aResponse);
            }
        });
    }
}
