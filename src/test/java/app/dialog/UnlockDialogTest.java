/*
 * Walks the unlock flow for a locked 3D wallpaper: a click on the list's first item shows
 * UnlockDialog, a rewarded ad is shown, and the item is unlocked and previewed. One test takes the
 * direct path; the other makes both ad networks fail first and then uses the reload button the
 * dialog offers. The activity and list are kept in fields so the shared checks can read them after
 * the dialog closes.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.hotwallpaper3d.hd.light.R;
import com.norvenor.live.wallpapers.AppHost;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.ThreeDPreViewActivity;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.store.live.LocalDataStore;
import app.wallpaper.ui.WallpaperFragment3D;

@RunWith(RobolectricTestRunner.class)
public class UnlockDialogTest {
    private FourDActivity main;
    private WallpaperFragment3D list;

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    /** Opens the 3D tab, waits for its first page and clicks its first (locked) item. */
    private UnlockDialog clickLockedItem() throws Exception {
        main = Robolectric.buildActivity(FourDActivity.class).setup().get();
        list = (WallpaperFragment3D) main.pagerAdapter.getItem(0);
        // The list loads from the test server, so the test waits until its first row is bound.
        AppHost.until(() -> list.getRecyclerView().findViewHolderForAdapterPosition(0) != null);
        // The flow only makes sense for a locked item, so that is asserted first.
        assertTrue(list.getAdapter().getItem(0).hasLock());
        list.getRecyclerView().findViewHolderForAdapterPosition(0).itemView.performClick();
        // Lets the click's posted work run so the dialog is showing when it is read.
        shadowOf(Looper.getMainLooper()).idle();
        UnlockDialog dialog = (UnlockDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** The item is unlocked, kept unlocked and its preview opens. */
    private void assertUnlockedAndPreviewed() throws Exception {
        // The preview starts only after the ad finishes, so the test waits for it.
        AppHost.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(ThreeDPreViewActivity.class.getName(), preview.getComponent().getClassName());
        ThreeDWallpaperItem.DataBean item = list.getAdapter().getItem(0);
        assertFalse(item.hasLock());
        // The preview gets the same item under the "wallpaper" extra.
        assertEquals(item.getId(), ((ThreeDWallpaperItem.DataBean) preview.getParcelableExtra("wallpaper")).getId());
        // The unlocked id is saved in the store, so it stays unlocked.
        assertTrue(LocalDataStore.getInstance().getIntegerSet("3d_unlock_ids").contains(item.getId()));
    }

    @Test
    public void rewardedAdUnlocksLockedItemAndOpensPreview() throws Exception {
        UnlockDialog dialog = clickLockedItem();
        // Confirming only after the ad has loaded takes the path that shows it at once.
        AppHost.until(() -> dialog.adLoader.isLoaded());
        dialog.confirmButton.performClick();
        assertFalse(dialog.isShowing());
        assertUnlockedAndPreviewed();
    }

    @Test
    public void failedLoadOffersReloadThatLoadsAndShowsTheAd() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Both the admob and facebook rewarded units fail, so no network can fill the ad.
        com.google.android.gms.ads.reward.RewardedVideoAd.failingUnits.add(app.getString(R.string.gms_rewarded_id));
        com.facebook.ads.RewardedVideoAd.failingUnits.add(app.getString(R.string.fb_rewarded_id));
        UnlockDialog dialog = clickLockedItem();
        dialog.confirmButton.performClick();
        // The button is enabled again once loading has failed, and its text changes to reload.
        AppHost.until(() -> dialog.confirmButton.isEnabled());
        assertEquals(main.getString(R.string.ads_load_failed_please_check_net_setting), dialog.infoView.getText().toString());
        assertEquals(main.getString(R.string.reload), dialog.confirmButton.getText().toString());
        assertTrue(dialog.isShowing());

        // With the failures cleared, the reload click loads the ad, shows it and finishes the
        // unlock.
        com.google.android.gms.ads.reward.RewardedVideoAd.failingUnits.clear();
        com.facebook.ads.RewardedVideoAd.failingUnits.clear();
        dialog.confirmButton.performClick();
        assertUnlockedAndPreviewed();
        assertFalse(dialog.isShowing());
    }
}
