/*
 * Checks the 3D wallpaper list on pager page 0: the first and later pages from the server, the
 * lock flag against stored unlocked ids, refresh, and the offline path that falls back to a seeded
 * asset list. It also holds static helpers used by the other list tests: page opens the main
 * activity, offline removes the active network, serverDown points the server property at a closed
 * port, asked counts matching requests, fileIds reads expected ids from a JSON file, and ids maps
 * adapter items to ids.
 */
package app.wallpaper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.hotwallpaper3d.hd.light.R;
import com.norvenor.live.wallpapers.AppHost;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.ToIntFunction;

import app.home.adapter.ThreeDWallpaperAdapter;
import app.store.live.LocalDataStore;

@RunWith(RobolectricTestRunner.class)
public class WallpaperFragment3DTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    @After
    public void serverUp() {
        // System properties are JVM-wide, so a closed port set by serverDown would otherwise reach
        // the tests that follow.
        System.setProperty("wallpaper.server", AppHost.server.getBaseUrl());
    }

    /** Opens the main screen as the splash does and returns its page i. */
    static Fragment page(int i) {
        Context app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(FourDActivity.class, new Intent(app, FourDActivity.class))
                .setup().get().pagerAdapter.getItem(i);
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection at all.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Points the app at a port nobody listens on. */
    static void serverDown() throws Exception {
        // Port 0 lets the system pick a free port; the socket closes when the try ends, so nothing
        // listens there afterwards.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("wallpaper.server", "http://127.0.0.1:" + socket.getLocalPort() + "/");
        }
    }

    /** Requests to path since request number from that carry all the given parameters. */
    static long asked(int from, String path, String... params) {
        List<String> all = AppHost.server.getRequests();
        // Requests look like "GET /wallpaper/3d?page=2&pageSize=20": the path must match and the
        // query, split on '&', must hold every given parameter in any order; asked(from,
        // "/wallpaper/3d", "page=1") does not count this one.
        return all.subList(from, all.size()).stream()
                .filter(r -> r.startsWith("GET " + path + "?") && Arrays.asList(
                        r.substring(r.indexOf('?') + 1).split("&")).containsAll(Arrays.asList(params)))
                .count();
    }

    /** Ids of the items from..to of a stand-in data file or an asset. */
    static List<Integer> fileIds(String file, int from, int to) throws Exception {
        List<Integer> ids = new ArrayList<>();
        // Paths are resolved from the working directory, and each array element needs an integer
        // "id"; the result is the sub-range from up to, but not including, to.
        for (JsonElement e : new JsonParser().parse(new FileReader(file)).getAsJsonArray()) {
            ids.add(e.getAsJsonObject().get("id").getAsInt());
        }
        return ids.subList(from, to);
    }

    static <T> List<Integer> ids(List<T> items, ToIntFunction<T> id) {
        List<Integer> ids = new ArrayList<>();
        items.forEach(item -> ids.add(id.applyAsInt(item)));
        return ids;
    }

    @Test
    public void pagesComeFromServerLockedUnlessUnlocked() throws Exception {
        // Id 3 is stored as unlocked; which list positions end up locked depends on the ids in the
        // server's 3D data file.
        LocalDataStore.getInstance().saveIntegerSet("3d_unlock_ids", Collections.singleton(3));
        int from = AppHost.server.getRequests().size();
        WallpaperFragment3D fragment = (WallpaperFragment3D) page(0);
        ThreeDWallpaperAdapter adapter = fragment.getAdapter();
        AppHost.until(() -> adapter.items.size() == 20);
        assertEquals(fileIds("stubs/server/data/threed.json", 0, 20), ids(adapter.items, b -> b.getId()));
        assertEquals(1, asked(from, "/wallpaper/3d", "page=1", "pageSize=20"));
        assertEquals(View.GONE, fragment.getLoadingLayout().getVisibility());
        assertFalse(adapter.items.get(2).hasLock());
        assertTrue(adapter.items.get(3).hasLock());

        fragment.onLoadMore();
        // The server's second page holds 4 items, so the list grows from 20 to 24.
        AppHost.until(() -> adapter.items.size() == 24);
        assertEquals(fileIds("stubs/server/data/threed.json", 0, 24), ids(adapter.items, b -> b.getId()));
        assertEquals(1, asked(from, "/wallpaper/3d", "page=2", "pageSize=20"));

        fragment.onRefresh();
        AppHost.until(() -> adapter.items.size() == 20);
        // Refresh drops back to 20 items and asks for page 1 a second time.
        assertEquals(2, asked(from, "/wallpaper/3d", "page=1", "pageSize=20"));
    }

    @Test
    public void offlineFailsThenReloadFallsBackToSeedUntilRefresh() throws Exception {
        offline();
        // With no network and no server, neither the connectivity check nor a request can succeed.
        serverDown();
        WallpaperFragment3D fragment = (WallpaperFragment3D) page(0);
        ThreeDWallpaperAdapter adapter = fragment.getAdapter();
        AppHost.run(300);
        assertEquals(View.VISIBLE, fragment.getFailLayout().getVisibility());
        assertEquals(0, adapter.items.size());

        // The retry's first page fails on the network, so the seeded cache is shown.
        fragment.getView().findViewById(R.id.tv_reload).performClick();
        // Waits until the reload has filled page 1 from the seeded asset, which holds 4 items.
        AppHost.until(() -> fragment.getPage() == 1);
        assertEquals(fileIds("src/main/assets/threed_list.json", 0, 4), ids(adapter.items, b -> b.getId()));
        assertEquals(View.GONE, fragment.getFailLayout().getVisibility());
        // Later pages come from the cache, which ends here.
        fragment.onLoadMore();
        // Load-more works on the cache without waiting and marks the end at once, leaving the 4
        // items.
        assertTrue(fragment.getRecyclerView().hasLoadAll);
        assertEquals(4, adapter.items.size());

        // The property is restored here, ahead of @After, so that the refresh reaches the server.
        serverUp();
        int from = AppHost.server.getRequests().size();
        fragment.onRefresh();
        AppHost.until(() -> adapter.items.size() == 20);
        assertEquals(1, asked(from, "/wallpaper/3d", "page=1"));
    }
}
