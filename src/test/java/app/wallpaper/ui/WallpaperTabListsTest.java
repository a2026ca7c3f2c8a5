/*
 * Checks the two lists inside the wallpaper tab on pager page 2, the beauty list and the 4K list:
 * their first pages from the server, 4K paging, and the offline path where a reload falls back to
 * stored caches. open finds both lists among the tab's child fragments by type; beauty and fourK
 * are set only there, so each test calls open first. The shared helpers come from
 * WallpaperFragment3DTest, and @After restores the server property that serverDown changes.
 */
package app.wallpaper.ui;

import static app.wallpaper.ui.WallpaperFragment3DTest.asked;
import static app.wallpaper.ui.WallpaperFragment3DTest.fileIds;
import static app.wallpaper.ui.WallpaperFragment3DTest.ids;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.hotwallpaper3d.hd.light.R;
import com.norvenor.live.wallpapers.AppHost;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileReader;
import java.util.List;

import app.store.live.BeautyDataListToken;
import app.store.live.FourKDataListToken;
import app.store.live.LocalDataStore;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTabListsTest {
    private BeautyFragment beauty;
    private Wallpaper4kFragment fourK;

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
        System.setProperty("wallpaper.server", AppHost.server.getBaseUrl());
    }

    /** Opens the main screen and takes the two lists from the wallpaper tab's inner pager. */
    private void open() {
        Fragment tab = WallpaperFragment3DTest.page(2);
        // Uses the child fragment manager because both lists live in the tab's inner pager, not in
        // the activity's own pager.
        for (Fragment child : tab.getChildFragmentManager().getFragments()) {
            if (child instanceof BeautyFragment) {
                beauty = (BeautyFragment) child;
            } else if (child instanceof Wallpaper4kFragment) {
                fourK = (Wallpaper4kFragment) child;
            }
        }
    }

    @Test
    public void firstPagesFromServerAndFourKPaging() throws Exception {
        int from = AppHost.server.getRequests().size();
        open();
        AppHost.until(() -> beauty.adapter.items.size() == 20 && fourK.adapter.items.size() == 20);
        // The beauty request carries thematics_id=7 along with the paging parameters.
        assertEquals(1, asked(from, "/wallpaper/beauty", "thematics_id=7", "page=1", "pageSize=20"));
        assertEquals(fileIds("stubs/server/data/beauty.json", 0, 20), ids(beauty.adapter.items, b -> b.getId()));
        assertEquals(fileIds("stubs/server/data/fourk.json", 0, 20), ids(fourK.adapter.items, b -> b.getId()));

        fourK.onLoadMore();
        // The 4K second page adds 4 items, for 24 in all.
        AppHost.until(() -> fourK.adapter.items.size() == 24);
        assertEquals(1, asked(from, "/wallpaper/4k", "page=2", "pageSize=20"));
        assertEquals(fileIds("stubs/server/data/fourk.json", 0, 24), ids(fourK.adapter.items, b -> b.getId()));
    }

    @Test
    public void offlineFailViewsThenReloadFallsBackToCache() throws Exception {
        // A beauty cache with images is kept; a 4K cache whose first item has no thumbnail is
        // replaced by the asset.
        LocalDataStore.getInstance().saveBeautyData(new Gson().fromJson(
                new FileReader("stubs/server/data/beauty.json"), new BeautyDataListToken().getType()));
        // The 4K cache is read from the same server data file but changed before it is stored.
        List<FourKWallpaperItem.DataBean> cached = new Gson().fromJson(
                new FileReader("stubs/server/data/fourk.json"), new FourKDataListToken().getType());
        // A first item without a thumbnail makes the reload use the 4K asset instead of this
        // cache.
        cached.get(0).setThumbnail(null);
        LocalDataStore.getInstance().saveFourKData(cached);
        WallpaperFragment3DTest.offline();
        WallpaperFragment3DTest.serverDown();
        open();
        AppHost.run(300);
        assertEquals(View.VISIBLE, beauty.failView.getVisibility());
        assertEquals(View.VISIBLE, fourK.failLayout.getVisibility());
        // The sum is zero only if both lists are empty.
        assertEquals(0, beauty.adapter.items.size() + fourK.adapter.items.size());

        beauty.getView().findViewById(R.id.tv_reload).performClick();
        fourK.getView().findViewById(R.id.tv_reload).performClick();
        // Waits until both reloads have filled their first page.
        AppHost.until(() -> beauty.page == 1 && fourK.page == 1);
        assertEquals(fileIds("stubs/server/data/beauty.json", 0, 20), ids(beauty.adapter.items, b -> b.getId()));
        assertEquals(fileIds("src/main/assets/fourk_list.json", 0, 4), ids(fourK.adapter.items, b -> b.getId()));
        assertEquals(View.GONE, fourK.failLayout.getVisibility());

        // The next beauty page is sliced from the cache at once.
        beauty.onLoadMore();
        // Load-more appends the next 8 cached beauty items without waiting, giving ids 0 to 28 of
        // the file.
        assertEquals(fileIds("stubs/server/data/beauty.json", 0, 28), ids(beauty.adapter.items, b -> b.getId()));
    }
}
