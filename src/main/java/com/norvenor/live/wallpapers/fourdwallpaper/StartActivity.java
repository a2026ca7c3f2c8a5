/*
 * Entry splash screen: when MyApp.initialized is already set, it forwards to FourDActivity at once
 * and finishes. Otherwise it shows a version label and, after a delayed post on the decor view,
 * opens the main screen. The posted Runnable is kept in openMain so that onDestroy can remove it.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.hotwallpaper3d.hd.light.R;
import com.norvenor.live.wallpapers.MyApp;

import app.store.live.AppUtils;
import app.store.analytics.FirebaseTracker;

public class StartActivity extends BaseAdsActivity {

    /**
     * Holds the posted hand-off so onDestroy can cancel it; it is never assigned on the
     * early-forward path.
     */
    private Runnable openMain;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MyApp.initialized) {
            Intent intent = new Intent(this, FourDActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        setContentView(R.layout.activity_start);
        FirebaseTracker.getInstance().logEvent("first_open_page_show");
        // For this one package id the label shows only " V " and the version name; other builds
        // put the app name in front.
        if ("com.parallax.live3d.wallpapers.hd.game.android".equals(getPackageName())) {
            ((TextView) findViewById(R.id.tv_version)).setText(" V " + AppUtils.getVersionName(this));
        }else {
            ((TextView) findViewById(R.id.tv_version)).setText(getResources().getText(R.string.app_name)+" V "+AppUtils.getVersionName(this));
        }

        // The splash shows for 2000 ms, then hands off with a zoom-out exit. finish() keeps back
        // navigation from returning here. Leaving the splash first drops the hand-off.
        getWindow().getDecorView().postDelayed(openMain = () -> {
            FourDActivity.start(this);
            overridePendingTransition(0, R.anim.zoomout);
            finish();
        }, 2000L);
    }

    @Override
    public void onDestroy() {
        getWindow().getDecorView().removeCallbacks(openMain);
        super.onDestroy();
    }
}
