package app.ad.callback;

import android.view.MotionEvent;

/**
 * Watches the touches on a native ad view without taking them.
 */
public interface TouchListener {

    /**
     * Returns nothing, so it can't keep the touch from the ad.
     */
    void onTouch(MotionEvent ev);
}
