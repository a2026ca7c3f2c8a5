package app.ad.config;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects what every ad request has: the placement and the sources, tried in list order.
 */
public abstract class AdBuilder {

    public String placementId;
    public List<AdSource> sources = new ArrayList<>();

    public AdBuilder setSources(List<AdSource> sources) {
        // The list is kept, not copied; later changes to it reach requests already built.
        this.sources = sources;
        return this;
    }

    public abstract FullScreenAd build();
}
