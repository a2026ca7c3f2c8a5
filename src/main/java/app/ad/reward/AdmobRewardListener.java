/*
 * Turns Google rewarded video events into calls on the owner. A successful load goes to
 * owner.onLoaded, and a failure is posted to the UI thread as an AdFailureRunnable. Close, reward
 * and leaving the app reach the owner's RewardCallback, if one is set, as onClosed, onRewarded and
 * onAdClicked. Open, start and completion events are ignored.
 */
package app.ad.reward;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import app.ad.AdFailureRunnable;

public class AdmobRewardListener implements RewardedVideoAdListener {

    public final AdmobRewardAd owner;

    public AdmobRewardListener(AdmobRewardAd owner) {
        this.owner = owner;
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        owner.onLoaded(null);
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        if (owner.callback != null) {
            owner.callback.onClosed();
        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        if (owner.callback != null) {
            owner.callback.onRewarded();
        }

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        if (owner.callback != null) {
            owner.callback.onAdClicked();
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // This API supplies only an error code, so a fixed message travels with it.
        owner.activity.runOnUiThread(new AdFailureRunnable(owner, "ad callback no failed message", errorCode));
    }

    @Override
    public void onRewardedVideoCompleted() {

    }
}
