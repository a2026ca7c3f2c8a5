package app.ad.model;

import android.graphics.drawable.Drawable;

import adkit.nativead.NativeAdData;

/**
 * One loaded native ad, with what the binder shows and who served it.
 */
public class NativeAdInfo {

    /**
     * The adType of the request.
     */
    public int type;
    /**
     * "admob" or "facebook".
     */
    public String network;
    /**
     * The unit id that served the ad.
     */
    public String adId;

    public String title;
    public String description;
    public String callToAction;
    public Drawable icon;
    public Drawable media;

    /**
     * The network's ad, which takes the clicks and gives the AdChoices badge.
     */
    public NativeAdData ad;
}
