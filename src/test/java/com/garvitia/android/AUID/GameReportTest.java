/*
 * Checks GameReport's device data, clipboard, permission checks, microphone probe and event
 * reports on Robolectric's emulated device. setUp resets shared test state, starts MainActivity,
 * and clears GameReport's static activity and clipboard fields so no test sees values left by
 * another. A test that changes GameReport's static audio settings puts each back after its check,
 * so later tests start from 44100 Hz and 16-bit PCM.
 */
package com.garvitia.android.AUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.media.AudioFormat;
import android.os.Build;

import com.alrelix.music.GameReport;
import com.garvitia.android.TestSupport;
import com.renren.gameskit.renren.RenRenGamesKitHttpService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

/** GameReport as Unity calls it, on the game screen. */
@RunWith(RobolectricTestRunner.class)
public class GameReportTest {
    private MainActivity main;
    /**
     * One shared instance for every test; its static state is reset in setUp rather than by
     * creating a new object.
     */
    private final GameReport report = GameReport.getInstance();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Set through reflection, so it works whatever the field's visibility.
        ReflectionHelpers.setStaticField(GameReport.class, "_activity", null);
        GameReport.clipboard = null;
    }

    @Test
    public void deviceData() {
        assertEquals(Build.VERSION.RELEASE, report.getDeviceVersion());
        assertEquals(Build.MODEL, report.getDeviceType());
        assertTrue(report.getDetailDeviceType().contains(Build.MODEL));
        ShadowBuild.setModel("");
        // An empty model is reported as the text "null", not as an empty string.
        assertEquals("null", report.getDeviceType());
        assertFalse(report.getMAC().isEmpty());
        assertEquals("1.0", report.getAppVersion());
    }

    @Test
    public void clipboardCopyThenReadAndANonTextClip() {
        report.copyTextToClipboard("kode-undangan-42");
        assertEquals("kode-undangan-42", report.getClipBoardContent());
        main.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newIntent("link", new Intent("x")));
        // A clip holding an Intent has no text, so the read gives null rather than a string.
        assertNull(report.getClipBoardContent());
    }

    @Test
    public void permissionsByNameAndMicrophoneProbe() throws Exception {
        assertFalse(report.hasUserAuthorization("Webcam"));
        shadowOf(main.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.ACCESS_FINE_LOCATION");
        assertTrue(report.hasUserAuthorization("Webcam"));
        // Location stays false with only fine location granted, and the request below asks for two
        // permissions.
        assertFalse(report.hasUserAuthorization("Location"));
        assertFalse(report.hasUserAuthorization("Bluetooth"));

        assertTrue(report.requestUserAuthorization("Location"));
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(93, asked.requestCode);
        assertEquals(2, asked.requestedPermissions.length);
        // Allows both permissions of the pending request through the activity's own result path.
        StartAppTest.answer(main, p -> true);
        assertTrue(report.hasUserAuthorization("Location"));
        assertTrue(report.requestUserAuthorization("Bluetooth"));
        // Bluetooth reports true without asking anything: the last request is still the Location
        // one.
        assertSame(asked, shadowOf(main).getLastRequestedPermission());

        // Robolectric's minimum buffer for 44100 Hz stereo is no whole frame; 16000 Hz is one Unity may set
        GameReport.sampleRateInHz = 16000;
        assertTrue(GameReport.isHasPermission());
        GameReport.sampleRateInHz = 44100;
        // A format this device cannot record: the buffer size query gives an error code
        GameReport.audioFormat = AudioFormat.ENCODING_PCM_8BIT;
        assertFalse(GameReport.isHasPermission());
        GameReport.audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    }

    @Test
    public void renRenReportsReachTheKit() {
        // Counting from the size before the calls keeps entries already in the list from affecting
        // the check.
        int before = RenRenGamesKitHttpService.reports().size();
        report.reportActivateEvent("u7", "app1", "google", "dev9", "a");
        report.reportLoginEvent("u7", "app1", "google", "b");
        List<Map<String, String>> reports = RenRenGamesKitHttpService.reports();
        assertEquals(before + 2, reports.size());
        // The activate event carries deviceId and the login event does not; each map prints its
        // keys in the order they were put.
        assertEquals("{event=activate, userId=u7, appId=app1, channel=google, deviceId=dev9, extra=a}", reports.get(before).toString());
        assertEquals("{event=login, userId=u7, appId=app1, channel=google, extra=b}", reports.get(before + 1).toString());
    }
}
