package com.norvenor.live.wallpapers.ui;

import android.content.Context;
import android.util.AttributeSet;

import app.ad.nativeview.AbsNativeAdLoaderView;

/**
 * The native ad slot that list items and the settings page declare in their layouts.
 */
public class INativeControllerView extends AbsNativeAdLoaderView {

    public INativeControllerView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this one, so views declared in XML need it.
     */
    public INativeControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lets a style attribute supply defaults.
     */
    public INativeControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
