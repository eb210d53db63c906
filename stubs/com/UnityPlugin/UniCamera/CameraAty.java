// Stand-in for the UniCamera Unity plug-in's com.UnityPlugin.UniCamera.CameraAty activity.
// Asks the camera app for a picture (MediaStore.ACTION_IMAGE_CAPTURE, written to a file in
// getExternalFilesDir(Pictures), else the cache dir), then sends
// Unity callbackOnSuccess with the file's path, or callbackOnCancel with "", to callbackObjName, and finishes.
package com.UnityPlugin.UniCamera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.unity3d.player.UnityPlayer;

import java.io.File;

public class CameraAty extends Activity {

    public static String callbackObjName;
    public static String callbackOnSuccess;
    public static String callbackOnCancel;

    private static final int REQUEST_CAPTURE = 1;

    private String mPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Recreated while the camera app was in front: its result still comes to this instance.
            mPath = savedInstanceState.getString("path");
            return;
        }
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = getCacheDir();
        }
        File file = new File(dir, "UniCamera_" + System.currentTimeMillis() + ".jpg");
        mPath = file.getAbsolutePath();
        Uri uri = Uri.fromFile(file);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("path", mPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        if (resultCode == RESULT_OK) {
            UnityPlayer.UnitySendMessage(callbackObjName, callbackOnSuccess, mPath);
        } else {
            UnityPlayer.UnitySendMessage(callbackObjName, callbackOnCancel, "");
        }
        finish();
    }
}
