/*
 * Reacts to interstitial ad events for an AdFragment: errors are only logged, and closing the ad
 * asks the owner's adLoader to fetch the next one.
 */
package app.wallpaper.ui;

import android.util.Log;

import adsdk.callback.AdEventListener;

class InterstitialListener implements AdEventListener {
    private final AdFragment owner;
    InterstitialListener(AdFragment owner) {
        this.owner = owner;
    }
    @Override
    public void onAdError(String msg, int error_code) {
        Log.d(AdFragment.TAG, "InterstitialAd error code " + error_code);
    }
    @Override
    public void onAdClosed() {
        owner.adLoader.reload();
    }

    @Override
    public void onAdClicked() { }
    @Override
    public void onAdLoaded(Object ad) { }
}
