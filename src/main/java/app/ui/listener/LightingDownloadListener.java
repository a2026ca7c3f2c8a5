/*
 * Reports a lighting wallpaper download to its preview activity. Progress updates the bar, success
 * lets the activity build the preview, and failure shows the failure layout and logs an analytics
 * event. The source and file arguments are never read.
 */
package app.ui.listener;

import android.view.View;

import com.norvenor.live.wallpapers.fourdwallpaper.LightingPreViewActivity;
import com.norvenor.live.wallpapers.network.download.DownloadListener;

import app.store.analytics.FirebaseTracker;

import java.io.File;

public class LightingDownloadListener implements DownloadListener {
    public final LightingPreViewActivity activity;

    public LightingDownloadListener(LightingPreViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(String source, String error) {
        activity.loadingLayout.setVisibility(View.GONE);
        activity.loadFailLayout.setVisibility(View.VISIBLE);
        // Logged each time a download fails, together with the failure page being shown.
        FirebaseTracker.getInstance().logEvent("lighting_loading_fail_page_show");
    }

    @Override
    public void onSuccess(String source, File file) {
        activity.setupPreview();
    }

    @Override
    public void onProgress(String source, int progress) {
        activity.progressBar.setProgress(progress);
    }
}
