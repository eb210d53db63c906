// Stand-in for Unity's com.unity3d.player.UnityPlayer (the engine and its game surface).
// There is no engine here: getView() is a plain view saying "Unity", and every UnitySendMessage is
// logged (tag "Unity") and printed, and kept so that a run or a test can read what the game would have received.
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

    private static final String TAG = "Unity";

    public static Activity currentActivity;

    private static final List<String[]> messages = new ArrayList<String[]>();

    private final FrameLayout mView;

    public UnityPlayer(Activity activity) {
        currentActivity = activity;
        mView = new FrameLayout(activity);
        mView.setBackgroundColor(Color.BLACK);
        TextView label = new TextView(activity);
        label.setText("Unity");
        label.setTextColor(Color.WHITE);
        mView.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public View getView() {
        return mView;
    }

    /**
     * Unity forwards the focus change to the engine; this stub only logs it.
     */
    public void windowFocusChanged(boolean hasFocus) {
        Log.d(TAG, "windowFocusChanged " + hasFocus);
    }

    /**
     * In Unity this calls the named method on the named GameObject in the running scene; in this
     * stub no object receives it.
     */
    public static void UnitySendMessage(String obj, String method, String msg) {
        String line = "UnitySendMessage " + obj + "." + method + "(" + msg + ")";
        Log.i(TAG, line);
        System.out.println(line);
        synchronized (messages) {
            messages.add(new String[]{obj, method, msg});
        }
    }

    /** Every message sent so far, each as {object, method, message}. */
    public static List<String[]> sentMessages() {
        synchronized (messages) {
            return new ArrayList<String[]>(messages);
        }
    }

    public static void clearMessages() {
        synchronized (messages) {
            messages.clear();
        }
    }
}
