/*
 * Restarts the app when its broadcast arrives. It looks up the package's launcher intent and
 * starts it again as a fresh task.
 */
package com.garvitia.android.AUID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the "com.renrenxiuwu.reboot" broadcast that MainActivity.reboot() schedules, and starts
 * the app again from its launcher activity.
 */
public class RebootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // NEW_TASK is required to start an activity from a receiver's context, and CLEAR_TASK with
        // it removes the old task's activities first.
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(launch);
    }
}
