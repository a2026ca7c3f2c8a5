/*
 * Maps Facebook rewarded video events onto the owner. Errors are posted to the UI thread with the
 * SDK's message and code, and a load goes to owner.onLoaded. A click, a completed video and a
 * close reach the RewardCallback, if one is set, as onAdClicked, onRewarded and onClosed.
 * Impressions are ignored.
 */
package app.ad.reward;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAdListener;

import app.ad.AdFailureRunnable;

public class FacebookRewardListener implements RewardedVideoAdListener {

    public final FacebookRewardAd owner;

    public FacebookRewardListener(FacebookRewardAd owner) {
        this.owner = owner;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        owner.activity.runOnUiThread(new AdFailureRunnable(owner,adError.getErrorMessage(),adError.getErrorCode()));
    }

    @Override
    public void onAdLoaded(Ad ad) {
        owner.onLoaded(null);
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (owner.callback != null) {
            owner.callback.onAdClicked();
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    /**
     * The reward is granted when the video completes, not when it is closed.
     */
    @Override
    public void onRewardedVideoCompleted() {
        if (owner.callback != null) {
            owner.callback.onRewarded();
        }
    }

    @Override
    public void onRewardedVideoClosed() {
        if (owner.callback != null) {
            owner.callback.onClosed();
        }
    }

}
