/*
 * Gate activity that runs before the game, asking for runtime permissions one at a time and then
 * starting MainActivity. onCreate first fills the dialog texts for the package's language. On the
 * first run it shows an explanation dialog whose dismissal starts the walk; on later runs it
 * starts the walk at once. requestPermissionOrStarGame and onRequestPermissionsResult share
 * permissionsIndex and call each other until every entry has been handled. A denied storage
 * permission pauses the walk until onRestart resumes it after the user comes back from the
 * permission page.
 */
package com.garvitia.android.AUID;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;

public class StartPermissionActivity extends Activity {

    private static String Tag = "EfunPermission";
    private Activity activity_ = null;
    private String showPermissionDialogMessage = "";
    private String showPermissionDialogTitle = "";
    private String NoCiriticalPermissionExitAppMessage = "";
    private String NoCiriticalPermissionExitAppTitle = "";
    /**
     * Order matters: the walk asks in this order, so storage, the only permission whose denial
     * stops the flow, is asked first.
     */
    private String[] permissions = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.CAMERA",
            "android.permission.RECORD_AUDIO",
            "android.permission.RECEIVE_USER_PRESENT",
            "android.permission.C2D_MESSAGE",
            "android.permission.READ_CONTACTS"
    };
    private static final int EFUN_REQUEST_PERMISSIONS_STATE_CODE = 88;
    /**
     * Besides marking the next permission, this value is also used as the request code, so a
     * result is matched to its request by comparing the two.
     */
    private int permissionsIndex = 0;//動態權限的索引
    /** Set when YES opened the permission page, so coming back from it goes on with the flow. */
    private boolean openedPermissionPage = false;

    /** 是否第一次执行APP **/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity_ = this;
        initPermissionContentInfo();

        // The first-run flag lives in the private "share" preferences file and defaults to true
        // when the key is absent.
        SharedPreferences sharedPreferences = getSharedPreferences("share", MODE_PRIVATE);
        boolean isFristRunApk = sharedPreferences.getBoolean("isFristRunApk", true);// Read SharedPreferences data // Default to True for the first run
        SharedPreferences.Editor editor = sharedPreferences.edit();// 實例化
        if (isFristRunApk) {// First run: editor starts editing
            Log.i("isFristRunApk", "isFristRunApk: " + isFristRunApk);
            showPermissionDetailAllInfo();//Display All Permission Detail info

            // The flag is cleared as soon as the dialog is shown, before the user answers, so if
            // the process dies while it is open the next launch skips it.
            editor.putBoolean("isFristRunApk", false);
            editor.commit();// Submit
        } else {// Not the first execution
            Log.i("isFristRunApk", "isFristRunApk: " + isFristRunApk);
            requestPermissionOrStarGame();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only a return after YES on the storage dialog resumes the walk; other restarts leave the
        // flow alone.
        if (openedPermissionPage) {
            openedPermissionPage = false;
            requestPermissionOrStarGame();
        }
    }

        /**
         * Show Permission all Detail info
         */
        private void showPermissionDetailAllInfo() {
            // The OK button does nothing itself; the dismiss listener below moves the flow on.
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_MinWidth);
            builder.setMessage(showPermissionDialogMessage);
            builder.setTitle(showPermissionDialogTitle);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {}
            });

            AlertDialog dialog = builder.create();
            // Touching outside does not close the dialog, but any dismissal, including the back
            // key, still continues to the permission walk.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialoginterface) {
                    Log.i("isFristRunApk", "Dialog Dismiss Closed ");
                    requestPermissionOrStarGame();
                }
            });

        }

        /**
         * Check Permission(Android api Level Version 23) or Start Game
         */
        private void requestPermissionOrStarGame() {
            // Below API 23 permissions are granted at install time, so there is nothing to ask and
            // the game starts directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //API 版本在 23 以上
                if (permissionsIndex < permissions.length) {
                    // Already granted permissions are skipped by recursing with the next index;
                    // the depth is at most the eight entries in the array.
                    if (ActivityCompat.checkSelfPermission(this, permissions[permissionsIndex]) != PackageManager.PERMISSION_GRANTED) {
                        Log.i(Tag, "用戶缺少必要權限，申請授權");
                        // Each request carries its index as the request code, for example CAMERA
                        // at index 3 is asked with code 3 and answered in
                        // onRequestPermissionsResult with requestCode 3.
                        ActivityCompat.requestPermissions(this, new String[]{permissions[permissionsIndex]}, permissionsIndex);
                    } else {
                        permissionsIndex++;
                        requestPermissionOrStarGame();
                    }
                } else {
                    startGameActivity();
                }
            } else {
                startGameActivity();
            }
        }

        private void startGameActivity(){
            // Any data URI from the launching intent, such as a deep link, is copied onto the game
            // intent so MainActivity receives it.
            Intent intent = new Intent(this, MainActivity.class);
            try {
                //獲取啟動Activity的intent
                Intent intentStart = getIntent();
                if(intentStart != null){
                    Uri uri = intentStart.getData();
                    if(uri != null){
                        //透傳到啟動頁裏面
                        intent.setData(uri);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            startActivity(intent);
            // Finishing removes this gate from the back stack, so back from the game does not
            // return here.
            finish();
        }

        /**
         * Init permission content info
         */
        private void initPermissionContentInfo() {

            // Every text is reset to empty first, so a package name matching neither branch shows
            // dialogs with empty title and message.
            showPermissionDialogMessage="";
            showPermissionDialogTitle="";
            NoCiriticalPermissionExitAppMessage="";
            NoCiriticalPermissionExitAppTitle="";
            String packageName = getApplicationInfo().packageName;
            // "AUID" must be tested before "AU" because any name containing "AUID" also contains
            // "AU" and would otherwise get the English texts.
            if (packageName.contains("AUID")){
                this.showPermissionDialogMessage = "1. Izinkan untuk mengakses Storage (Mengizinkan Anda bermain game dan mengumpulkan informasi perangkat untuk meningkatkan pengalaman user)"+"\n"+
                        "2. Izinkan untuk mengakses Lokasi (Anda dapat membagikan lokasi Anda kepada orang lain untuk meningkatkan pengalaman sosial dengan orang lain)"+"\n"+
                        "3. Izinkan untuk mengakses Kamera (Anda dapat mengambil gambar dan mengunggah gambar Anda ke profil Anda)"+"\n"+
                        "4. Izinkan untuk mengakses Mikrofon(Di dalam game, Anda dapat berbicara menggunakan mikrofon, membuat Anda lebih mudah berkomunikasi dengan orang lain)\n";
                this.showPermissionDialogTitle = "Untuk pengalaman bermain yang lebih baik, izinkan akses ini untuk Audistar Mobile";
                this.NoCiriticalPermissionExitAppMessage = "Diperlukan izin untuk mengakses Penyimpanan Eksternal, berikan akses?";
                this.NoCiriticalPermissionExitAppTitle = "Izin Diperlukan";

            }else if (packageName.contains("AU")){
                this.showPermissionDialogMessage = "1. Allow to access Storage (Allowing you to play the game and collecting device information to improve users experience)"+"\n"+
                        "2. Allow to access Location (You can share your location to others to improve social experiences with others)"+"\n"+
                        "3. Allow to access Camera (You can take a picture and upload your picture into your profile)"+"\n"+
                        "4. Allow to access Microphone (Inside the game, you can speak using microphone, make you easier to communicate with others)";
                this.showPermissionDialogTitle = "For better gaming experience, please allow these permission for Audistar Mobile";
                this.NoCiriticalPermissionExitAppMessage = "Required a permission to access External Storage, grant access?";
                this.NoCiriticalPermissionExitAppTitle = "Permissions Required";

            }


        }


        /**
         * Dialog show and guide to user to Setting Page
         */
        public void NoCiriticalPermissionExitApp() {
            // Shown only when storage access is denied. YES hands off to PermissionPageUtils, and
            // NO kills the process. Until then no other permission is asked and the game waits.
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_MinWidth);
            // The YES button sets openedPermissionPage before handing off, which is what lets
            // onRestart pick the walk back up with the same index, so storage is checked again.
            builder.setMessage(NoCiriticalPermissionExitAppMessage);
            builder.setTitle(NoCiriticalPermissionExitAppTitle);
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Log.d(Tag,"Don not have ciritical permission and Go to setting ");
                    openedPermissionPage = true;
                    PermissionPageUtils jumpPermission= new PermissionPageUtils(activity_);
                    jumpPermission.jumpPermissionPage();
                }
            });
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Log.d(Tag,"Don not have ciritical permission and Exit the APP ");
                    android.os.Process.killProcess(android.os.Process.myPid());
                    onDestroy();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }


        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Results whose code does not equal the current index are ignored. The parameter named
            // permissions shadows the field, which is why the field is written this.permissions
            // below.
            if (requestCode == permissionsIndex) {
                if (grantResults != null) {
                    // An empty result array, as when the request is interrupted, is only logged;
                    // the loop then does nothing and the index still advances, so that permission
                    // is skipped.
                    if( grantResults.length <= 0)
                    {
                        Log.d(Tag, "获取授权失败 grantResults.length==0");
                    }
                    for(int iChecker = 0;  iChecker < grantResults.length; iChecker++ ){
                        //Request permission Fail
                        if (grantResults[iChecker] != PackageManager.PERMISSION_GRANTED)
                        {
                            if (permissions[iChecker] != null)
                            {
                                // Only WRITE_EXTERNAL_STORAGE is treated as critical; denial of
                                // any other entry is logged and the walk continues.
                                if (permissions[iChecker].equals("android.permission.WRITE_EXTERNAL_STORAGE"))
                                {
                                    //if required<WRITE_EXTERNAL_STORAGE> permission fail, show dialog and go to permission page
                                    NoCiriticalPermissionExitApp();
                                    // The flow waits here: onRestart asks again once the user is back.
                                    return;

                                }
                            }
                            // Reached for a denied non-storage permission, after which the loop
                            // goes on to any remaining results.
                            Log.d(Tag , "获取授权失败permission  "+iChecker+" | permission: "+ permissions[iChecker].toString());
                        }
                    }
                }
                // Advancing and recursing asks for the next entry, or starts the game once the
                // index reaches the array length.
                if (permissionsIndex < this.permissions.length) {
                    permissionsIndex++;
                    requestPermissionOrStarGame();
                } else {
                    startGameActivity();
                }
            }
        }

}
