/*
 * Stand-in for the interstitial ad SDK's loader: it keeps one interstitial for an ad id and
 * reports its events to the listener.
 */
package adkit.loader;

import android.app.Activity;

import adkit.format.interstitial.InterstitialAd;
import adsdk.callback.AdEventListener;

public class AdLoader {

    /**
     * Loads asked for again since the app last reset it.
     */
    public int retryCount;

    private final InterstitialAd ad;

    public AdLoader(Activity activity, String adId, AdEventListener listener) {
        ad = new InterstitialAd(activity, adId, listener);
    }

    public void load() {
        ad.loadAd();
    }

    public void reload() {
        retryCount++;
        ad.loadAd();
    }

    public boolean isLoaded() {
        return ad.isLoaded();
    }

    /**
     * @return the InterstitialAd
     */
    public Object getAd() {
        return ad;
    }

    public void destroy() {
        ad.destroy();
    }
}
