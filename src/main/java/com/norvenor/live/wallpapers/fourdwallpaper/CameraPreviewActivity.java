package com.norvenor.live.wallpapers.fourdwallpaper;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hotwallpaper3d.hd.light.R;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import app.ads.AdConfig;
import app.ads.AdSlots;
import app.camera.CameraController;
import app.camera.CameraWallpaperService;
import app.dialog.UnlockDialog;
import app.store.live.LocalDataStore;
import app.ui.listener.CameraPageChangeListener;
import app.ui.listener.CameraRewardListener;
import app.ui.listener.CameraSurfaceCallback;

/**
 * Camera wallpaper screen: one page per camera wallpaper (see-through with the back camera,
 * mirror with the front one) over a live preview of the shown page's camera.
 */
public class CameraPreviewActivity extends BaseAdsActivity {

    // Page data, by page index.
    public static final int[] PAGE_FACINGS = {
            Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT};
    /**
     * The PAGE_ arrays are indexed by page position and must all have PAGE_FACINGS.length entries,
     * which is the page count.
     */
    public static final String[] PAGE_ITEM_TYPES = {"item_transparent", "item_mirror"};
    /**
     * Preference keys that are true once a page's rewarded ad has been watched.
     */
    public static final String[] PAGE_UNLOCK_KEYS = {
            "wallpaper_unlock_transparent", "wallpaper_unlock_mirror"};
    public static final int[] PAGE_TITLES = {R.string.camera_transparent, R.string.camera_mirror};
    public static final int[] PAGE_PICTURES = {
            R.drawable.ic_bg_camera_back, R.drawable.ic_bg_camera_fronts};

    public SurfaceView surfaceView;
    public ViewPager viewPager;
    public ImageView leftArrow, rightArrow;

    public CameraController cameraController;
    public UnlockDialog unlockDialog;

    /**
     * Facing of the page shown; the preview and the stored wallpaper facing follow it.
     */
    public int facing = Camera.CameraInfo.CAMERA_FACING_BACK;

    /**
     * Set by CameraRewardListener when the reward is earned, so closing the ad sets the wallpaper.
     */
    public boolean rewardEarned;

    /**
     * With a non-activity context, startActivity needs FLAG_ACTIVITY_NEW_TASK, which is not set
     * here.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, CameraPreviewActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentNavigation(true);
        setContentView(R.layout.activity_camera_preview);
        surfaceView = findViewById(R.id.surface_view);
        viewPager = findViewById(R.id.view_pager);
        leftArrow = findViewById(R.id.iv_left);
        rightArrow = findViewById(R.id.iv_right);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        // ViewPager clamps the index, so an arrow tapped at the first or last page does nothing.
        leftArrow.setOnClickListener(v -> viewPager.setCurrentItem(viewPager.getCurrentItem() - 1));
        rightArrow.setOnClickListener(v -> viewPager.setCurrentItem(viewPager.getCurrentItem() + 1));

        // The controller exists before the surface callback can ask for it.
        cameraController = new CameraController(this, surfaceView.getHolder(), facing, true);
        surfaceView.getHolder().addCallback(new CameraSurfaceCallback(this));

        viewPager.setAdapter(new CameraPagerAdapter());
        viewPager.addOnPageChangeListener(new CameraPageChangeListener(this));
        // onPageSelected does not fire for the first page shown, so the starting facing has to
        // match page 0, the back camera.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switchCamera(PAGE_FACINGS[position]);
            }
        });

        loadInterstitialAd(AdSlots.interstitial4k);
        unlockDialog = new UnlockDialog(this, AdSlots.rewarded, AdConfig.typeCamera);
        unlockDialog.unlockCallback = new CameraRewardListener(this);

        // Without the permission the controller keeps retrying every 500 ms, so the preview
        // starts by itself once the user grants it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 8);
        }
    }

    /**
     * Rebuilds the controller for the new facing. The preview restarts only if the old one held
     * the camera, i.e. the surface exists; otherwise the surface callback starts it.
     */
    public void switchCamera(int newFacing) {
        facing = newFacing;
        boolean previewing = cameraController.camera != null;
        // The old preview stops before the new controller is built.
        cameraController.stopPreview();
        // A new controller, since the facing is fixed when one is built.
        cameraController = new CameraController(this, surfaceView.getHolder(), facing, true);
        if (previewing) {
            cameraController.startPreview();
        }
    }

    /**
     * With ads on, a page stays locked until its rewarded ad has been watched once.
     */
    public void onSetClick(int position) {
        // With ads off every page is unlocked and the stored flag is not read.
        if (GrayStatus.ad_on && !LocalDataStore.getInstance().preferences
                .getBoolean(PAGE_UNLOCK_KEYS[position], false)) {
            unlockDialog.showForItem(getString(PAGE_TITLES[position]), PAGE_ITEM_TYPES[position]);
        } else {
            setLiveWallpaper(this);
        }
    }

    /**
     * commit() rather than apply(): the chooser starts the wallpaper engine right away, and it
     * reads the facing when its preview starts.
     */
    public static void setLiveWallpaper(CameraPreviewActivity activity) {
        LocalDataStore.getInstance().preferences.edit()
                .putInt("wallpaper_camera_facing", activity.facing).commit();
        try {
            // Opens the system live-wallpaper preview for CameraWallpaperService, where the user
            // confirms the choice.
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(activity, CameraWallpaperService.class))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception exception) {
            // A device with no live-wallpaper chooser throws ActivityNotFoundException, which is
            // only logged.
            Log.d("CameraPreviewActivity", "toWallpaperPreview exception " + exception.getMessage());
        }
    }

    /**
     * One page per camera wallpaper: title, picture and a set button.
     */
    public class CameraPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return PAGE_FACINGS.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page view is its own key object, because instantiateItem returns the view.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.item_camera_page, container, false);
            ((TextView) page.findViewById(R.id.tv_title)).setText(PAGE_TITLES[position]);
            ((ImageView) page.findViewById(R.id.iv_picture)).setImageResource(PAGE_PICTURES[position]);
            // Each page is inflated for one position, so the captured index matches its arrays.
            page.findViewById(R.id.tv_set).setOnClickListener(v -> onSetClick(position));
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
