/*
 * Push receiver that logs newly issued device IDs and, for notification messages, swaps in an app
 * drawable as the icon before the base receiver handles the message.
 */
package com.alrelix.music;

import android.content.Context;
import android.util.Log;

import com.netease.push.utils.NotifyMessage;
import com.netease.pushclient.PushClientReceiver;

public class NetEasePushClientReceiver extends PushClientReceiver {

    public static final String TAG = "NGPush_" + NetEasePushClientReceiver.class.getSimpleName();

    private final static String push_icon = "ic_alarm_on_black_24dp";

    public void onGetNewDevId(Context context, String devId) {
        Log.d(TAG, "onGetNewDevId");
        Log.d(TAG, "regId:" + devId);
    }

    // 接收结构化通知栏消息
    @Override
    public void onReceiveNotifyMessage(Context context, NotifyMessage notifyMessage) {
        Log.d(TAG, "onReceiveNotifyMessage");
        Log.d(TAG, "notifyMessage=" + notifyMessage);
        // getIdentifier looks the drawable up by name in this package and yields 0 when it is
        // absent; forceShowMsgOnFront is set before delegating to the superclass.
        int iconId = context.getResources().getIdentifier(
                push_icon, "drawable", context.getPackageName());
        notifyMessage.mIcon = iconId;
        forceShowMsgOnFront = true;
        super.onReceiveNotifyMessage(context, notifyMessage);
    }

}
