/*
 * Groups the seven part views of a native ad so AdTypeResolver can hit-test each one. Any of them
 * may be null, and AdAreaChecker treats a null view as never hit.
 */
package app.ad.tracking;

import android.view.View;

public class AdViews {
    public View titleView;
    public View iconContainer;
    public View contentContainer;
    public View ctaView;
    public View desView;
    public View tagView;
    public View choiceContainer;

    /**
     * The parameter order differs from the field order: title, icon, content, CTA, description,
     * tag, then choice.
     */
    public AdViews(View titleView, View iconContainer, View contentContainer, View ctaView, View desView, View tagView, View choiceContainer) {
        this.tagView = tagView;
        this.titleView = titleView;
        this.iconContainer = iconContainer;
        this.contentContainer = contentContainer;
        this.ctaView = ctaView;
        this.desView = desView;
        this.choiceContainer = choiceContainer;
    }
}
