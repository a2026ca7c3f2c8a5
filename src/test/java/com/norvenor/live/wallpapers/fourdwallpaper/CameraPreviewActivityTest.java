/*
 * Checks the camera wallpaper preview screen and the camera wallpaper service. open grants camera
 * permission to a plain host activity, lets CameraPreviewActivity.start record its intent, and
 * builds the screen from that intent, so the screen gets the extras that start puts in. The tests
 * cover a locked page unlocked through the dialog's confirm button, a page already unlocked, and
 * the engine holding the stored camera only while visible. assertAsksForCameraWallpaper reads the
 * live wallpaper chooser intent and the facing that was stored.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.View;

import com.hotwallpaper3d.hd.light.R;
import com.norvenor.live.wallpapers.AppHost;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.camera.CameraWallpaperService;
import app.store.live.LocalDataStore;

@RunWith(RobolectricTestRunner.class)
public class CameraPreviewActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    private static CameraPreviewActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraPreviewActivity.start(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(CameraPreviewActivity.class, intent).setup().get();
    }

    /**
     * The set button of the page shown.
     */
    private static void clickSet(CameraPreviewActivity screen) {
        // Takes the child at the current page index, so it relies on the pager's children being in
        // page order.
        View page = screen.viewPager.getChildAt(screen.viewPager.getCurrentItem());
        page.findViewById(R.id.tv_set).performClick();
    }

    /**
     * Runs the clock and draws the screen frame by frame, so the pager's scroll plays out.
     */
    private static void frames(Activity screen) throws Exception {
        View decor = screen.getWindow().getDecorView();
        // Fifty rounds of 20 ms move the clock about one second, drawing after each round so the
        // scroll advances.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 50; i++) {
            AppHost.run(20);
            decor.draw(canvas);
        }
    }

    private static void assertAsksForCameraWallpaper(CameraPreviewActivity screen, int facing) {
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(screen, CameraWallpaperService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // The default of -1 makes a facing that was never stored fail the check.
        assertEquals(facing, LocalDataStore.getInstance().preferences.getInt("wallpaper_camera_facing", -1));
    }

    @Test
    public void lockedMirrorPageUnlocksWithRewardedAdThenSetsCameraWallpaper() throws Exception {
        CameraPreviewActivity screen = open();
        assertEquals(2, screen.viewPager.getAdapter().getCount());
        // The left arrow is hidden on the first page.
        assertEquals(View.GONE, screen.leftArrow.getVisibility());

        screen.rightArrow.performClick();
        frames(screen);
        assertEquals(1, screen.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, screen.leftArrow.getVisibility());
        // The second page uses the front camera.
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, screen.facing);

        clickSet(screen);
        assertSame(screen.unlockDialog, ShadowDialog.getLatestDialog());
        assertTrue(screen.unlockDialog.isShowing());
        assertEquals("item_mirror", screen.unlockDialog.itemType);
        // While the page is locked, no wallpaper chooser is started.
        assertNull(shadowOf(screen).getNextStartedActivity());

        // The shown dialog starts its ad load before a tap can reach it.
        AppHost.run(100);
        screen.unlockDialog.findViewById(R.id.tv_confirm).performClick();
        // The reward sets this unlock preference; the test waits for it.
        AppHost.until(() -> LocalDataStore.getInstance().preferences.getBoolean("wallpaper_unlock_mirror", false));
        // Runs the clock a little longer so the dialog closes and the chooser intent is recorded.
        AppHost.run(100);
        assertFalse(screen.unlockDialog.isShowing());
        assertAsksForCameraWallpaper(screen, Camera.CameraInfo.CAMERA_FACING_FRONT);

        screen.leftArrow.performClick();
        frames(screen);
        assertEquals(0, screen.viewPager.getCurrentItem());
        assertEquals(View.GONE, screen.leftArrow.getVisibility());
    }

    @Test
    public void unlockedPageSetsTheWallpaperWithoutAnAd() {
        // The first page is unlocked in advance, so setting it needs no dialog and uses the back
        // camera.
        LocalDataStore.getInstance().preferences.edit().putBoolean("wallpaper_unlock_transparent", true).commit();
        CameraPreviewActivity screen = open();
        clickSet(screen);
        assertNull(ShadowDialog.getLatestDialog());
        assertAsksForCameraWallpaper(screen, Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    @Test
    public void wallpaperHoldsTheStoredCameraOnlyWhileVisible() {
        SharedPreferences preferences = LocalDataStore.getInstance().preferences;
        preferences.edit().putInt("wallpaper_camera_facing", Camera.CameraInfo.CAMERA_FACING_FRONT).commit();
        CameraWallpaperService service = Robolectric.buildService(CameraWallpaperService.class).create().get();
        CameraWallpaperService.CameraEngine engine = (CameraWallpaperService.CameraEngine) service.onCreateEngine();
        // The engine gets a surface before it becomes visible, as the system does.
        engine.onSurfaceCreated(new SurfaceView(service).getHolder());

        engine.onVisibilityChanged(true);
        Camera camera = engine.cameraController.camera;
        assertNotNull(camera);
        assertTrue(shadowOf(camera).isPreviewing());
        // The camera opened is the stored front-facing one.
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, engine.cameraController.cameraId);

        engine.onVisibilityChanged(false);
        assertNull(engine.cameraController.camera);
        // Hiding the wallpaper releases the camera and clears the controller's reference to it.
        assertTrue(shadowOf(camera).isReleased());
    }
}
