/*
 * Callback given to each banner ad load; when an ad loads, it logs a show event chosen by the
 * owning adapter's adPosition.
 */
package app.home.adapter;

import app.ad.callback.AdCallback;
import app.ad.model.NativeAdInfo;
import app.ads.AdConfig;
import app.analytics.Analytics;

import java.util.ArrayList;

public class NativeAdShowCallback implements AdCallback {

    public final BaseWallpaperAdapter adapter;

    public NativeAdShowCallback(BaseWallpaperAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSuccess(Object data) {
        ArrayList<NativeAdInfo> content = (ArrayList<NativeAdInfo>) data;
        // Only the 3D, 4K and lighting positions log; the "game" position used by the game
        // adapters logs nothing.
        if (adapter.adPosition.equals(AdConfig.type3d)) {
            Analytics.logEvent("wallpaper3d_native_ads_show", "wallpaper3d_native_ads_show");
        } else if (adapter.adPosition.equals(AdConfig.type4k)) {
            Analytics.logEvent("wallpaper4k_native_ads_show", "wallpaper4k_native_ads_show");
        } else if (adapter.adPosition.equals(AdConfig.typeLighting)) {
            Analytics.logEvent("wallpaperlive_native_ads_show", "wallpaperlive_native_ads_show");
        }
    }

    @Override
    public void onError(String msg, int errorCode) {

    }
}
