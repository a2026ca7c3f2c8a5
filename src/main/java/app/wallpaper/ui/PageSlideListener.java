/*
 * Reports page slides for analytics. Each return to the idle state sends a feed_page_slide event.
 * Each scroll step whose vertical delta passes the fragment's scrollThreshold logs an up or down
 * event named after the page type. Page types other than 3d, 4k and lighting send no direction
 * event.
 */
package app.wallpaper.ui;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdConfig;
import app.store.analytics.FacebookTracker;

import app.analytics.Analytics;

public class PageSlideListener extends RecyclerView.OnScrollListener {
    public final BaseFragment fragment;
    public final String pageType;

    public PageSlideListener(BaseFragment fragment, String pageType) {
        this.fragment = fragment;
        this.pageType = pageType;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            // Only the idle state is handled; dragging and settling send nothing.
            case RecyclerView.SCROLL_STATE_IDLE:
                FacebookTracker.getInstance().trackEvent("feed_page_slide");
                break;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // The delta is per scroll step, not per gesture, so one fling can log several events.
        // Example: with threshold 100, dy -150 logs an up slide, dy 60 logs nothing and dy 120
        // logs a down slide.
        if (dy < -fragment.scrollThreshold) {
            Log.e("BaseFragment", dy + "");
            if (pageType.equals(AdConfig.type3d)) {
                Analytics.logEvent("wallpaper3d_page_up_slide", "wallpaper3d_page_up_slide");
            } else if (pageType.equals(AdConfig.type4k)) {
                Analytics.logEvent("wallpaper4k_page_up_slide", "wallpaper4k_page_up_slide");
            } else if (pageType.equals(AdConfig.typeLighting)) {
                Analytics.logEvent("wallpaperlive_page_up_slide", "wallpaperlive_page_up_slide");
            }
        } else if (dy > fragment.scrollThreshold) {
            Log.e("BaseFragment", dy + "");
            if (pageType.equals(AdConfig.type3d)) {
                Analytics.logEvent("wallpaper3d_page_down_slide", "wallpaper3d_page_down_slide");
            } else if (pageType.equals(AdConfig.type4k)) {
                Analytics.logEvent("wallpaper4k_page_down_slide", "wallpaper4k_page_down_slide");
            } else if (pageType.equals(AdConfig.typeLighting)) {
                Analytics.logEvent("wallpaperlive_page_down_slide", "wallpaperlive_page_down_slide");
            }
        }
    }
}
