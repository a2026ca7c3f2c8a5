/*
 * Previews a downloadable lighting live wallpaper and lets the user apply it. The intent carries
 * the wallpaper item and a position; onCreate derives a local file path from the item id and the
 * preview URL's extension, then downloads the preview there through DownloadUtil with a
 * LightingDownloadListener bound to this activity. setupPreview plays the file with a
 * LightingPlayer and shows the set button, the lifecycle methods pause, resume and release that
 * player, and surfaceChanged attaches its MediaPlayer to the SurfaceView. Setting opens the system
 * live-wallpaper chooser for MPWallpaperService, saves the thumbnail, and flags
 * setWallpaperPending so the next onResume exits through showAdsAndFinish, which every exit path
 * uses.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.hotwallpaper3d.hd.light.R;
import com.norvenor.live.wallpapers.mpwallpaper.MPWallpaperService;
import com.norvenor.live.wallpapers.network.download.DownloadUtil;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;

import app.ads.AdConfig;
import app.ads.AdSlots;
import app.ui.listener.LightingDownloadListener;
import app.shared.core.base.player.LightingPlayer;
import app.store.live.AppUtils;
import app.store.analytics.FirebaseTracker;

import java.io.File;

public class LightingPreViewActivity extends BaseAdsActivity
        implements SurfaceHolder.Callback {

    /**
     * Local destination of the download; it stays null when there is no external files dir or the
     * preview URL has no dot, and then nothing is downloaded.
     */
    public String wallpaperPath;
    public LightingWallpaperItem.DataBean wallpaperItem;

    public SurfaceView surfaceView;

    public LightingPlayer player;

    public LinearLayout loadingLayout, loadFailLayout, setWallpaperLayout;

    public ProgressBar progressBar;

    /**
     * Set only after the chooser was launched successfully; onResume consumes it, so coming back
     * from the chooser leaves this screen once.
     */
    public boolean setWallpaperPending = false;
    /**
     * Positions of 100 or less enable the title-tagged analytics events; the default of 101 for a
     * missing extra suppresses them.
     */
    public int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentNavigation(true);
        setContentView(R.layout.activity_lighting_preview);
        loadingLayout = findViewById(R.id.layout_loading);
        loadFailLayout = findViewById(R.id.layout_load_fail);
        setWallpaperLayout = findViewById(R.id.layout_set_wallpaper);
        progressBar = findViewById(R.id.progress_bar);
        // These clicks go to the class's own onClick method by method reference.
        findViewById(R.id.iv_back).setOnClickListener(this::onClick);
        findViewById(R.id.tv_reload).setOnClickListener(this::onClick);
        setWallpaperLayout.setOnClickListener(this::onClick);
        surfaceView = findViewById(R.id.surface_view);
        surfaceView.getHolder().addCallback(this);

        // The interstitial is requested up front so it can be ready when showAdsAndFinish runs on
        // exit.
        loadInterstitialAd(AdSlots.interstitial4k);

        Intent intent = getIntent();
        wallpaperItem = intent.getParcelableExtra("wallpaper");
        if (wallpaperItem != null) {
            position = intent.getIntExtra("position", 101);
            if (position <= 100) {
                FirebaseTracker.getInstance().logEvent("lighting_wallpaper_detail_show_" + wallpaperItem.getTitle());
            }
            loadingLayout.setVisibility(View.VISIBLE);
            // Target file: <external files>/wallpaper_lighting/<id>/wallpaper<extension of preview url>
            File externalFilesDir = getExternalFilesDir("wallpaper_lighting");
            String path = null;
            if (externalFilesDir != null) {
                String preview = wallpaperItem.getPreview();
                if (!TextUtils.isEmpty(preview) && preview.contains(".")) {
                    // Takes everything from the last dot; for example a preview ending in clip.mp4
                    // on item id 42 gives <files dir>/42/wallpaper.mp4.
                    String extension = preview.substring(preview.lastIndexOf("."));
                    path = externalFilesDir.getPath() + File.separator + wallpaperItem.getId()
                            + File.separator + "wallpaper" + extension;
                }
            }
            this.wallpaperPath = path;
            // With no usable path, the loading layout stays visible and no download starts.
            if (!TextUtils.isEmpty(wallpaperPath)) {
                checkPermissionsAndDownload();
            }
        }
        // On devices with a navigation bar, the set button gets an 80dp bottom margin.
        if (AppUtils.hasNavigationBar(this)) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) setWallpaperLayout.getLayoutParams();
            params.setMargins(0, 0, 0, AppUtils.dpToPx(this, 80.0F));
        }
    }

    @Override
    public void onDestroy() {
        // The player exists only once setupPreview has run, hence the null checks here and in
        // onResume and onPause.
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        if (player != null) {
            player.resume();
        }
        super.onResume();
        // Runs after super.onResume so that returning from the live-wallpaper chooser triggers the
        // exit once.
        if (setWallpaperPending) {
            setWallpaperPending = false;
            showAdsAndFinish();
        }
    }

    @Override
    public void onPause() {
        if (player != null) {
            player.pause();
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the ad logic instead of the default finish.
        showAdsAndFinish();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                showAdsAndFinish();
                break;
            case R.id.layout_set_wallpaper:
                if (position <= 100) {
                    FirebaseTracker.getInstance().logEvent("lighting_wallpaper_detail_setting_" + wallpaperItem.getTitle());
                }
                if (player != null) {
                    // Hands the local file path to the player before the system chooser is opened.
                    player.prepare(wallpaperPath);
                }
                try {
                    // The chooser is asked to preselect MPWallpaperService; if starting it throws,
                    // the exception is only logged, and the result code, rating count, preference
                    // and pending flag are all left untouched.
                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(this, MPWallpaperService.class))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    FourDActivity.newInstance().incrementRatingCount();
                    // Result code 101 goes back to the launching fragment.
                    setResult(101);
                    saveWallpaperPreference();
                    setWallpaperPending = true;
                } catch (Exception exception) {
                    Log.d("LightingPreViewActivity", "toWallpaperPreview exception " + exception.getMessage());
                }
                break;
            case R.id.tv_reload:
                checkPermissionsAndDownload();
                FirebaseTracker.getInstance().logEvent("lighting_loading_fail_page_retry");
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 8 is only logged, and code 9 with RESULT_OK saves the thumbnail; every
        // result, whatever its code, finishes the activity.
        if (requestCode == 8) {
            Log.d("LightingPreViewActivity", "onActivityResult: ");
        }
        if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
            saveWallpaperPreference();
        }
        finish();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 8) {
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                }
            }
        }
    }

    /**
     * When the app-specific external directory is available, it downloads without checking
     * permissions. Otherwise it checks both storage permissions, and if either is missing it
     * requests them under code 8 and returns without downloading.
     */
    public final void checkPermissionsAndDownload() {
        File file = getExternalFilesDir("wallpaper_lighting");
        if (file != null) {
            downloadWallpaper();
            return;
        }

        boolean permissionWrite =
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED;
        boolean permissionRead =
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED;
        if (!permissionWrite || !permissionRead) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    },
                    8);
            return;
        }

        downloadWallpaper();
    }

    /**
     * Needs wallpaperItem and wallpaperPath already set. When offline, it shows a toast and the
     * fail layout, whose reload button calls back into checkPermissionsAndDownload.
     */
    public final void downloadWallpaper() {
        if (AppUtils.isNetworkAvailable(LightingPreViewActivity.this)) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadFailLayout.setVisibility(View.GONE);
            // The DownloadUtil singleton fetches the preview URL into wallpaperPath; the listener
            // receives this activity.
            DownloadUtil.SingletonHolder.INSTANCE.downloadFile(wallpaperItem.getPreview(),
                    wallpaperPath, new LightingDownloadListener(LightingPreViewActivity.this));
        } else {
            Toast.makeText(this, R.string.fourd_network_error, Toast.LENGTH_SHORT).show();
            loadingLayout.setVisibility(View.GONE);
            loadFailLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The display is attached only if the player and its MediaPlayer exist when the surface
        // changes; exceptions from setDisplay are printed and ignored.
        if (player != null && player.mediaPlayer != null) {
            try {
                player.mediaPlayer.setDisplay(holder);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Creates a player on the file at wallpaperPath and starts it, then replaces the loading and
     * fail views with the surface and the set button; the file should already be downloaded.
     */
    public final void setupPreview() {
        player = new LightingPlayer(LightingPreViewActivity.this, true);
        player.load(wallpaperPath);
        player.start();

        surfaceView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.GONE);
        setWallpaperLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the item's thumbnail URL under the key "wallpaper" in the default shared preferences;
     * apply writes asynchronously.
     */
    public final void saveWallpaperPreference() {
        SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(LightingPreViewActivity.this).edit();
        editor.putString("wallpaper", wallpaperItem.getThumbnail());
        editor.apply();
    }

    /**
     * Starts the preview for a result from a fragment; position controls the analytics events
     * described at the field.
     */
    public static void startLightingPreview(Fragment fragment, int requestCode, int position,
                                     LightingWallpaperItem.DataBean wallpaperItem) {
        Intent intent = new Intent(fragment.getContext(), LightingPreViewActivity.class);
        intent.putExtra("wallpaper", wallpaperItem);
        intent.putExtra("position", position);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Every exit increments the shared lightingExitCount. With the gray-status flag on, even
     * counts finish without an ad (count 1 shows an ad, 2 finishes, 3 shows an ad). With the flag
     * off, an interstitial is requested on every exit.
     */
    public final void showAdsAndFinish() {
        AdConfig.lightingExitCount++;
        if (GrayStatus.wallpaper_lighting_list_return_ads && AdConfig.lightingExitCount % 2 == 0) {
            finish();
            return;
        }
        showInterstitialAd(AdConfig.typeLighting, true, true);
    }

}
