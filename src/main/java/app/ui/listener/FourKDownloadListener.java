/*
 * Relays one download's progress and outcome to the 4K preview activity. Progress drives its
 * progress bar, failure replaces the loading layout with the failure layout, and success hands off
 * to the activity's static showDownloadedImage.
 */
package app.ui.listener;

import android.view.View;

import com.norvenor.live.wallpapers.fourdwallpaper.FourKPreViewActivity;
import com.norvenor.live.wallpapers.network.download.DownloadListener;

import java.io.File;

public class FourKDownloadListener implements DownloadListener {

    public final FourKPreViewActivity activity;

    public FourKDownloadListener(FourKPreViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(String path, String msg) {
        activity.loadingLayout.setVisibility(View.GONE);
        activity.failLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProgress(String path, int progress) {
        activity.progressBar.setProgress(progress);
    }

    @Override
    public void onSuccess(String path, File file) {
        FourKPreViewActivity.showDownloadedImage(activity);
    }

}
