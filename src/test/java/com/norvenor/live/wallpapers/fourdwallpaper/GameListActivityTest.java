/*
 * Robolectric tests for the game list screen, built from the intent startGameList sends through a
 * fragment hosted in a plain FragmentActivity. With isGame false the screen shows the category
 * title, requests the category's games from the test server sorted by hot and replaces the passed
 * games with the answer; if the request fails it keeps the passed games and shows a fail view
 * whose reload fetches again. With isGame true it launches GameActivity for the game at the given
 * position, with MY_GAME true when the category holds the recommended game.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.hotwallpaper3d.hd.light.R;
import com.norvenor.live.wallpapers.AppHost;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.GameBean;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GameListActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    /**
     * Puzzle (cate_id 1) as the game tab passes it: its first games only.
     */
    private static GameBean puzzle(GameListBean... games) {
        // Category id 1 is the cate_id the list request is checked for below.
        return new GameBean("Puzzle", "game", 1, " ", Arrays.asList(games));
    }

    private static GameListBean game(int id) {
        // The id also ends the link and names the title, so rows are easy to tell apart.
        return new GameListBean("link" + id, "t", "Game " + id, id);
    }

    /**
     * Builds the screen from the intent startGameList sends from a fragment.
     */
    private static GameListActivity open(GameBean category, boolean isGame, int position) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment at once, so startGameList can start through it; the
        // started intent is recorded on the host activity.
        host.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        // Request code 8; every call here passes false as the last argument.
        GameListActivity.startGameList(fragment, 8, category, isGame, position, false);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(GameListActivity.class, intent).setup().get();
    }

    private static String ids(GameListActivity screen) {
        StringBuilder ids = new StringBuilder();
        // Joins the adapter's ids in order with spaces, so a wrong order shows in the assertion
        // text.
        for (GameListBean game : screen.adapter.items) {
            ids.append(game.getId()).append(' ');
        }
        return ids.toString().trim();
    }

    @Test
    public void categoryScreenShowsTheCategoryGamesByHotness() throws Exception {
        GameListActivity screen = open(puzzle(game(1001), game(1002)), false, 0);
        assertEquals("Puzzle", ((TextView) screen.findViewById(R.id.iv_title)).getText().toString());
        // More than the two passed games means the server's list has replaced them.
        AppHost.until(() -> screen.adapter.items.size() > 2);

        // The eight ids in the order shown after loading; the passed games 1001 and 1002 appear
        // only once each, at their places in that order.
        assertEquals("1008 1005 1002 1007 1004 1001 1006 1003", ids(screen));
        assertEquals(View.GONE, screen.loadingLayout.getVisibility());
        // The first list request must carry cate_id=1 and sort=hot; the request line is the
        // failure message.
        String request = AppHost.server.getRequests().stream()
                .filter(r -> r.startsWith("GET /game/list?")).findFirst().get();
        assertTrue(request, request.contains("cate_id=1") && request.contains("sort=hot"));
        // With isGame false nothing is launched.
        assertEquals(null, shadowOf(screen).getNextStartedActivityForResult());
    }

    @Test
    public void failedLoadKeepsPassedGamesAndReloadFetchesAgain() throws Exception {
        // Loopback port 1 is expected to refuse connections, so the list request fails; the
        // finally block restores the test server for the reload below and later tests.
        System.setProperty(RetrofitNetwork.SERVER_PROPERTY, "http://127.0.0.1:1/");
        GameListActivity screen;
        try {
            screen = open(puzzle(game(1001), game(1002)), false, 0);
            // The refresh layout turning enabled is taken as the end of the failed load.
            AppHost.until(() -> screen.refreshLayout.isEnabled());
        } finally {
            System.setProperty(RetrofitNetwork.SERVER_PROPERTY, AppHost.server.getBaseUrl());
        }
        // Only the two passed games remain after the failure.
        assertEquals("1001 1002", ids(screen));
        assertEquals(View.GONE, screen.loadingLayout.getVisibility());
        assertEquals(View.VISIBLE, screen.failLayout.getVisibility());

        // Reload reaches the restored server, fills all eight games and hides the fail view.
        screen.reloadButton.performClick();
        AppHost.until(() -> screen.adapter.items.size() == 8);
        assertEquals(View.GONE, screen.failLayout.getVisibility());
    }

    @Test
    public void categoryWithoutAnItemListOpensQuietly() {
        // A null item list leaves the adapter unset and launches nothing, even with isGame true.
        GameListActivity screen = open(new GameBean("Puzzle", "game", 1, " ", null), true, 0);
        assertNull(screen.adapter);
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
    }

    @Test
    public void isGameLaunchesTheGameAtPosition() {
        // Position 1 picks 1002, the second passed game, launched with MY_GAME false.
        GameListActivity screen = open(puzzle(game(1001), game(1002)), true, 1);
        Intent play = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(GameActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(1002, play.<GameListBean>getParcelableExtra("GAME_KEY").getId());
        assertFalse(play.getBooleanExtra("MY_GAME", true));

        // A category holding a recommended game (the "My Game" row) opens its games as own games.
        GameListBean recommended = new GameListBean("l", "t", "Star Match", -100);
        // With the recommended row (id -100) first, position 1 now picks 1001, and MY_GAME is
        // true.
        screen = open(puzzle(recommended, game(1001)), true, 1);
        play = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(1001, play.<GameListBean>getParcelableExtra("GAME_KEY").getId());
        assertTrue(play.getBooleanExtra("MY_GAME", false));
    }
}
