/*
 * Drives a real native ad view under Robolectric and checks how AdTouchController, set as the
 * view's interceptor, lets taps through to the ad's click count. Each gesture sends a down, an
 * optional move and an up at a view's centre, runs the main looper, then reads the cumulative
 * clickCount. The assertions run in one sequence because the click interval and the AdChoices
 * state carry over from one gesture to the next.
 */
package app.ad.tracking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.hotwallpaper3d.hd.light.R;
import com.norvenor.live.wallpapers.AppHost;
import com.norvenor.live.wallpapers.ui.INativeControllerView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import adkit.nativead.NativeAdRequest;
import app.ads.AdSlots;

@RunWith(RobolectricTestRunner.class)
public class AdTouchControllerTest {
    private Activity activity;
    private INativeControllerView adView;

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    /**
     * Events go through the activity, so they cross the whole view tree and the interceptor like a
     * real touch; x and y are the target's on-screen centre, moved right by dx.
     */
    private void send(int action, View target, int dx) {
        int[] at = new int[2];
        target.getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                at[0] + target.getWidth() / 2f + dx, at[1] + target.getHeight() / 2f, 0));
    }

    /** Down and up on the target (moved by dx before the up); returns the ad's click count. */
    private int gesture(View target, int dx) {
        send(MotionEvent.ACTION_DOWN, target, 0);
        if (dx != 0) {
            send(MotionEvent.ACTION_MOVE, target, dx);
        }
        send(MotionEvent.ACTION_UP, target, dx);
        // Runs whatever the click posted, so the count read next includes it.
        shadowOf(Looper.getMainLooper()).idle();
        return adView.getInfo().ad.clickCount;
    }

    @Test
    public void facebookAdTapsFollowTheClickRules() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The admob settings unit is made to fail, so the loaded ad comes from facebook, as the
        // assertion below checks.
        NativeAdRequest.failingUnits.add(activity.getString(R.string.gms_native_setting));
        adView = new INativeControllerView(activity);
        AdSlots.bindAdView(adView, "", "", R.layout.layout_native_ad_setting);
        adView.load(activity, AdSlots.buildAd(AdSlots.nativeSettings, 1), null);
        activity.setContentView(adView);
        // Waits for layout too, so the centres computed in send fall on views that have a size.
        AppHost.until(() -> adView.getInfo() != null && adView.getTitleView().getWidth() > 0);
        assertEquals("facebook", adView.getInfo().network);
        // Clicks on facebook ads are off for this key (not for admob ones).
        adView.setInterceptor(new AdTouchController(adView, "setting_banner_adm_btn_click", "setting_banner_fb_btn_click"));
        View title = adView.getTitleView();
        // Three times the slop, well past the point where the move in gesture counts as a drag.
        int drag = 3 * ViewConfiguration.get(activity).getScaledTouchSlop();

        assertEquals(1, gesture(adView.getCtaView(), 0));
        // A second tap within ClickConfig's interval is swallowed.
        assertEquals(1, gesture(adView.getCtaView(), 0));
        // Moves the main looper's clock past the interval, yet the title tap that follows still
        // leaves the count at 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ClickConfig.CLICK_INTERVAL_MS));
        assertEquals(1, gesture(title, 0));
        // A drag skips the rules and reaches the ad.
        assertEquals(2, gesture(title, drag));
        assertEquals(3, gesture(adView.getChoiceContainer(), 0));
        // After the AdChoices tap the next gesture passes untouched, up to its ACTION_UP.
        assertEquals(4, gesture(title, 0));
        // Only one gesture passes untouched; the tap after it is held back again, so the count
        // stays at 4.
        assertEquals(4, gesture(title, 0));
    }
}
