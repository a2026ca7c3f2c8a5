package app.ad.callback;

/**
 * What a RewardedAdController reports to the screen, whichever network served the ad.
 */
public interface RewardedAdCallback {

    void onAdClicked();

    void onRewarded();

    /**
     * Forwarded from the ad's onClosed; the controller's status is not changed by it.
     */
    void onAdClosed();

    /**
     * @param ad the loaded AbstractRewardAd
     */
    void onAdLoaded(Object ad);

    /**
     * Every source failed.
     *
     * @param id the placement id of the request
     */
    void onAdFailedToLoad(String id, int errorCode);
}
