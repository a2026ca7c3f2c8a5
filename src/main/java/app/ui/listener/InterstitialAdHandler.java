/*
 * Reacts to interstitial ad events for a BaseAdsActivity. Each close reloads the next ad and, if
 * the activity had set adRequested, finishes the activity and clears the flag. Clicks and loads
 * are ignored, and errors are only logged.
 */
package app.ui.listener;

import android.util.Log;

import com.norvenor.live.wallpapers.fourdwallpaper.BaseAdsActivity;

import adsdk.callback.AdEventListener;

public class InterstitialAdHandler implements AdEventListener {

    public final BaseAdsActivity activity;

    public InterstitialAdHandler(BaseAdsActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdLoaded(Object extObject) {

    }

    @Override
    public void onAdClosed() {
        // Starts loading the next interstitial as soon as the current one closes, whether or not
        // the activity is about to finish.
        activity.interstitialAd.loadAd();
        if (activity.adRequested) {
            activity.finish();
            activity.adRequested = false;
        }
    }

    @Override
    public void onAdError(String s, int errorCode) {
        Log.d(BaseAdsActivity.TAG, "InterstitialAd error code " + errorCode);

    }
}
