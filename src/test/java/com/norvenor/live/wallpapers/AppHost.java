package com.norvenor.live.wallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.ads.AdConfig;
import app.store.live.ConfigStore;
import app.store.live.LocalDataStore;
import app.store.live.PresetStore;
import server.ContentServer;

/**
 * What the tests share: the content stand-in (one per test JVM sandbox, started from @BeforeClass
 * so MyApp.onCreate already reaches it) and the app's process-wide state, cleared before each
 * test since Robolectric gives every test a new application in the same classes.
 */
public final class AppHost {
    public static ContentServer server;

    private AppHost() {
    }

    public static ContentServer server() throws Exception {
        // The static field belongs to one sandbox's classes, so each sandbox starts its own server
        // once.
        if (server == null) {
            server = ContentServer.start();
        }
        // The properties are the JVM's, shared by the sandboxes: a test class in another
        // sandbox (another graphics mode) may have pointed them at its own server.
        System.setProperty("wallpaper.server", server.getBaseUrl());
        System.setProperty("adlog.server", server.getBaseUrl());
        return server;
    }

    /**
     * Clears the singletons that still hold the previous test's application, the static flags
     * and counters, and waits for this test's start data (gray flags and config) to arrive.
     */
    public static void reset() throws Exception {
        // Nulled so that the next getInstance builds them on this test's application.
        LocalDataStore.instance = null;
        PresetStore.instance = null;
        // Resets every public static boolean to false and every public static int to 0 on these
        // two classes. Fields of other types, and non-public ones, which getFields does not
        // return, keep their values.
        for (Class<?> type : new Class<?>[]{GrayStatus.class, AdConfig.class}) {
            for (Field field : type.getFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == boolean.class) {
                    field.setBoolean(null, false);
                } else if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class) {
                    field.setInt(null, 0);
                }
            }
        }
        MyApp.initialized = false;
        // Ad units marked failing in one test would otherwise fail in the next.
        adkit.format.interstitial.InterstitialAd.failingUnits.clear();
        adkit.nativead.NativeAdRequest.failingUnits.clear();
        com.google.android.gms.ads.reward.RewardedVideoAd.failingUnits.clear();
        com.facebook.ads.RewardedVideoAd.failingUnits.clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // ad_on was just cleared, so it turns true only when this test's start data has arrived.
        until(() -> ConfigStore.instance.configItem != null && GrayStatus.ad_on);
    }

    /**
     * Runs the main looper's clock along with real time, so answers from the server's threads
     * arrive while posted work comes due.
     */
    public static void run(long millis) throws InterruptedException {
        // Steps of 10 ms, so other lengths round up: 305 gives 31 steps, 310 ms. Zero or less runs
        // nothing.
        for (long t = 0; t < millis; t += 10) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Runs the looper until the condition holds; fails after ten seconds.
     */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // 1000 rounds of 10 ms make the ten seconds. A condition that already holds returns after
        // one idle, without sleeping.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            run(10);
        }
        throw new AssertionError("condition not reached in 10 s");
    }
}
