/*
 * Hosts the Unity player and connects it to the Garvitia SDK and to device services. Game-facing
 * methods for login, payment, profile and logout mostly post work to the UI thread through
 * UnityPlayer.currentActivity.runOnUiThread, and results return through
 * UnityPlayer.UnitySendMessage to fixed game objects. Lifecycle, activity-result and permission
 * callbacks are forwarded to the Garvitia singleton. The class also records and plays voice clips
 * through one temp file, and downloads an APK with resumable ranged requests on a worker thread
 * while a main-looper Handler drives the progress, retry and install steps. Shared mutable fields
 * (dialog tag, download counters, permission statics, saved volume) link these flows, so the call
 * orders noted below matter.
 */
package com.garvitia.android.AUID;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.UnityPlugin.UniCamera.CameraAty;
import com.google.gson.Gson;
import com.garvitia.android.Garvitia;
import com.garvitia.android.controller.listener.AuthenticationListener;
import com.garvitia.android.controller.listener.TopupListener;
import com.garvitia.android.model.Account;
import com.garvitia.android.model.Payment;
import com.alrelix.music.ApplicationChrome;
import com.onevcat.uniwebview.UniWebViewAndroidPlugin;
import com.onevcat.uniwebview.UniWebViewPerson;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import custom.BoilerplateUserDetail;
import custom.InterfaceActivityRemote;
import custom.ListenerGetUserId;
import custom.ProfileSysActivity;
import custom.SwitchAccountListener;
import custom.TrackerOption;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.List;

/**
 * Implements AuthenticationListener and TopupListener so the SDK can deliver login and top-up
 * results here, and InterfaceActivityRemote, whose ...Sdk hooks the SDK reaches through the static
 * Garvitia.InterfaceActivityRemote_ set in onCreate.
 */
public class MainActivity extends UnityPlayerActivity implements AuthenticationListener, TopupListener,  InterfaceActivityRemote {
    private final String TAG = MainActivity.class.getSimpleName();
    /**
     * Set once in onCreate; most bridge methods return early while it is still null, so calls made
     * before onCreate are dropped.
     */
    private Garvitia garvitia;

    /**
     * Request codes that onRequestPermissionsResult matches to decide whether to show an
     * explanation; code 1, used by the explanation dialog's own re-request, matches none of them.
     */
    private static final int MY_PERMISSION_RECORD_AUDIO_CODE = 101;
    private static final int MY_PERMISSION_ACCESS_FINE_LOCATION_CODE = 102;
    private static final int MY_PERMISSION_ACCESS_CAMERA_CODE = 103;
    private static final int MY_PERMISSION_WRITE_EXTERNAL_STORAGE_CODE = 104;
    /**
     * Keys the game passes to hasUserAuthorization and requestPermissionAndExplain; each maps to
     * one manifest permission and one request code.
     */
    private static final String PERMISSION_RECORD_AUDIO      = "RECORD_AUDIO";
    private static final String PERMISSION_ACCESS_FINE_LOCATION     = "ACCESS_FINE_LOCATION";
    private static final String PERMISSION_ACCESS_CAMERA     = "CAMERA";
    private static final String PERMISSION_WRITE_EXTERNAL_STORAGE     = "WRITE_EXTERNAL_STORAGE";
    /**
     * Static hand-off between requestPermissionAndExplain, which fills both, and goToExPlain,
     * which reads them after a denial; both dialogs reset them to "" right after showing.
     */
    private static String REQUEST_PERMISSION_IN_MAINFEST    = "";
    private static String REQUEST_PERMISSION_EXPLAININFO    = "";

    /**
     * Hold the most recently parsed JSON. Because they are static, every instance shares them, and
     * each call to userDetail or garvitiaPay replaces them.
     */
    private static UserDetail userDetailEntity = new UserDetail();
    private static GarvitiaPayEntity payEntity = new GarvitiaPayEntity();

    private String log="android logcat XiuWuActivity ";
    private MediaPlayer mediaPlayer = null;
    private MediaRecorder mediaRecorder = null;
    /**
     * Path of the recording written by startRecord; stopRecord copies from it, so the two calls
     * must be paired and in that order.
     */
    private String tempfilename = "";
    private MyReceiver myReceiver = null;

    /**
     * Tells the shared listener which dialog sent a click: ShowExitDialog sets "ExitDialog" and
     * show(PROGRESS) sets "DownLoadDialog". It always holds the tag of the dialog opened last.
     */
    String DialogTag = "";
    /**
     * Shared by the exit dialog (both buttons) and the progress dialog (its cancel button only).
     * Cancel on the progress dialog opens the exit confirmation, and cancel there reopens the
     * progress dialog, so the two alternate until the user confirms. Neither button touches the
     * download thread.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case Dialog.BUTTON_POSITIVE: {
                    System.out.println(log + "OnClickListener OK" + DialogTag);
                    // Only the exit dialog has a positive button wired to this listener, so OK
                    // there always ends the activity.
                    if (DialogTag == "ExitDialog") {
                        finish();
                    }
                    break;
                }
                case Dialog.BUTTON_NEGATIVE: {
                    System.out.println(log + "update downloadLink=" + DialogTag);
                    // Backing out of the exit dialog reshows the existing progress dialog, which
                    // sets DialogTag back to "DownLoadDialog".
                    if (DialogTag == "ExitDialog") {
                        show(PROGRESS);
                    } else if (DialogTag == "DownLoadDialog") {
                        ShowExitDialog();
                    }
                    break;
                }
            }
        }
    };

    /**
     * currentVolume is the music-stream volume saved before playback. setTag -1 means nothing is
     * saved yet; 0 means a value is saved and scaled playback volume should be applied.
     */
    AudioManager audioManager = null;
    int currentVolume = -1;
    int setTag = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v("Garvitia-Unity", "onCreate: chuang Jian_tester01");
        // UnityPlayerActivity.onCreate creates mUnityPlayer, so every mUnityPlayer use below must
        // come after this call.
        super.onCreate(savedInstanceState);
        Log.v("Garvitia-Unity", "onCreate: chuang Jian_tester02");
        mUnityPlayer.getView().setKeepScreenOn(true);

        setContentView(mUnityPlayer.getView());

        // The singleton must exist before the static remote hook is published and before
        // garvitia.onCreate runs below.
        this.garvitia = Garvitia.getInstance(this);
        Log.d("garvitia-unity", "garvitia:  "+ this.garvitia);
        Garvitia.InterfaceActivityRemote_ = this;

