/*
 * Checks the purchase flow: Unity asks MainActivity to pay, TopupActivity lists the vendors, a row
 * tap runs the purchase through StandInStore, and the result reaches the server as a payment post
 * and Unity as onGarvitiaPayCallback. It also covers a refused post that keeps the purchase for
 * later, a held purchase finished at the next start, a held purchase reported as an error, and
 * icons downloaded once. Each test instance gets its own order id, which the helpers use to find
 * its requests among everything the shared server kept.
 */
package com.garvitia.android.manager;

import static com.garvitia.android.TestSupport.unity;
import static com.garvitia.android.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.StandInStore;
import com.garvitia.android.AUID.MainActivity;
import com.garvitia.android.TestSupport;
import com.garvitia.android.model.InApp;
import com.garvitia.server.SdkServer;

import custom.TopupActivity;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private SdkServer server;
    private MainActivity main;
    /**
     * Unique per test, since the server keeps payments from earlier tests; posted and reported
     * look up by this id.
     */
    private final String order = "o" + System.nanoTime();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.reset();
    }

    /** The game screen starts; with login, Unity logs the device's user in. */
    private void start(boolean login) throws Exception {
        // false is used where no logged-in user is wanted, as when a refused payment needs a
        // missing user id.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        if (login) {
            main.garvitiaLogin();
            waitFor(() -> unity("OnGarvitiaLoginCallback") != null);
        }
    }

    /** Unity pays for gem_60; gives the vendor rows of the payment screen once listed. */
    private ViewGroup pay() throws Exception {
        // These keys become the payment's fields; roleName "Hero" is what the resumed post later
        // sends as in_game_name.
        main.garvitiaPay("{\"garvitia_goodsId\":\"gem_60\",\"garvitia_goodsName\":\"60 Gems\",\"garvitia_orderId\":\""
                + order + "\",\"garvitia_serverId\":\"s1\",\"garvitia_serverName\":\"One\",\"garvitia_roleId\":\"r1\","
                + "\"garvitia_roleName\":\"Hero\",\"garvitia_roleLevel\":\"9\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // garvitiaPay starts TopupActivity; the test builds it from that intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        Activity topup = Robolectric.buildActivity(TopupActivity.class, intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) topup.findViewById(android.R.id.content)).getChildAt(0);
        // The vendor rows sit at content child 0, its child 1, then that view's child 0; this
        // follows TopupActivity's view tree, so a layout change means changing this path.
        ViewGroup rows = (ViewGroup) ((ViewGroup) root.getChildAt(1)).getChildAt(0);
        // Rows come from the server's list asynchronously; two are expected.
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals(2, rows.getChildCount());
        return rows;
    }

    private String tap(ViewGroup rows) throws Exception {
        // Tapping row 0 starts the purchase; it is paid only if StandInStore.payNextPurchase() ran
        // first.
        rows.getChildAt(0).performClick();
        waitFor(() -> unity("onGarvitiaPayCallback") != null);
        // The top-up screen finishes once the result goes to Unity.
        assertTrue(((Activity) rows.getContext()).isFinishing());
        return unity("onGarvitiaPayCallback");
    }

    /**
     * This test's post found by game_order_id, or null if none.
     */
    private Map<String, String> posted(List<Map<String, String>> posts) {
        for (Map<String, String> p : posts)
            if (order.equals(p.get("game_order_id")))
                return p;
        return null;
    }

    private long count(String token) {
        // Counts payments with this token; 1 means posted once and not again.
        return server.payments().stream().filter(p -> token.equals(p.get("purchase_token"))).count();
    }

    @Test
    public void paidPurchaseIsPostedAndConsumed() throws Exception {
        start(true);
        ViewGroup rows = pay();
        // Called before the tap so the store approves the purchase.
        StandInStore.payNextPurchase();
        // A paid purchase gives "success", a post with the stored user id, sku, vendor "1" and a
        // reference starting "REF", then consumption, and nothing left unconsumed in preferences.
        assertEquals("success", tap(rows));
        Map<String, String> p = posted(server.payments());
        assertEquals(SharedPreferencesManager.getInstance(main).getLastUserId(), p.get("user_id"));
        assertEquals("gem_60", p.get("sku"));
        assertEquals("1", p.get("vendor_id"));
        assertTrue(p.get("reference").startsWith("REF"));
        assertTrue(StandInStore.isConsumed(p.get("purchase_token")));
        assertEquals(1, count(p.get("purchase_token")));
        assertNull(SharedPreferencesManager.getInstance(main).getUnconsumedPayment());
    }

    @Test
    public void unpaidPurchaseIsCancelled() throws Exception {
        start(true);
        // Without payNextPurchase the purchase is not paid: Unity gets "cancel" and nothing is
        // posted.
        assertEquals("cancel", tap(pay()));
        assertNull(posted(server.requests("payment/post")));
    }

    @Test
    public void refusedPaymentFailsAndKeepsPurchase() throws Exception {
        // No login, so the post has no user id and the server refuses it.
        start(false);
        ViewGroup rows = pay();
        StandInStore.payNextPurchase();
        // Unity gets "Failed" and a toast shows the server's reason.
        assertEquals("Failed", tap(rows));
        assertEquals("Payment refused: user id or purchase token is missing", ShadowToast.getTextOfLatestToast());
        // The post was sent, as payment/post holds it, but no payment was recorded; the purchase
        // stays unconsumed and is kept in preferences.
        assertNull(posted(server.payments()));
        String token = posted(server.requests("payment/post")).get("purchase_token");
        assertFalse(StandInStore.isConsumed(token));
        assertEquals(token, SharedPreferencesManager.getInstance(main).getUnconsumedPayment().getPurchaseToken());
    }

    @Test
    public void heldPurchaseIsResumedAtStart() throws Exception {
        start(true);
        String userId = SharedPreferencesManager.getInstance(main).getLastUserId();
        ViewGroup rows = pay();
        // The connection is lost when the paid purchase is posted, and the app is closed.
        SdkServer gone = SdkServer.start();
        gone.stop();
        System.setProperty("garvitia.server", gone.url());
        StandInStore.payNextPurchase();
        rows.getChildAt(0).performClick();
        Activity topup = (Activity) rows.getContext();
        // Wait until the top-up screen starts another activity; Unity must get no pay callback.
        waitFor(() -> shadowOf(topup).peekNextStartedActivity() != null);
        assertNull(unity("onGarvitiaPayCallback"));

        // reset points the property back at the live server and clears the singletons, as a
        // restart of the app would.
        TestSupport.reset();
        // holdPurchase leaves a paid, unconsumed gem_60 purchase in the store; the new start must
        // post it under the first user with role name Hero and consume it.
        Purchase held = StandInStore.holdPurchase("gem_60");
        start(false);
        waitFor(() -> StandInStore.isConsumed(held.getPurchaseToken()));
        assertTrue(StandInStore.isConsumed(held.getPurchaseToken()));
        Map<String, String> p = posted(server.payments());
        assertEquals(held.getPurchaseToken(), p.get("purchase_token"));
        // Posted exactly once.
        assertEquals(1, count(held.getPurchaseToken()));
        assertEquals(userId, p.get("user_id"));
        assertEquals("Hero", p.get("in_game_name"));
        assertTrue(p.get("reference").startsWith("REF"));
    }

    @Test
    public void heldPurchaseTakenForANewOrderIsReported() throws Exception {
        // A purchase already held when the new order is paid; the pay flow must report it under
        // this order with code "BPB64" and the held purchase's order id.
        Purchase held = StandInStore.holdPurchase("gem_60");
        start(true);
        tap(pay());
        waitFor(() -> reported() != null);
        Map<String, String> report = reported();
        assertEquals("topup() PAYMENT_STATE_REPROCESSING_TRANSACTION", report.get("message"));
        assertEquals(held.getOrderId(), report.get("purchase_order_id"));
        assertEquals("BPB64", report.get("code"));
    }

    /** The error report the server received for this test's order, or null. */
    private Map<String, String> reported() {
        for (Map<String, String> r : server.requests("report/error"))
            if (order.equals(r.get("order_id")))
                return r;
        return null;
    }

    @Test
    public void inAppListIconsAreDownloadedOnce() throws Exception {
        start(false);
        // Each of the two loads must leave the count at icons + 1, so the second load reuses the
        // first download; only gem60.png is counted, the other icon is checked for a bitmap.
        int icons = server.requests("icon/gem60.png").size();
        for (int i = 0; i < 2; i++) {
            final List<?>[] got = new List<?>[1];
            // loadInApp answers through a callback, caught in a one-element array that the lambda
            // can set.
            TopupManager.getInstance(main).loadInApp(main, "", (status, message, list) -> got[0] = list);
            waitFor(() -> got[0] != null);
            assertEquals(2, got[0].size());
            InApp gem60 = (InApp) got[0].get(0);
            assertEquals("gem_60", gem60.getSku());
            assertNotNull(gem60.getImgBitmap());
            assertNotNull(((InApp) got[0].get(1)).getImgBitmap());
            assertEquals(icons + 1, server.requests("icon/gem60.png").size());
        }
    }
}
