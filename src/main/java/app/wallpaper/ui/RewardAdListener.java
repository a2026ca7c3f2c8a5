/*
 * Handles the rewarded-ad result for LightingFragment's unlock dialog, using the adapter position
 * saved in clickedPosition. A reward unlocks that item for good, and closing the ad afterwards
 * opens its preview. Closing without a reward may instead show an interstitial, every other time
 * when the control flag is on.
 */
package app.wallpaper.ui;

import android.util.Log;

import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;

import app.ads.AdConfig;
import app.dialog.UnlockDialog;
import app.store.live.LocalDataStore;

/**
 * 激励视频回调
 */
public class RewardAdListener implements UnlockDialog.UnlockCallback {
    private final LightingFragment fragment;

    public RewardAdListener(LightingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onUnlocked() {
        Log.d(LightingFragment.TAG, "onUserEarnedReward");
        // Set before the item lookup, so onClosed treats this ad as rewarded even if no item is
        // found at that position.
        fragment.rewardPending = true;
        LightingWallpaperItem.DataBean item =
                (LightingWallpaperItem.DataBean) fragment.adapter
                        .getItem(fragment.clickedPosition);
        if (item == null) {
            return;
        }
        // 记录用户的解锁过的图片，并退出解锁状态
        fragment.unlockedIds.add(item.getId());
        item.setLock(false);
        // Redraws only the tapped position so its lock badge updates.
        fragment.recyclerView.refreshItem(fragment.clickedPosition);
        LocalDataStore.getInstance()
                .saveIntegerSet("lt_unlock_ids", fragment.unlockedIds);
    }

    @Override
    public void onClosed() {
        Log.d(LightingFragment.TAG, "onRewardedVideoAdClosed");
        // Looks up the adapter item again and converts its position to a data position for the
        // preview.
        if (fragment.rewardPending) {
            // 激励视频被关闭时，打开大图预览
            fragment.openPreview(
                    fragment.adapter.getDataPosition(fragment.clickedPosition),
                    (LightingWallpaperItem.DataBean) fragment.adapter
                            .getItem(fragment.clickedPosition));
            // Cleared after opening, so a later close without a reward does not open a preview.
            fragment.rewardPending = false;
        } else if (GrayStatus.incentive_ad_watching_quit) {
            // 激励视频被关闭时，展示插屏广告
            int count = LocalDataStore.getInstance().preferences.getInt("R_Lt",
                    0);
            // The "R_Lt" counter works like "I_Lt" in showBackAd. With the control flag on, even
            // counts skip the ad, so it shows on counts 1, 3 and so on.
            if (GrayStatus.incentive_ad_watching_quit_control) {
                LocalDataStore.getInstance().preferences.edit()
                        .putInt("R_Lt", ++count).apply();
                if (count % 2 == 0) {
                    return;
                }
            }
            fragment.reportAdShow(AdConfig.typeLighting);
        }
    }
}
