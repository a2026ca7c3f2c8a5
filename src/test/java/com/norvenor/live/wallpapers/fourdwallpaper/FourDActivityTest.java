/*
 * Robolectric tests for the main tabbed screen: each builds FourDActivity through open(), then
 * drives its tabs, back key, rating dialog and sensor check, and reads the outcome from
 * Robolectric shadows and the shared AppHost. The class setup starts AppHost's server once, and
 * each test calls AppHost.reset before it runs. Tests that touch preferences or GrayStatus flags
 * set them in place. addSensor registers a rotation-vector sensor before a screen is opened, and
 * wentHome detects a launch of the home screen.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.hotwallpaper3d.hd.light.R;
import com.norvenor.live.wallpapers.AppHost;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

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
public class FourDActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once for the whole class before any test; the feedback posts counted in
        // missingSensorIsReportedOnce come from the server started here.
        AppHost.server();
    }

    @Before
    public void setUp() throws Exception {
        // Runs before every test so each starts from AppHost's reset state rather than what the
        // previous test left behind.
        AppHost.reset();
    }

    static FourDActivity open() {
        Context app = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start, resume and visible, so its tab layout
        // and fragments exist when a test reads them.
        return Robolectric.buildActivity(FourDActivity.class, new Intent(app, FourDActivity.class)).setup().get();
    }

    static void addSensor() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Tests call this before open() so the activity finds the sensor; the tests below without
        // it expect no rating dialog and one sensor report.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
    }

    static boolean wentHome(FourDActivity main) {
        Intent next = shadowOf(main).getNextStartedActivity();
        // getNextStartedActivity consumes the recorded intent, so a later call sees only newer
        // starts; true only for an ACTION_MAIN intent carrying CATEGORY_HOME.
        return next != null && Intent.ACTION_MAIN.equals(next.getAction()) && next.hasCategory(Intent.CATEGORY_HOME);
    }

    @Test
    public void fiveTabsAndBackLeavesTheInnerTabFirst() {
        FourDActivity main = open();
        String[] titles = {"3D", "Live", "Wallpaper", "Game", "Settings"};
        int[] icons = {R.drawable.ic_tab_3d, R.drawable.ic_tab_live, R.drawable.ic_tab_wallpaper, R.drawable.ic_tab_game, R.drawable.ic_tab_settings};
        // Each of the five tabs uses a custom view; the title text and the resource the icon
        // drawable was created from are checked in order.
        assertEquals(5, main.tabLayout.getTabCount());
        for (int i = 0; i < 5; i++) {
            android.view.View tab = main.tabLayout.getTabAt(i).getCustomView();
            assertEquals(titles[i], ((TextView) tab.findViewById(R.id.tv_title)).getText().toString());
            ImageView icon = tab.findViewById(R.id.iv_icon);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }

        // Index 2 is the Wallpaper tab; its inner pager opens on item 1, and the test moves it to
        // item 0 before switching away.
        main.selectPage(2);
        ViewPager inner = main.mainFragment.getView().findViewById(R.id.viewpager);
        assertEquals(1, inner.getCurrentItem());
        inner.setCurrentItem(0);
        // Another tab shown: back goes home at once.
        main.selectPage(0);
        main.onBackPressed();
        assertEquals(true, wentHome(main));

        // Back on the Wallpaper tab with the inner pager at 0, the first back moves the pager to
        // item 1, starting nothing and not finishing; only the second back goes home.
        main.selectPage(2);
        main.onBackPressed();
        assertEquals(1, inner.getCurrentItem());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertEquals(true, wentHome(main));
    }

    @Test
    public void wallpaperTabKeepsItsPagesWhenItsViewIsRebuilt() {
        FourDActivity main = open();
        // Detach then attach destroys and recreates the fragment's view while the fragment
        // instance stays; commitNow applies each step at once so the view can be read right after.
        main.getSupportFragmentManager().beginTransaction().detach(main.mainFragment).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(main.mainFragment).commitNow();
        ViewPager inner = main.mainFragment.getView().findViewById(R.id.viewpager);
        // Two adapter pages, two pager children and two inner tabs after the rebuild, so pages are
        // neither lost nor added twice.
        assertEquals(2, inner.getAdapter().getCount());
        assertEquals(2, inner.getChildCount());
        assertEquals(2, ((TabLayout) main.mainFragment.getView().findViewById(R.id.tabLayout)).getTabCount());
    }

    @Test
    public void ratingAskedOnCountsTwoFiveAndEight() {
        // The sensor must exist before the screen opens; without it the dialog stays hidden, as
        // ratingNotAskedWithoutSensor shows.
        addSensor();
        FourDActivity main = open();
        StringBuilder shown = new StringBuilder();
        // Each round bumps the count and sends request 1 with result 101; the string gets the
        // count when the dialog showed and '-' otherwise, so "-2--5--8-" means counts 2, 5 and 8,
        // every third count from 2.
        for (int count = 1; count <= 9; count++) {
            main.incrementRatingCount();
            main.onActivityResult(1, 101, null);
            shown.append(main.ratingDialog.isShowing() ? count : "-");
            // Dismissing every round makes each isShowing reflect only that round.
            main.ratingDialog.dismiss();
        }
        assertEquals("-2--5--8-", shown.toString());

        SharedPreferences prefs = LocalDataStore.getInstance().preferences;
        // With RATING_KEY at 2, a count that showed above, each following check changes one
        // condition: result code 100, the GrayStatus switch off, then RATING_VALUE true.
        prefs.edit().putInt("RATING_KEY", 2).apply();
        main.onActivityResult(1, 100, null);
        assertFalse(main.ratingDialog.isShowing());
        GrayStatus.rate_us_page_show_control = false;
        main.onActivityResult(1, 101, null);
        assertFalse(main.ratingDialog.isShowing());
        // The switch is turned back on so the last check depends only on RATING_VALUE.
        GrayStatus.rate_us_page_show_control = true;
        prefs.edit().putBoolean("RATING_VALUE", true).apply();
        main.onActivityResult(1, 101, null);
        assertFalse(main.ratingDialog.isShowing());
    }

    @Test
    public void ratingNotAskedWithoutSensor() {
        FourDActivity main = open();
        // Same count as a showing round, but no sensor was registered, so the dialog stays hidden.
        LocalDataStore.getInstance().preferences.edit().putInt("RATING_KEY", 2).apply();
        main.onActivityResult(1, 101, null);
        assertFalse(main.ratingDialog.isShowing());
    }

    @Test
    public void missingSensorIsReportedOnce() throws Exception {
        // Counted relative to the starting number, since the server's post list is not assumed
        // empty.
        int before = sensorReports();
        open();
        // The stored has_push_sensor_error flag is the sign the report went out.
        AppHost.until(() -> LocalDataStore.getInstance().preferences.getBoolean("has_push_sensor_error", false));
        assertEquals(before + 1, sensorReports());
        // A second launch with the flag already stored adds no post even after 500 ms of running.
        open();
        AppHost.run(500);
        assertEquals(before + 1, sensorReports());
    }

    private static int sensorReports() {
        // Counts feedback posts whose email field holds the sensor-error marker.
        return (int) AppHost.server.getFeedbackPosts().stream()
                .filter(p -> "Phone Sensor Error".equals(p.get("email"))).count();
    }
}
