/*
 * onUnlocked marks the item at clickedPosition unlocked, refreshes its row and persists unlockIds
 * under "4k_unlock_ids". onClosed then either opens the preview for that same item or, after a
 * close without a reward, may show the 4k interstitial. Both read clickedPosition from the
 * fragment, so it must still point at the tapped item when the dialog reports back.
 */
package app.wallpaper.ui;

import android.util.Log;

import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import app.ads.AdConfig;
import app.dialog.UnlockDialog;
import app.store.live.LocalDataStore;

/**
 * Handles the rewarded unlock dialog for the 4k page. The rewardEarned flag marks a reward
 * earned before the close.
 */
public class FourKRewardListener implements UnlockDialog.UnlockCallback {

    public final Wallpaper4kFragment fragment;

    public FourKRewardListener(Wallpaper4kFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onUnlocked() {
        Log.d("FourKFragment", "onUserEarnedReward");
        // Set before the item lookup so the close that follows takes the preview branch.
        fragment.rewardEarned = true;
        FourKWallpaperItem.DataBean currentItem = (FourKWallpaperItem.DataBean)
                fragment.adapter.getItem(fragment.clickedPosition);
        if (null == currentItem) return;
        fragment.unlockIds.add(currentItem.getId());
        currentItem.setLock(false);
        fragment.recyclerView.refreshItem(fragment.clickedPosition);
        LocalDataStore.getInstance().saveIntegerSet("4k_unlock_ids",
                fragment.unlockIds);
    }

    @Override
    public void onClosed() {
        Log.d("FourKFragment", "onRewardedVideoAdClosed");
        if (fragment.rewardEarned) {
            // getDataPosition converts the adapter index into a data position for the preview.
            fragment.startPreview(fragment.adapter.getDataPosition(
                    fragment.clickedPosition),
                    (FourKWallpaperItem.DataBean) fragment.adapter.getItem(
                            fragment.clickedPosition));
            // Cleared so the next close without a reward takes the interstitial branch.
            fragment.rewardEarned = false;
        } else {
            if (GrayStatus.incentive_ad_watching_quit) {
                // Shared with BeautyRewardListener; with the control flag on, a count of 1 shows
                // the interstitial, 2 returns and 3 shows again.
                int count = LocalDataStore.getInstance().preferences.getInt("R_4k", 0);
                if (GrayStatus.incentive_ad_watching_quit_control) {
                    LocalDataStore.getInstance().preferences.edit().putInt("R_4k", ++count).apply();
                    // Only every other closed video shows the interstitial
                    if (count % 2 == 0) {
                        return;
                    }
                }
                fragment.reportAdShow(AdConfig.type4k);
            }
        }
    }
}
