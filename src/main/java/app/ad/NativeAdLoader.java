package app.ad;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import adkit.nativead.NativeAdData;
import adkit.nativead.NativeAdListener;
import adkit.nativead.NativeAdRequest;
import app.ad.callback.AdCallback;
import app.ad.config.AdSource;
import app.ad.config.NativeAd;
import app.ad.model.NativeAdInfo;

/**
 * Loads one native ad for a request: asks its sources in order and moves to the next when one
 * fails. The callback gets the loaded ads, or the last failure once every source has failed.
 */
public class NativeAdLoader implements NativeAdListener {

    public Activity activity;
    public NativeAd config;
    public AdCallback<ArrayList<NativeAdInfo>> callback;

    /**
     * Index in config.sources of the source being asked.
     */
    public int sourceIndex;
    public NativeAdRequest request;

    public NativeAdLoader(Activity activity, NativeAd config, AdCallback<ArrayList<NativeAdInfo>> callback) {
        this.activity = activity;
        this.config = config;
        this.callback = callback;
    }

    public void start() {
        // Every start asks the first source again rather than resuming where an earlier run
        // stopped.
        sourceIndex = 0;
        // This message and -1 reach the callback only when there is no source at all.
        loadSource("no ad source", -1);
    }

    /**
     * Asks the source at sourceIndex; with none left, reports the failure it was given.
     */
    private void loadSource(String msg, int code) {
        List<AdSource> sources = config.sources;
        // Null or empty sources, or every source tried, end here with the last failure passed in.
        if (sources == null || sourceIndex >= sources.size()) {
            if (callback != null) {
                callback.onError(msg, code);
            }
            return;
        }
        AdSource source = sources.get(sourceIndex);
        // Kept so destroy can cancel it; each next source's request takes its place.
        request = new NativeAdRequest(activity, source.network, source.adUnitId, this);
        request.load();
    }

    @Override
    public void onNativeAdLoaded(NativeAdData ad) {
        // sourceIndex still points at the source that answered, since it only moves on failure.
        AdSource source = config.sources.get(sourceIndex);
        NativeAdInfo info = new NativeAdInfo();
        info.type = config.adType;
        info.network = source.network;
        info.adId = source.adUnitId;
        info.title = ad.title;
        info.description = ad.body;
        info.callToAction = ad.callToAction;
        info.icon = ad.icon;
        info.media = ad.image;
        info.ad = ad;
        ArrayList<NativeAdInfo> list = new ArrayList<>();
        list.add(info);
        if (callback != null) {
            callback.onSuccess(list);
        }
    }

    @Override
    public void onNativeAdFailed(String msg, int errorCode) {
        // Move past the failed source; its message and code are reported if it was the last.
        sourceIndex++;
        loadSource(msg, errorCode);
    }

    /**
     * An answer still on its way is dropped.
     */
    public void destroy() {
        if (request != null) {
            request.destroy();
            request = null;
        }
        callback = null;
    }
}
