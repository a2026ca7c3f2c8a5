/*
 * Robolectric tests for the 4K still-image preview. openDownloaded fetches the first item of the
 * 4K list from the test server through the app's Retrofit client, starts the preview with it and
 * waits for the set-wallpaper button to become visible, which the tests take as the end of the
 * download. One test sets the image as the system wallpaper; the other replaces the file with a
 * folder so setting fails and checks that the failure is posted once. Native graphics mode lets
 * real bitmaps be decoded.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.view.View;

import com.norvenor.live.wallpapers.AppHost;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.store.live.LocalDataStore;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FourKPreViewActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    private static FourKPreViewActivity openDownloaded() throws Exception {
        // A blocking call to the test server; item 0 of its 4K list is what the preview downloads.
        FourKWallpaperItem.DataBean item = RetrofitNetwork.INSTANCE.getRequest()
                .get4KWallpaper(new HashMap<>()).execute().body().getData().get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FourKPreViewActivity.class)
                .putExtra("wallpaper", item).putExtra("position", 0);
        FourKPreViewActivity activity = Robolectric.buildActivity(FourKPreViewActivity.class, intent).setup().get();
        // Polls until the set-wallpaper button shows, so the checks run only after the background
        // download.
        AppHost.until(() -> activity.setWallpaperLayout.getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void downloadsShowsAndSetsTheImage() throws Exception {
        FourKPreViewActivity activity = openDownloaded();
        assertEquals(View.GONE, activity.loadingLayout.getVisibility());
        // The downloaded file must be non-empty and the preview must hold a drawable.
        assertTrue(new File(activity.filePaths.get(0)).length() > 0);
        assertNotNull(activity.previewImage.getDrawable());

        activity.setWallpaperLayout.performClick();
        // The shadow WallpaperManager records a bitmap for FLAG_SYSTEM, and the screen finishes
        // after a successful set.
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedSetReportsOnceUntilTheServerAnswered() throws Exception {
        FourKPreViewActivity activity = openDownloaded();
        // A folder in place of the image: it exists, doesn't decode and can't be opened.
        File file = new File(activity.filePaths.get(0));
        assertTrue(file.delete() && file.mkdir());
        // With invalid image data not allowed, decoding the folder yields no bitmap instead of a
        // placeholder.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        int before = AppHost.server.getFeedbackPosts().size();

        activity.setWallpaperLayout.performClick();
        // The stored has_push_wallpaper_error flag marks that the report was posted.
        AppHost.until(() -> LocalDataStore.getInstance().preferences.getBoolean("has_push_wallpaper_error", false));
        assertEquals(before + 1, AppHost.server.getFeedbackPosts().size());
        Map<String, String> post = AppHost.server.getFeedbackPosts().get(before);
        // The post carries the wallpaper-error marker in its email field, and the screen stays
        // open after the failure.
        assertEquals("Open Wallpaper Service Error", post.get("email"));
        assertFalse(activity.isFinishing());

        // A second failed set adds no post within the next 300 ms.
        activity.setWallpaperLayout.performClick();
        AppHost.run(300);
        assertEquals(before + 1, AppHost.server.getFeedbackPosts().size());
    }
}
