/*
 * Plays a web game in a WebView, with the game passed as a parcelable extra by startGame. onCreate
 * adds the game to PresetStore's own-games list when the caller marked it as not owned yet,
 * enables JavaScript with caching off, loads the game link and attaches the chrome and view
 * clients. The reload button hides the fail layout, shows the loading text and loads the same link
 * again. A receiver registered through registerVipReceiver passes the stored remove-ads flag to
 * onAdStateChanged.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dolphin.ads.view.NativeNoControllView;
import com.hotwallpaper3d.hd.light.R;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

import app.ads.AdConfig;
import app.ui.listener.GameWebChromeClient;
import app.ui.listener.GameWebViewClient;
import app.store.live.PresetStore;
import app.store.analytics.FirebaseTracker;

public class GameActivity extends BaseAdsActivity implements View.OnClickListener {

    public WebView webView;
    public TextView loadingText;
    public LinearLayout failLayout;

    /**
     * Read from the MY_GAME extra, defaulting to true, and forced to true for the three built-in
     * game ids.
     */
    public boolean myGame;

    public Intent intent;
    public GameListBean game;
    public NativeNoControllView adContainer;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        FirebaseTracker.getInstance().logEvent("game_page_show_control");

        loadingText = findViewById(R.id.tv_load_game);
        adContainer = findViewById(R.id.layout_native_ad_container);
        webView = findViewById(R.id.web_view);
        failLayout = findViewById(R.id.ll_fail);
        findViewById(R.id.tv_reload).setOnClickListener(this);
        webView.setBackgroundColor(ContextCompat.getColor(GameActivity.this, android.R.color.transparent));
        webView.setBackgroundResource(R.color.colorPrimaryDark);
        intent = getIntent();

        game = intent.getParcelableExtra("GAME_KEY");
        myGame = intent.getBooleanExtra("MY_GAME", true);

        if (game != null) {
            if (!myGame) {
                // The add runs before the built-in id check, so a built-in game passed with
                // MY_GAME false is still stored in the list.
                PresetStore.getInstance().addMyGame(game);
            }
            // built-in games always count as own games
            if (game.getId() == -100
                    || game.getId() == -101
                    || game.getId() == -102) {
                myGame = true;
            }
        }

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new GameWebChromeClient());
        // With no cache, every load, including a reload, fetches the page from the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        if (game != null) {
            webView.loadUrl(game.getLink());
        }
        webView.setWebViewClient(new GameWebViewClient(this));
        registerVipReceiver(new GameReceiver());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_reload) {
            loadingText.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
            // Reloads the link of the game taken from the launching intent.
            webView.loadUrl(game.getLink());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Started for a result so the caller gets a callback with requestCode when the game closes.
     * myGame false asks onCreate to store the game.
     */
    public static void startGame(Activity activity, int requestCode, GameListBean game, boolean myGame) {
        Intent intent = new Intent(activity, GameActivity.class);
        intent.putExtra("GAME_KEY", game);
        intent.putExtra("MY_GAME", myGame);
        activity.startActivityForResult(intent, requestCode);
    }

    public void onAdStateChanged(boolean vip) {
    }

    /**
     * On each broadcast it reads the remove-ads flag from PresetStore preferences, defaulting to
     * false, and passes it to onAdStateChanged.
     */
    private class GameReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            onAdStateChanged(PresetStore.getInstance().preferences.getBoolean(AdConfig.removeAdsKey, false));
        }
    }
}
