/*
 * Hosts a native ad loader inside a touch-intercepting display view. load() destroys any earlier
 * loader and starts a new one. Its NativeLoadCallback binds the first result into this view, then
 * forwards the result to the caller. Detaching destroys the current loader and unbinds any binder.
 */
package app.ad.nativeview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import app.ad.NativeAdLoader;
import app.ad.callback.AdCallback;
import app.ad.config.NativeAd;
import app.ad.model.NativeAdInfo;

import java.util.ArrayList;

public abstract class AbsNativeAdLoaderView extends TouchInterceptView {

    public NativeAdLoader loader;

    public AbsNativeAdLoaderView(Context context) {
        super(context);
    }

    public AbsNativeAdLoaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsNativeAdLoaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void load(Activity activity, NativeAd config, AdCallback<ArrayList<NativeAdInfo>> callback) {
        // Forces type 1 before the loader is built; this changes the caller's config object in
        // place.
        if (config.adType != 1) {
            config.adType = 1;
        }
        // Each call builds a new loader and destroys the one it replaces; results are bound into
        // this view.
        if (loader != null) {
            loader.destroy();
        }
        loader = new NativeAdLoader(activity, config, new NativeLoadCallback(this, callback));
        loader.start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (loader != null) {
            loader.destroy();
        }
        if (binder != null) {
            binder.unbind();
        }
    }
}
