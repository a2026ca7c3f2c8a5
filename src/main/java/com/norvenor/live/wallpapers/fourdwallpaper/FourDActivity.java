/*
 * Runs the app's main screen, a ViewPager of tab fragments whose set and order depend on the
 * running package name and on whether game mode is on. onCreate wires the views, builds the
 * fragment list and gives each tab a custom view made from a string array and a drawable array.
 * For two packages the tab bar is hidden; the setting and back buttons then switch between page 0
 * and page 1 through selectPage. Rating prompts use a counter in LocalDataStore preferences that
 * incrementRatingCount raises and onActivityResult reads. A device without the needed sensor may
 * trigger a feedback post through RetrofitNetwork.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.hotwallpaper3d.hd.light.R;
import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.fragment.CameraFragment;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import app.home.adapter.TabPagerAdapter;
import app.dialog.RatingDialog;
import app.wallpaper.ui.GameFragment;
import app.wallpaper.ui.LightingFragment;
import app.wallpaper.ui.SettingsFragment;
import app.wallpaper.ui.WallpaperFragment3D;
import app.wallpaper.ui.WallpaperTabFragment;
import app.ui.listener.FourDPushCallback;
import app.store.live.AppUtils;
import app.store.live.LocalDataStore;

import app.util.AssetUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FourDActivity extends BaseAdsActivity {

    public ViewPager viewPager;
    public TabPagerAdapter pagerAdapter;
    public FrameLayout itemContainer;
    public TextView titleView;
    public ImageView settingButton;
    public ImageView backButton;
    public TabLayout tabLayout;

    /**
     * Only the first package branch of onCreate places this instance in the pager; the other
     * branch pages a separate WallpaperTabFragment. onBackPressed asks this instance to consume
     * back presses for one package.
     */
    public WallpaperTabFragment mainFragment;
    /**
     * True only when GrayStatus.game_tab is on and the package is in the list checked in onCreate.
     * It selects the game variants of the title and drawable arrays, and in the second branch it
     * also adds a GameFragment page.
     */
    public boolean gameMode;
    public RatingDialog ratingDialog;

    public static FourDActivity newInstance() {
        return new FourDActivity();
    }

    /**
     * A missing RATING_KEY reads as 0, so the first call stores 1. apply() writes asynchronously;
     * onActivityResult compares this stored value against 2, 5 and 8.
     */
    public void incrementRatingCount() {
        int count = LocalDataStore.getInstance().preferences.getInt("RATING_KEY", 0);
        count++;
        LocalDataStore.getInstance().preferences
                .edit().putInt("RATING_KEY", count).apply();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 101 from a child activity leads into the rating check; any other code
        // returns right after the super call.
        if (resultCode != 101) {
            return;
        }
        // ask for a rating on the 2nd, 5th and 8th count while not yet rated
        if (!LocalDataStore.getInstance().preferences.getBoolean("RATING_VALUE", false)
                && GrayStatus.rate_us_page_show_control && AssetUtils.isSensorAvailable()) {
            // The counter is only read here, not raised, so each 101 result shows the dialog again
            // for as long as the count stays at 2, 5 or 8. For example, a count of 5 shows the
            // dialog and a count of 6 does not.
            int count = LocalDataStore.getInstance().preferences.getInt("RATING_KEY", 0);
            if(count == 2 || count == 5 || count == 8) {
                showRatingDialog(false);
            }
            Log.d("FourDActivity", "onActivityResult: " + count);
        }
    }

    @Override
    public void onBackPressed() {
        // For the two packages that hide the tab bar, back from any page except 0 restores the
        // header to its starting state and returns to page 0 instead of leaving the screen.
        if ((getPackageName().equals("com.wallpapers.free.fictions") || getPackageName().equals("com.marvels.heroes.background"))
                && viewPager.getCurrentItem() != 0) {
            settingButton.setVisibility(View.VISIBLE);
            titleView.setText(getString(R.string.all));
            backButton.setVisibility(View.GONE);
            selectPage(0);
            return;
        }

        if (getPackageName().equals("com.hotwallpaper3d.hd.light")) {
            // For one package, the main wallpaper fragment gets the first chance to consume the
            // back press when it reports an inner state to step back from.
            if (mainFragment != null && mainFragment.needBackPress2Pre()) {
                mainFragment.backPress2Pre();
                return;
            }
        }

        // Otherwise the user is sent to the home screen with a HOME intent instead of calling
        // super.onBackPressed, so this activity is not finished.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Set true here and false in onDestroy, so the flag marks the span in which this activity
        // exists.
        MyApp.initialized = true;
        gameMode = GrayStatus.game_tab && ("com.wallpaper.parallax.live3d".equals(getPackageName())
                || "com.pixel3d.livng.wallpapers".equals(getPackageName())
                || "com.funny.technology.dimensional".equals(getPackageName())
                || "com.living3d.effect.wallpapers".equals(getPackageName())
                || "com.live.norvenor.wallpaper".equals(getPackageName())
                || "com.opengl.gyroscope.sensor".equals(getPackageName())
                || "com.opengl.gyroscope.sensor".equals(getPackageName())
                || "com.parallax.live3d.wallpapers.hd.game.android".equals(getPackageName())
                || "com.hotwallpaper3d.hd.light".equals(getPackageName()));
        tabLayout = findViewById(R.id.tabLayout);
        ratingDialog = new RatingDialog(this);
        viewPager = findViewById(R.id.wallpaper_viewPager);
        itemContainer = findViewById(R.id.fl_item);
        titleView = findViewById(R.id.tv_item_title);
        titleView.setText(getString(R.string.all));
        settingButton = findViewById(R.id.iv_item_setting);
        backButton = findViewById(R.id.iv_setting_back);

        // Only for this one package is the camera entry made visible; tapping it opens
        // CameraPreviewActivity.
        if (getPackageName().equals("com.legend.sience.pictures")) {
            View cameraButton = findViewById(R.id.fb_camera_enter);
            cameraButton.setVisibility(View.VISIBLE);
            cameraButton.setOnClickListener(v -> CameraPreviewActivity.start(this));
        }

        // Switches the header to the settings title, swaps the visible buttons and jumps to page
        // 1; onBackPressed reverses this for the two header-only packages.
        settingButton.setOnClickListener(v -> {
            titleView.setText(getString(R.string.Setting));
            settingButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            selectPage(1);
        });

        List<Fragment> fragments = new ArrayList<>();
        String[] titles;
        TypedArray typedArray;

        mainFragment = new WallpaperTabFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_vip_user",false);
        mainFragment.setArguments(bundle);

        // This package gets five pages in fixed order: 3D, lighting, mainFragment, game and
        // settings. The game page is added whatever gameMode is; gameMode only picks which title
        // and drawable arrays label the tabs.
        if("com.hotwallpaper3d.hd.light".equals(getPackageName())) {
            titles = getResources().getStringArray(gameMode ? R.array.tab_x_game_titles : R.array.tab_x_main_titles);
            typedArray = getResources().obtainTypedArray(gameMode ? R.array.tab_x_game_drawable : R.array.tab_x_main_drawable);
            fragments.add(WallpaperFragment3D.newInstance(false));
            fragments.add(LightingFragment.newInstance(false));
            fragments.add(mainFragment);
            Fragment gameFragment = new GameFragment();
            Bundle bundle2 = new Bundle();
            bundle2.putBoolean("is_vip_user",true);
            gameFragment.setArguments(bundle2);
            fragments.add(gameFragment);
            fragments.add(SettingsFragment.newInstance(false));
        } else {
            // Here the pages are the wallpaper tab, then a game page only in game mode, then a
            // camera page for one package or settings for the rest. That gives 2 pages, or 3 in
            // game mode.
            titles = getResources().getStringArray(gameMode ? R.array.tab_m_game_titles : R.array.tab_main_titles);
            typedArray = getResources().obtainTypedArray(gameMode ? R.array.tab_m_game_drawable : R.array.tab_main_drawable);

            WallpaperTabFragment wallpaperTabFragment = new WallpaperTabFragment();
            Bundle bundle2 = new Bundle();
            bundle2.putBoolean("is_vip_user",false);
            wallpaperTabFragment.setArguments(bundle2);
            fragments.add(wallpaperTabFragment);
            if(gameMode) {
                Fragment gameFragment = new GameFragment();
                Bundle bundle3 = new Bundle();
                bundle3.putBoolean("is_vip_user",true);
                gameFragment.setArguments(bundle3);
                fragments.add(gameFragment);
            }
            if ("com.parallax.live3d.wallpapers.hd.game.android".equals(getPackageName())) fragments.add(new CameraFragment());
            else fragments.add(SettingsFragment.newInstance(false));
        }

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count keeps every fragment alive once created, so swiping
        // never destroys a page's view.
        viewPager.setOffscreenPageLimit(fragments.size());
        tabLayout.setupWithViewPager(viewPager);
        // The resource ids are copied out before recycle() releases the TypedArray. getResourceId
        // yields 0 for an entry that is not a resource reference.
        int[] imageResIds = new int[typedArray.length()];
        for (int i = 0; i < typedArray.length(); i++) {
            imageResIds[i] = typedArray.getResourceId(i, 0);
        }
        typedArray.recycle();
        // The loop runs over the titles. getTabAt returns null when there are more titles than
        // pages, and those entries are skipped. createTabView reads imageResIds at the same index,
        // so the drawable array must be at least as long as the title array.
        for (int i = 0; i < titles.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null)
                tab.setCustomView(createTabView(i, titles, imageResIds));
        }
        // These two packages navigate through the header container (title, setting and back
        // buttons) with the tab bar hidden; all other packages hide the header and keep the tabs.
        if (getPackageName().equals("com.wallpapers.free.fictions")
                || getPackageName().equals("com.marvels.heroes.background")) {
            itemContainer.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
        } else {
            itemContainer.setVisibility(View.GONE);
        }

        //sensor error for phone
        if (!AssetUtils.isSensorAvailable()
                && !LocalDataStore.getInstance().preferences.getBoolean("has_push_sensor_error", false)) {

            // Total RAM is reported in megabytes: totalMem is in bytes, so for example 4294967296
            // / 1024 / 1024 gives "4096M".
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            String message = "country:" + AppUtils.getCountry() +
                    ", brand:" + Build.BRAND +
                    ", model:" + Build.MODEL +
                    ", version:" + Build.VERSION.RELEASE +
                    ", total_memory:" + memoryInfo.totalMem / 1024L / 1024L + "M";
            // LinkedHashMap keeps the form fields in insertion order. The device id is passed
            // through AppUtils.hash before it is sent. The "email" field carries a fixed label
            // naming the kind of error. enqueue runs the request asynchronously, and
            // FourDPushCallback receives the outcome.
            Map<String, String> posts = new LinkedHashMap<>();
            posts.put("pkgname", getPackageName());
            posts.put("version", AppUtils.getVersionName(this));
            posts.put("vercode", AppUtils.getVersionCode(this));
            posts.put("did", AppUtils.hash(AppUtils.getDeviceId(this)));
            posts.put("deviceModel", Build.MODEL);
            posts.put("os", Build.VERSION.RELEASE);
            posts.put("language", Locale.getDefault().getLanguage());
            posts.put("country", AppUtils.getCountry());
            posts.put("channelId", AppUtils.getChannelId(this));
            posts.put("cpu", Build.BOARD);
            posts.put("email", "Phone Sensor Error");
            posts.put("message", message);
            RetrofitNetwork.INSTANCE.getRequest().postFeedBack(posts).enqueue(new FourDPushCallback());
        }
    }

    @Override
    public void onDestroy() {
        MyApp.initialized = false;
        super.onDestroy();
    }

    /**
     * This is a no-op before onCreate has assigned viewPager. Passing false makes the pager jump
     * straight to the page without the scroll animation.
     */
    public void selectPage(int pageIndex) {
        if (viewPager == null) return;
        viewPager.setCurrentItem(pageIndex, false);
    }

    public View createTabView(int index, String[] tabTitles, int[] tabImages) {
        // Inflating with a null parent keeps the view detached so the TabLayout can host it. index
        // must be valid for both arrays.
        View view = LayoutInflater.from(this).inflate(R.layout.item_main_tab, null);
        TextView title = view.findViewById(R.id.tv_title);
        ImageView image = view.findViewById(R.id.iv_icon);
        title.setText(tabTitles[index]);
        image.setImageResource(tabImages[index]);
        return view;
    }

    public void showRatingDialog(boolean betterValue) {
        // The dialog is shown only when it is not already showing. With betterValue true it also
        // calls showRatingStage(0.0F) right after show(); onActivityResult always passes false.
        if (!ratingDialog.isShowing() && ratingDialog != null) {
            ratingDialog.show();
            if(betterValue) ratingDialog.showRatingStage(0.0F);
        }
    }

    /**
     * Callers use this to launch the screen with a plain explicit intent and no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, FourDActivity.class));
    }

}
