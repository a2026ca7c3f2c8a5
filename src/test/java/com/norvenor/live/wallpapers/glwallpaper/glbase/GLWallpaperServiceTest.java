/*
 * Drives one wallpaper engine under Robolectric through its whole life and checks what it wires
 * up. Creating it starts its GL thread; showing it registers a rotation-vector sensor listener and
 * starts the renderer's smoothing task, and hiding it undoes both. Edits to LocalDataStore's
 * preferences reach the renderer only until onDestroy. The assertions read engine and renderer
 * fields directly, so the test depends on those fields as they are named.
 */
package com.norvenor.live.wallpapers.glwallpaper.glbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.SurfaceView;

import com.norvenor.live.wallpapers.AppHost;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

import java.util.Collections;

import app.store.live.LocalDataStore;
import app.wallpaper.gl.WallpaperEngine;
import app.wallpaper.gl.WallpaperRenderer;

@RunWith(RobolectricTestRunner.class)
public class GLWallpaperServiceTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once for the class, while setUp calls AppHost.reset before each test, so every test
        // starts from whatever reset leaves.
        AppHost.server();
    }

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    @Test
    public void engineFollowsVisibilityAndSettingsUntilDestroyed() {
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        // Robolectric's sensor manager reports no sensors unless they are added, so a
        // rotation-vector sensor is registered first for the engine to find and listen to.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        GLWallpaperService service = Robolectric.setupService(GLWallpaperService.class);
        GLWallpaperService.GLWallpaperEngine engine = (GLWallpaperService.GLWallpaperEngine) service.onCreateEngine();
        // The engine is created and handed a SurfaceView's holder by hand, since no wallpaper
        // framework runs here to do it.
        engine.onCreate(new SurfaceView(RuntimeEnvironment.getApplication()).getHolder());
        WallpaperEngine wallpaper = engine.wallpaperEngine;
        WallpaperRenderer renderer = wallpaper.renderer;
        assertTrue(engine.glThread.isAlive());

        engine.onVisibilityChanged(true);
        assertTrue(shadowOf(sensors).hasListener(wallpaper.sensor, wallpaper.sensor.rotationSensor));
        assertFalse(renderer.smoothingFuture.isDone());
        engine.onVisibilityChanged(false);
        assertFalse(shadowOf(sensors).hasListener(wallpaper.sensor));
        assertTrue(renderer.smoothingFuture.isCancelled());

        SharedPreferences prefs = LocalDataStore.getInstance().preferences;
        // The assertion right after commit expects the change already applied: a range of 30 gives
        // a zoom of 0.15.
        prefs.edit().putInt("moving_range", 30).commit();
        assertEquals(0.15f, renderer.zoom, 1e-6f);
        // Planted so that the speed change has to overwrite it; a speed of 20 is expected to give
        // exactly 1.
        renderer.smoothing = 7f;
        prefs.edit().putInt("moving_speed", 20).commit();
        assertEquals(1f, renderer.smoothing, 0f);
        // A non-null list is planted so the null check after the wallpaper change shows that the
        // change cleared it and flagged a texture reload.
        renderer.imagePaths = Collections.singletonList("old");
        prefs.edit().putString("wallpaper", "/files/thumb/c2.png").commit();
        assertTrue(renderer.needsTextureLoad);
        assertNull(renderer.imagePaths);

        engine.onDestroy();
        assertTrue(engine.glThread.exited);
        assertTrue(renderer.executor.isShutdown());
        // After onDestroy a range of 0 leaves zoom at 0.15, showing the engine no longer follows
        // preference changes.
        prefs.edit().putInt("moving_range", 0).commit();
        assertEquals(0.15f, renderer.zoom, 1e-6f);
    }
}
