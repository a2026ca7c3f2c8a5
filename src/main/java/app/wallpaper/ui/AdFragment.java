/*
 * Adds interstitial-ad handling to the base fragment: loadInterstitial creates and loads an
 * AdLoader for a slot, and reportAdShow logs a per-page event and then shows that ad if it has
 * finished loading. Both do nothing while GrayStatus.ad_on is false. loadInterstitial must run
 * first for reportAdShow to have an ad to show, and onDestroyView releases the loader.
 */
package app.wallpaper.ui;

import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import adkit.format.interstitial.InterstitialAd;
import adkit.loader.AdLoader;
import app.ads.AdConfig;
import app.ads.AdSlots;
import app.analytics.Analytics;

public abstract class AdFragment extends BaseFragment {
    public static final String TAG = "q";

    /**
     * Holds the loader from the latest loadInterstitial call; it stays null while ads are off or
     * before any load, which is why every use checks for null.
     */
    public AdLoader adLoader;

    @Override
    public void onDestroyView() {
        if (null != adLoader) adLoader.destroy();
        super.onDestroyView();
    }

    public void loadInterstitial(AdSlots.AdSlot adSlot) {
        if (!GrayStatus.ad_on) return;

        String adId = adSlot.adId;
        adLoader = new AdLoader(getActivity(), adId, new InterstitialListener(this));
        adLoader.load();
    }

    public void reportAdShow(String pageKey) {
        if (!GrayStatus.ad_on) return;

        // A pageKey matching none of the four types logs no event but still reaches the show step
        // below.
        if (pageKey.equals(AdConfig.type3d)) {
            Analytics.logEvent("wallpaper3d_insert_ads_show", "wallpaper3d_insert_ads_show");
        } else if (pageKey.equals(AdConfig.type4k)) {
            Analytics.logEvent("wallpaper4k_insert_ads_show", "wallpaper4k_insert_ads_show");
        } else if (pageKey.equals(AdConfig.typeLighting)) {
            Analytics.logEvent("wallpaperlive_insert_ads_show", "wallpaperlive_insert_ads_show");
        } else if (pageKey.equals(AdConfig.typeCamera)) {
            Analytics.logEvent("camera_insert_ads_show", "camera_insert_ads_show");
        }

        if (null != adLoader && adLoader.isLoaded()) {
            if (adLoader.isLoaded()) {
                ((InterstitialAd) adLoader.getAd()).show();
                // The retry count is reset after each successful show.
                adLoader.retryCount = 0;
            }
        }
    }
}
