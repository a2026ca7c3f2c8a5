package com.norvenor.live.wallpapers.fourdwallpaper;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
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
import com.norvenor.live.wallpapers.glwallpaper.glbase.GLWallpaperService;
import com.norvenor.live.wallpapers.network.download.DownloadUtil;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;

import app.ads.AdConfig;
import app.ads.AdSlots;
import app.store.analytics.FirebaseTracker;
import app.store.live.AppUtils;
import app.ui.listener.ThreeDLayerDownloadListener;
import app.wallpaper.gl.WallpaperEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen preview of one 3D wallpaper. It downloads the wallpaper's three layer images, shows
 * them through the parallax renderer, and can set the 3D live wallpaper.
 */
public class ThreeDPreViewActivity extends BaseAdsActivity implements WallpaperEngine.SurfaceCallback {

    /** One bit per layer, for layers 0, 1 and 2. */
    public static final int ALL_LAYERS = 0b111;

    /**
     * Read from the "wallpaper" extra. When it is null, onCreate shows no overlay and starts no
     * download.
     */
    public ThreeDWallpaperItem.DataBean wallpaperItem;
    /**
     * One target file per layer url, at the same index as wallpaperItem.getLayers(). Stays null
     * when the external dir is missing or any url lacks an extension.
     */
    public List<String> layerPaths;

    public GLSurfaceView glSurfaceView;
    public WallpaperEngine wallpaperEngine;

    public LinearLayout loadingLayout, loadFailLayout, setWallpaperLayout;

    public ProgressBar progressBar;

    /** Latest progress of each layer, keyed by layer index. */
    public final SparseIntArray downloadStatus = new SparseIntArray();
    /** Bits of the layers whose download failed. */
    public int failedMask;
    /** Bits of the layers that finished downloading. */
    public int downloadMask;

    /**
     * True only between a successful chooser start in onClick and the next onResume.
     */
    public boolean setWallpaperPending = false;
    /**
     * 0 until onCreate reads the extra, and 101 when the extra is missing.
     */
    public int position;

