/*
 * Passes a loader's results to an AbsNativeAdLoaderView. On success it binds the first
 * NativeAdInfo in the list into the view with the view's media size adapter, then passes the whole
 * list to the optional caller callback. Errors are only forwarded.
 */
package app.ad.nativeview;

import app.ad.callback.AdCallback;
import app.ad.model.NativeAdInfo;

import java.util.ArrayList;

public class NativeLoadCallback implements AdCallback {

    public final AbsNativeAdLoaderView loader;
    public final AdCallback callback;

    public NativeLoadCallback(AbsNativeAdLoaderView loader, AdCallback callback) {
        this.loader = loader;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object o) {
        ArrayList<NativeAdInfo> list = (ArrayList<NativeAdInfo>) o;
        loader.bindAdInfo(list.get(0), loader.mediaSizeAdapter);
        if (callback != null) {
            callback.onSuccess(list);
        }
    }

    @Override
    public void onError(String msg, int code) {
        if (callback != null) {
            callback.onError(msg, code);
        }
    }
}
