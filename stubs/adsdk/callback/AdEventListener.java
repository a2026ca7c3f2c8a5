/*
 * Stand-in for the interstitial ad SDK's event listener.
 */
package adsdk.callback;

public interface AdEventListener {

    /**
     * @param ad the loaded ad
     */
    void onAdLoaded(Object ad);

    void onAdClicked();

    void onAdClosed();

    void onAdError(String msg, int errorCode);
}
