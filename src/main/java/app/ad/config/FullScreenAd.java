package app.ad.config;

import java.util.List;

/**
 * An ad request: the placement and the networks to try, in order. A full-screen (rewarded) ad
 * is requested with it as it is; NativeAd adds the native settings.
 */
public class FullScreenAd {

    public String placementId;
    public List<AdSource> sources;

    public static class Builder extends AdBuilder {

        @Override
        public FullScreenAd build() {
            FullScreenAd ad = new FullScreenAd();
            ad.placementId = placementId;
            // The builder's list itself, so requests built from one builder share the same
            // sources.
            ad.sources = sources;
            return ad;
        }
    }
}
