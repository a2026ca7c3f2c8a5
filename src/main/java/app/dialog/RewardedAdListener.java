/*
 * Relays rewarded-ad events to the UnlockDialog that owns it, reading and writing the dialog's
 * public fields directly. A reward notifies the dialog's unlockCallback and logs an event chosen
 * by adType. Load results act only while the dialog is showing and its confirm button is missing
 * or disabled, which is the state after the user taps confirm before the ad is ready. In that
 * state a loaded ad is shown and the dialog dismissed, while a failure turns the button into an
 * enabled reload prompt.
 */
package app.dialog;

import android.util.Log;

import com.hotwallpaper3d.hd.light.R;

import app.ad.callback.RewardedAdCallback;
import app.ad.controller.AdController;
import app.ads.AdConfig;
import app.analytics.Analytics;
import app.store.analytics.FacebookTracker;

public class RewardedAdListener implements RewardedAdCallback {
  public final UnlockDialog dialog;

  public RewardedAdListener(UnlockDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onAdClicked() {
  }

  @Override
  public void onRewarded() {
    // unlockCallback is optional, and without it a reward only logs.
    if (dialog.unlockCallback != null) {
      dialog.unlockCallback.onUnlocked();
    }
    if(dialog.activity != null) {
      FacebookTracker.getInstance().trackAchievement(dialog.activity.getString(R.string.fb_unlock_event_decription));
    }
    // An adType matching none of the four type strings logs nothing.
    if (dialog.adType.equals(AdConfig.type3d)) {
      Analytics.logEvent("wallpaper3d_reward_ads_complete", "wallpaper3d_reward_ads_complete");
    } else if (dialog.adType.equals(AdConfig.type4k)) {
      Analytics.logEvent("wallpaper4k_reward_ads_complete", "wallpaper4k_reward_ads_complete");
    }else if (dialog.adType.equals(AdConfig.typeLighting)) {
      Analytics.logEvent("wallpaperlive_reward_ads_complete", "wallpaperlive_reward_ads_complete");
    }else if (dialog.adType.equals(AdConfig.typeCamera)) {
      Analytics.logEvent("camera_rewards_ads_complete", "camera_rewards_ads_complete");
    }
  }

  @Override
  public void onAdClosed() {
    if (dialog.unlockCallback != null) {
      dialog.unlockCallback.onClosed();
    }
  }

  @Override
  public void onAdLoaded(Object ad) {
    Log.d("RewardedAdDialog", "onRewardedAdLoaded");
    // only show when the user is already waiting for the ad
    if (dialog.isShowing()
        && (dialog.confirmButton == null || !dialog.confirmButton.isEnabled())) {
      if (dialog.adLoader.isLoaded()) {
        if (dialog.adLoader.isLoaded()) {
          dialog.adLoader.getLoadedAd().show();
          // STATUS_NONE after showing marks the ad as consumed, so it is not shown twice.
          dialog.adLoader.status = AdController.STATUS_NONE;
        }
        if (dialog.adType.equals(AdConfig.type3d)) {
          Analytics.logEvent("wallpaper3d_reward_ads_show", "wallpaper3d_reward_ads_show");
        } else if (dialog.adType.equals(AdConfig.type4k)) {
          Analytics.logEvent("wallpaper4k_reward_ads_show", "wallpaper4k_reward_ads_show");
        }else if (dialog.adType.equals(AdConfig.typeLighting)) {
          Analytics.logEvent("wallpaperlive_reward_ads_show", "wallpaperlive_reward_ads_show");
        }else if (dialog.adType.equals(AdConfig.typeCamera)) {
          Analytics.logEvent("camera_rewards_ads_show", "camera_rewards_ads_show");
        }
        // The dialog closes once the ad is shown, so the user sees only the ad.
        dialog.dismiss();
      }
    }
  }

  @Override
  public void onAdFailedToLoad(String id, int errorCode) {
    Log.d("RewardedAdDialog", "onRewardedAdFailedToLoad: " + errorCode);
    // loadFailed is set even when the dialog is hidden, so the next confirm tap in UnlockDialog
    // starts a new load instead of waiting.
    dialog.loadFailed = true;
    if (dialog.isShowing()
        && (dialog.confirmButton == null || !dialog.confirmButton.isEnabled())) {
      dialog.setInfoTextRes(R.string.ads_load_failed_please_check_net_setting);
      dialog.setConfirmText(R.string.reload);
      dialog.setConfirmEnabled(true);
    }
  }
}
