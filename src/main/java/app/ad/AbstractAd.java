package app.ad;

import android.app.Activity;

import app.ad.callback.AdCallback;

/**
 * One ad from one network's unit. Subclasses wrap the network's SDK and report its load result
 * through onLoaded and onFailed, which pass it on to the callback, if one is set.
 *
 * @param <T> what a load yields
 * @param <C> who hears about it
 */
public abstract class AbstractAd<T, C extends AdCallback<T>> {

    public Activity activity;
    public String adUnitId;
    public C callback;

    public abstract void load();

    public abstract void destroy();

    /**
     * Both reports are dropped while callback is null; RewardedAdController clears it before
     * destroying an ad, so a released ad reports nothing.
     */
    public void onLoaded(T ad) {
        if (callback != null) {
            callback.onSuccess(ad);
        }
    }

    public void onFailed(String msg, int code) {
        if (callback != null) {
            callback.onError(msg, code);
        }
    }
}
