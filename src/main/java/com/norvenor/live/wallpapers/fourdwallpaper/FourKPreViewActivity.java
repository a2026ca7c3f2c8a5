/*
 * Shows one 4K wallpaper passed in the launching intent, downloads its preview image into
 * app-specific external storage and lets the user apply it as the system wallpaper. onCreate
 * builds a single target path in filePaths and calls checkStoragePermission, which leads to
 * downloadWallpaper; DownloadUtil reports to a FourKDownloadListener that holds this activity.
 * showDownloadedImage and showLoadedContent swap the loading state for the image and the
 * set-wallpaper button. Back navigation goes through handleBackPress, which may show an
 * interstitial depending on remote flags and a static counter. A failure while setting the
 * wallpaper can post a feedback report.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.util.CollectionUtils;
import com.hotwallpaper3d.hd.light.R;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.download.DownloadUtil;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import app.ads.AdConfig;
import app.ads.AdSlots;
import app.ui.listener.FourKDownloadListener;
import app.ui.listener.FourKPushCallback;
import app.store.live.AppUtils;
import app.store.live.LocalDataStore;
import app.store.analytics.FirebaseTracker;

import app.util.AssetUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FourKPreViewActivity extends BaseAdsActivity {

    public ImageView previewImage;
    public LinearLayout loadingLayout;
    public LinearLayout failLayout;
    public LinearLayout setWallpaperLayout;

    public ProgressBar progressBar;

    /**
     * Every lookup in this class uses index 0. The list stays null when the app-specific directory
     * is unavailable.
     */
    public List<String> filePaths;
    public FourKWallpaperItem.DataBean wallpaper;

    /**
     * When true, the next onResume clears it and runs handleBackPress once.
     */
    public boolean retryOnResume = false;
    /**
     * Defaults to 101 when the extra is missing. Only values of 100 or less enable the Firebase
     * events for the thumbnail and the download.
     */
    public int position;

    /**
     * Loads the first path as a URI string into the preview and reveals the set button. An empty
     * list leaves the loading state unchanged.
     */
    public static void showDownloadedImage(FourKPreViewActivity activity) {
        if (activity.filePaths.size() != 0) {
            activity.previewImage.setImageURI(Uri.parse(activity.filePaths.get(0)));
            activity.showLoadedContent();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentNavigation(true);
        setContentView(R.layout.activity_4k_preview);
        previewImage = findViewById(R.id.iv_image);
        loadingLayout = findViewById(R.id.layout_loading);
        failLayout = findViewById(R.id.layout_load_fail);
        setWallpaperLayout = findViewById(R.id.layout_set_wallpaper);

        progressBar = findViewById(R.id.progress_bar);

        findViewById(R.id.iv_back).setOnClickListener(this::onClick);
        findViewById(R.id.tv_reload).setOnClickListener(this::onClick);
        setWallpaperLayout.setOnClickListener(this::onClick);

        // Starts loading the 4K-slot interstitial as soon as the page opens.
        loadInterstitialAd(AdSlots.interstitial4k);


        Intent intent = getIntent();
        wallpaper = intent.getParcelableExtra("wallpaper");
        if (wallpaper != null) {
            position = intent.getIntExtra("position", 101);
            if(position <= 100)
            FirebaseTracker.getInstance()
                    .logEvent("wallpaper_4k_thumbnail_show_" + wallpaper.getTitle());

            loadingLayout.setVisibility(View.VISIBLE);
            // one target path per wallpaper; null when the preview url has no extension
            File externalFilesDir = getExternalFilesDir("wallpaper_4k");
            List<String> paths = null;
            if (externalFilesDir != null) {
                paths = new ArrayList<>();
                String dirPath = externalFilesDir.getPath();
                int id = wallpaper.getId();
                String preview = wallpaper.getPreview();
                String filePath = null;
                // The extension is taken from the last dot of the preview string. For example, id
                // 42 and a preview ending in "pic.png" give "<dir>/42/wallpaper.png".
                if (!TextUtils.isEmpty(preview) && preview.contains(".")) {
                    String extension = preview.substring(preview.lastIndexOf("."));
                    filePath = dirPath + File.separator + id + File.separator + "wallpaper" + extension;
                }
                paths.add(filePath);
            }
            filePaths = paths;

            // The list is non-empty exactly when the external directory exists, since that branch
            // always adds one entry. Only then does the download flow start.
            if (!CollectionUtils.isEmpty(filePaths)) {
                checkStoragePermission();
            }
        }

        // On devices with a navigation bar, the set-wallpaper button is lifted 80dp, converted to
        // pixels, above the bottom edge.
        if (AppUtils.hasNavigationBar(this)) {
            ((FrameLayout.LayoutParams) setWallpaperLayout.getLayoutParams()).setMargins(0, 0, 0, AppUtils.dpToPx(this, 80.0F));
        }
    }

    public void showLoadedContent() {
        // Posting to the UI thread lets download callbacks running on other threads call this
        // method.
        runOnUiThread(() -> {
            loadingLayout.setVisibility(View.GONE);
            failLayout.setVisibility(View.GONE);
            setWallpaperLayout.setVisibility(View.VISIBLE);
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 9 with RESULT_OK stores the preview URL under "wallpaper" in the
        // default shared preferences. Any result closes the screen.
        if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor ed = sp.edit();
            ed.putString("wallpaper", wallpaper.getPreview());
            ed.apply();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                handleBackPress();
                break;
            // If the file is missing, this only logs and the screen stays open. Otherwise
            // AssetUtils decodes it: a null bitmap streams the raw file bytes to WallpaperManager,
            // and a decoded bitmap is re-encoded as JPEG at quality 100 in memory. Success shows a
            // toast and finishes.
            case R.id.layout_set_wallpaper:
                if(position <= 100) FirebaseTracker.getInstance().logEvent("wallpaper_4k_detail_download_" + wallpaper.getTitle());
                File files = new File(filePaths.get(0));
                if (!files.exists()) {
                    Log.w("FourKPreViewActivity", "getWallpaperFile: files == null");
                } else {
                    Log.d("FourKPreViewActivity", "file " + files.getPath());
                    WallpaperManager manager = WallpaperManager.getInstance(this);
                    try {
                        Log.d("FourKPreViewActivity", "background set start");
                        Bitmap bitmap = AssetUtils.decodeWallpaperBitmap(this, files);
                        if (bitmap == null) {
                            try (FileInputStream in = new FileInputStream(files)) {
                                Log.d("FourKPreViewActivity", "toWallpaperPreview: " + (in.available() / 1024));
                                manager.setStream(in);
                            }
                        } else {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                            manager.setStream(new ByteArrayInputStream(stream.toByteArray()));
                        }
                        Toast.makeText(this, "Desktop wallpaper is set successfully", Toast.LENGTH_SHORT).show();
                        finish();
                        Log.d("FourKPreViewActivity", "background set end ");
                    } catch (Exception e) {
                        e.printStackTrace();

                        //wallpaper set error feedback
                        if (!LocalDataStore.getInstance().preferences.getBoolean("has_push_wallpaper_error", false)) {
                            // The total memory is divided twice by 1024 to report megabytes, the
                            // same format as the sensor report on the main screen.
                            String message = "country:" + AppUtils.getCountry() +
                                    ", brand:" + Build.BRAND +
                                    ", model:" + Build.MODEL +
                                    ", version:" + Build.VERSION.RELEASE +
                                    ", total_memory:" + AppUtils.getTotalMemory(this) / 1024 / 1024 + "M";
                            Map<String, String> posts = new LinkedHashMap<>();
                            posts.put("pkgname", getPackageName());
                            posts.put("version", AppUtils.getVersionName(this));
                            posts.put("vercode", AppUtils.getVersionCode(this));
                            posts.put("did", AppUtils.hash(AppUtils.getDeviceId(this)));
                            posts.put("deviceModel", Build.MODEL);
                            posts.put("os", Build.VERSION.RELEASE);
                            posts.put("language", AppUtils.getLanguage());
                            posts.put("country", AppUtils.getCountry());
                            posts.put("channelId", AppUtils.getChannelId(this));
                            posts.put("cpu", Build.BOARD);
                            posts.put("email", "Open Wallpaper Service Error");
                            posts.put("message", message);
                            // The feedback post is asynchronous, and FourKPushCallback receives
                            // its outcome. The screen stays open after a failure.
                            RetrofitNetwork.INSTANCE.getRequest().postFeedBack(posts).enqueue(new FourKPushCallback());
                        }
                    } catch (OutOfMemoryError error) {
                        // An out-of-memory failure is only printed: no feedback is sent and the
                        // screen stays open.
                        error.printStackTrace();
                    }
                }

                break;
            case R.id.tv_reload:
                // Reload reruns the same permission check that leads to a fresh download.
                checkStoragePermission();
                break;
            default:
                break;
        }
    }

    /**
     * An app-specific directory needs no runtime permission, so when it exists the download starts
     * at once. Otherwise both storage permissions are requested under request code 8.
     */
    public final void checkStoragePermission() {
        if (getExternalFilesDir("wallpaper_4k") != null) {
            downloadWallpaper();
        } else {
            int checkWritePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int checkReadPermission =
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (checkWritePermission != PackageManager.PERMISSION_GRANTED
                    || checkReadPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE}, 8);
            } else {
                downloadWallpaper();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results with fewer than two entries are ignored, and both must be granted for the log
        // line; no download is started from here.
        if (requestCode == 8 && grantResults.length > 1) {
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)
            Log.d("FourKPreViewActivity", "permission granted");
        }
    }

    public final void downloadWallpaper() {
        // Without a network the fail layout with the reload button is shown. Otherwise the
        // DownloadUtil singleton fetches the preview URL into the first path.
        if(AppUtils.isNetworkAvailable(this)) {
            loadingLayout.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
            DownloadUtil.SingletonHolder.INSTANCE.downloadFile(wallpaper.getPreview(), filePaths.get(0), new FourKDownloadListener(this));
        } else {
            Toast.makeText(this, R.string.fourd_network_error, Toast.LENGTH_SHORT).show();
            loadingLayout.setVisibility(View.GONE);
            failLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (retryOnResume) {
            retryOnResume = false;
            handleBackPress();
        }
    }

    /**
     * Launching through the fragment sends the activity result back to that fragment under
     * requestCode.
     */
    public static void start(Fragment fragment, int requestCode, int position, FourKWallpaperItem.DataBean bean) {
        Intent intent = new Intent(fragment.getContext(), FourKPreViewActivity.class);
        intent.putExtra("wallpaper", bean);
        intent.putExtra("position", position);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * AdConfig.fourKExitCount is a shared static counter. With wallpaper_4k_list_return_ads on, every
     * even count finishes without an ad. For example, counts 1, 2, 3 give ad, finish, ad.
     */
    public final void handleBackPress() {
        // With the detail-back flag off, the counter is left alone and back simply finishes.
        if (GrayStatus.wallpaper_4k_detail_back) {
            AdConfig.fourKExitCount++;
            if (GrayStatus.wallpaper_4k_list_return_ads && AdConfig.fourKExitCount % 2 == 0) {
                finish();
                return;
            }
            showInterstitialAd(AdConfig.type4k, true, true);
        } else finish();
    }
}
