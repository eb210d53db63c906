/*
 * Sends the SDK's debug messages to Android's Log.d under the caller's tag.
 */
package com.garvitia.android.common;

import android.util.Log;

public class ILog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
