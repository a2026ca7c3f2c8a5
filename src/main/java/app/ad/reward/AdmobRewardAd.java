/*
 * Rewarded ad backed by the Google Mobile Ads rewarded video API. load() creates the instance and
 * its AdmobRewardListener on first use, then requests an ad for adUnitId. show() plays only a
 * loaded ad, and destroy() releases the instance.
 */
package app.ad.reward;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;

public class AdmobRewardAd extends AbstractRewardAd {

    public RewardedVideoAd rewardedVideoAd;

    @Override
    public void load() {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
            rewardedVideoAd.setRewardedVideoAdListener(new AdmobRewardListener(this));
        }
        rewardedVideoAd.loadAd(adUnitId, new AdRequest.Builder().build());
    }

    @Override
    public void show() {
        // A call made before the load completes does nothing, and no callback reports the skipped
        // show.
        if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
        }
    }

    @Override
    public void destroy() {
        // Releases the instance whether or not an ad is loaded; the next load() creates a new one.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy(activity);
            rewardedVideoAd = null;
        }
    }
}
