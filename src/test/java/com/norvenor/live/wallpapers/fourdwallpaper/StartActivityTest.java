/*
 * Robolectric tests for the splash screen: it shows its name and version, opens FourDActivity
 * after a delay and finishes, opens nothing if left early, and goes straight on when
 * MyApp.initialized is already set.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.hotwallpaper3d.hd.light.R;
import com.norvenor.live.wallpapers.AppHost;
import com.norvenor.live.wallpapers.MyApp;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    @Test
    public void splashShowsNameAndVersionThenOpensMainScreen() throws Exception {
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals("3D Light Wallpapers V 1.0", ((TextView) splash.findViewById(R.id.tv_version)).getText().toString());

        // Nothing starts after 1900 ms, and FourDActivity starts after 200 ms more, so the delay
        // lies between 1.9 and 2.1 seconds.
        AppHost.run(1900);
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        AppHost.run(200);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(FourDActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void leavingTheSplashEarlyOpensNothing() throws Exception {
        ActivityController<StartActivity> splash = Robolectric.buildActivity(StartActivity.class).setup();
        // Leaving at 1000 ms and destroying the screen, then running to 2.2 s, past the launch
        // time, starts nothing.
        AppHost.run(1000);
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        AppHost.run(1200);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void initializedAppSkipsTheSplash() {
        // With the flag set the launch happens during setup, before any time is run.
        MyApp.initialized = true;
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(FourDActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
