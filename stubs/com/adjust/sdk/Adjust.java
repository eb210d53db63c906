// Stand-in for the Adjust attribution SDK's com.adjust.sdk.Adjust. It sends nothing: it logs (tag "Adjust")
// what it is given and keeps the tracked event tokens for runs and tests.
package com.adjust.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Adjust {

    private static final String TAG = "Adjust";

    private static final List<String> trackedEvents = new ArrayList<String>();

    /**
     * Logs only, and a null config throws here, while Adjust logs an error and returns.
     */
    public static void onCreate(AdjustConfig config) {
        Log.i(TAG, "onCreate appToken=" + config.appToken + " environment=" + config.environment
                + " package=" + config.context.getPackageName());
    }

    public static void onResume() {
        Log.d(TAG, "onResume");
    }

    public static void onPause() {
        Log.d(TAG, "onPause");
    }

    public static void trackEvent(AdjustEvent event) {
        Log.i(TAG, "trackEvent " + event.getEventToken());
        synchronized (trackedEvents) {
            trackedEvents.add(event.getEventToken());
        }
    }

    /** The tokens of every event tracked so far, in order. */
    public static List<String> trackedEvents() {
        synchronized (trackedEvents) {
            return new ArrayList<String>(trackedEvents);
        }
    }
}
