/*
 * Layout resource ids that inflateLayout looks up, one for each ad view slot.
 */
package app.ad.nativeview;

public class ViewIds implements AbsNativeDisplayView.IdsProvider {

    public int titleId;
    public int desId;
    public int iconContainerId;
    public int tagId;
    public int ctaId;
    public int choiceContainerId;
    public int contentContainerId;
}
