/*
 * Checks the video wallpaper engine's player lifecycle under Robolectric. Once its surface is
 * created, it opens the video stored under lighting_wallpaper_path, plays it while visible and
 * pauses it while hidden. When shown again after the path changed, it swaps in a new player, and
 * it releases the player on destroy. The prepare helper sets up both what ShadowMediaPlayer needs
 * to open a path and the preference the engine reads, so it has to run before the engine looks at
 * the path.
 */
package com.norvenor.live.wallpapers.mpwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.view.SurfaceView;

import com.norvenor.live.wallpapers.AppHost;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MPWallpaperServiceTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    @Test
    public void playsPreparedVideoWhileVisibleAndReleasesOnDestroy() {
        MPWallpaperService service = Robolectric.setupService(MPWallpaperService.class);
        MPWallpaperService.MPWallpaperEngine engine = (MPWallpaperService.MPWallpaperEngine) service.onCreateEngine();
        // Must come before onSurfaceCreated, which reads the stored path to build the player.
        prepare("/sdcard/lighting/101/wallpaper.mp4");

        engine.onSurfaceCreated(new SurfaceView(service).getHolder());
        MediaPlayer player = engine.mediaPlayer;
        assertEquals(DataSource.toDataSource("/sdcard/lighting/101/wallpaper.mp4"), shadowOf(player).getDataSource());
        engine.onVisibilityChanged(true);
        assertTrue(player.isPlaying());
        engine.onVisibilityChanged(false);
        // Hiding only pauses the player; it is not released here, unlike after a path change or
        // onDestroy.
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());

        // Another video set meanwhile replaces the player when the wallpaper shows again.
        prepare("/sdcard/lighting/102/wallpaper.mp4");
        engine.onVisibilityChanged(true);
        MediaPlayer next = engine.mediaPlayer;
        // END is the shadow's state after release, so the old player was released when the new one
        // took its place.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertEquals(DataSource.toDataSource("/sdcard/lighting/102/wallpaper.mp4"), shadowOf(next).getDataSource());
        assertTrue(next.isPlaying());

        engine.onDestroy();
        // onDestroy both releases the player and clears the field.
        assertNull(engine.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(next).getState());
    }

    /** What LightingPlayer.prepare leaves for the service, with a video the player can open. */
    private static void prepare(String path) {
        // MediaInfo gives a duration of 1000 ms and no preparation delay, so the shadow player can
        // open this path and prepare at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("lighting_wallpaper_path", path).commit();
    }
}
