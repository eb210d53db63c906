// Stand-in for the RenRen games kit's device/app helper (com.renren.gameskit.renren.RenRenGamesKitUtil).
// Values come from the device and the app:
//   getAppID          manifest <meta-data android:name="RENREN_APP_ID">, "" when absent
//   getF              manifest <meta-data android:name="RENREN_F"> (channel flag), "" when absent
//   getAppVersion     the package's versionName
//   getUUID2          a name-based UUID of ANDROID_ID and Build.FINGERPRINT (stable for this device and app)
//   getRRFastLoginID  a random id made on first use and kept in SharedPreferences "renren_gameskit"
//   getDetailDeviceType  Build.MANUFACTURER, MODEL and PRODUCT
package com.renren.gameskit.renren;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

public class RenRenGamesKitUtil {

    private static final String PREFS = "renren_gameskit";

    public static String getAppID(Context context) {
        return metaData(context, "RENREN_APP_ID");
    }

    public static String getF(Context context) {
        return metaData(context, "RENREN_F");
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getUUID2(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes((androidId + Build.FINGERPRINT).getBytes()).toString();
    }

    public static String getDetailDeviceType() {
        return Build.MANUFACTURER + " " + Build.MODEL + " (" + Build.PRODUCT + ")";
    }

    public static String getRRFastLoginID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString("fast_login_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("fast_login_id", id).apply();
        }
        return id;
    }

    private static String metaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData == null || info.metaData.get(name) == null) {
                return "";
            }
            return String.valueOf(info.metaData.get(name));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
