/*
 * Labels the last touch with the ad part it landed on. It checks the parts in a fixed priority
 * order through the shared AdAreaChecker and stops at the first part whose bounds contain the
 * point. If no part is hit, the label becomes ad_unkown.
 */
package app.ad.tracking;

public class AdTypeResolver {
    /**
     * This refers to the process-wide checker, so every resolver shares one touch point and one
     * adType.
     */
    public AdAreaChecker areaChecker = AdAreaChecker.instance;
    public AdViews views = null;

    public AdTypeResolver(AdViews views) {
        this.views = views;
    }

    public void resolveAdType() {
        if (views == null) {
            return;
        }
        // The order matters where parts overlap. Ad choice and CTA are checked before the media
        // container, so a CTA drawn over the media is labelled ad_cta_button.
        if (areaChecker.matchAdArea(views.choiceContainer, "ad_choice")) {
            return;
        }
        if (areaChecker.matchAdArea(views.ctaView, "ad_cta_button")) {
            return;
        }
        if (areaChecker.matchAdArea(views.titleView, "ad_title")) {
            return;
        }
        if (areaChecker.matchAdArea(views.desView, "ad_description")) {
            return;
        }

        if (areaChecker.matchAdArea(views.iconContainer, "ad_icon")) {
            return;
        }
        if (areaChecker.matchAdArea(views.tagView, "ad_tag")) {
            return;
        }
        if (areaChecker.matchAdArea(views.contentContainer, "ad_media")) {
            return;
        }
        areaChecker.adType = "ad_unkown";
    }
}
