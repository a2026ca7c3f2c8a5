/*
 * Tracks one of several layer downloads for the 3D preview, with one instance per layerIndex, all
 * writing shared state on the activity. Success or failure sets this layer's bit in downloadMask
 * or failedMask and then asks checkDownloadResult to judge the whole set. Progress is stored per
 * layer and summed into one progress-bar value.
 */
package app.ui.listener;

import android.util.Log;

import com.norvenor.live.wallpapers.fourdwallpaper.ThreeDPreViewActivity;
import com.norvenor.live.wallpapers.network.download.DownloadListener;

import app.analytics.Analytics;

import java.io.File;

public class ThreeDLayerDownloadListener implements DownloadListener {

    public final ThreeDPreViewActivity activity;
    public final int layerIndex;

    public ThreeDLayerDownloadListener(ThreeDPreViewActivity activity, int layerIndex) {
        this.activity = activity;
        this.layerIndex = layerIndex;
    }

    @Override
    public void onFailure(String path, String msg) {
        Log.d("ThreeDPreViewActivity", Analytics.eventBuilder("download layer").append(layerIndex).append(" fail").toString());
        // Sets bit layerIndex; for example, layer 2 ORs in 4, so results from different layers
        // combine without overwriting each other.
        activity.failedMask = activity.failedMask | 1 << layerIndex;
        ThreeDPreViewActivity.checkDownloadResult(activity);
    }

    @Override
    public void onProgress(String path, int progress) {
        // Keyed by layer, so a newer value replaces that layer's earlier one, and layers not yet
        // reported add nothing. For example, progress values of 100, 50 and 0 sum to 150, which
        // gives a bar value of 50.
        activity.downloadStatus.append(layerIndex, progress);
        int overallP = 0;
        for (int i = 0; i < activity.downloadStatus.size(); i++) {
            overallP += activity.downloadStatus.valueAt(i);
        }
        // average over the three layers
        activity.progressBar.setProgress(overallP / 3);
    }

    @Override
    public void onSuccess(String path, File file) {
        Log.d("ThreeDPreViewActivity", Analytics.eventBuilder("download layer").append(layerIndex).append(" success").toString());
        activity.downloadMask = activity.downloadMask | 1 << layerIndex;
        ThreeDPreViewActivity.checkDownloadResult(activity);
    }

}
