/*
 * Receives the unlock dialog's reward callbacks for BeautyFragment. onUnlocked unlocks the item at
 * selectedIndex and persists its id. onClosed then opens that item's preview, or, if no reward
 * came, may show the interstitial. The fragment's rewardPending flag carries the outcome from
 * onUnlocked to onClosed, so it relies on that order.
 */
package app.wallpaper.ui;

import android.util.Log;

import com.norvenor.live.wallpapers.network.entity.BeautyWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import app.ads.AdConfig;
import app.dialog.UnlockDialog;
import app.store.live.LocalDataStore;

public class BeautyRewardListener implements UnlockDialog.UnlockCallback {

    public final BeautyFragment fragment;

    public BeautyRewardListener(BeautyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onUnlocked() {
        Log.d("BeautyFragment", "onUserEarnedReward");
        // Set first so that onClosed takes the preview branch once a reward has been earned.
        fragment.rewardPending = true;
        BeautyWallpaperItem.DataBean currentItem = (BeautyWallpaperItem.DataBean)
                fragment.adapter.getItem(fragment.selectedIndex);
        if (null == currentItem) return;
        fragment.unlockedIds.add(currentItem.getId());
        currentItem.setLock(false);
        // Only the tapped row is redrawn; the whole id set is then saved under the key
        // onActivityCreated reads.
        fragment.recyclerView.refreshItem(fragment.selectedIndex);
        LocalDataStore.getInstance().saveIntegerSet("be_unlock_ids", fragment.unlockedIds);
    }

    @Override
    public void onClosed() {
        Log.d("BeautyFragment", "onRewardedVideoAdClosed");
        if (fragment.rewardPending) {
            // The adapter index is converted to a data position, matching what a direct tap passes
            // to openPreview.
            fragment.openPreview(
                    fragment.adapter.getDataPosition(fragment.selectedIndex),
                    (BeautyWallpaperItem.DataBean) fragment.adapter.getItem(fragment.selectedIndex));
            // Cleared so the next close without a reward takes the interstitial branch.
            fragment.rewardPending = false;
        } else {
            if (GrayStatus.incentive_ad_watching_quit) {
                // "R_4k" is the same counter FourKRewardListener uses, so closes on both pages
                // share one alternation.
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
