package app.ad.callback;

/**
 * Events of one rewarded ad. The load result comes through AdCallback (the loaded ad object, or
 * the network's failure), the rest while the ad plays.
 */
public interface RewardCallback extends AdCallback<Object> {

    void onRewarded();

    /**
     * The controller passes this on to the screen as onAdClosed.
     */
    void onClosed();

    void onAdClicked();
}
