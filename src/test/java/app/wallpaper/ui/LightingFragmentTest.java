/*
 * Checks the lighting list on pager page 1 while offline: the fail view shows and no request is
 * sent, and the reload button then fetches the first page of 20 from the server. It uses the
 * offline, page, asked, fileIds and ids helpers of WallpaperFragment3DTest.
 */
package app.wallpaper.ui;

import static app.wallpaper.ui.WallpaperFragment3DTest.asked;
import static app.wallpaper.ui.WallpaperFragment3DTest.fileIds;
import static app.wallpaper.ui.WallpaperFragment3DTest.ids;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.hotwallpaper3d.hd.light.R;
import com.norvenor.live.wallpapers.AppHost;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LightingFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    @Test
    public void offlineShowsFailViewAndReloadLoadsFirstPage() throws Exception {
        WallpaperFragment3DTest.offline();
        // Counts the requests made before the fragment opens, so asked only sees the requests this
        // test causes.
        int from = AppHost.server.getRequests().size();
        LightingFragment fragment = (LightingFragment) WallpaperFragment3DTest.page(1);
        // Runs 300 ms of looper and real time so any load attempt has settled; zero requests then
        // shows the offline check stops before the network.
        AppHost.run(300);
        assertEquals(View.VISIBLE, fragment.failLayout.getVisibility());
        assertEquals(View.GONE, fragment.loadingLayout.getVisibility());
        assertEquals(0, asked(from, "/wallpaper/lighting"));

        fragment.getView().findViewById(R.id.tv_reload).performClick();
        AppHost.until(() -> fragment.adapter.items.size() == 20);
        // The 20 items must match, in order, the first 20 ids of the server's lighting data file.
        assertEquals(fileIds("stubs/server/data/lighting.json", 0, 20), ids(fragment.adapter.items, b -> b.getId()));
        assertEquals(1, asked(from, "/wallpaper/lighting", "page=1", "pageSize=20"));
        assertEquals(View.GONE, fragment.failLayout.getVisibility());
    }
}
