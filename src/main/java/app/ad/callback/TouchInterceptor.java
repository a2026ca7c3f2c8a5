package app.ad.callback;

import android.view.MotionEvent;

/**
 * Decides whether a native ad view takes a touch away from the ad inside it.
 */
public interface TouchInterceptor {

    /**
     * Returning true takes the gesture away from the ad inside.
     */
    boolean shouldIntercept(MotionEvent ev);
}
