/*
 * Handles the unlock dialog's reward events for the camera preview. Earning the reward marks the
 * activity and stores an unlock flag for the current camera. Closing the dialog then either
 * applies the live wallpaper or may show an interstitial ad. onUnlocked must run before onClosed
 * for the wallpaper to be set.
 */
package app.ui.listener;

import android.hardware.Camera;
import android.util.Log;

import com.norvenor.live.wallpapers.fourdwallpaper.CameraPreviewActivity;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import app.ads.AdConfig;
import app.dialog.UnlockDialog;
import app.store.live.LocalDataStore;

public class CameraRewardListener implements UnlockDialog.UnlockCallback {

    public final CameraPreviewActivity activity;

    public CameraRewardListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUnlocked() {
        Log.d("CameraPreviewActivity", "onUserEarnedReward");
        activity.rewardEarned = true;
        // The back-facing camera unlocks the transparent wallpaper; any other facing value unlocks
        // the mirror wallpaper.
        if (activity.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            LocalDataStore.getInstance().preferences.edit().putBoolean("wallpaper_unlock_transparent", true).apply();
        } else {
            LocalDataStore.getInstance().preferences.edit().putBoolean("wallpaper_unlock_mirror", true).apply();
        }
    }

    @Override
    public void onClosed() {
        Log.d("CameraPreviewActivity", "onRewardedVideoAdClosed");
        if (activity.rewardEarned) {
            CameraPreviewActivity.setLiveWallpaper(activity);
            // Reset so that a later close without a reward takes the ad path instead of setting
            // the wallpaper again.
            activity.rewardEarned = false;
        } else {
            // When GrayStatus.camera_ads_page_close_control is true, the counter is skipped and
            // every close without a reward shows the ad.
            if (!GrayStatus.camera_ads_page_close_control) {
                // The R_Cm count persists in preferences. For example, a stored 0 becomes 1, which
                // is odd, so the ad shows; the next close stores 2 and returns without showing it.
                int count = LocalDataStore.getInstance().preferences.getInt("R_Cm", 0);
                LocalDataStore.getInstance().preferences.edit().putInt("R_Cm", count + 1).apply();
                // the ad is only shown on every other close
                if ((count + 1) % 2 == 0) {
                    return;
                }
            }
            activity.showInterstitialAd(AdConfig.typeCamera, false, false);
        }
    }
}
