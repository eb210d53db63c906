/*
 * Checks the account flow against the SdkServer: a guest login and its resumption from the stored
 * session, switching accounts through the user-center dialog, the profile screen and its tabs, a
 * failed profile read, a password change, and logout. Helpers drive the same UI a player would,
 * from MainActivity's user center to ProfileSysActivity, and read the result from the login
 * message Unity gets, decoded with Gson into LoginInfoEntity. Every test begins with reset(), and
 * request counts are taken before an action.
 */
package com.garvitia.android.manager;

import static com.garvitia.android.TestSupport.reset;
import static com.garvitia.android.TestSupport.unity;
import static com.garvitia.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garvitia.android.AUID.LoginInfoEntity;
import com.garvitia.android.AUID.MainActivity;
import com.garvitia.android.R;
import com.garvitia.android.manager.net.RequestFactory;
import com.garvitia.android.model.Account;
import com.garvitia.server.SdkServer;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import custom.AlertActivity;
import custom.ChangePasswordFragment;
import custom.ProfileSysActivity;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Account: login, switch account, profile screen, read failure, password, logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        server = reset();
    }

    /**
     * setup() runs the activity through create, start and resume.
     */
    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** garvitiaLogin, then the user Unity got. */
    private static LoginInfoEntity login(MainActivity m) throws Exception {
        // Cleared first so the wait sees only the login this call causes, not one from earlier.
        UnityPlayer.clearMessages();
        m.garvitiaLogin();
        return awaitLogin();
    }

    private static LoginInfoEntity awaitLogin() throws Exception {
        // The payload of OnGarvitiaLoginCallback is the user as JSON, mapped by Gson onto
        // LoginInfoEntity.
        waitFor(() -> unity("OnGarvitiaLoginCallback") != null);
        return new Gson().fromJson(unity("OnGarvitiaLoginCallback"), LoginInfoEntity.class);
    }

    /** User center, "Switch account", user name and password, OK. */
    private static void switchTo(MainActivity m, String user, String password) {
        // Cleared so awaitLogin after a switch sees the new login message.
        UnityPlayer.clearMessages();
        m.UserManager();
        shadowOf(Looper.getMainLooper()).idle();
        // Item 1 of the user-center list is the account switch, which opens a login dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Children 0 and 1 of the dialog view are user name and password.
        ViewGroup fields = (ViewGroup) shadowOf(d).getView();
        ((EditText) fields.getChildAt(0)).setText(user);
        ((EditText) fields.getChildAt(1)).setText(password);
        // The click only sends the request; callers wait for the result themselves.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** openProfile, then the ProfileSysActivity it starts, built. */
    private static ProfileSysActivity profile(MainActivity m) {
        m.openProfile();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records the started intent without launching it, so the test builds
        // ProfileSysActivity from that intent.
        Intent started = shadowOf(m).getNextStartedActivity();
        assertEquals(ProfileSysActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ProfileSysActivity.class, started).setup().get();
    }

    private static TabLayout tabs(ProfileSysActivity p) throws Exception {
        TabLayout tabs = p.findViewById(R.id.TL_TabLayout);
        // The tabs can appear after an asynchronous step, so the test waits until both are there.
        waitFor(() -> tabs.getTabCount() == 2);
        return tabs;
    }

    @Test
    public void loginReachesUnityAndStoredSessionGivesSameUser() throws Exception {
        // A fresh device logs in as a guest, whose name starts with "guest"; the id given to Unity
        // must be the one AccountManager holds.
        LoginInfoEntity first = login(main());
        assertTrue(first.getUserName().startsWith("guest"));
        assertEquals(AccountManager.getInstance().getAccount().getId(), first.getUserID());
        int sessions = server.requests("account/session").size();
        // A second login on a new activity resumes the stored session: the same user id and
        // exactly one more account/session request.
        LoginInfoEntity second = login(main());
        assertEquals(first.getUserID(), second.getUserID());
        assertEquals(sessions + 1, server.requests("account/session").size());
    }

    @Test
    public void switchAccountRightAndWrongPassword() throws Exception {
        MainActivity m = main();
        String old = login(m).getUserID();
        // nanoTime keeps the name unique, as the server lives for the whole run and keeps accounts
        // from earlier tests.
        String name = "switch" + System.nanoTime();
        server.addAccount(name, "pw1");

        // A wrong password starts AlertActivity with the server's message instead of changing the
        // user.
        switchTo(m, name, "bad");
        waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
        Intent alert = shadowOf(m).getNextStartedActivity();
        assertEquals(AlertActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals("Wrong user name or password", alert.getStringExtra(AlertActivity.EXTRA_MESSAGE));
        // The user stays the one logged in before, so a new login returns the old id.
        assertEquals(old, login(m).getUserID());

        switchTo(m, name, "pw1");
        LoginInfoEntity now = awaitLogin();
        assertEquals(name, now.getUserName());
        // With the right password, the new name and a different id reach Unity.
        assertNotEquals(old, now.getUserID());
    }

    @Test
    public void profileShowsUserDataAndChineseTabs() throws Exception {
        // Default locale zh, so tab and header texts come from the Chinese resources while the
        // field lines below stay in English, as asserted.
        Locale.setDefault(new Locale("zh"));
        MainActivity m = main();
        LoginInfoEntity user = login(m);
        ProfileSysActivity p = profile(m);
        TabLayout tabs = tabs(p);
        assertEquals("個人資料", tabs.getTabAt(0).getText().toString());
        assertEquals("密碼", tabs.getTabAt(1).getText().toString());
        assertEquals("選單", ((TextView) p.findViewById(R.id.TV_HeaderTitle)).getText().toString());
        // The first fragment is the data page; its first two children are the user name and id
        // lines.
        ViewGroup data = (ViewGroup) p.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals("User name: " + user.getUserName(), ((TextView) data.getChildAt(0)).getText().toString());
        assertEquals("ID: " + user.getUserID(), ((TextView) data.getChildAt(1)).getText().toString());
    }

    @Test
    public void failedReadShowsServerMessageAndCloses() throws Exception {
        // No login happens here, so the profile read fails: the server's message is shown in
        // AlertActivity and the profile screen finishes.
        MainActivity m = main();
        ProfileSysActivity p = profile(m);
        waitFor(() -> shadowOf(p).peekNextStartedActivity() != null);
        Intent alert = shadowOf(p).getNextStartedActivity();
        assertEquals(AlertActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals("Session expired, please log in again", alert.getStringExtra(AlertActivity.EXTRA_MESSAGE));
        assertTrue(p.isFinishing());
    }

    @Test
    public void changePasswordThenNewPasswordLogsIn() throws Exception {
        MainActivity m = main();
        String name = "pw" + System.nanoTime();
        server.addAccount(name, "old1");
        // Switching first makes the change apply to a known user with a known old password.
        switchTo(m, name, "old1");
        awaitLogin();
        ProfileSysActivity p = profile(m);
        tabs(p);
        ViewGroup form = null;
        // The change-password fragment is found by type, not by its place in the fragment list.
        for (Fragment f : p.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChangePasswordFragment)
                form = (ViewGroup) f.getView();
        }
        // The form's children: 0 old password, 1 new password, 2 submit button, 3 result text.
        TextView result = (TextView) form.getChildAt(3);
        int sent = server.requests("account/password").size();
        ((EditText) form.getChildAt(0)).setText("old1");
        // With only the old password filled in, submit shows a message on the form and sends no
        // account/password request, as the unchanged count proves.
        form.getChildAt(2).performClick();
        assertEquals("Please fill in both passwords", result.getText().toString());
        assertEquals(sent, server.requests("account/password").size());

        ((EditText) form.getChildAt(1)).setText("new1");
        form.getChildAt(2).performClick();
        // The change is asynchronous; the result text turns to "Password changed" once the server
        // agrees.
        waitFor(() -> "Password changed".equals(result.getText().toString()));
        assertEquals("Password changed", result.getText().toString());
        // Logging in with the new password proves the server stored it.
        switchTo(m, name, "new1");
        assertEquals(name, awaitLogin().getUserName());
    }

    /** MainActivity, noting what its AuthenticationListener side is told. */
    public static class Main extends MainActivity {
        /**
         * Main records the status onAuthenticated receives before passing it to MainActivity; a
         * boxed Integer, so null means the listener has not been told yet.
         */
        Integer status;

        @Override
        public void onAuthenticated(int status, Account result) {
            this.status = status;
            super.onAuthenticated(status, result);
        }
    }

    @Test
    public void logoutEndsSessionOnServerAndDevice() throws Exception {
        Main m = Robolectric.buildActivity(Main.class).setup().get();
        String id = login(m).getUserID();
        SharedPreferencesManager prefs = SharedPreferencesManager.getInstance(m);
        // Kept to try the old session again after logout.
        String token = prefs.getLastToken();
        m.logout();
        waitFor(() -> m.status != null);
        // Logout reports STATUS_LOGGED_OUT to the listener.
        assertEquals(AccountManager.STATUS_LOGGED_OUT, (int) m.status);
        // Joining both stored values checks both in one assertion; a null would appear as "null"
        // and fail it.
        assertEquals("", prefs.getLastUserId() + prefs.getLastToken());
        assertEquals(null, AccountManager.getInstance().getAccount());
        byte[][] reply = new byte[1][];
        // Sending the old id and token directly must get status 0, so the session has ended on the
        // server as well as on the device.
        RequestFactory.getInstance(m).postSessionLoginRequest(id, token, (c, r) -> reply[0] = r);
        waitFor(() -> reply[0] != null);
        assertTrue(new String(reply[0]).contains("\"status\":0"));

        // After logout the next login goes by device: one more account/device request, the same
        // user id, and a new token.
        int devices = server.requests("account/device").size();
        assertEquals(id, login(m).getUserID());
        assertEquals(devices + 1, server.requests("account/device").size());
        assertNotEquals(token, prefs.getLastToken());
    }
}
