/*
 * Tests whether the last recorded touch point lies inside a view's on-screen bounds and, on a hit,
 * stores the caller's label in adType. The one shared instance holds touchX, touchY and adType, so
 * callers set the coordinates first and then call matchAdArea.
 */
package app.ad.tracking;

import android.graphics.RectF;
import android.view.View;

public class AdAreaChecker {
    public static final AdAreaChecker instance = new AdAreaChecker();
    public float touchX, touchY = 0;
    public String adType = "ad_unkown";

    public final boolean matchAdArea(View view, String adType) {
       float touchX=this.touchX;
       float touchY=this.touchY;

        boolean viewAreaClick = true;

        // A null or non-VISIBLE view never matches, and a miss leaves adType unchanged.
        if (view != null && view.getVisibility() == android.view.View.VISIBLE) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // RectF.contains excludes the right and bottom edges. For a 50x40 view at (100,200), a
            // touch at (120,210) hits and one at (150,210) misses.
            viewAreaClick = new RectF(location[0],
                    location[1],
                    location[0] + view.getWidth(),
                    location[1] + view.getHeight()).contains(touchX,
                    touchY);
        } else {
            viewAreaClick = false;
        }
        if (viewAreaClick) {
            this.adType = adType;
            return true;
        }
        return false;
    }
}
