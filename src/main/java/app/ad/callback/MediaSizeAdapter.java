package app.ad.callback;

import android.view.View;

/**
 * Lets a screen size the media view of a native ad once the binder has put it in place.
 */
public interface MediaSizeAdapter {

    /**
     * Called only after the media view is added to its container.
     */
    void adjustMediaSize(View mediaView);
}
