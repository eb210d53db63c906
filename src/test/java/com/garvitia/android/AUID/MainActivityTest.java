/*
 * Checks MainActivity's calls made for Unity under Robolectric: the update download and install,
 * the error dialog, memory and storage queries, permission dialogs, the web view and camera
 * screens, and window bar flags. setUp starts the activity and an HTTP server on a free loopback
 * port that serves a 5000-byte apk, points the download at the app's files folder and sets the
 * dialog texts; tearDown stops the server. What Unity received is read from
 * UnityPlayer.sentMessages, newest last. The two shadow classes give services Robolectric lacks
 * and are turned on only in the tests that name them with @Config.
 */
package com.garvitia.android.AUID;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Debug;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.UnityPlugin.UniCamera.CameraAty;
import com.alrelix.music.ApplicationChrome;
import com.alrelix.music.ApplicationChrome.States;
import com.garvitia.android.TestSupport;
import com.onevcat.uniwebview.UniWebViewAndroidPlugin;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** What MainActivity does for Unity, each started as Unity calls it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String CAMERA = "android.permission.CAMERA";
    private MainActivity main;
    private HttpServer http;
    /**
     * Zero bytes apart from any byte a test sets; the handler reads this array on each request, so
     * a change made before update is what gets served.
     */
    private final byte[] apk = new byte[5000];

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Port 0 lets the system pick a free port; link reads the real port back.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/game.apk", ex -> {
            // A fixed content length lets the client know the full size, e.g. 5000 bytes here.
            ex.sendResponseHeaders(200, apk.length);
            ex.getResponseBody().write(apk);
            ex.close();
        });
        http.start();
        // A path under getFilesDir, which the file provider serves under files/, as the first
        // installer URI checks.
        main.downloadfilePath = new File(main.getFilesDir(), "game.apk").getPath();
        main.downloadProcessTitle = "Mengunduh";
        main.errorTitle = "Gagal";
        main.errorMessage = "Jaringan error";
        main.errorNegativeMsg = "Batal";
    }

    @After
    public void tearDown() {
        http.stop(0);
    }

    private String link(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    private static ActivityManager.RunningAppProcessInfo process(String name, int pid) {
        // A process entry with a name and pid only; the package list is null.
        return new ActivityManager.RunningAppProcessInfo(name, pid, null);
    }

    /** What the installer reads at that address. */
    private byte[] readAll(Uri uri) throws Exception {
        // Reads through the content resolver, as the installer would, so it checks that the
        // provider serves the written file.
        try (InputStream in = main.getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    private String[] lastUnity() {
        List<String[]> all = UnityPlayer.sentMessages();
        // Newest message; fails if Unity has received nothing yet.
        return all.get(all.size() - 1);
    }

    @Test
    public void updateDownloadsWithProgressThenOpensInstaller() throws Exception {
        // A non-zero last byte makes a short or truncated file differ from the served bytes.
        apk[4999] = 7;
        main.downloadLink = link("/game.apk");
        main.update();
        // Starting the installer is the last step, so by then the file is complete and the
        // progress dialog has been dismissed.
        TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Mengunduh", shadowOf(progress).getTitle());
        assertFalse(progress.isShowing());
        assertArrayEquals(apk, Files.readAllBytes(new File(main.downloadfilePath).toPath()));
        Intent installer = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("content://com.garvitia.android.AUID.fileprovider/files/game.apk", installer.getDataString());
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(apk, readAll(installer.getData()));

        // A second update in the same run, into the folder getDiskFilesDir() gives, whose first request fails
        // once, starts again at byte 0.
        byte[] newer = new byte[3000];
        newer[0] = 9;
        // An array so the handler lambda can count requests.
        int[] requests = {0};
        http.createContext("/newer.apk", ex -> {
            if (requests[0]++ == 0) {
                // Length -1 sends no body, so the first attempt fails and the retry must write the
                // file from byte 0.
                ex.sendResponseHeaders(503, -1);
            } else {
                ex.sendResponseHeaders(200, newer.length);
                ex.getResponseBody().write(newer);
            }
            ex.close();
        });
        main.downloadLink = link("/newer.apk");
        main.downloadfilePath = main.getDiskFilesDir() + "/audistar-2.4.1.apk";
        main.update();
        TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        installer = shadowOf(main).getNextStartedActivity();
        // Files in the getDiskFilesDir folder are served under external_files rather than files.
        assertEquals("content://com.garvitia.android.AUID.fileprovider/external_files/audistar-2.4.1.apk", installer.getDataString());
        assertArrayEquals(newer, readAll(installer.getData()));
    }

    @Test
    public void updateFromFailingLinkEndsInErrorDialogWhoseCancelTellsUnity() throws Exception {
        // No context matches this path, so the server answers 404.
        main.downloadLink = link("/missing.apk");
        main.update();
        // The title is checked too because a ProgressDialog is also an AlertDialog and may be the
        // latest one.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Gagal".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Jaringan error", shadowOf(error).getMessage());
        error.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.waitFor(() -> true);
        // Cancel sends Unity an empty third argument.
        assertArrayEquals(new String[]{"CommonScript/PlatformMgr", "AndroidCheckUpdateCallBack", ""}, lastUnity());
    }

    /** Robolectric has no process memory service: this one gives each pid as its PSS. */
    @Implements(ActivityManager.class)
    public static class PssIsPid extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo m = new Debug.MemoryInfo();
            m.otherPss = pids[0];
            return new Debug.MemoryInfo[]{m};
        }
    }

    /** Robolectric has no media scanner, with which Android turns a file:// capture output into a content URI. */
    @Implements(MediaStore.class)
    public static class Scanner {
        @Implementation
        protected static Uri scanFile(ContentResolver r, File f) {
            // Every file gets the same content URI.
            return Uri.parse("content://media/external/images/media/1");
        }
    }

    @Test
    @Config(shadows = PssIsPid.class)
    public void deviceAndMemory() {
        assertEquals("com.garvitia.android.AUID", main.GetBundleId());
        ActivityManager am = main.getSystemService(ActivityManager.class);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = 123456789L;
        shadowOf(am).setMemoryInfo(info);
        assertEquals(123456789L, main.GetFreeMemory());
        shadowOf(am).setProcesses(Arrays.asList(process("com.garvitia.android.AUID", 4321), process("com.other", 99)));
        // The value equals the pid of the process named as the package, 4321, not 99, so
        // GetTotalMemory picks the app's own process.
        assertEquals(4321, main.GetTotalMemory());

        // With storage mounted the external files folder is used; once storage is removed and
        // removable, the internal files folder is used.
        assertEquals(main.getExternalFilesDir(null).getPath(), main.getDiskFilesDir());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ShadowEnvironment.setExternalStorageRemovable(Environment.getExternalStorageDirectory(), true);
        assertEquals(main.getFilesDir().getPath(), main.getDiskFilesDir());

        assertFalse(MainActivity.isMIUI());
        ShadowBuild.setManufacturer("Xiaomi");
        // isMIUI follows Build.MANUFACTURER, which is read on each call.
        assertTrue(MainActivity.isMIUI());
    }

    @Test
    public void unityPermissionCallsAndDenials() throws Exception {
        // Unity passes names without the android.permission. prefix.
        assertFalse(MainActivity.hasUserAuthorization("CAMERA"));
        shadowOf(main.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        assertFalse(MainActivity.hasUserAuthorization("ACCESS_FINE_LOCATION"));
        shadowOf(main.getApplication()).grantPermissions("android.permission.ACCESS_COARSE_LOCATION");
        // ACCESS_FINE_LOCATION counts as granted only once coarse location is granted as well.
        assertTrue(MainActivity.hasUserAuthorization("ACCESS_FINE_LOCATION"));
        assertFalse(MainActivity.hasUserAuthorization("MICROPHONE"));

        // denied, rationale to show: the explain dialog, whose Ok asks again
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        MainActivity.requestPermissionAndExplain("CAMERA", "Kamera untuk foto profil");
        assertEquals(103, shadowOf(main).getLastRequestedPermission().requestCode);
        StartAppTest.answer(main, p -> false);
        AlertDialog explain = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Kamera untuk foto profil", shadowOf(explain).getMessage());
        explain.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> true);
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
        StartAppTest.answer(main, p -> false);

        // denied for good: the settings dialog, whose Setting opens the app's details page
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, false);
        MainActivity.requestPermissionAndExplain("CAMERA", "Buka pengaturan");
        StartAppTest.answer(main, p -> false);
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Buka pengaturan", shadowOf(settings).getMessage());
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> true);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.getAction());
        assertEquals("package:com.garvitia.android.AUID", page.getDataString());
    }

    @Test
    public void webViewOpensAndItsCloseReachesUnityOnFocus() throws Exception {
        // Set as Unity would before opening the web view.
        MainActivity.onWindowFocusChangedTag = "1";
        MainActivity.Init("WebObj", 0, 0, 0, 0, "http://127.0.0.1/event");
        Intent open = shadowOf(main).getNextStartedActivity();
        Activity web = Robolectric.buildActivity(UniWebViewAndroidPlugin.class, open).setup().get();
        // The Activity's content root holds a layout whose first child is the WebView.
        ViewGroup root = (ViewGroup) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1/event", shadowOf((WebView) root.getChildAt(0)).getLastLoadedUrl());

        main.onWindowFocusChanged(true);
        // Focus while the web view is still open sends no Close.
        assertNull(TestSupport.unity("Close"));
        View decor = main.getWindow().getDecorView();
        // Cleared so the later check shows that regaining focus sets the bar flags again.
        decor.setSystemUiVisibility(0);
        web.finish();
        TestSupport.waitFor(() -> true);
        main.onWindowFocusChanged(true);
        assertArrayEquals(new String[]{"WebObj", "Close", "CloseOK"}, lastUnity());
        // The value after the close matches the one applyUIStates gives for hidden bars in
        // barsFlagsAndNavigationColour.
        assertEquals(0x1006, decor.getSystemUiVisibility());
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    @Config(shadows = Scanner.class)
    public void cameraCaptureOrCancelReachesUnity() {
        MainActivity.InitUniCamera("CamObj", "OnCaptureFinish", "OnCaptureCancel");
        Intent open = shadowOf(main).getNextStartedActivity();
        // Uses the same open Intent for each result, with a fresh CameraAty each time.
        for (int result : new int[]{Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            CameraAty cam = Robolectric.buildActivity(CameraAty.class, open).setup().get();
            Intent capture = shadowOf(cam).getNextStartedActivity();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
            shadowOf(cam).receiveResult(capture, result, null);
            String[] got = lastUnity();
            assertEquals("CamObj", got[0]);
            if (result == Activity.RESULT_OK) {
                assertEquals("OnCaptureFinish", got[1]);
                // On success Unity gets the path of a file that exists; the Scanner shadow
                // supplies the content URI for the capture.
                assertTrue(new File(got[2]).exists());
            } else {
                assertArrayEquals(new String[]{"CamObj", "OnCaptureCancel", ""}, got);
            }
            assertTrue(cam.isFinishing());
        }
    }

    @Test
    public void barsFlagsAndNavigationColour() {
        ApplicationChrome.applyUIStates(main, States.Visible, States.TranslucentOverContent);
        // LAYOUT_IN_SCREEN | TRANSLUCENT_STATUS | FORCE_NOT_FULLSCREEN, every other window flag dropped
        assertEquals(0x100 | 0x04000000 | 0x800, main.getWindow().getAttributes().flags);
        assertEquals(0x400 | 0x100, main.getWindow().getDecorView().getSystemUiVisibility());
        ApplicationChrome.applyUIStates(main, States.Hidden, States.Hidden);
        // hidden status bar stays translucent; LAYOUT_IN_SCREEN | FULLSCREEN
        assertEquals(0x100 | 0x400 | 0x04000000, main.getWindow().getAttributes().flags);
        assertEquals(0x1006, main.getWindow().getDecorView().getSystemUiVisibility());

        // The colour is applied to the navigation bar; text that does not parse as a colour leaves
        // the previous colour.
        MainActivity.setWindowsStatusBarColor(main, "#FF0000");
        assertEquals(Color.RED, main.getWindow().getNavigationBarColor());
        MainActivity.setWindowsStatusBarColor(main, "not a colour");
        assertEquals(Color.RED, main.getWindow().getNavigationBarColor());
    }
}
