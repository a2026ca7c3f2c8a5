/*
 * Defines the fixed ad placements and turns one into a configured full-screen or native ad. Each
 * AdSlot keeps a placement id and two string-resource ids. buildAd resolves both resources through
 * MyApp.instance into unit-id strings, passes them to AssetUtils.buildSources, and hands the
 * sources and placement id to the matching builder. bindAdView prepares a TouchInterceptView: for
 * some packages it first attaches touch handling, and it always inflates the given layout with a
 * fixed set of view ids.
 */
package app.ads;

import app.util.AssetUtils;

import com.hotwallpaper3d.hd.light.R;
import com.norvenor.live.wallpapers.MyApp;

import app.ad.config.AdBuilder;
import app.ad.config.AdSource;
import app.ad.config.FullScreenAd;
import app.ad.config.NativeAd;
import app.ad.nativeview.TouchInterceptView;
import app.ad.nativeview.ViewIds;
import app.ad.tracking.AdTouchController;
import app.ad.tracking.AdTouchHandler;

import java.util.List;

public class AdSlots {
  /**
   * Only the id and the two unit id resources are kept. The adType and options arguments are
   * discarded.
   */
  public static class AdSlot {
    public String adId;
    public int gmsIdRes;
    public int fbIdRes;

    /**
     * The fb resource comes before the gms resource in the arguments, which is the reverse of the
     * field order, so callers must keep that sequence.
     */
    public AdSlot(String adType, String adId, int fbIdRes, int gmsIdRes, AdOptions options) {
      this.adId = adId;
      this.gmsIdRes = gmsIdRes;
      this.fbIdRes = fbIdRes;
    }

    /**
     * Resolves gmsIdRes through MyApp.instance, so the application object must already exist.
     */
    public String getGmsId() {
      return MyApp.instance.getString(gmsIdRes);
    }
  }

  /**
   * Each slot has its own numeric-string id, from "1001" to "1006", and all six pass null options.
   */
  public static final AdSlot nativeSettings = new AdSlot("NATIVE", "1001", R.string.fb_native_setting, R.string.gms_native_setting, null);

  public static final AdSlot native3d = new AdSlot("NATIVE", "1002", R.string.fb_native_3d, R.string.gms_native_3d, null);

  public static final AdSlot native4k = new AdSlot("NATIVE", "1003", R.string.fb_native_4k, R.string.gms_native_4k, null);

  public static final AdSlot interstitial3d = new AdSlot("INTERSTITIAL", "1004", R.string.fb_insert_3d, R.string.gms_insert_3d, null);

  public static final AdSlot interstitial4k = new AdSlot("INTERSTITIAL", "1005", R.string.fb_insert_4K, R.string.gms_insert_4K, null);

  public static final AdSlot rewarded = new AdSlot("REWARD", "1006", R.string.fb_rewarded_id, R.string.gms_rewarded_id, null);

  /**
   * Full-screen variant. The sources are built from the gms unit id, then the fb unit id.
   */
  public static FullScreenAd buildAd(AdSlot slot) {
    List<AdSource> list = AssetUtils.buildSources(slot.getGmsId(), MyApp.instance.getString(slot.fbIdRes), "", "", false);
    AdBuilder builder = new FullScreenAd.Builder();
    // The slot id becomes the ad's placementId, so interstitial3d produces an ad whose placement
    // is "1004".
    builder.placementId = slot.adId;
    builder.setSources(list);
    return builder.build();
  }

  /**
   * Native variant. It also carries the close-button delay in milliseconds.
   */
  public static NativeAd buildAd(AdSlot slot, int closeBtnDelayShowMillis) {
    // This resolves the same two unit ids as the full-screen variant; only the builder type and
    // the extra close-button delay differ.
    List<AdSource> list = AssetUtils.buildSources(slot.getGmsId(), MyApp.instance.getString(slot.fbIdRes), "", "", false);
    NativeAd.Builder builder = new NativeAd.Builder();
    builder.closeButtonDelay = closeBtnDelayShowMillis;
    builder.placementId = slot.adId;
    builder.setSources(list);
    return builder.build();
  }

  /**
   * The click config keys are used only by the AdTouchController branch; for other packages they
   * are ignored.
   */
  public static void bindAdView(TouchInterceptView adView, String admobClickCfgKey, String fbClickCfgKey, int adLayout) {
    String pkgName = adView.getContext().getPackageName();


    // The check uses the running package's name, so the same code attaches touch handling only
    // when it is built under one of these two package ids.
    if (pkgName.equals("com.wallpaper.parallax.live3d") || pkgName.equals("com.pixel3d.livng.wallpapers")) {
      AdTouchController adTouchController = new AdTouchController(adView, admobClickCfgKey, fbClickCfgKey);
      adView.setInterceptor(adTouchController);
      AdTouchHandler adTouchHandler = new AdTouchHandler(adView);
      adView.setHandler(adTouchHandler);
    }

    // Each ad element is mapped to a view id, and these ids must exist in adLayout. inflateLayout
    // gets the mapping together with the layout.
    ViewIds ids = new ViewIds();
    ids.iconContainerId = R.id.iv_icon;
    ids.choiceContainerId = R.id.ic_choice;
    ids.titleId = R.id.tv_title;
    ids.contentContainerId = R.id.ad_media;
    ids.desId = R.id.tv_content;
    ids.ctaId = R.id.tv_action;
    adView.inflateLayout(adLayout, ids);
  }
}