    /**
     * Runs after every layer outcome. Once all three succeeded the preview starts; once all three
     * reported and any failed, the fail view with reload shows. Until then nothing changes.
     */
    public static void checkDownloadResult(ThreeDPreViewActivity activity) {
        // Example: layers 0 and 2 done (0b101) and layer 1 failed (0b010) give 0b111 together, so
        // the fail view shows. 0b011 with no failure still waits for layer 2.
        if (activity.downloadMask == ALL_LAYERS) {
            // The renderer reads its layer paths from this preference.
            WallpaperEngine.saveImagePaths(activity.layerPaths);
            activity.setupPreview();
        } else if ((activity.downloadMask | activity.failedMask) == ALL_LAYERS) {
            activity.loadingLayout.setVisibility(View.GONE);
            activity.loadFailLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentNavigation(true);
        setContentView(R.layout.activity_3d_preview);
        loadingLayout = findViewById(R.id.layout_loading);
        loadFailLayout = findViewById(R.id.layout_load_fail);
        setWallpaperLayout = findViewById(R.id.layout_set_wallpaper);
        progressBar = findViewById(R.id.progress_bar);
        glSurfaceView = findViewById(R.id.surface_view);
        findViewById(R.id.iv_back).setOnClickListener(this::onClick);
        findViewById(R.id.tv_reload).setOnClickListener(this::onClick);
        setWallpaperLayout.setOnClickListener(this::onClick);

        loadInterstitialAd(AdSlots.interstitial3d);

        Intent intent = getIntent();
        wallpaperItem = intent.getParcelableExtra("wallpaper");
        if (wallpaperItem != null) {
            // Positions above 100, including the default 101 when the extra is missing, skip the
            // analytics events here and in onClick.
            position = intent.getIntExtra("position", 101);
            if (position <= 100) {
                FirebaseTracker.getInstance().logEvent("wallpaper_detail_show_" + wallpaperItem.getTitle());
            }
            loadingLayout.setVisibility(View.VISIBLE);
            // Target files: <external files>/wallpaper_3d/<id>/layer<index><extension of its url>.
            // Without the external dir, or when a layer url has no extension, the list stays null,
            // no download starts and the loading overlay remains.
            File externalFilesDir = getExternalFilesDir("wallpaper_3d");
            List<String> layers = wallpaperItem.getLayers();
            if (externalFilesDir != null && layers != null) {
                // Example: with id 42, the url ".../img.v2.jpg" at index 0 becomes
                // ".../wallpaper_3d/42/layer0.jpg". The extension starts at the last dot of the
                // url.
                List<String> paths = new ArrayList<>();
                for (int i = 0; i < layers.size(); i++) {
                    String url = layers.get(i);
                    if (TextUtils.isEmpty(url) || !url.contains(".")) {
                        // One unusable url drops the whole list, so no layer keeps a partial path.
                        paths = null;
                        break;
                    }
                    paths.add(externalFilesDir.getPath() + File.separator + wallpaperItem.getId()
                            + File.separator + "layer" + i + url.substring(url.lastIndexOf(".")));
                }
                layerPaths = paths;
            }
            // An empty layer list gives an empty path list, so no download starts.
            if (layerPaths != null && !layerPaths.isEmpty()) {
                checkPermissionsAndDownload();
            }
        }
        // With translucent navigation, content draws behind the navigation bar, so the set button
        // is lifted 80 dp.
        if (AppUtils.hasNavigationBar(this)) {
            // The cast holds only while the set button's parent is a FrameLayout.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) setWallpaperLayout.getLayoutParams();
            params.setMargins(0, 0, 0, AppUtils.dpToPx(this, 80.0F));
        }
    }

    @Override
    public void onDestroy() {
        // The engine exists only once setupPreview ran after all layers downloaded.
        if (wallpaperEngine != null) {
            wallpaperEngine.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (wallpaperEngine != null) {
            // This mirrors onPause: the GL surface resumes before the engine, and the engine
            // pauses before the surface.
            glSurfaceView.onResume();
            wallpaperEngine.resume();
        }
        // Set after the chooser opens and cleared first, so returning from the chooser runs the
        // ad-and-exit path once.
        if (setWallpaperPending) {
            setWallpaperPending = false;
            showAdsAndFinish();
        }
    }

    @Override
    public void onPause() {
        if (wallpaperEngine != null) {
            wallpaperEngine.pause();
            glSurfaceView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // System back takes the same ad path as the on-screen back button.
        showAdsAndFinish();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                showAdsAndFinish();
                break;
            case R.id.layout_set_wallpaper:
                if (position <= 100) {
                    FirebaseTracker.getInstance().logEvent("wallpaper_detail_setting_" + wallpaperItem.getTitle());
                }
                try {
                    // Opens the system live-wallpaper chooser with GLWallpaperService preselected.
                    // If this throws, the exception is only logged and nothing is saved.
                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(this, GLWallpaperService.class))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The chooser is started first. When it cannot be opened, the exception skips
                    // the rating count, the result, the saved paths and the pending flag.
                    startActivity(intent);
                    FourDActivity.newInstance().incrementRatingCount();
                    // The launching fragment receives 101 in onActivityResult as the sign that the
                    // chooser was opened.
                    setResult(101);
                    saveWallpaperPreference();
                    setWallpaperPending = true;
                } catch (Exception exception) {
                    Log.d("ThreeDPreViewActivity", "toWallpaperPreview exception " + exception.getMessage());
                }
                break;
            case R.id.tv_reload:
                checkPermissionsAndDownload();
                FirebaseTracker.getInstance().logEvent("loading_fail_page_retry");
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both permissions must be granted. An empty result, as from a cancelled request, starts
        // nothing and the screen stays as it is.
        if (requestCode == 8 && grantResults.length > 1
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            downloadLayers();
        }
    }

    /**
     * Writing to the app-specific directory needs no permission, so the storage permissions are
     * requested, with code 8, only when that directory is unavailable.
     */
    public final void checkPermissionsAndDownload() {
        if (getExternalFilesDir("wallpaper_3d") != null) {
            downloadLayers();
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
        downloadLayers();
    }

    /**
     * Starts all layer downloads at once. Each ThreeDLayerDownloadListener reports its layer's
     * progress and outcome; the masks and progress start empty on every attempt.
     */
    public final void downloadLayers() {
        if (AppUtils.isNetworkAvailable(this)) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadFailLayout.setVisibility(View.GONE);
            // These are cleared before the downloads start, so a reload does not count outcomes of
            // an earlier attempt again.
            failedMask = 0;
            downloadMask = 0;
            downloadStatus.clear();
            progressBar.setProgress(0);
            List<String> layers = wallpaperItem.getLayers();
            // layers and layerPaths have the same size, since the paths were built from the layers
            // in one pass.
            for (int i = 0; i < layerPaths.size(); i++) {
                DownloadUtil.SingletonHolder.INSTANCE.downloadFile(layers.get(i), layerPaths.get(i),
                        new ThreeDLayerDownloadListener(this, i));
            }
        } else {
            // Without a network no listener is created, so the fail view and its reload button
            // show right away.
            Toast.makeText(this, R.string.fourd_network_error, Toast.LENGTH_SHORT).show();
            loadingLayout.setVisibility(View.GONE);
            loadFailLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Attaches the parallax renderer to the GLSurfaceView, then hides both overlays and shows the
     * set-wallpaper button. A GLSurfaceView takes its renderer once, so this runs once per screen.
     */
    public final void setupPreview() {
        // Passing this as the SurfaceCallback makes the renderer call onSurfaceReady.
        wallpaperEngine = new WallpaperEngine(this, glSurfaceView, this);
        // onResume skips a null engine, so the engine built here is resumed here.
        wallpaperEngine.resume();

        glSurfaceView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.GONE);
        setWallpaperLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Called on the GL thread once the layer textures are loaded.
     */
    @Override
    public void onSurfaceReady() {
        // This only logs, since setupPreview has already switched the overlays.
        Log.d("ThreeDPreViewActivity", "preview textures loaded");
    }

    /**
     * Saves the layer paths for the live wallpaper, then the thumbnail under "wallpaper" in the
     * default preferences. A running GLWallpaperService reloads its layers when "wallpaper"
     * changes, so the paths are written first.
     */
    public final void saveWallpaperPreference() {
        WallpaperEngine.saveImagePaths(layerPaths);
        SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(ThreeDPreViewActivity.this).edit();
        editor.putString("wallpaper", wallpaperItem.getThumbnail());
        editor.apply();
    }

    /**
     * The result code 101 comes back to this fragment under requestCode. A position above 100
     * turns off this screen's analytics events.
     */
    public static void launch(Fragment fragment, int requestCode, int position,
                              ThreeDWallpaperItem.DataBean item) {
        Intent intent = new Intent(fragment.getContext(), ThreeDPreViewActivity.class);
        intent.putExtra("wallpaper", item);
        intent.putExtra("position", position);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Every exit increments the shared threeDExitCount. With wallpaper_3d_list_return_ads on, even
     * counts finish without an ad (1 shows an ad, 2 finishes, 3 shows an ad); with it off, an
     * interstitial is requested on every exit.
     */
    public final void showAdsAndFinish() {
        // The count is static, so every preview screen in the process shares it and it lasts
        // across them.
        AdConfig.threeDExitCount++;
        if (GrayStatus.wallpaper_3d_list_return_ads && AdConfig.threeDExitCount % 2 == 0) {
            finish();
            return;
        }
        showInterstitialAd(AdConfig.type3d, true, true);
    }

}
