/*
 * Static settings and helpers shared across the SDK: test switches, a small SharedPreferences
 * store, error text extraction, the device language and the last payment-post parameters.
 * Everything is static except the CfgIsdk_ instance, so values last for the process and reset on
 * restart unless written to preferences.
 */
package custom;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.garvitia.android.Garvitia;

import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * SDK settings. The f_* flags are the ones of GameTEST; CfgIsdk_ is the shared instance every
 * Game*.c() returns.
 */
public class CfgIsdk extends GameTEST
{
    public static final CfgIsdk CfgIsdk_ = new CfgIsdk();

    /** Modes of setget_preference_str. */
    public static final int set_id = 1;
    public static final int get_id = 2;

    private static final String PREFERENCES_NAME = "cfg_isdk";

    /** A consume result override; -1223 means none. */
    public static int payment_state = -1223;
    public static boolean topupRepaired = false;
    /** When not empty, replaces the vendor load response (tests). */
    public static String str_testtopup3 = "";
    /** "1" reads each vendor's is_ads. */
    public static String setIsInitIronsource = "0";

    public static boolean f_payment_error_testA = false;
    public static boolean f_alert_activity = true;

    /** The parameters of the last payment post ("r" reference, "go" game order id). Reset off the main thread. */
    private static volatile LinkedHashMap<String, String> parameter_postPaymentRequest;

    public static void LogCfgIsdk(String message)
    {
        Log.d("CfgIsdk", message);
    }

    /**
     * Resolves through the app context, so the string follows the device's current locale.
     */
    public static String getStringXML(int resId)
    {
        return Garvitia.getAppContext().getString(resId);
    }

    /** The device's language code, compared by callers with the language_*_iso_code strings. */
    public static String get_sdk_language()
    {
        // Gives bare codes such as "en"; Java reports some languages by legacy codes, e.g.
        // Indonesian as "in".
        return Locale.getDefault().getLanguage();
    }

    /**
     * The text to show for a failed call: the error_data.message when the message is a server
     * refusal body, else the message itself. The second argument is not used.
     */
    public static String parseErrorMessageGet(String message, int i)
    {
        // Example: {"error_data":{"message":"Bad token"}} gives "Bad token"; plain text such as
        // "timeout" gives "" here and is returned as it came.
        String serverMessage = ApiParse.doGetErrorMessage(message);
        if (!TextUtils.isEmpty(serverMessage))
        {
            return serverMessage;
        }
        return message;
    }

    /**
     * set_id stores value under key and returns it; get_id returns the stored value ("" if none).
     */
    public static String setget_preference_str(String value, Context context, int mode, String key)
    {
        // One private file serves every key, so keys must differ between callers.
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        if (mode == set_id)
        {
            // apply writes in the background, but a read right after still sees the new value from
            // the in-memory copy.
            preferences.edit().putString(key, value).apply();
            return value;
        }
        // Any mode other than set_id reads, not only get_id.
        return preferences.getString(key, "");
    }

    public static String getStr_testtopup3()
    {
        return str_testtopup3;
    }

    /** The class of an HTTP status for error suffixes: 2 for 200, 4 for 404, 0 for no reply (-1). */
    public static int statusCode_mod(int statusCode)
    {
        // Integer division truncates toward zero: 503 gives 5, and 99 gives 0.
        return statusCode / 100;
    }

    public static boolean isF_error_payment_report()
    {
        // Always true, so payment error reporting is always on.
        return true;
    }

    public static boolean isF_test_error_payment()
    {
        // Always false.
        return false;
    }

    public static void setParameter_postPaymentRequest(LinkedHashMap<String, String> parameters)
    {
        // volatile makes the null written on AsyncPaymentReset's background thread visible to the
        // next read on any other thread.
        parameter_postPaymentRequest = parameters;
    }

    public static LinkedHashMap<String, String> getParameter_postPaymentRequest()
    {
        // Null before the first post and after each reset.
        return parameter_postPaymentRequest;
    }
}
