/*
 * Shared setup for the tests: one SdkServer for the whole run, a reset that clears the SDK's
 * singletons and recorded state before each test, and helpers to wait for asynchronous answers and
 * to read what Unity was sent.
 */
package com.garvitia.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.StandInStore;
import com.garvitia.android.manager.AccountManager;
import com.garvitia.android.manager.TopupManager;
import com.garvitia.android.manager.util.GoogleWalletManager;
import com.garvitia.server.SdkServer;
import com.unity3d.player.UnityPlayer;

import custom.CfgIsdk;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: one SDK server stand-in for the run, and the SDK's singletons and the
 * stand-ins' records cleared before each test, since Robolectric keeps static state between tests.
 */
public final class TestSupport {
    /**
     * Static, so the server started once serves every test class in the run.
     */
    public static SdkServer server;

    public static SdkServer reset() throws Exception {
        // Started only on the first call; later resets reuse it, so its records pile up across
        // tests and tests compare counts.
        if (server == null) {
            server = SdkServer.start();
        }
        // Set on every reset, since a test can point the property elsewhere, as
        // heldPurchaseIsResumedAtStart does with a stopped server.
        System.setProperty("garvitia.server", server.url());
        // Each class keeps its instance in a private static mSingletonInstance, cleared by
        // reflection; renaming that field in any of them makes every reset throw.
        for (Class<?> c : new Class<?>[]{TopupManager.class, GoogleWalletManager.class, AccountManager.class, Garvitia.class}) {
            Field f = c.getDeclaredField("mSingletonInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
        StandInStore.reset();
        UnityPlayer.clearMessages();
        // Clears the payment request parameter CfgIsdk keeps.
        CfgIsdk.setParameter_postPaymentRequest(null);
        return server;
    }

    /** Runs the main looper until done holds or ten seconds pass (server answers come from other threads). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Deadline 10000 ms with a 10 ms sleep per pass, so at most about a thousand polls.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle after the loop runs callbacks posted just as the condition came true; on
        // timeout nothing fails here, the caller's asserts report it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last message Unity got for this method, or null. */
    public static String unity(String method) {
        String found = null;
        // Each message holds the method at index 1 and the payload at 2; later matches overwrite
        // earlier ones so the last wins, and a null payload becomes "" so it still counts as
        // received.
        for (String[] m : UnityPlayer.sentMessages()) {
            if (m[1].equals(method)) {
                found = m[2] == null ? "" : m[2];
            }
        }
        return found;
    }
}
