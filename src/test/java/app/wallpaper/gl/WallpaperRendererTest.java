/*
 * Tests WallpaperRenderer's math and loading without a GL context: zoom and camera distance from
 * the image count and aspect ratio, tilt targets, smoothing toward those targets, tiling at the
 * maximum texture size, and cropping a layer image to the surface. The fields are set or read
 * directly, and the callback counts requestRender calls so tests can tell when a redraw is asked
 * for.
 */
package app.wallpaper.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.norvenor.live.wallpapers.AppHost;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WallpaperRendererTest {
    /**
     * JUnit makes a new test object per method, so the count and renderer start fresh in each
     * test.
     */
    private int renders;
    private final WallpaperRenderer renderer = new WallpaperRenderer(new WallpaperRenderer.RendererCallback() {
        @Override
        public void onTexturesLoaded() {
        }

        @Override
        public void requestRender() {
            renders++;
        }
    });

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    @Test
    public void zoomTiltAndCameraDistance() {
        renderer.imagePaths = Arrays.asList("a", "b", "c");
        renderer.aspectRatio = 0.5f;
        renderer.setZoom(10);
        // Three images at aspect 0.5 give zoom 0.06, camera distance -0.88 and one render request.
        assertEquals(0.06f, renderer.zoom, 1e-6f);
        assertEquals(1, renders);
        assertEquals(-0.88f, renderer.cameraDistance, 1e-6f);
        renderer.setTilt(0.5236f, -0.5236f);
        // A tilt of 0.5236 each way puts the targets at plus and minus 0.03, half of the 0.06
        // zoom.
        assertEquals(0.03f, renderer.targetX, 1e-5f);
        assertEquals(-0.03f, renderer.targetY, 1e-5f);

        renderer.aspectRatio = 1.5f;
        renderer.imagePaths = Collections.singletonList("a");
        renderer.setZoom(10);
        // One image at aspect 1.5 gives zoom 0.105, and the distance is -1 plus zoom times aspect.
        assertEquals(0.105f, renderer.zoom, 1e-6f);
        assertEquals(-1f + 0.105f * 1.5f, renderer.cameraDistance, 1e-6f);
    }

    @Test
    public void smoothingClosesAThirdOfTheGapUntilClose() {
        renderer.targetX = 0.3f;
        renderer.targetY = -0.3f;
        renderer.stepSmoothing();
        // Each step moves the offset a third of the gap: 0 to 0.1 toward 0.3, with one render.
        assertEquals(0.1f, renderer.offsetX, 1e-6f);
        assertEquals(-0.1f, renderer.offsetY, 1e-6f);
        assertEquals(1, renders);

        renderer.offsetX = 0.29995f;
        renderer.offsetY = -0.29995f;
        renderer.stepSmoothing();
        // A gap of 0.00005 is close enough: the offset stays put and no render is requested.
        assertEquals(0.29995f, renderer.offsetX, 0f);
        assertEquals(1, renders);
    }

    @Test
    public void tilesCutABitmapWhoseSidesAreNoMultipleOfTheTextureSize() {
        TextureTile.maxTextureSize = 100;
        TextureTile tile = new TextureTile(Bitmap.createBitmap(150, 250, Bitmap.Config.ARGB_8888));
        // 150 by 250 at 100 per tile needs 2 columns and 3 rows, the last ones partial.
        assertEquals(2, tile.columns);
        assertEquals(3, tile.rows);
    }

    @Test
    public void pathsSavedAfterAnEmptyStartShowOnTheNextFrame() throws Exception {
        // The size is a shared static, so it is set again here so a smaller value left by another
        // test cannot split the image.
        TextureTile.maxTextureSize = 4096;
        renderer.onSurfaceChanged(null, 100, 200);
        renderer.onDrawFrame(null);
        // With no saved paths a frame draws without building tiles.
        assertNull(renderer.tiles);

        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "layer.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        WallpaperEngine.saveImagePaths(Collections.singletonList(file.getPath()));
        // The next frame picks up the saved path; a 100x200 image fits in one tile at 4096.
        renderer.onDrawFrame(null);
        assertEquals(1, renderer.tiles.length);
    }

    @Test
    public void narrowImageIsCroppedToTheSurfaceCentredAndCapped() throws Exception {
        // 100x300 in three bands: rows 0-49 red, 50-249 green, 250-299 blue.
        Bitmap image = Bitmap.createBitmap(100, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 100; x++) {
                image.setPixel(x, y, y < 50 ? Color.RED : y < 250 ? Color.GREEN : Color.BLUE);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "layer.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        renderer.onSurfaceChanged(null, 100, 200);
        // Width already matches, so 200 rows are cut from the middle, rows 50 to 249, all green.
        Bitmap crop = renderer.loadBitmap(file.getPath(), null);
        assertEquals(100, crop.getWidth());
        assertEquals(200, crop.getHeight());
        assertEquals(Color.GREEN, crop.getPixel(50, 0));
        assertEquals(Color.GREEN, crop.getPixel(50, 199));

        renderer.onSurfaceChanged(null, 50, 100);
        Bitmap capped = renderer.loadBitmap(file.getPath(), null);
        // The result is 55x110, 1.1 times the 50x100 surface, not the full 100x300 image.
        assertEquals(55, capped.getWidth());
        assertEquals(110, capped.getHeight());
        // An image wider than the surface keeps its aspect and is only scaled by height.
        renderer.onSurfaceChanged(null, 20, 100);
        Bitmap wide = renderer.loadBitmap(file.getPath(), null);
        assertEquals(36, wide.getWidth());
        // Height 110 with the 100:300 aspect gives 36.67, stored as 36.
        assertEquals(110, wide.getHeight());
    }
}
