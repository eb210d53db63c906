// Stand-in for the RenRen games kit's report service (com.renren.gameskit.renren.RenRenGamesKitHttpService).
// It sends nothing: each activate or login report is logged with its fields and kept for runs and tests.
package com.renren.gameskit.renren;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RenRenGamesKitHttpService {

    private static final String TAG = "RenRenGamesKit";

    private static RenRenGamesKitHttpService sharedInstance;

    private static final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();

    public static synchronized RenRenGamesKitHttpService getSharedInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new RenRenGamesKitHttpService();
        }
        return sharedInstance;
    }

    public void reportActivateEvent(String userId, String appId, String channel, String deviceId, String extra) {
        Map<String, String> report = new LinkedHashMap<String, String>();
        report.put("event", "activate");
        report.put("userId", userId);
        report.put("appId", appId);
        report.put("channel", channel);
        report.put("deviceId", deviceId);
        report.put("extra", extra);
        keep(report);
    }

    public void reportLoginEvent(String userId, String appId, String channel, String extra) {
        Map<String, String> report = new LinkedHashMap<String, String>();
        report.put("event", "login");
        report.put("userId", userId);
        report.put("appId", appId);
        report.put("channel", channel);
        report.put("extra", extra);
        keep(report);
    }

    private static void keep(Map<String, String> report) {
        Log.i(TAG, "report " + report);
        synchronized (reports) {
            reports.add(report);
        }
    }

    /** Every report so far, in order; key "event" is "activate" or "login", the others are the call's fields. */
    public static List<Map<String, String>> reports() {
        synchronized (reports) {
            return new ArrayList<Map<String, String>>(reports);
        }
    }
}
