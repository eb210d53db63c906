/*
 * Launches the app as a new user and prints each step, so its output shows the start from launcher
 * to login; answer is also used by the other tests here. The test takes the manifest's launch
 * intent, adds the launch.uri link if the property is set, starts the launcher activity, confirms
 * the first-run dialog, and answers permission requests until none is pending. It then starts
 * whatever activity the gate started, logs in and waits for Unity's login callback. print dumps
 * the view tree, and the final asserts check which activity is current and visible, the window
 * setup, a "Unity" text and the callback.
 */
package com.garvitia.android.AUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;


import com.garvitia.android.TestSupport;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/**
 * Starts the app as Android does (launcher activity; first-run dialog OK; each permission allowed,
 * those the manifest lacks refused by the system), then MainActivity and the game's login; prints
 * the screen and what Unity received. Optional launch link: -Dlaunch.uri=...
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void startsTheAppAsANewUser() throws Exception {
        TestSupport.reset();
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        // The launcher activity the manifest names, the same one Android would start.
        Intent launch = pm.getLaunchIntentForPackage(app.getPackageName());
        String uri = System.getProperty("launch.uri", "");
        if (!uri.isEmpty()) {
            launch.setData(Uri.parse(uri));
        }
        Activity gate = start(launch);
        System.out.println("== launcher: " + gate.getClass().getName());

        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("== dialog: " + shadowOf(first).getTitle() + "\n" + shadowOf(first).getMessage() + "[OK]");
        first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> true);

        // Permissions listed in the manifest; a request for any other is refused, as the system
        // does.
        List<String> declared = Arrays.asList(pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Runs until answer finds no pending permission request.
        while (answer(gate, p -> {
            System.out.println("== permission " + p + ": " + (declared.contains(p) ? "allowed" : "refused by the system (not in the manifest)"));
            return declared.contains(p);
        })) {
            TestSupport.waitFor(() -> true);
        }

        Intent next = shadowOf(gate).getNextStartedActivity();
        MainActivity main = (MainActivity) start(next);
        System.out.println("== " + main.getClass().getName() + " started with data " + main.getIntent().getData());
        // The link arrives unchanged, or null on both sides when launch.uri is not set.
        assertEquals(launch.getData(), main.getIntent().getData());

        main.garvitiaLogin();
        TestSupport.waitFor(() -> TestSupport.unity("OnGarvitiaLoginCallback") != null);

        System.out.println("== screen:");
        View content = main.findViewById(android.R.id.content);
        StringBuilder screen = new StringBuilder();
        print(content, "  ", screen);
        System.out.print(screen);
        System.out.println("== Unity received:");
        for (String[] m : UnityPlayer.sentMessages()) {
            System.out.println("  " + m[0] + "." + m[1] + "(" + m[2] + ")");
        }
        assertTrue(UnityPlayer.currentActivity == main && ((ViewGroup) content).getChildAt(0).isShown());
        assertNull(main.getActionBar());
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) != 0);
        assertTrue(screen.toString().contains("TextView \"Unity\"\n"));
        assertNotNull(TestSupport.unity("OnGarvitiaLoginCallback"));
    }

    /** Answers the activity's pending permission request as the system does, through the activity; false if none. */
    static boolean answer(Activity a, Predicate<String> allow) {
        ShadowActivity.IntentForResult request;
        // Skips, and removes from the queue, any activities started for a result ahead of the
        // permission request.
        do {
            request = shadowOf(a).getNextStartedActivityForResult();
        } while (request != null && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(request.intent.getAction()));
        if (request == null) {
            return false;
        }
        // The names of the pending request, answered in the same order.
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        // Every entry starts at 0, which is PERMISSION_GRANTED, so only refusals need writing.
        int[] results = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            if (allow.test(asked[i])) {
                // Also granted in the application shadow, so later permission checks see it.
                shadowOf(a.getApplication()).grantPermissions(asked[i]);
            } else {
                results[i] = PackageManager.PERMISSION_DENIED;
            }
        }
        // Delivered as the result of the request Intent, so the activity handles it in its own
        // onRequestPermissionsResult, as it would on a device.
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        return true;
    }

    private static Activity start(Intent intent) throws Exception {
        // The class comes from the Intent's component name, so the Intent must name an explicit
        // activity.
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /**
     * Depth first, two more spaces per level starting at two, with TextView text in quotes; a
     * visible TextView showing Unity prints as TextView "Unity" followed by a newline, while a
     * hidden one gets " (hidden)" before it and fails the check in the test.
     */
    private static void print(View v, String indent, StringBuilder out) {
        out.append(indent).append(v.getClass().getSimpleName());
        if (v instanceof TextView) {
            out.append(" \"").append(((TextView) v).getText()).append('"');
        }
        out.append(v.getVisibility() == View.VISIBLE ? "" : " (hidden)").append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent + "  ", out);
            }
        }
    }
}
