/*
 * Checks the settings page on pager page 4: the range and speed seek bars, the values they store
 * and show, their effect on a running 3D wallpaper engine, the privacy row opening a browser, and
 * the rating row, which appears only when a rotation-vector sensor exists. settings builds the
 * main activity, selects page 4 and returns its view, keeping the activity in main so started
 * intents and dialogs can be checked later.
 */
package app.wallpaper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hotwallpaper3d.hd.light.R;
import com.norvenor.live.wallpapers.AppHost;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.glwallpaper.glbase.GLWallpaperService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

import app.store.live.LocalDataStore;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    /**
     * Set only by settings, so every test calls settings before it uses this field.
     */
    private FourDActivity main;

    private View settings() {
        Context app = RuntimeEnvironment.getApplication();
        main = Robolectric.buildActivity(FourDActivity.class, new Intent(app, FourDActivity.class)).setup().get();
        main.selectPage(4);
        return ((SettingsFragment) main.pagerAdapter.getItem(4)).getView();
    }

    @Test
    public void seekBarsSaveAndShowUserChangesAndRowsOpenTheirPages() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Adding a rotation-vector sensor is what makes the rating row visible;
        // rateRowHiddenWithoutSensor leaves it out and expects the row gone.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        View view = settings();
        // A running 3D live wallpaper follows the drags.
        GLWallpaperService.GLWallpaperEngine engine = (GLWallpaperService.GLWallpaperEngine)
                Robolectric.setupService(GLWallpaperService.class).onCreateEngine();
        // The engine is created before the key presses, so it is running when the new values
        // arrive.
        engine.onCreate(new SurfaceView(main).getHolder());
        TextView range = view.findViewById(R.id.tv_range);
        TextView speed = view.findViewById(R.id.tv_speed);
        // Shown defaults before any change are 20 for range and 10 for speed.
        assertEquals("20", range.getText().toString());
        assertEquals("10", speed.getText().toString());
        // Keys move a seek bar as the user does.
        SeekBar rangeBar = view.findViewById(R.id.sb_range);
        SeekBar speedBar = view.findViewById(R.id.sb_speed);
        rangeBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        speedBar.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
        // Expected values come from each bar's own key step instead of a fixed number, since the
        // step depends on the bar's maximum.
        int newRange = 20 + rangeBar.getKeyProgressIncrement();
        int newSpeed = 10 - speedBar.getKeyProgressIncrement();
        assertEquals(newRange, rangeBar.getProgress());
        assertEquals(String.valueOf(newRange), range.getText().toString());
        assertEquals(String.valueOf(newSpeed), speed.getText().toString());
        assertEquals(newRange, LocalDataStore.getInstance().preferences.getInt("moving_range", 0));
        assertEquals(newSpeed, LocalDataStore.getInstance().preferences.getInt("moving_speed", 0));
        // Smoothing follows 1 + (20 - speed) / 5; with a step of 1 the speed becomes 9, giving 1 +
        // 11 / 5 = 3.2, compared exactly.
        assertEquals(1 + (20 - newSpeed) / 5f, engine.wallpaperEngine.renderer.smoothing, 0f);
        engine.onDestroy();

        view.findViewById(R.id.tv_privacy).performClick();
        // The click records the browser intent on the activity; this reads it back.
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(main.getString(R.string.privacy_url), browser.getDataString());

        View rate = view.findViewById(R.id.rating_layout);
        assertEquals(View.VISIBLE, rate.getVisibility());
        rate.performClick();
        // Tapping the rating row shows the activity's rating dialog.
        assertTrue(main.ratingDialog.isShowing());
    }

    @Test
    public void rateRowHiddenWithoutSensor() {
        assertEquals(View.GONE, settings().findViewById(R.id.rating_layout).getVisibility());
    }
}
