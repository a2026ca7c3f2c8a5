package com.norvenor.live.wallpapers;

import android.app.Application;

import androidx.fragment.app.Fragment;

import com.norvenor.live.wallpapers.network.RetrofitNetwork;

import java.util.HashMap;
import java.util.Map;

import app.config.GrayStatusCallback;
import app.store.analytics.FacebookTracker;
import app.store.analytics.FirebaseTracker;
import app.store.live.AppUtils;
import app.store.live.ConfigCallback;
import app.store.live.ConfigStore;

/**
 * The application: starts the trackers and asks the server for the gray flags and the config,
 * which arrive while the splash screen shows.
 */
public class MyApp extends Application {
    /**
     * Set in onCreate, which runs before any activity or service of the process is created.
     */
    public static MyApp instance;
    /**
     * True while the main screen exists, so a new launch skips the splash.
     */
    public static boolean initialized;
    /**
     * The main wallpaper tab, held from when its pages exist until its view goes.
     */
    public Fragment eventFragment;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first: the stores and the ad slots read it.
        instance = this;
        FirebaseTracker.getInstance().setContext(this);
        FacebookTracker.getInstance().init(this);
        // Created before the config request below, so its callback has a store to write into.
        ConfigStore.instance = new ConfigStore();

        Map<String, String> params = new HashMap<>();
        params.put("packageName", getPackageName());
        params.put("versionCode", AppUtils.getVersionCode(this));
        // Both requests are asynchronous and onCreate does not wait, so a screen can start before
        // the gray flags or the config have arrived.
        RetrofitNetwork.INSTANCE.getRequest().getGrayStatus(params).enqueue(new GrayStatusCallback());
        RetrofitNetwork.INSTANCE.getRequest().getConfig(params).enqueue(new ConfigCallback(ConfigStore.instance));
    }

    /**
     * WallpaperTabFragment hands itself on here each time its pages are ready, also when they are
     * kept from before.
     */
    public void handleEvent(Fragment fragment) {
        // The last call wins; only one tab fragment is held.
        eventFragment = fragment;
    }

    /**
     * Called as the wallpaper tab's view goes, so the app holds no dead view.
     */
    public void onAppReady() {
        eventFragment = null;
    }
}
