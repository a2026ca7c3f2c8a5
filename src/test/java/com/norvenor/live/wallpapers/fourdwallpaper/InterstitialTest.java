/*
 * Robolectric tests for the interstitial shown when leaving the 4K preview. Before each test both
 * GrayStatus switches for it are turned on, and shown() counts how often the show event was
 * logged. With a loaded ad the first back shows it and the screen finishes only once the ad
 * reports its close; a second back on a new screen finishes at once without showing. If the ad
 * unit fails to load, back finishes at once.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norvenor.live.wallpapers.AppHost;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import adkit.format.interstitial.InterstitialAd;
import app.ads.AdSlots;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        // Both switches on, so only the ad's load state and the back count decide whether it
        // shows.
        GrayStatus.wallpaper_4k_detail_back = true;
        GrayStatus.wallpaper_4k_list_return_ads = true;
    }

    /** Times the 4K interstitial was shown (BaseAdsActivity.showInterstitialAd's event). */
    private static long shown() {
        // Counts log lines starting with the show event's name; the trailing space keeps longer
        // event names from matching.
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .filter(log -> log.msg.startsWith("event wallpaper4k_insert_ads_show ")).count();
    }

    private static FourKPreViewActivity openWithLoadedAd() throws Exception {
        FourKPreViewActivity preview = Robolectric.buildActivity(FourKPreViewActivity.class).setup().get();
        // Waits for the ad load so that back has an ad to show.
        AppHost.until(() -> preview.interstitialAd.isLoaded());
        return preview;
    }

    @Test
    public void everyOtherBackShowsTheInterstitialThenFinishes() throws Exception {
        FourKPreViewActivity first = openWithLoadedAd();
        // The ad shows and the screen is still open while it is up.
        first.onBackPressed();
        assertEquals(1, shown());
        assertFalse(first.isFinishing());
        // The stand-in reports the close; only then the screen goes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isFinishing());

        FourKPreViewActivity second = openWithLoadedAd();
        // On a new screen the next back finishes at once without a show, and the ad stays loaded.
        second.onBackPressed();
        assertTrue(second.isFinishing());
        assertEquals(1, shown());
        assertTrue(second.interstitialAd.isLoaded());
    }

    @Test
    public void backWithoutLoadedInterstitialFinishesAtOnce() throws Exception {
        // Marking the 4K unit as failing keeps its ad from loading; the 100 ms run lets the failed
        // load finish before back.
        InterstitialAd.failingUnits.add(AdSlots.interstitial4k.adId);
        FourKPreViewActivity preview = Robolectric.buildActivity(FourKPreViewActivity.class).setup().get();
        AppHost.run(100);
        preview.onBackPressed();
        assertTrue(preview.isFinishing());
        assertEquals(0, shown());
    }
}
