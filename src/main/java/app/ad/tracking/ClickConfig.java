package app.ad.tracking;

import android.view.MotionEvent;

/**
 * Click rules of one native ad view, filled in by AdTouchController. handleClick lets one tap
 * through to the ad and swallows further taps until ResetHandler clears interacting, so a quick
 * double tap makes a single ad click.
 */
public class ClickConfig {

    /**
     * How long after a click further taps are swallowed.
     */
    public static final long CLICK_INTERVAL_MS = 1000;

    public boolean admobClickable;
    public boolean fbClickable;
    public boolean isAdmob;
    /**
     * The gesture started on the CTA or the AdChoices badge.
     */
    public boolean specialArea;
    public boolean clickable;
    /**
     * A click was just let through.
     */
    public boolean interacting;

    public ResetHandler resetHandler = new ResetHandler(this);

    /**
     * @return true when the up event is consumed, false when it passes on to the ad
     */
    public boolean handleClick(MotionEvent event) {
        // Taps inside the interval are consumed, so the ad never sees them.
        if (interacting) {
            return true;
        }
        // Set before returning false, so the tap that goes through starts the interval.
        interacting = true;
        // interacting is cleared after CLICK_INTERVAL_MS.
        resetHandler.sendEmptyMessageDelayed(1, CLICK_INTERVAL_MS);
        return false;
    }
}
