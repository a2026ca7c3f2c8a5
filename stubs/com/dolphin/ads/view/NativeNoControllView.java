/*
 * Stand-in for the ad SDK's native ad container used in the game screen's layout. It is a plain
 * frame; nothing loads into it.
 */
package com.dolphin.ads.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeNoControllView extends FrameLayout {

    public NativeNoControllView(Context context) {
        super(context);
    }

    public NativeNoControllView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeNoControllView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
