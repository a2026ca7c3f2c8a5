package app.ad.controller;

import android.app.Activity;

import java.util.List;

import app.ad.callback.RewardCallback;
import app.ad.callback.RewardedAdCallback;
import app.ad.config.AdSource;
import app.ad.config.FullScreenAd;
import app.ad.reward.AbstractRewardAd;
import app.ad.reward.AdmobRewardAd;
import app.ad.reward.FacebookRewardAd;

/**
 * Loads a rewarded ad from the request's sources in order, moving to the next source when one
 * fails, and reports the ad's events to the screen's callback.
 */
public class RewardedAdController extends AdController implements RewardCallback {

    public Activity activity;
    public FullScreenAd request;
    public RewardedAdCallback callback;

    /**
     * Index in request.sources of the source being asked.
     */
    public int sourceIndex;
    public AbstractRewardAd ad;

    public RewardedAdController(Activity activity, FullScreenAd request, RewardedAdCallback callback) {
        this.activity = activity;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void load() {
        status = STATUS_LOADING;
        sourceIndex = 0;
        // -1 is what onAdFailedToLoad gets when no source could be asked at all.
        loadSource(-1);
    }

    /**
     * Asks the first source from sourceIndex on that a known network serves; with none left,
     * reports the failure with the code it was given.
     */
    private void loadSource(int code) {
        List<AdSource> sources = request.sources;
        // Sources with an unknown network are skipped without a load; null sources count as none.
        while (sources != null && sourceIndex < sources.size()) {
            ad = createAd(sources.get(sourceIndex));
            if (ad != null) {
                ad.load();
                return;
            }
            sourceIndex++;
        }
        // Back to NONE, so isLoaded stays false once every source has failed.
        status = STATUS_NONE;
        callback.onAdFailedToLoad(request.placementId, code);
    }

    private AbstractRewardAd createAd(AdSource source) {
        AbstractRewardAd rewardAd;
        if (AdSource.ADMOB.equals(source.network)) {
            rewardAd = new AdmobRewardAd();
        } else if (AdSource.FACEBOOK.equals(source.network)) {
            rewardAd = new FacebookRewardAd();
        } else {
            return null;
        }
        rewardAd.activity = activity;
        rewardAd.adUnitId = source.adUnitId;
        // The controller hears the ad's load result and play events itself, then forwards them.
        rewardAd.callback = this;
        return rewardAd;
    }

    @Override
    public void onSuccess(Object o) {
        status = STATUS_LOADED;
        // The screen gets the AbstractRewardAd, not the object the network loaded.
        callback.onAdLoaded(ad);
    }

    @Override
    public void onError(String msg, int code) {
        // Unhooked before destroy so nothing more from the failed ad reaches this controller.
        ad.callback = null;
        ad.destroy();
        ad = null;
        // The failed network's message is dropped; only its code reaches the screen, and only if
        // this was the last source.
        sourceIndex++;
        loadSource(code);
    }

    @Override
    public void onRewarded() {
        callback.onRewarded();
    }

    @Override
    public void onClosed() {
        callback.onAdClosed();
    }

    @Override
    public void onAdClicked() {
        callback.onAdClicked();
    }

    /**
     * @return the loaded AbstractRewardAd, or null while none is loaded
     */
    @Override
    public AbstractRewardAd getLoadedAd() {
        // Null while still loading too, so an unfinished ad is never handed out.
        return isLoaded() ? ad : null;
    }

    /**
     * The ad stops reporting here, so a controller that was replaced stays silent.
     */
    @Override
    public void destroy() {
        if (ad != null) {
            ad.callback = null;
            ad.destroy();
            ad = null;
        }
        status = STATUS_NONE;
    }
}
