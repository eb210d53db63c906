/*
 * Drives StartPermissionActivity under Robolectric through the branches where storage is refused.
 * launch builds the gate from the package's launch intent carrying a link, and keeps the
 * controller so the lifecycle can be stepped later. denyStorage checks that storage was asked
 * first, refuses it and returns the dialog that follows. The first test returns from the settings
 * page with storage granted and follows the flow on to MainActivity with the link. The second
 * shows that a second launch shows no first-run dialog and that NO on the storage dialog kills the
 * process.
 */
package com.garvitia.android.AUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;

import com.garvitia.android.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/** Launch gate branches beyond StartAppTest's happy path: storage denied, and a second launch. */
@RunWith(RobolectricTestRunner.class)
public class LaunchGateTest {
    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    /**
     * The link must reach MainActivity as it is; the first test compares it with the game Intent's
     * data.
     */
    private final Uri link = Uri.parse("audistar://event/42");

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * Set by launch; the first test uses it to pause, stop, restart and resume the gate as if the
     * user returned from settings.
     */
    private ActivityController<StartPermissionActivity> controller;

    private StartPermissionActivity launch() {
        Intent i = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.garvitia.android.AUID").setData(link);
        controller = Robolectric.buildActivity(StartPermissionActivity.class, i).setup();
        return controller.get();
    }

    private AlertDialog denyStorage(StartPermissionActivity gate) throws Exception {
        // Storage must be the first permission asked, before the others the gate requests.
        assertEquals(STORAGE, shadowOf(gate).getLastRequestedPermission().requestedPermissions[0]);
        StartAppTest.answer(gate, p -> false);
        TestSupport.waitFor(() -> true);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Izin Diperlukan", shadowOf(d).getTitle());
        assertEquals("NO", d.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        return d;
    }

    @Test
    public void firstRunStorageDeniedYesOpensPermissionPageThenGameWithLink() throws Exception {
        StartPermissionActivity gate = launch();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(first).getTitle().toString().startsWith("Untuk pengalaman bermain"));
        first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> true);

        AlertDialog storage = denyStorage(gate);
        // Without storage the flow waits: nothing more is asked and the game is not started.
        assertFalse(StartAppTest.answer(gate, p -> true));
        storage.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> true);
        Intent page = shadowOf(gate).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.getAction());
        assertEquals("package:com.garvitia.android.AUID", page.getDataString());
        // The gate stays open while the user is on the settings page, so it can go on after
        // returning.
        assertFalse(gate.isFinishing());

        // Storage allowed on that page, then back to the app: the remaining permissions follow.
        shadowOf(gate.getApplication()).grantPermissions(STORAGE);
        // Coming back to the foreground makes the gate check again; the loop then allows each
        // request until none is pending.
        controller.pause().stop().restart().resume();
        while (StartAppTest.answer(gate, p -> true)) {
            TestSupport.waitFor(() -> true);
        }
        Intent game = shadowOf(gate).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(link, game.getData());
        // The gate finishes once it has started the game.
        assertTrue(gate.isFinishing());
    }

    @Test
    public void secondLaunchSkipsDialogAndNoExits() throws Exception {
        launch();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        StartPermissionActivity again = launch();
        // The same dialog object means the second launch showed no new first-run dialog.
        assertSame(first, ShadowAlertDialog.getLatestAlertDialog());

        denyStorage(again).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.waitFor(() -> true);
        // ShadowProcess only records the kill, so the test process keeps running to check it.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
