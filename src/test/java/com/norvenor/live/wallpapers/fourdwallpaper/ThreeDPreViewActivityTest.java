/*
 * Robolectric tests for the layered 3D preview: open() starts it with an item, then each test
 * waits for either the set-wallpaper button or the fail view. On success every layer file is
 * non-empty, progress reaches 100, the list of layer paths is saved as JSON under
 * wallpaper_image_path, and setting opens the live-wallpaper chooser for GLWallpaperService with
 * result 101. When one layer cannot be fetched the fail view shows and the set button does not.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.norvenor.live.wallpapers.AppHost;
import com.norvenor.live.wallpapers.glwallpaper.glbase.GLWallpaperService;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;

import app.store.live.LocalDataStore;

@RunWith(RobolectricTestRunner.class)
public class ThreeDPreViewActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    private static ThreeDPreViewActivity open(ThreeDWallpaperItem.DataBean item) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThreeDPreViewActivity.class)
                .putExtra("wallpaper", item).putExtra("position", 0);
        // setup() runs the activity up to resumed, so it reads the item and position extras right
        // away.
        return Robolectric.buildActivity(ThreeDPreViewActivity.class, intent).setup().get();
    }

    @Test
    public void downloadsLayersShowsPreviewAndSetsLiveWallpaper() throws Exception {
        ThreeDWallpaperItem.DataBean item = RetrofitNetwork.INSTANCE.getRequest()
                .get4DWallpaper(new HashMap<>()).execute().body().getData().get(0);
        ThreeDPreViewActivity activity = open(item);
        AppHost.until(() -> activity.setWallpaperLayout.getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, activity.loadingLayout.getVisibility());
        // Progress 100 means every layer counted as finished.
        assertEquals(100, activity.progressBar.getProgress());
        for (String path : activity.layerPaths) {
            assertTrue(path, new File(path).length() > 0);
        }
        // The stored value is Gson's JSON of layerPaths, so paths and order must match exactly.
        assertEquals(new Gson().toJson(activity.layerPaths),
                LocalDataStore.getInstance().getString("wallpaper_image_path"));

        // Setting opens the live-wallpaper chooser for GLWallpaperService and sets result code
        // 101.
        activity.setWallpaperLayout.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(activity, GLWallpaperService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertEquals(101, shadowOf(activity).getResultCode());
    }

    @Test
    public void failedLayerShowsFailView() throws Exception {
        String files = AppHost.server.getBaseUrl() + "files/layers/";
        // Builds an item by hand with three layer URLs on the test server; the last names a file
        // the test expects to be absent, so its download fails.
        ThreeDWallpaperItem.DataBean item = new Gson().fromJson("{\"id\":99,\"title\":\"x\",\"layers\":[\""
                + files + "back_c1.jpg\",\"" + files + "mid.png\",\"" + files + "missing.png\"]}",
                ThreeDWallpaperItem.DataBean.class);
        ThreeDPreViewActivity activity = open(item);
        AppHost.until(() -> activity.loadFailLayout.getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, activity.loadingLayout.getVisibility());
        // Not checked as GONE: any state other than VISIBLE passes.
        assertTrue(activity.setWallpaperLayout.getVisibility() != View.VISIBLE);
    }
}
