/*
 * Robolectric tests for the game screen. play() starts GameActivity the way the app does, by
 * calling startGame from a plain host activity, then builds GameActivity from the intent the host
 * recorded. The tests check that the game's link loads into the WebView, that a played game is
 * stored in the My Game list unless flagged as the user's own, and that a load error shows the
 * fail view whose reload button loads the game's link again.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebViewClient;

import com.hotwallpaper3d.hd.light.R;
import com.norvenor.live.wallpapers.AppHost;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.store.live.PresetStore;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    private static GameActivity play(GameListBean game, boolean myGame) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Request code 8; startGame starts for a result, so the intent is read from the host's
        // started-for-result record.
        GameActivity.startGame(host, 8, game, myGame);
        return Robolectric.buildActivity(GameActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
    }

    @Test
    public void gameLoadsItsLinkShowsFailureAndReloads() {
        String link = AppHost.server.getBaseUrl() + "files/games/play.html?id=1001";
        GameListBean game = new GameListBean(link, "t", "Puzzle 1", 1001);
        GameActivity screen = play(game, false);
        // The game's own link is loaded, and playing it stores it as the only entry of the My Game
        // list.
        assertEquals(link, shadowOf(screen.webView).getLastLoadedUrl());
        assertEquals(Collections.singletonList(game), PresetStore.getInstance().getMyGameList());

        // The game moves to another page, which fails to load.
        WebViewClient client = shadowOf(screen.webView).getWebViewClient();
        client.shouldOverrideUrlLoading(screen.webView, link + "&level=2");
        // The error is for the level page, not the original link; failLayout shows and the loading
        // text hides.
        client.onReceivedError(screen.webView, WebViewClient.ERROR_HOST_LOOKUP, "no host", link + "&level=2");
        assertEquals(View.VISIBLE, screen.failLayout.getVisibility());
        assertEquals(View.GONE, screen.loadingText.getVisibility());

        // Reload loads the original link rather than the failed level page, and swaps the two
        // views back.
        screen.findViewById(R.id.tv_reload).performClick();
        assertEquals(link, shadowOf(screen.webView).getLastLoadedUrl());
        assertEquals(View.GONE, screen.failLayout.getVisibility());
        assertEquals(View.VISIBLE, screen.loadingText.getVisibility());
    }

    @Test
    public void screenWithoutAGameOpensWithNothingLoaded() {
        // Without extras there is no game, so the WebView loads nothing.
        GameActivity screen = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertNull(shadowOf(screen.webView).getLastLoadedUrl());
    }

    @Test
    public void ownGameIsNotAddedAgain() {
        // With myGame true the stored list stays null, so the game is not saved.
        play(new GameListBean("link", "t", "Star Match", -100), true);
        assertNull(PresetStore.getInstance().getMyGameList());
    }
}
