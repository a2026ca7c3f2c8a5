/*
 * Rewarded ad backed by the Facebook Audience Network SDK. load() builds the RewardedVideoAd and
 * its FacebookRewardListener on first use, then loads. show() plays only a loaded ad, and
 * destroy() releases it.
 */
package app.ad.reward;

import com.facebook.ads.RewardedVideoAd;

public class FacebookRewardAd extends AbstractRewardAd {

    public RewardedVideoAd rewardedVideoAd;

    @Override
    public void load() {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new RewardedVideoAd(activity, adUnitId);
            rewardedVideoAd.setAdListener(new FacebookRewardListener(this));
        }
        rewardedVideoAd.loadAd();
    }

    @Override
    public void show() {
        // Does nothing until the SDK reports the ad as loaded.
        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
            rewardedVideoAd.show();
        }
    }

    @Override
    public void destroy() {
        // Released whether or not an ad is loaded; the next load() creates a new instance.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
    }
}
