/*
 * Checks the games tab of the main screen against the local content server: which category rows it
 * shows, where the "My Game" row and its recommended games come from, and which push game the tab
 * leads to. Each test begins with AppHost.server and AppHost.reset, so the server property and the
 * app singletons are fresh. gamesTab then builds the main activity, takes pager page 3 and runs
 * the looper until the adapter has items. The names and ids helpers turn lists into short strings,
 * so one assertEquals checks order and counts together.
 */
package app.wallpaper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvenor.live.wallpapers.AppHost;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.GameBean;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.store.live.ConfigStore;
import app.store.live.PresetStore;

@RunWith(RobolectricTestRunner.class)
public class GameFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    /**
     * Returns only after the adapter holds at least one category; AppHost.until fails the test if
     * that takes about ten seconds.
     */
    private static GameFragment gamesTab() throws Exception {
        FourDActivity main = Robolectric.buildActivity(FourDActivity.class).setup().get();
        GameFragment games = (GameFragment) main.pagerAdapter.getItem(3);
        AppHost.until(() -> !games.adapter.items.isEmpty());
        return games;
    }

    /**
     * Writes each category's name with its item count glued on, so a "Puzzle" category with 6
     * games gives "Puzzle6"; trim removes the trailing space.
     */
    private static String names(List<GameBean> categories) {
        StringBuilder names = new StringBuilder();
        for (GameBean category : categories) {
            names.append(category.getCate_name()).append(category.getItems().size()).append(' ');
        }
        return names.toString().trim();
    }

    private static String ids(List<GameListBean> games) {
        StringBuilder ids = new StringBuilder();
        for (GameListBean game : games) {
            ids.append(game.getId()).append(' ');
        }
        return ids.toString().trim();
    }

    @Test
    public void gamesTabShowsServerCategoriesAfterMyGameRow() throws Exception {
        // Stores one own game with id 7, which must appear after the recommended games in the row.
        PresetStore.getInstance().addMyGame(new GameListBean("l", "t", "Mine", 7));
        GameFragment games = gamesTab();

        List<GameBean> shown = games.adapter.items;
        // The "My Game" row comes first and holds four games: the three recommended ones plus the
        // stored one.
        assertEquals("My Game4 Puzzle6 Action6 Casual6", names(shown));
        // The recommended games carry ids -100, -101 and -102 and come before the own game 7.
        assertEquals("-100 -101 -102 7", ids(shown.get(0).getItems()));
        assertEquals("Star Match", shown.get(0).getItems().get(0).getName());
        // Proves the categories came from the server, because the request list records every path
        // it was asked.
        assertTrue(AppHost.server.getRequests().stream().anyMatch(r -> r.startsWith("GET /game/category?")));
    }

    @Test
    public void unreachableServerShowsLocalGamesWithoutMyGameRow() throws Exception {
        PresetStore.getInstance().addMyGame(new GameListBean("l", "t", "Mine", 7));
        // Nothing listens on port 1, so the category request fails and local games are shown; the
        // stored own game then gets no row.
        System.setProperty(RetrofitNetwork.SERVER_PROPERTY, "http://127.0.0.1:1/");
        try {
            GameFragment games = gamesTab();
            assertEquals("Puzzle6 Action6 Casual6", names(games.adapter.items));
            assertTrue(games.adapter.items.get(0).getItems().get(0).getLink().startsWith("https://"));
        } finally {
            // The server property is JVM-wide and @Before does not set it again, so it is restored
            // here for the later tests in this class.
            System.setProperty(RetrofitNetwork.SERVER_PROPERTY, AppHost.server.getBaseUrl());
        }
    }

    @Test
    public void shownGamesTabGuidesToTheFirstPushGameNotYetShown() throws Exception {
        // A pager may mark the tab shown before it is attached; nothing is asked then.
        new GameFragment().setUserVisibleHint(true);
        // Marks push games 1001 and 1002 as already shown, so the tab has to lead to the next one.
        PresetStore.getInstance().preferences.edit().putString("game_push_key", "[1001,1002]").commit();
        GameFragment games = gamesTab();
        ((FourDActivity) games.getActivity()).viewPager.setCurrentItem(3);
        AppHost.until(() -> games.lastGame != null);
        assertEquals(1009, games.lastGame.getId());
        // The guided game 1009 is appended to the stored push keys after the two older ones.
        assertEquals(Arrays.asList(1001, 1002, 1009), PresetStore.getInstance().getPushKeys());
    }

    @Test
    public void myGameRowPutsRecommendedFirstAndDropsStoredRecommended() {
        PresetStore store = PresetStore.getInstance();
        // Two stored own games reuse the recommended ids -100 and -101; they are dropped and the
        // fresh trio is put in front, giving "-100 -101 -102 11 12".
        store.preferences.edit().putString("my_game_live_preset_data",
                "[{id:11},{id:-100},{id:-101},{id:12}]").commit();
        GameFragment fragment = new GameFragment();
        List<GameBean> list = new ArrayList<>();
        list.add(new GameBean("Puzzle", "game", 1, " ", new ArrayList<>()));
        fragment.addMyGames(list);
        assertEquals("My Game", list.get(0).getCate_name());
        assertEquals("-100 -101 -102 11 12", ids(list.get(0).getItems()));
        // The row is inserted at index 0, ahead of the one category passed in.
        assertEquals(2, list.size());

        // Without recommended games only the own games form the row; with neither, no row.
        ConfigStore.instance.configItem = null;
        // Removes the row added by the previous call, so each call starts again from the Puzzle
        // category alone.
        list.remove(0);
        fragment.addMyGames(list);
        assertEquals("11 12", ids(list.get(0).getItems()));
        store.preferences.edit().clear().commit();
        list.remove(0);
        fragment.addMyGames(list);
        // With neither recommended nor own games, no row is added and the Puzzle category, with no
        // items, stays alone.
        assertEquals("Puzzle0", names(list));
    }
}
