/*
 * Checks the counters that decide when the 3D list reports an interstitial moment. Closing
 * UnlockDialog bumps I_3d, and a rewarded ad closed without reward bumps R_3d. Each counter
 * reports on its first close and every second one after. Reports are counted from analytics log
 * lines.
 */
package app.wallpaper.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import com.hotwallpaper3d.hd.light.R;
import com.norvenor.live.wallpapers.AppHost;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import app.dialog.UnlockDialog;
import app.store.live.LocalDataStore;

@RunWith(RobolectricTestRunner.class)
public class AdCountersTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        // Turns on the detail-back and rewarded-quit flags for every test.
        GrayStatus.wallpaper_detail_back = true;
        GrayStatus.wallpaper_detail_back_control = true;
        GrayStatus.incentive_ad_watching_quit = true;
        GrayStatus.incentive_ad_watching_quit_control = true;
    }

    /** Times the 3D list reported an interstitial moment. */
    private static long reported() {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .filter(log -> log.msg.startsWith("event wallpaper3d_insert_ads_show ")).count();
    }

    @Test
    public void closingTheUnlockDialogOrTheAdReportsEveryOtherTime() throws Exception {
        FourDActivity main = Robolectric.buildActivity(FourDActivity.class).setup().get();
        WallpaperFragment3D list = (WallpaperFragment3D) main.pagerAdapter.getItem(0);
        AppHost.until(() -> list.getRecyclerView().findViewHolderForAdapterPosition(0) != null);
        SharedPreferences prefs = LocalDataStore.getInstance().preferences;

        UnlockDialog dialog = null;
        // Reports after closes 1 and 3, not 2: the odd counts.
        int[] expected = {1, 1, 2};
        for (int i = 0; i < 3; i++) {
            list.getRecyclerView().findViewHolderForAdapterPosition(0).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            dialog = (UnlockDialog) ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.iv_close).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Each close raises I_3d by one.
            assertEquals(i + 1, prefs.getInt("I_3d", 0));
            assertEquals(expected[i], reported());
        }

        // The rewarded ad closed without a reward: its own counter, same rule.
        dialog.unlockCallback.onClosed();
        // R_3d counts apart from I_3d; its first close reports, taking the total to 3.
        assertEquals(1, prefs.getInt("R_3d", 0));
        assertEquals(3, reported());
        dialog.unlockCallback.onClosed();
        assertEquals(2, prefs.getInt("R_3d", 0));
        // The second rewarded close does not report.
        assertEquals(3, reported());
    }
}
