// Stand-in for Unity's com.unity3d.player.UnityPlayerActivity (the engine's host activity).
// Written from MainActivity, its only caller: onCreate creates mUnityPlayer and sets UnityPlayer.currentActivity.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike Unity's activity, this stub never shows mUnityPlayer's view or forwards lifecycle
        // events to it.
        mUnityPlayer = new UnityPlayer(this);
    }
}
