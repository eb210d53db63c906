/*
 * Drives MainActivity under Robolectric and checks the shell around the game: what its start logs
 * and registers, an Adjust event, the user-detail and new-role reports, the floating button with
 * its user center, the pages it opens, the back key, and the reboot and push broadcasts. Each test
 * starts from TestSupport.reset(), so the shared server's request counts are read before an action
 * and compared after it. Server replies come on other threads, so waitFor runs the main looper
 * until the expected request or Unity message appears.
 */
package com.garvitia.android;

import static com.garvitia.android.TestSupport.unity;
import static com.garvitia.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;

import com.adjust.sdk.Adjust;
import com.garvitia.android.AUID.MainActivity;
import com.garvitia.android.AUID.R;
import com.garvitia.android.AUID.StartPermissionActivity;
import com.garvitia.android.manager.SharedPreferencesManager;
import com.garvitia.server.SdkServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

/** The SDK start, Adjust, reports, floating button, pages, back key, permission page, restart, push. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    /**
     * The one SdkServer shared by the run; tests read the requests it recorded under each path.
     */
    private SdkServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Must run before any activity is built, because it points the "garvitia.server" property
        // at the server and clears the singletons and messages left by the previous test.
        server = TestSupport.reset();
    }

    private MainActivity game() {
        // setup() runs create, start and resume, so all of MainActivity's start work has run when
        // the activity is returned.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * True when any log line under the tag begins with start; matching a prefix lets a test skip a
     * changing tail, such as the token after "appToken=".
     */
    private static boolean logged(String tag, String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            if (item.msg.startsWith(start))
                return true;
        return false;
    }

    @Test
    public void startStartsTheSdkAdjustAndTheWebViewReceiver() throws Exception {
        MainActivity activity = game();
        // The start must have opened the billing connection and given Adjust an app token; both
        // are checked through the log lines they leave.
        assertTrue(logged("BillingStandIn", "startConnection"));
        assertTrue(logged("Adjust", "onCreate appToken="));
        boolean receiver = false;
        // Scans every receiver the app registered for one whose filter has
        // MainActivity.BroadcastTag; |= keeps the flag true once any receiver matches.
        for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers())
            receiver |= w.getIntentFilter().hasAction(MainActivity.BroadcastTag);
        assertTrue(receiver);
    }

    @Test
    public void adjustEventIsTracked() {
        game().trackEventOfAdjust("shell-token-1");
        // Only the last tracked event is compared, so events tracked earlier in the run don't
        // matter.
        List<String> tracked = Adjust.trackedEvents();
        assertEquals("shell-token-1", tracked.get(tracked.size() - 1));
    }

    @Test
    public void userDetailAndNewRoleReachTheServer() throws Exception {
        MainActivity activity = game();
        // Both reports are expected to carry this stored last user id as user_id, so it is set
        // before either call.
        SharedPreferencesManager.getInstance(activity).setLastUserId("shell-user");
        // Counts taken before the calls; the new requests are then found at these indexes, e.g.
        // with 3 earlier user-detail requests the new one is get(3).
        final int details = server.requests("report/userdetail").size();
        final int roles = server.requests("report/newrole").size();

        // The game's keys map to the server's field names: garvitia_serverId to server_id,
        // garvitia_level to level, garvitia_CharacterId to character_id, and so on, as the
        // assertions below check.
        activity.userDetail("{\"garvitia_serverId\":\"s7\",\"garvitia_serverName\":\"Seven\",\"garvitia_GameName\":\"Audistar\","
                + "\"garvitia_level\":\"42\",\"garvitia_CharacterId\":\"c-77\"}");
        activity.RegisterNewRole("Hero", "Seven", "r-9");
        // Both reports go out asynchronously, so the wait lasts until each path has grown past its
        // earlier count.
        waitFor(() -> server.requests("report/userdetail").size() > details && server.requests("report/newrole").size() > roles);

        Map<String, String> d = server.requests("report/userdetail").get(details);
        assertEquals("shell-user", d.get("user_id"));
        assertEquals("s7", d.get("server_id"));
        assertEquals("Seven", d.get("server_name"));
        assertEquals("Audistar", d.get("game_name"));
        assertEquals("42", d.get("level"));
        assertEquals("c-77", d.get("character_id"));
        Map<String, String> r = server.requests("report/newrole").get(roles);
        assertEquals("shell-user", r.get("user_id"));
        assertEquals("Hero", r.get("user_name"));
        assertEquals("Seven", r.get("server_name"));
        assertEquals("r-9", r.get("role_id"));
    }

    @Test
    public void floatingButtonOpensTheUserCenterAndASwitchReachesUnity() throws Exception {
        MainActivity activity = game();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Two calls still leave 2 children, and the back press below takes it to 1, so the button
        // is one view added only once, at index 1.
        activity.showFloatingAction();
        activity.showFloatingAction();
        assertEquals(2, content.getChildCount());

        // Clicking the button opens the user center as an AlertDialog list: item 0 Profile, item 1
        // account switching.
        content.getChildAt(1).performClick();
        AlertDialog center = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Profile", center.getListView().getAdapter().getItem(0));
        assertEquals("Switch account", center.getListView().getAdapter().getItem(1));

        // The account has to exist on the server before the login form is sent.
        server.addAccount("shellswitch", "pw-7");
        shadowOf(center).clickOnItem(1);
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        // The login form's first two children are the user name and password fields, in that
        // order.
        ViewGroup form = (ViewGroup) shadowOf(login).getView();
        ((EditText) form.getChildAt(0)).setText("shellswitch");
        ((EditText) form.getChildAt(1)).setText("pw-7");
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A switch ends like a login: Unity gets OnGarvitiaLoginCallback with the new user's data,
        // which holds the user name.
        waitFor(() -> unity("OnGarvitiaLoginCallback") != null);
        assertTrue(unity("OnGarvitiaLoginCallback").contains("shellswitch"));
    }

    @Test
    public void pagesOpenCsEventAndFacebookShare() {
        MainActivity activity = game();
        // Three pages opened in this order; the started intents are then read back with the last
        // one started first, share before event before cs.
        activity.openCS();
        activity.openEvent();
        activity.FaceBookShare("https://game.test/p?a=1&b=2");
        Intent share = shadowOf(activity).getNextStartedActivity();
        Intent event = shadowOf(activity).getNextStartedActivity();
        Intent cs = shadowOf(activity).getNextStartedActivity();
        for (Intent i : new Intent[]{cs, event, share})
            assertEquals(Intent.ACTION_VIEW, i.getAction());
        // The CS and event pages are the server URL with "cs" and "event" appended, so they follow
        // the garvitia.server property set by reset.
        assertEquals(server.url() + "cs", cs.getDataString());
        assertEquals(server.url() + "event", event.getDataString());
        Uri u = share.getData();
        assertEquals("www.facebook.com", u.getHost());
        assertEquals("https://game.test/p?a=1&b=2", u.getQueryParameter("u"));
    }

    @Test
    public void backKeyTellsUnityAndClosesTheButtonElseTheGame() {
        MainActivity activity = game();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // With the floating button shown, the first back press tells Unity and removes the button
        // but keeps the game running, leaving 1 child.
        activity.showFloatingAction();
        activity.onBackPressed();
        assertNotNull(unity("onGarvitiaQuitGameCallBack"));
        assertFalse(activity.isFinishing());
        assertEquals(1, content.getChildCount());

        // Cleared so the next check sees a new quit message and not the one from the first press.
        com.unity3d.player.UnityPlayer.clearMessages();
        // With no button left, back tells Unity again and this time finishes the activity.
        activity.onBackPressed();
        assertNotNull(unity("onGarvitiaQuitGameCallBack"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rebootBroadcastStartsTheLauncherActivity() throws Exception {
        // The same PendingIntent MainActivity.reboot() gives the alarm, fired as the alarm fires it.
        PendingIntent.getBroadcast(app, 0, new Intent("com.renrenxiuwu.reboot"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE).send();
        // idle runs the broadcast's delivery on the main looper, where its receiver starts the
        // launcher activity through the application.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        // The restart goes to StartPermissionActivity, not MainActivity.
        assertEquals(StartPermissionActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void pushMessageIsShownWithTheAlarmIcon() {
        // The push arrives as a broadcast with title and msg extras; idle lets its receiver post
        // the notification.
        app.sendBroadcast(new Intent("com.netease.pushclient.RECEIVE").putExtra("title", "Event").putExtra("msg", "Come back"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification, so a single push is never shown twice.
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        // The small icon must be the alarm drawable, and the extras become the title and text
        // unchanged.
        assertEquals(R.drawable.ic_alarm_on_black_24dp, n.getSmallIcon().getResId());
        assertEquals("Event", shadowOf(n).getContentTitle());
        assertEquals("Come back", shadowOf(n).getContentText());
    }
}
