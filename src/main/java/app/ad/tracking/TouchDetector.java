/*
 * Tracks one gesture at a time. moved is set once the pointer strays beyond the system touch slop
 * from its down point, or once the gesture is cancelled, and ACTION_DOWN clears it.
 */
package app.ad.tracking;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class TouchDetector {
    public float downX;
    public float downY;
    public int touchSlop;
    public boolean moved = false;
    public TouchDetector(Context context) {
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        // The slop is the platform's distance in pixels, scaled for the screen density.
        touchSlop = viewConfiguration.getScaledTouchSlop();
    }

    public void track(MotionEvent motionEvent) {
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            moved = false;
            downX = motionEvent.getRawX();
            downY = motionEvent.getRawY();
        } else if (motionEvent.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            moved = true;
        } else if (motionEvent.getActionMasked() == MotionEvent.ACTION_MOVE
                && (Math.abs(motionEvent.getRawX() - downX) > touchSlop || Math.abs(motionEvent.getRawY() - downY) > touchSlop)) {
            moved = true;
        }
    }
}
