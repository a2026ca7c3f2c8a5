package app.ad.config;

/**
 * A native ad request. adType is handed on to each loaded NativeAdInfo as its type.
 */
public class NativeAd extends FullScreenAd {

    /**
     * Builder does not set this, so it stays 0 unless assigned after build.
     */
    public int adType;
    /**
     * Milliseconds before a close button may show.
     */
    public int closeButtonDelay;

    public static class Builder extends AdBuilder {

        /**
         * Copied as is; 0 lets the close button show at once.
         */
        public int closeButtonDelay;

        @Override
        public NativeAd build() {
            NativeAd ad = new NativeAd();
            ad.placementId = placementId;
            ad.sources = sources;
            ad.closeButtonDelay = closeButtonDelay;
            return ad;
        }
    }
}
