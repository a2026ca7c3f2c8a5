/*
 * Handles the outcome of the unlock dialog for the 3D wallpaper grid. On a reward it unlocks the
 * item at the owner's preview index, saves the unlocked ids and a watched flag, and sets
 * rewardEarned. onClosed reads that flag: if it is set, it opens the preview and clears the flag;
 * if not, the close counts as a quit and may report an ad show.
 */
package app.wallpaper.ui;

import android.util.Log;

import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;

import app.ads.AdConfig;
import app.dialog.UnlockDialog;
import app.store.live.LocalDataStore;

/**
 * 用户在观看完广告后解锁 3d 壁纸
 */
class RewardListener implements UnlockDialog.UnlockCallback {
    private final WallpaperFragment3D owner;
    RewardListener(WallpaperFragment3D owner) {
        this.owner = owner;
    }
    @Override
    public void onUnlocked() {
        Log.d("ThreeDFragment", "onUserEarnedReward");
        // The flag is set before the item lookup, so onClosed still sees the reward even when no
        // item is found below.
        owner.setRewardEarned(true);
        ThreeDWallpaperItem.DataBean data = (ThreeDWallpaperItem.DataBean) owner.getAdapter().getItem(owner.getPreviewIndex());
        if (data == null) {
            return;
        }
        owner.getUnlockedIds().add(data.getId());
        data.setLock(false);
        owner.getRecyclerView().refreshItem(owner.getPreviewIndex());
        LocalDataStore.getInstance().saveIntegerSet("3d_unlock_ids", owner.getUnlockedIds());
        LocalDataStore.getInstance().preferences.edit().putBoolean("has_watched_reward", true).apply();
        owner.refreshTipBanner();
    }

    @Override
    public void onClosed() {
        Log.d("ThreeDFragment", "onRewardedAdClosed");
        if (owner.isRewardEarned()) {
            owner.showPreview(owner.getAdapter().getDataPosition(owner.getPreviewIndex()), (ThreeDWallpaperItem.DataBean) owner.getAdapter().getItem(owner.getPreviewIndex()));
            owner.setRewardEarned(false);
        } else {
            if (GrayStatus.incentive_ad_watching_quit) {
                int r = LocalDataStore.getInstance().preferences.getInt("R_3d", 0);
                if (GrayStatus.incentive_ad_watching_quit_control) {
                    // The stored counter alternates: counts 1, 3 and 5 go on to report the ad
                    // show, while counts 2 and 4 return early.
                    LocalDataStore.getInstance().preferences.edit().putInt("R_3d", ++r).apply();
                    if ((r % 2) == 0) {
                        return;
                    }
                }
                owner.reportAdShow(AdConfig.type3d);
            }
        }
    }
}
