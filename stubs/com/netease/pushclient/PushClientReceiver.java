// Stand-in for the NetEase push client's com.netease.pushclient.PushClientReceiver (the push service's receiver).
// A push is the broadcast with action "com.netease.pushclient.RECEIVE":
//   extra "devId"          (String) -> onGetNewDevId(context, devId)
//   extras "title", "msg"  (String) -> onReceiveNotifyMessage(context, NotifyMessage) when either is present
// onReceiveNotifyMessage posts a notification (icon mIcon, title, text) on channel "push" (created on API 26+).
// "In front" means this process's importance is IMPORTANCE_FOREGROUND (ActivityManager.getMyMemoryState):
// then the message is shown only when forceShowMsgOnFront is true; in the background it is always shown.
// Example: adb shell am broadcast -a com.netease.pushclient.RECEIVE -p <package> --es title Hi --es msg Hello
package com.netease.pushclient;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.netease.push.utils.NotifyMessage;

public class PushClientReceiver extends BroadcastReceiver {

    private static final String TAG = "NGPush_StandIn";
    private static final String ACTION_RECEIVE = "com.netease.pushclient.RECEIVE";
    private static final String CHANNEL_ID = "push";

    private static int nextNotificationId = 1;

    protected boolean forceShowMsgOnFront = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_RECEIVE.equals(intent.getAction())) {
            return;
        }
        String devId = intent.getStringExtra("devId");
        if (devId != null) {
            onGetNewDevId(context, devId);
        }
        if (intent.hasExtra("title") || intent.hasExtra("msg")) {
            NotifyMessage notifyMessage = new NotifyMessage();
            notifyMessage.mTitle = intent.getStringExtra("title");
            notifyMessage.mMsg = intent.getStringExtra("msg");
            onReceiveNotifyMessage(context, notifyMessage);
        }
    }

    public void onGetNewDevId(Context context, String devId) {
    }

    public void onReceiveNotifyMessage(Context context, NotifyMessage notifyMessage) {
        ActivityManager.RunningAppProcessInfo state = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(state);
        boolean inFront = state.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        if (inFront && !forceShowMsgOnFront) {
            Log.d(TAG, "app in front, not shown: " + notifyMessage);
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(notifyMessage.mIcon)
                .setContentTitle(notifyMessage.mTitle)
                .setContentText(notifyMessage.mMsg)
                .setAutoCancel(true);
        manager.notify(nextNotificationId++, builder.build());
        Log.d(TAG, "shown: " + notifyMessage);
    }
}