         setWindowsStatusBarColor(MainActivity.this, "#FFFFFF");
         HideButtonUIMenu();

        IntentFilter intentFilter;
        // Listens for the web-view close action; the matching unregisterReceiver is in onDestroy.
        intentFilter = new IntentFilter(BroadcastTag);

        myReceiver = new MyReceiver();
        registerReceiver(myReceiver, intentFilter);

        // Forwarded last, after the view, the window flags and the receiver are in place.
        this.garvitia.onCreate(this,savedInstanceState);

        //initialize adjust sdk
        Garvitia.InitAdjustSdk(getApplication());
    }

    protected void HideButtonUIMenu(){
        // HONEYCOMB is API 11, so this branch covers API 12 to 18. It only hides the bars, and
        // they come back on the first touch.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            // On API 19 and later, IMMERSIVE_STICKY lets a swipe show the bars briefly, after
            // which they hide again on their own.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    public void trackEventOfAdjust(final String eventToken) {
        Log.d("Garvitia-Unity", "+++++++++++++++++eventToken:"+eventToken);
        // Passes the token unchanged and on the calling thread.
        Garvitia.AdjustEvent(eventToken);
    }

    public void trackEvent(String KeyTrack) {
        // Each call first runs TrackerOption.init(); the Bundles built afterwards are local to
        // this method.
        TrackerOption.init();

        if(KeyTrack=="Create Character"){
            Bundle paramCreateCharacter = new Bundle();
            paramCreateCharacter.putString("fb_registration_method", "treg1");
        }
        Bundle paramCreateCharacter = new Bundle();
        paramCreateCharacter.putString(KeyTrack, "treg1");
        Bundle paramCreateCharacter2 = new Bundle();
        paramCreateCharacter2.putString(KeyTrack, "treg1");
    }

    public void trackingPurchase(int iAmount) {
        TrackerOption.init();

        Double iAmountD = Double.valueOf(iAmount);
    }

    /**
     * Parses on the calling thread, builds the BoilerplateUserDetail there, and hands only the SDK
     * call to the UI thread. Malformed JSON, or JSON that parses to null so a getter throws, is
     * swallowed, and nothing is reported to the game.
     */
    public void userDetail(final String json) {
        try {
            userDetailEntity =
                    new Gson().fromJson(json, UserDetail.class);

            final BoilerplateUserDetail _BoilerplateUserDetail = BoilerplateUserDetail.init();
            // Argument order is server id, server name, game name, level, character id, exactly as
            // the UserDetail getters supply them.
            _BoilerplateUserDetail.user_detail(this,  userDetailEntity.getServerId(), userDetailEntity.getServerName(), userDetailEntity.getGameName(), userDetailEntity.getLevel(), userDetailEntity.getCharacterId());
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Garvitia.user_detail(MainActivity.this,  _BoilerplateUserDetail);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Calls arrive off the UI thread, so the SDK call that shows UI is posted there; the null
     * check keeps calls made before onCreate from failing.
     */
    public void showFloatingAction() {
        if (garvitia == null) {
            return;
        }
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                garvitia.showFloatingAction(MainActivity.this);
            }
        });
    }

    public void RegisterNewRole(final String userName, final String serverName, final String userID) {
        // Unlike most bridge methods, this runs on the caller's thread with no null or UI-thread
        // guard, and it needs only the static Garvitia API.
        Garvitia.registerNewRole(MainActivity.this, userName, serverName, userID);
        Log.d("Garvitia-Unity", "创建新角色，角色名+角色服务器名+角色id" + userName + "_" + serverName + "_" + userID);
    }

    public void UserManager() {
        if (garvitia == null) {
            return;
        }
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Opens the SDK user center. Only a completed login after switching accounts
                // triggers a new user-id lookup, and that sends the game the same login JSON as
                // garvitiaLogin.
                Garvitia.usercenter(MainActivity.this, new SwitchAccountListener() {
                    @Override
                    public void OnAfterSuccessLoginFromSwitchAccount() {
                        Garvitia.login_getUserId(new ListenerGetUserId() {
                            @Override
                            public void onSuccess(String userID, String userName, String json_login_api_response) {
                                // Name and phone number are fixed literals here, and token and
                                // email are never set, so Gson, which skips null fields by
                                // default, leaves those keys out of the JSON.
                                LoginInfoEntity loginInfoEntity = new LoginInfoEntity();
                                loginInfoEntity.setUserID(userID);
                                loginInfoEntity.setName("1234");
                                loginInfoEntity.setUserName(userName);
                                loginInfoEntity.setPhoneNumber("12345");
                                String json = new Gson().toJson(loginInfoEntity);
                                UnityPlayer.UnitySendMessage("GarvitiaCallback", "OnGarvitiaLoginCallback", json);
                                Log.d("Garvitia-Unity", "调用UserManager用户管理接口并登陆　\n userId:  " + userID + "\n username:  " + userName + "\n json_login_api_response:  " + json_login_api_response);
                            }

                            @Override
                            public void onFailure() {
                            }
                        }, MainActivity.this);
                    }

                    @Override
                    public void OnSwitchAccountClicked() {

                    }
                });
            }
        });
    }

    /**
     * Starts the SDK login on the UI thread. The storage-permission check below runs straight away
     * on the caller's thread and does not wait for the login result.
     */
    public void garvitiaLogin() {
        if (garvitia == null) {
            return;
        }
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Garvitia.login_getUserId(new ListenerGetUserId() {
                    @Override
                    public void onSuccess(String userID, String userName, String json_login_api_response) {
                        LoginInfoEntity loginInfoEntity = new LoginInfoEntity();
                        loginInfoEntity.setUserID(userID);
                        loginInfoEntity.setName("1234");
                        loginInfoEntity.setUserName(userName);
                        loginInfoEntity.setPhoneNumber("12345");
                        String json = new Gson().toJson(loginInfoEntity);
                        UnityPlayer.UnitySendMessage("GarvitiaCallback", "OnGarvitiaLoginCallback", json);
                        Log.d("Garvitia-Unity", "调用indofunLogin登录获取用户信息　\n userId:  " + userID + "\n username:  " + userName + "\n json_login_api_response:  " + json_login_api_response);
                    }

                    @Override
                    public void onFailure() {
                        Log.e("Garvitia-Unity", "调用login()方法,且登录失败！");
                    }
                }, MainActivity.this);
            }
        });
        //判断版本号、判断是否是小米手机
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && isMIUI()){
            // Runs only on API 23+ devices whose manufacturer matches isMIUI. It sets only the
            // explanation text; which branch goToExPlain takes after a denial depends on
            // REQUEST_PERMISSION_IN_MAINFEST, and this path leaves that field as it was.
            if (ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                REQUEST_PERMISSION_EXPLAININFO = "Allow Audistar Mobile to access photos, media, and files on your device which will be used to run the application. Please go to Settings to change this permissions.";
                ActivityCompat.requestPermissions(UnityPlayer.currentActivity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSION_WRITE_EXTERNAL_STORAGE_CODE);
            }
        }
    }

    /**
     * Parse failures show a Toast with the exception message. Exceptions thrown later inside the
     * posted Runnable happen on the UI thread and are not caught here.
     */
    public void garvitiaPay(final String json) {
        try {
            // The Runnable reads this static field when it runs, not when it is posted. A second
            // garvitiaPay that replaces it first changes which order is submitted.
            payEntity = new Gson().fromJson(json, GarvitiaPayEntity.class);
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The SDK's positional arguments are order id, server id, server name, role
                    // level, role id, role name, goods id, goods name, an empty string, and this
                    // activity as the TopupListener that receives onTopupComplete.
                    garvitia.topup(MainActivity.this
                            , payEntity.getOrderId()
                            , payEntity.getServerId()
                            , payEntity.getServerName()
                            , payEntity.getRoleLevel()
                            , payEntity.getRoleId()
                            , payEntity.getRoleName()
                            , payEntity.getGoodsId()
                            , payEntity.getGoodsName()
                            , ""
                            , MainActivity.this);
                }
            });
        } catch (Exception e) {
            Toast.makeText(UnityPlayer.currentActivity, "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void bindAccount() {
        if (garvitia == null) {
            return;
        }
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public void openProfile() {
        if (garvitia == null) {
            return;
        }
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("TAG", "调用openProfile的方法里面");
                Log.e("Unity", "调用openProfile的方法里面++++");
                // Passes null as the second argument and runs on the UI thread.
                ProfileSysActivity.startActivity(MainActivity.this, null);

            }
        });
    }

    public void openCS() {
        if (garvitia == null) {
            return;
        }
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                garvitia.openCS(MainActivity.this);
            }
        });
    }

    public void FaceBookShare(String FBShareURL) {
        // Runs on the caller's thread without the null check used elsewhere, so it needs onCreate
        // to have set garvitia first.
        garvitia.facebookShared(this, FBShareURL);
    }

    public void openEvent() {
        if (garvitia == null) {
            return;
        }
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                garvitia.openEvent(MainActivity.this);
            }
        });
    }

    public void logout() {
        if (garvitia == null) {
            return;
        }
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This activity is both the context and the AuthenticationListener, so the logout
                // outcome comes back through onAuthenticated.
                garvitia.logout(MainActivity.this, MainActivity.this);
            }
        });
    }

    @Override
    public void onAuthenticated(int status, Account result) {
        // Forwards to onAuthenticatedSdk, which reports only a successful login (status 1 with a
        // non-null account) to the game.
        onAuthenticatedSdk(status, result);

    }

    @Override
    public void onTopupComplete(int status, Payment result) {
        // Maps SDK status to the game's string: 1 gives "success", -2 gives "cancel", and any
        // other value, such as 0 or -1, gives "Failed". The game side has to match these exact
        // spellings.
        if (status == 1)
            UnityPlayer.UnitySendMessage("GarvitiaCallback", "onGarvitiaPayCallback", "success");
        else if (status==-2)
            UnityPlayer.UnitySendMessage("GarvitiaCallback", "onGarvitiaPayCallback", "cancel");
        else
            UnityPlayer.UnitySendMessage("GarvitiaCallback", "onGarvitiaPayCallback", "Failed");
    }

    public void startPush() {
    }

    public static String getPushRegID() {
        // Always returns null, so callers must handle a missing id.
        return null;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Each lifecycle hook looks up the singleton again through getInstance rather than using
        // the garvitia field.
        Garvitia.getInstance(this).onStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        Garvitia.getInstance(this).onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        Garvitia.getInstance(this).onStop(this);
    }

    @Override
    protected void onResume() {
        // The SDK sees onResume before the Unity player resumes in super, while onStart, onPause
        // and onStop forward after super.
        Garvitia.getInstance(this).onResume(this);
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // The game is told about the back press every time, with a null message, before the SDK
        // decides whether to consume it.
        UnityPlayer.UnitySendMessage("GarvitiaCallback", "onGarvitiaQuitGameCallBack", null);

        // The default behavior, which finishes the activity, runs only when the SDK reports that
        // it did not handle the press.
        if (!garvitia.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * "1" means idle. MyReceiver sets it to the BroadcastTag reference when a close broadcast
     * arrives, and the next gain of focus consumes it.
     */
    public static String onWindowFocusChangedTag="1";
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);

        if(hasFocus == true) {
            // MyReceiver assigns the same BroadcastTag reference, so this check matches after a
            // close broadcast until the tag is reset to "1".
            if(onWindowFocusChangedTag == BroadcastTag) {
                // Tells the game object saved by Init that the web view closed, then hides both
                // system bars again.
                UnityPlayer.UnitySendMessage(CallBackGameObject, "Close", "CloseOK");
                onWindowFocusChangedTag = "1";
                ApplicationChrome.applyUIStates(MainActivity.this,  ApplicationChrome.States.Hidden, ApplicationChrome.States.Hidden);
            }
        }
    }

    /**
     * Only records that the close broadcast arrived; the game is notified later in
     * onWindowFocusChanged, once this activity has focus again.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
             onWindowFocusChangedTag = BroadcastTag;
        }

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Garvitia.getInstance(this).onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must stay paired with registerReceiver in onCreate: unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        unregisterReceiver(myReceiver);

        Garvitia.getInstance(this).onDestroy(this);
    }

    @Override
    protected void onActivityResult(int aRequestCode, int aResultCode, Intent aResultIntent) {
        // Every activity result goes to the SDK through onActivityResultSdk.
        onActivityResultSdk(aRequestCode, aResultCode, aResultIntent);
    }

    @Override
    public void onActivityResultSdk(int aRequestCode, int aResultCode, Intent aResultIntent) {
        Garvitia.getInstance(this).onActivityResult(this, aRequestCode, aResultCode, aResultIntent);
    }

    @Override
    public void onRequestPermissionsResult(int aRequestCode, String[] aPermissions, int[] aGrantResults) {
        // The SDK sees every result first, including codes it did not request, before the local
        // handling below.
        Garvitia.getInstance(this).onRequestPermissionsResult(this, aRequestCode, aPermissions, aGrantResults);

        // An interrupted request returns empty arrays, which would otherwise make the [0] reads
        // below throw.
        if( aPermissions == null || aPermissions.length == 0)
        {
            return;
        }

        // Each local request asks for a single permission, so only entry 0 is checked. A rationale
        // flag of true means denied but still askable (explain and ask again); false means
        // permanently denied (settings dialog, or exit for storage).
        if(aRequestCode == MY_PERMISSION_RECORD_AUDIO_CODE){
            if(aGrantResults[0]!= PackageManager.PERMISSION_GRANTED) {
                goToExPlain(ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, aPermissions[0]));
            }
        } else if (aRequestCode == MY_PERMISSION_ACCESS_FINE_LOCATION_CODE){
            if(aGrantResults[0]!= PackageManager.PERMISSION_GRANTED) {
                goToExPlain(ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, aPermissions[0]));
            }
          } else if(aRequestCode == MY_PERMISSION_ACCESS_CAMERA_CODE){
            if(aGrantResults[0] != PackageManager.PERMISSION_GRANTED){
                goToExPlain(ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, aPermissions[0]));
            }
        } else if (aRequestCode  == MY_PERMISSION_WRITE_EXTERNAL_STORAGE_CODE){
            if (aGrantResults[0] != PackageManager.PERMISSION_GRANTED){
                Log.i("Permission", "CALLBACK> MY_PERMISSION_WRITE_EXTERNAL_STORAGE_CODE  requestCode: " + aRequestCode);
                goToExPlain(ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, aPermissions[0]));
            }
        }
    }

    /**
     * DOWNLOAD, ON_DOWNLOAD_COMPLETE and ON_DOWNLOAD_ERROR are Handler message codes. PROGRESS and
     * UPDATE_ERROR_DIALOG are dialog ids for show and createDialog, and PROGRESS is also passed to
     * show by the exit listener.
     */
    private static final int DOWNLOAD          = 1;
    private static final int PROGRESS          = 2;
    private static final int ON_DOWNLOAD_COMPLETE    = 3;
    private static final int ON_DOWNLOAD_ERROR       = 4;
    private static final int UPDATE_ERROR_DIALOG     = 7;

    /**
     * The progress dialog is created lazily and dismissed and nulled by the handler on completion
     * or error, so the next download builds a new one. The error dialog is nulled by its own
     * buttons.
     */
    private ProgressDialog  downloadProgress = null;
    private Dialog errorDialog = null;
    private TextView resultText;


    void ShowExitDialog() {
        // The tag is set before show() so the shared listener routes this dialog's clicks
        // correctly.
        DialogTag = "ExitDialog";
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(exitDownloadTitle);
        alertDialog.setMessage(exitDownloadProcessTips);
        // Not cancelable, so only the buttons close it. setButton is the positive button (OK,
        // finish) and setButton2 is the negative one (back to the progress dialog).
        alertDialog.setCancelable(false);

        alertDialog.setButton(exitDownloadBTOK, listener);
        alertDialog.setButton2(exitDownloadBTCance, listener);

        alertDialog.show();
    }

    /**
     * readCount is the number of bytes written so far across retries and is used as the resume
     * offset. allLength is the total size taken from the first response. Both reset when a
     * download starts with skip 0.
     */
    private int readCount = 0;
    private int allLength = 0;


    /**
     * Reuses one recorder. reset() clears the previous setup, and MediaRecorder needs source, then
     * output format, then encoder and output file, all before prepare(). Each recording overwrites
     * the same temp file, deleted first.
     */
    private void startRecord(int channels, int samplingRate) {
        System.out.println("android logcat startRecord channels="+channels+" samplingRate="+samplingRate);
        if (mediaRecorder == null) {
            mediaRecorder = new MediaRecorder();
        }
        mediaRecorder.reset();
        mediaRecorder.setAudioChannels(channels);// 设置录制声道
        mediaRecorder.setAudioSamplingRate(samplingRate);    //设置录制采样率
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);    //编码类型
        tempfilename = getDiskFilesDir() + "/tempVoive";
        deleteFile(tempfilename);
        mediaRecorder.setOutputFile(tempfilename);
        // 准备、开始
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IllegalStateException | IOException e) {
            e.printStackTrace();
            // Not recording: released, so stopRecord finds nothing to stop.
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    @Override
    public boolean deleteFile(String sPath) {
        boolean flag = false;
        File file = new File(sPath);
        // 路径为文件且不为空则进行删除
        if (file.isFile() && file.exists()) {
            flag = file.delete();
        }
        return flag;
    }

    /**
     * Does nothing if recording never started or failed to start. With a non-empty fileName, the
     * temp recording is copied there in 512-byte chunks; with null or empty, nothing is copied.
     * The recorder is always released, so the next startRecord builds a new one.
     */
    private void stopRecord( String fileName) {
        System.out.println("android logcat stopRecord fileName="+fileName);
        if (mediaRecorder == null) {
            return;
        }
        mediaRecorder.stop();

        if (fileName != null && !fileName.isEmpty()) {
            File template = new File(tempfilename);
            if (template.exists()) {
                File file = new File(fileName);
                if (!file.exists()) {
                    try {
                        // A failure here is only logged; FileOutputStream below also creates the
                        // file if it is missing.
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try (FileInputStream fis = new FileInputStream(template);
                     FileOutputStream fos = new FileOutputStream(file)) {
                    byte[] buf = new byte[512];
                    int len = 0;
                    while (-1 != (len = fis.read(buf))) {
                        fos.write(buf, 0, len);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {

                }

            }

        }

        mediaRecorder.release();
        mediaRecorder = null;
    }

    /**
     * Playback volume is the saved volume times volumeScale, capped at the stream maximum. With a
     * saved 10, a scale of 0.5 gives round(5.0)=5, and 2.0 with a max of 15 gives 20, capped to
     * 15.
     */
    private void startPlay(String fileName, float volumeScale) {
        System.out.println("android logcat startPlay fileName="+fileName);
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        if (audioManager == null) {
            audioManager = (AudioManager) this
                    .getSystemService(Context.AUDIO_SERVICE);
        }
        int maxRingtoneVolume = audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The volume is saved only when nothing is saved yet, so starting a second clip before a
        // reset scales from the original value. With a saved 10 and a scale of 0.5, it stays 5
        // rather than dropping to 2.
        if (setTag == -1) {
            currentVolume = audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            setTag =0;
        }
        int RingtoneVolume = Math.round(currentVolume * volumeScale);
        if (RingtoneVolume > maxRingtoneVolume) {
            RingtoneVolume = maxRingtoneVolume;
        }
        if (setTag == 0) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    RingtoneVolume, 0);
        }

        try {
            File file = new File(fileName);
            // When the file is missing, no data source is set for this call.
            if (file.exists()) {
                try (FileInputStream fis = new FileInputStream(file)) {
                    mediaPlayer.setDataSource(fis.getFD());
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer
                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        ResetStreamVolume();
                        UnityPlayer.UnitySendMessage(
                                "CommonScript/Chat", "OnPlatformPlayFinish", "");

                    }

                });
        // Returning false from onError makes MediaPlayer also call the completion listener, so
        // after an error the volume is restored and OnPlatformPlayFinish is sent twice.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ResetStreamVolume();
                UnityPlayer.UnitySendMessage(
                        "CommonScript/Chat", "OnPlatformPlayFinish", "");
                return false;

            }
        });

        try {
            // prepare() is synchronous and blocks the calling thread while the file is loaded.
            mediaPlayer.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        mediaPlayer.start();
    }

    private void stopPlay() {
        System.out.println("android logcat stopPlay");
        if (mediaPlayer == null) {
            return;
        }
        // The saved volume is restored before the player is released, whether or not it is still
        // playing.
        ResetStreamVolume();
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.release();
        mediaPlayer = null;
    }

    /**
     * Writes the saved volume back and marks it as no longer saved, so the next startPlay takes a
     * new snapshot.
     */
    void ResetStreamVolume(){
        if (audioManager == null) {
            audioManager = (AudioManager) this
                    .getSystemService(Context.AUDIO_SERVICE);
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                currentVolume, 0);
        setTag = -1;
    }

    /**
     * Runs on a worker thread. skip 0 starts over by clearing the counters and deleting the
     * partial file; a non-zero skip resumes at that byte offset using a ranged request.
     */
    public void downloadAPK(String addr,String filePath,int skip) {
        System.out.println(log + "downloadAPK addr="+addr + " filePath=" + filePath + " skip=" + skip);
        if(skip==0){
            allLength = 0;
            readCount = 0;
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
        InputStream is = null;
        RandomAccessFile fos = null;
        try {
            URL url = new URL(addr);
            URLConnection conn = url.openConnection();

            if (null == conn){
                return;
            }

            // 设置连接超时为10秒
            conn.setConnectTimeout(10 * 1000);
            // 设置读取超时为10秒
            conn.setReadTimeout(10 * 1000);

            // Asks only for bytes from skip to the end. RandomAccessFile.seek(skip) below writes
            // them at the same offset, so the partial file grows in place.
            conn.setRequestProperty("RANGE", "bytes=" + skip + "-");

            int length = conn.getContentLength();
            System.out.println(log + "downloadAPK skip=" + skip + " length=" + length);
            // A ranged response reports only the remaining length, so the total is kept from the
            // first attempt. With a total of 10,000,000 and a failure at 4,000,000, the retry
            // reports 6,000,000, but the maximum stays 10,000,000 and progress continues from
            // 4,000,000.
            if(allLength==0){
                allLength = length;
            }
            if(downloadProgress!=null){
                downloadProgress.setMax(allLength);
            }

             System.out.println(log+length);
            is = conn.getInputStream();
            fos = new RandomAccessFile(filePath, "rw");
            fos.seek(skip);
            int readlen = 0;
            byte[] buf = new byte[1024];
            // readlen starts at 0 so the loop runs at least once. It ends after the read that
            // returns -1, and progress is updated on every pass.
            while (-1 != readlen) {
                System.out.println(log+"readCount="+readCount +" length="+length+" readlen="+readlen);
                readlen = is.read(buf);
                if(readlen != -1){
                    readCount += readlen;
                    fos.write(buf, 0, readlen);
                }

                if(downloadProgress != null) {
                    downloadProgress.setProgress(readCount);
                }
            }
            // The file path travels in msg.obj to the main-looper handler, which launches the
            // installer.
            Message msg = Message.obtain();
            msg.obj = filePath;
            msg.what = ON_DOWNLOAD_COMPLETE;
            handler.sendMessage(msg);
            System.out.println(log+"\u5a75\u70b4\u57b6\u93b8\u6401\ue516\u936b\u6f9d\u5f52\u5d36\u923a\u5b2b\u5af9\u95bb\u71b8\u6f98\u9868\u6b11\u7d12\u986d\u6393\u5af9");
            // Clearing these lets the next fresh download take its size from its own first
            // response and start with a clean failure count.
            allLength = 0;
            errortimes = 0;
        } catch (final Exception e) {
            e.printStackTrace();
            System.out.println(log+"e="+e.toString());
            // Counts consecutive failures across the nested retries; only a completed download or
            // the error dialog's retry button resets it.
            errortimes++;


            // Up to five failures retry on the same thread from readCount. The sixth consecutive
            // failure posts ON_DOWNLOAD_ERROR: errortimes goes 1 to 5 with retries, and at 6 it
            // stops, so there are six failed attempts in all.
            if(errortimes>5){
                handler.sendEmptyMessage(ON_DOWNLOAD_ERROR);
                System.out.println(log+"\u5a75\u70b4\u57b6\u93b8\u6401\ue516\u936b\u6f9d\u5f52\u5d36\u9852\u4f7a\u53c6\u5a75\u70b2\u68d9\u752f\u2545\u5d35\u93cd\u3127\u7bbe\u95b8\u2033\u7e50\u6fa7\u67e5\u67e1\u9361\ue15f\u5af9"+errortimes+"\u95c2\u4f78\u6e71\u7eee\ue21e\u5d1d\u59a4\u546d\u03a6\u6fee\u6a3f\u57d6\u934b\u3129\u67d5\u6fe0\u5fd5\u7571\u95bb\u64c4\u62f7");
                return;
            }

            if (errortimes>5){
            } else {
                // 从已读取的位置续传
                downloadAPK(addr,filePath,readCount);
                System.out.println(log+"\u5a75\u70b4\u57b6\u93b8\u6401\ue516\u936b\u6f9d\u5f52\u5d36\u9852\ufffd\u7ec0\u52ec\u7e5b\u5bb8\ue1bb\u7c3c\u95ba\u5483\u62f7 \u95c2\u4f78\u642b\u934b\u55db\u5d22\u6963\u51a8\u78fb\u95bf\u6fc6\u68db\u923b\u65c8\u6097\u951d\u5ea1\u5e57\u7f01\u4f8a\u62f7");
            }
        } finally{
            // Each retry runs inside this catch, so this attempt's streams stay open until the
            // nested call returns and are closed here afterwards.
            if (is != null){
               try{
                  is.close();
               }catch(final Exception e){
                  e.printStackTrace();
                  System.out.println(log+"close e="+e.toString());
               }
            }
            if (fos != null){
               try{
                  fos.close();
               }catch(final Exception e){
                  e.printStackTrace();
               }
            }
        }
    }

    private void show(int id) {
        System.out.println(log + "show id=" + id);

        // Setting the tag here sends the progress dialog's cancel button to the exit confirmation.
        // Ids other than these two are ignored.
        if (id == PROGRESS) {
            if(downloadProgress==null) {
                downloadProgress = (ProgressDialog) createDialog(id);
            }
            downloadProgress.show();
            DialogTag = "DownLoadDialog";
        } else
            if (id == UPDATE_ERROR_DIALOG){
                if(errorDialog==null){
                    errorDialog = createDialog(id);
                }
                errorDialog.show();
             }
    }

    /**
     * Returns any existing instance, so each dialog is built at most once until it is nulled.
     * Unknown ids return null.
     */
    private Dialog createDialog(int id) {
        System.out.println(log + "onCreateDialog id=" + id);
        if (id == PROGRESS) {
            if(downloadProgress!=null){
                return downloadProgress;
            }
            downloadProgress = new ProgressDialog(this);
            downloadProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            downloadProgress.setTitle(downloadProcessTitle);

            // Not cancelable, so back and outside taps do nothing. setButton2 is the negative
            // button, which is routed through the shared listener.
            downloadProgress.setCancelable(false);
            downloadProgress.setButton2(downloadBTCance, listener);
            return downloadProgress;
        } else
            if(id==UPDATE_ERROR_DIALOG){
               if(errorDialog != null) {
                   return errorDialog;
               }
                AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(errorTitle);
                builder.setCancelable(false);
                builder.setPositiveButton(errorPositiveMsg, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry starts a new failure count and resumes from readCount on a new
                        // thread. The handler nulled the old progress dialog, so show(PROGRESS)
                        // builds a new one.
                        errortimes = 0;
                        new Thread() {
                             public void run() {
                                 downloadAPK(downloadLink, downloadfilePath,readCount);
                             }
                        }.start();
                        show(PROGRESS);
                        // Nulled so the next error builds a new dialog; both buttons do this.
                        errorDialog=null;
                    }
                });
                builder.setNegativeButton(errorNegativeMsg, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        errorDialog=null;
                        // Declining the retry tells the game, through PlatformMgr, with an empty
                        // message.
                        UnityPlayer.UnitySendMessage("CommonScript/PlatformMgr", "AndroidCheckUpdateCallBack", "");
                    }
                });

                builder.setMessage(errorMessage);
                errorDialog = builder.create();
                return errorDialog;
            }
        return null;
    }

    /**
     * Bound to the main looper so that messages posted from the download thread show dialogs and
     * start activities on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            System.out.println(log + "handleMessage what=" + msg.what);
            super.handleMessage(msg);
            if (msg.what == ON_DOWNLOAD_COMPLETE
                    || msg.what == ON_DOWNLOAD_ERROR) {
                // Completion and error both dismiss and drop the progress dialog first.
                if (downloadProgress != null) {
                    System.out.println(log + "downloadProgress.dismiss");
                    downloadProgress.dismiss();
                    downloadProgress = null;
                }
                if (msg.what == ON_DOWNLOAD_COMPLETE) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // From Android 7 the installer gets a content address, read through the app's FileProvider.
                    Uri apk = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                            ? FileProvider.getUriForFile(MainActivity.this, getPackageName() + ".fileprovider", new File((String) (msg.obj)))
                            : Uri.parse("file://" + msg.obj);
                    i.setDataAndType(apk,
                            "application/vnd.android.package-archive");
                    // Lets the installer read the content URI it receives.
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    startActivity(i);
                } else {
                    show(UPDATE_ERROR_DIALOG);
                }
            } else
                if (msg.what == DOWNLOAD) {
                    System.out.println(log + "handler what=" + msg.what);
                    new Thread() {
                        public void run() {
                            // A DOWNLOAD message always starts from byte 0 on a new thread and
                            // shows the progress dialog on the UI thread.
                            downloadAPK(downloadLink, downloadfilePath,0);
                        }
                    }.start();
                    show(PROGRESS);
                }
        };
    };

    /**
     * Nothing in this class assigns these public strings. They must be set before update() is
     * called, because the download and every dialog read them.
     */
    public String downloadLink = "";
    public String downloadfilePath = "";
    public String errorTitle = "";
    private int errortimes = 0;
    public String errorMessage = "";
    public String errorPositiveMsg ="";
    public String errorNegativeMsg ="";
    public String downloadProcessTitle = "";
    public String exitDownloadProcessTips = "";
    public String exitDownloadTitle = "";
    public String exitDownloadBTOK = "";
    public String exitDownloadBTCance = "";
    public String downloadBTCance = "";

    public void update() {

        System.out.println(log + "update");
        System.out.println(log + "update downloadLink="+downloadLink);
        System.out.println(log + "update downloadfilePath=" + downloadfilePath);
        System.out.println(log + "update errorTitle=" + errorTitle);
        System.out.println(log + "update errorMessage=" + errorMessage);
        System.out.println(log + "update errorPositiveMsg=" + errorPositiveMsg);
        System.out.println(log + "update errorNegativeMsg=" + errorNegativeMsg);

        System.out.println(log + "update downloadProcessTitle=" + downloadProcessTitle);
        System.out.println(log + "update ExitdownloadProcessTips=" + exitDownloadProcessTips);
        System.out.println(log + "update exitDownloadTitle=" + exitDownloadTitle);
        System.out.println(log + "update exitDownloadBTOK=" + exitDownloadBTOK);
        System.out.println(log + "update exitDownloadBTCance=" + exitDownloadBTCance);
        System.out.println(log + "update downloadBTCance=" + downloadBTCance);
        // Only logs the settings and posts DOWNLOAD; the handler then starts the worker thread and
        // shows the progress dialog on the main thread.
        handler.sendEmptyMessage(DOWNLOAD);
    }

    //通过定时起来程序实现重启
    public void reboot(){
         System.out.println("android logcat java reboot");
         Intent intent = new Intent("com.renrenxiuwu.reboot");
         // FLAG_IMMUTABLE is required for PendingIntents from API 31. FLAG_UPDATE_CURRENT reuses a
         // pending broadcast with the same action and updates its extras.
         PendingIntent restartIntent = PendingIntent.getBroadcast(
                 getApplicationContext(), 0, intent,
                 PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        //退出程序
         AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
         // RTC uses wall-clock time and does not wake a sleeping device.
         mgr.set(AlarmManager.RTC,
                 Calendar.getInstance().getTimeInMillis() + 1000,
                 restartIntent); // 1秒钟后重启应用
         try{
             if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) { // 2.2以上
                 Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                 homeIntent.addCategory(Intent.CATEGORY_HOME);
                 homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                 // Moves to the home screen before System.exit(0) ends the process; any exception
                 // in this block is ignored.
                 startActivity(homeIntent);
                 System.exit(0);
             } else { // 2.2以下
            ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).restartPackage(getPackageName());
             }
         }catch(Exception e){
         }
    }

    public String GetBundleId(){
        Log.e("AS ApkName :",getPackageName());

        // Returns getPackageName(), and the fixed package literal otherwise.
        if(getPackageName() != "" && getPackageName() != null )
            return getPackageName();
        else
            return "com.garvitia.android.AUID";
    }

    public long GetFreeMemory() {
        ActivityManager manager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(outInfo);
        // availMem is system-wide available memory in bytes, not this app's usage.
        return outInfo.availMem;

    }

    /**
     * Returns this app's main-process total PSS in kilobytes, or 0 when no running process has
     * exactly the package name. Processes whose name has a suffix are not counted.
     */
    public int GetTotalMemory() {
        int totalPss = 0;
        ActivityManager manager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();



        //迭代运行的Process
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : runningAppProcesses) {
            String processName = appProcessInfo.processName;

            //如果当前进程是该App的进程
            if (getPackageName().equals(processName)) {
                //根据进程的信息获取内存信息
                android.os.Debug.MemoryInfo[] memoryInfo = manager.getProcessMemoryInfo(new int[] { appProcessInfo.pid });

                //memoryInfo监测的是一组，只有一个

                if (memoryInfo.length > 0) {
                    if (memoryInfo[0] != null) {
                        totalPss = memoryInfo[0].getTotalPss();
                    }
                }
            }
        }
        return totalPss;
    }

    public static void Init(String eventName,int top,int left,int bottom,int right,String url) {
        UniWebViewPerson UniWebViewPerson = new UniWebViewPerson();
        UniWebViewPerson.setName(eventName);
        UniWebViewPerson.settop(top);
        UniWebViewPerson.setleft(left);
        UniWebViewPerson.setbottom(bottom);
        UniWebViewPerson.setright(right);
        UniWebViewPerson.seturl(url);
        // Saved statically so onWindowFocusChanged can later send "Close" to this object after a
        // close broadcast.
        CallBackGameObject = eventName;
        Intent intent = new Intent(UnityPlayer.currentActivity, UniWebViewAndroidPlugin.class);

        Bundle bundle = new Bundle();
        // The settings go to the web-view activity as a Serializable extra under the "Person" key.
        bundle.putSerializable("Person", UniWebViewPerson);
        intent.putExtras(bundle);

        UnityPlayer.currentActivity.startActivity(intent);

        UniWebViewPerson.ToLog();
    }

    public static String BroadcastTag= "com.uniwebview.close";
    public static String CallBackGameObject="";

    public static void _UnitySendMessage(String gameObjectName,String gameObjectFuncName,String msg){
        UnityPlayer.UnitySendMessage(gameObjectName,gameObjectFuncName,msg);
    }

    public static void InitUniCamera(String ObjectName,String FunctionNameOnCaptrueFinish,String FunctionNameOnCaptrueCancel)
    {
        // CameraAty's static callback names must be set before its activity starts, because they
        // are only assigned here.
        CameraAty.callbackObjName = ObjectName;
        CameraAty.callbackOnSuccess = FunctionNameOnCaptrueFinish;
        CameraAty.callbackOnCancel = FunctionNameOnCaptrueCancel;

        Intent intent = new Intent(UnityPlayer.currentActivity,CameraAty.class);

        UnityPlayer.currentActivity.startActivity(intent);
    }

    public String getDiskFilesDir() {
        String filesDir = "";
        // Prefers the app-specific external directory when storage is mounted or not removable,
        // and otherwise uses internal storage. It returns "" if neither directory is available.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            if (getExternalFilesDir(null) != null) {
                filesDir = getExternalFilesDir(null).getPath();
            } else if (getFilesDir() != null) {
                filesDir = getFilesDir().getPath();
            }
        } else {
            if (getFilesDir() != null) {
                filesDir = getFilesDir().getPath();
            }
        }
        return filesDir;
    }

    public static boolean hasUserAuthorization(String thePermission){
        Log.i("Permission", "Check permission: "+thePermission);
        // Before API 23, permissions are granted at install, so every check passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }else{
            if (thePermission.equals(PERMISSION_RECORD_AUDIO)){
                return ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
             }
             else if(thePermission.equals(PERMISSION_WRITE_EXTERNAL_STORAGE)){
                 return ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
             }
             else if(thePermission.equals(PERMISSION_ACCESS_CAMERA)){
                 return ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
             }
             else if(thePermission.equals(PERMISSION_ACCESS_FINE_LOCATION)){
                 // The location check passes only when both fine and coarse location are granted.
                 return (ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
             }
            else{
                // Unknown keys count as not granted.
                return false;
             }
        }
    }
    public static void requestPermissionAndExplain(String RequestPermissionName,String theDialogMessage) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // Null inputs become the text "null", so a null message reaches the dialogs as that word.
        if(RequestPermissionName == null) RequestPermissionName = "null";
        REQUEST_PERMISSION_EXPLAININFO = theDialogMessage == null?"null":theDialogMessage;

        int permissionRequestcode = 1;
        // Each known key sets the static permission and its request code; the result comes back in
        // onRequestPermissionsResult.
        if (RequestPermissionName != "null") {
            if (RequestPermissionName.equals(PERMISSION_RECORD_AUDIO)) {
                REQUEST_PERMISSION_IN_MAINFEST = android.Manifest.permission.RECORD_AUDIO;
                permissionRequestcode = MY_PERMISSION_RECORD_AUDIO_CODE;
             } else if (RequestPermissionName.equals(PERMISSION_ACCESS_FINE_LOCATION)) {
                REQUEST_PERMISSION_IN_MAINFEST = android.Manifest.permission.ACCESS_FINE_LOCATION;
                permissionRequestcode = MY_PERMISSION_ACCESS_FINE_LOCATION_CODE;
             } else if (RequestPermissionName.equals(PERMISSION_ACCESS_CAMERA)) {
                REQUEST_PERMISSION_IN_MAINFEST = android.Manifest.permission.CAMERA;
                permissionRequestcode = MY_PERMISSION_ACCESS_CAMERA_CODE;
             } else if(RequestPermissionName.equals(PERMISSION_WRITE_EXTERNAL_STORAGE)){
                REQUEST_PERMISSION_IN_MAINFEST = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
                permissionRequestcode = MY_PERMISSION_WRITE_EXTERNAL_STORAGE_CODE;
             }

            // A request is sent only when a permission name is stored.
            if(!REQUEST_PERMISSION_IN_MAINFEST.isEmpty()) {
                ActivityCompat.requestPermissions(UnityPlayer.currentActivity, new String[]{REQUEST_PERMISSION_IN_MAINFEST}, permissionRequestcode);
             }
        }
    }

    public void showExplainDialog(final String permissionMainfest, String message){
        new AlertDialog.Builder(this,R.style.Theme_AppCompat_Light_Dialog_MinWidth)
                .setMessage(message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Re-requests with code 1, which onRequestPermissionsResult passes to the
                        // SDK but does not handle locally, so a second denial produces no further
                        // local dialog.
                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{permissionMainfest}, 1);
                     }
                })
                .setNegativeButton("Cancel", null)
                .setTitle("Hint")
                .create()
                .show();

        // The Ok handler uses the captured parameter, so clearing the statics right after show()
        // doesn't change what it requests.
        REQUEST_PERMISSION_IN_MAINFEST      = "";
        REQUEST_PERMISSION_EXPLAININFO      = "";
    }

    public void showGoSetDialog(String message){
        new AlertDialog.Builder(this,R.style.Theme_AppCompat_Light_Dialog_MinWidth)
                .setMessage(message)
                .setPositiveButton("Setting", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this app's system settings page so the user can grant the
                        // permission manually.
                        gotoAppDetailIntent(MainActivity.this);
                    }
                })
                .setNegativeButton("Cancel", null)
                .setTitle("Hint")
                .create()
                .show();

        REQUEST_PERMISSION_IN_MAINFEST      = "";
        REQUEST_PERMISSION_EXPLAININFO      = "";
    }

    public void gotoAppDetailIntent(Activity ctx){
        Intent localIntent = new Intent();
        // The action string is the one behind Settings.ACTION_APPLICATION_DETAILS_SETTINGS; the
        // "package:" URI selects this app.
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.parse("package:" + ctx.getPackageName()));
        ctx.startActivity(localIntent);
    }
    /**
     * isRation comes from shouldShowRequestPermissionRationale: true means ask again with an
     * explanation, false means permanently denied.
     */
    public void goToExPlain(boolean isRation){
        if(isRation == true){
            showExplainDialog(REQUEST_PERMISSION_IN_MAINFEST, REQUEST_PERMISSION_EXPLAININFO);
        }else{
            // 存储权限被拒绝且不再提醒时，直接杀死进程。
            if(REQUEST_PERMISSION_IN_MAINFEST.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                android.os.Process.killProcess(android.os.Process.myPid());
                onDestroy();
            }else{
                // Other permanently denied permissions send the user to the settings dialog, using
                // the stored explanation text.
                showGoSetDialog(REQUEST_PERMISSION_EXPLAININFO);
            }
        }
    }

    /**
     *  设置底部导航栏颜色
     *  @param  activity
     *  @param  hexColor        使用 16 进制的颜色值
     */
    public static void setWindowsStatusBarColor(Activity activity, String hexColor) {
        try {
            // Only API 21 and later has setNavigationBarColor. A bad color string makes
            // Color.parseColor throw IllegalArgumentException, which the catch logs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                //  finally change the color
                window.setNavigationBarColor(Color.parseColor(hexColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *  判断是否是小米手机
     *  "xiaomi".equalsIgnoreCase(Build.MANUFACTURER)
     *  不严格。
     *  Exp. 因为小米出了 MI Pad。这个判断，会出误差。
     */
    public static boolean isMIUI(){
        String manufacturer = Build.MANUFACTURER;
        //这个字符串可以自己定义,例如判断华为就填"huawei"
        if ("xiaomi".equalsIgnoreCase(manufacturer)) {
            return true;
        }
        return false;
    }

    @Override
    public void onTopupCompleteSdk(int status, Payment data) {
    }

    @Override
    public void onAuthenticatedSdk(int status, Account result) {

        // Only a successful login with an account object reaches the game; any other status sends
        // nothing, so the game gets no failure callback from here.
        if (status == 1 && result != null)
        {
            LoginInfoEntity loginInfoEntity = new LoginInfoEntity();
            loginInfoEntity.setUserID(result.getId());
            // This path also carries the token, the security token and the email. A null getter
            // result leaves that key out of the JSON, because Gson skips nulls by default.
            loginInfoEntity.setToken(result.getToken());
            loginInfoEntity.setSecuritytoken(result.getSecurityToken());

            loginInfoEntity.setName("1234");
            loginInfoEntity.setUserName(result.getUsername());
            loginInfoEntity.setEmail(result.getEmail());
            loginInfoEntity.setPhoneNumber("12345");
            String json = new Gson().toJson(loginInfoEntity);
            UnityPlayer.UnitySendMessage("GarvitiaCallback", "OnGarvitiaLoginCallback", json);
        }
    }

    /**
     * These SDK-facing hooks have no body; back, configuration, destroy, permission, start and
     * stop handling reaches the Garvitia instance directly from the activity overrides above.
     */
    @Override
    public void onBackPressedSdk() {

    }

    @Override
    public void onConfigurationChangedSdk(Configuration configuration) {

    }

    @Override
    public void onDestroySdk() {

    }

    @Override
    public void onRequestPermissionsResultSdk(int aRequestCode, String[] aPermissions, int[] aGrantResults) {

    }

    @Override
    public void onStartSdk() {

    }

    @Override
    public void onStopSdk() {

    }
}
