/*
 * Robolectric test for the lighting video preview. It fetches the first lighting item from the
 * test server, starts the preview with it and waits for the set-wallpaper button, then checks
 * where the video was saved, that the player is running and what setting does. Setting opens the
 * live-wallpaper chooser for MPWallpaperService, stores the video path in default preferences and
 * sets result code 101.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.norvenor.live.wallpapers.AppHost;
import com.norvenor.live.wallpapers.mpwallpaper.MPWallpaperService;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class LightingPreViewActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    @Test
    public void downloadsVideoPlaysItAndSetsLiveWallpaper() throws Exception {
        LightingWallpaperItem.DataBean item = RetrofitNetwork.INSTANCE.getRequest()
                .getLightingWallpaper(new HashMap<>()).execute().body().getData().get(0);
        // Where the preview keeps the video: <external files>/wallpaper_lighting/<id>/wallpaper.mp4
        String path = RuntimeEnvironment.getApplication().getExternalFilesDir("wallpaper_lighting")
                + "/" + item.getId() + "/wallpaper.mp4";
        // Registers a 1000 ms clip with no preparation delay for that exact path, so the shadow
        // player can prepare and play the saved file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LightingPreViewActivity.class)
                .putExtra("wallpaper", item).putExtra("position", 0);
        LightingPreViewActivity activity = Robolectric.buildActivity(LightingPreViewActivity.class, intent).setup().get();
        // Polls until the set-wallpaper button shows, which marks the download as done.
        AppHost.until(() -> activity.setWallpaperLayout.getVisibility() == View.VISIBLE);

        // The path must match the expected layout, the file must hold 24 bytes and loading must be
        // hidden while the player runs.
        assertEquals(path, activity.wallpaperPath);
        assertEquals(24, new File(path).length());
        assertEquals(View.GONE, activity.loadingLayout.getVisibility());
        assertTrue(activity.player.mediaPlayer.isPlaying());

        activity.setWallpaperLayout.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Setting opens the live-wallpaper chooser with MPWallpaperService as the component.
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(activity, MPWallpaperService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // The video path is stored under lighting_wallpaper_path; 101 is the same result code the
        // rating test in FourDActivityTest sends to the main screen.
        assertEquals(path, PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("lighting_wallpaper_path", null));
        assertEquals(101, shadowOf(activity).getResultCode());
    }
}
