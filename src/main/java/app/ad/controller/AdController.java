package app.ad.controller;

/**
 * Loads one ad for a request and keeps it until it is shown. status tells where it stands; a
 * caller that shows the ad sets it back to STATUS_NONE, so the ad is not shown twice.
 */
public abstract class AdController {

    public static final int STATUS_NONE = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_LOADED = 2;

    /**
     * In RewardedAdController: LOADING on load, LOADED on success, back to NONE when every source
     * fails or on destroy.
     */
    public int status = STATUS_NONE;

    public abstract void load();

    public abstract void destroy();

    public boolean isLoaded() {
        return status == STATUS_LOADED;
    }

    public abstract Object getLoadedAd();
}
