/*
 * Shows or hides the camera preview activity's left and right arrows as a three-page ViewPager
 * scrolls: the left arrow is hidden on page 0 and the right arrow on page 2. Only onPageScrolled
 * does anything; page selection and scroll-state events are ignored.
 */
package app.ui.listener;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.norvenor.live.wallpapers.fourdwallpaper.CameraPreviewActivity;

public class CameraPageChangeListener implements ViewPager.OnPageChangeListener {
    public final CameraPreviewActivity activity;

    public CameraPageChangeListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // ViewPager passes the leftmost page still in view, so while the user drags from page 1
        // toward page 2, position stays 1 and both arrows remain visible.
        if (position == 0) {
            activity.leftArrow.setVisibility(View.GONE);
        } else if (position == 1) {
            activity.leftArrow.setVisibility(View.VISIBLE);
            activity.rightArrow.setVisibility(View.VISIBLE);
        } else if (position == 2) {
            activity.rightArrow.setVisibility(View.GONE);
        }
    }
}
