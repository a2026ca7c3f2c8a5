package com.norvenor.live.wallpapers.fourdwallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import adkit.format.interstitial.InterstitialAd;
import app.ads.AdConfig;
import app.ads.AdSlots;
import app.analytics.Analytics;
import app.ui.listener.InterstitialAdHandler;

/**
 * Base of every screen: keeps the screen's interstitial and its VIP (remove-ads) receiver. When
 * to show the interstitial is the screen's call (the gray flags and counters live there).
 */
public class BaseAdsActivity extends AppCompatActivity {

    public static final String TAG = "BaseAdsActivity";

    /**
     * Broadcast within the app when the user's remove-ads (VIP) state changes; the state itself
     * is stored under AdConfig.removeAdsKey.
     */
    public static final String ACTION_VIP_CHANGED = "com.norvenor.live.wallpapers.action.VIP_CHANGED";

    public InterstitialAd interstitialAd;
    /**
     * The screen asked to finish once the shown interstitial closes (InterstitialAdHandler).
     */
    public boolean adRequested;
    public BroadcastReceiver vipReceiver;

    /**
     * Lets the content draw behind the navigation bar (full-screen previews).
     */
    public void setTranslucentNavigation(boolean translucent) {
        if (translucent) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * Loads the slot's interstitial ahead of time, so it is ready when the screen shows it. With
     * ads off nothing loads.
     */
    public void loadInterstitialAd(AdSlots.AdSlot slot) {
        if (!GrayStatus.ad_on) {
            return;
        }
        // Each call makes a new ad for the slot. Only the latest one is shown, and only that one
        // is destroyed in onDestroy.
        interstitialAd = new InterstitialAd(this, slot.adId, new InterstitialAdHandler(this));
        interstitialAd.loadAd();
    }

    /**
     * Shows the loaded interstitial, if ads are on and one is loaded.
     *
     * @param type         AdConfig.type3d/type4k/typeLighting/typeCamera, for the show event
     * @param finish       finish this screen once the shown ad closes
     * @param finishIfNoAd finish this screen at once when there is no ad to show
     */
    public void showInterstitialAd(String type, boolean finish, boolean finishIfNoAd) {
        // ad_on is checked again here as well as at load time.
        if (GrayStatus.ad_on && interstitialAd != null && interstitialAd.isLoaded()) {
            // type must not be null. Unknown types show the ad without logging an event.
            if (type.equals(AdConfig.type3d)) {
                Analytics.logEvent("wallpaper3d_insert_ads_show", "wallpaper3d_insert_ads_show");
            } else if (type.equals(AdConfig.type4k)) {
                Analytics.logEvent("wallpaper4k_insert_ads_show", "wallpaper4k_insert_ads_show");
            } else if (type.equals(AdConfig.typeLighting)) {
                Analytics.logEvent("wallpaperlive_insert_ads_show", "wallpaperlive_insert_ads_show");
            } else if (type.equals(AdConfig.typeCamera)) {
                Analytics.logEvent("camera_insert_ads_show", "camera_insert_ads_show");
            }
            // Set before show() so the close handler already sees the flag.
            adRequested = finish;
            interstitialAd.show();
        } else if (finishIfNoAd) {
            // Finishes only when nothing is shown. With an ad shown, finishing waits for the ad's
            // close through adRequested.
            finish();
        }
    }

    /**
     * The receiver hears ACTION_VIP_CHANGED until this screen is destroyed.
     */
    public void registerVipReceiver(BroadcastReceiver receiver) {
        // Call at most once per screen; onDestroy unregisters only the receiver held here.
        vipReceiver = receiver;
        IntentFilter filter = new IntentFilter(ACTION_VIP_CHANGED);
        // RECEIVER_NOT_EXPORTED exists from API 33 (TIRAMISU); older versions register without an
        // export flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, while the activity can still act as a context.
        if (vipReceiver != null) {
            unregisterReceiver(vipReceiver);
            vipReceiver = null;
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }
}
