/*
 * Checks two parts the touch controller leans on: TouchDetector's moved flag against the scaled
 * touch slop, and AdTypeResolver's choice of the ad area a screen point falls in. The resolver
 * test stacks four views at the top left of a FrameLayout and sets the area checker's touch point
 * directly, in screen coordinates, before asking for the area name.
 */
package app.ad.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.norvenor.live.wallpapers.AppHost;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TouchRulesTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    /**
     * Time and down time are zero; only the action and position matter to the detector.
     */
    private static MotionEvent ev(int action, float x, float y) {
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    @Test
    public void detectorMarksMovesBeyondSlopOnEitherAxisAndCancel() {
        TouchDetector d = new TouchDetector(RuntimeEnvironment.getApplication());
        int slop = d.touchSlop;
        d.track(ev(MotionEvent.ACTION_DOWN, 100, 100));
        // Exactly one slop away on both axes does not count as moved, so the test is strictly
        // beyond the slop.
        d.track(ev(MotionEvent.ACTION_MOVE, 100 + slop, 100 - slop));
        assertFalse(d.moved);
        // 101 + slop is one pixel past the slop on y alone, which is enough.
        d.track(ev(MotionEvent.ACTION_MOVE, 100, 101 + slop));
        assertTrue(d.moved);
        // A new ACTION_DOWN clears the flag and takes a new start point.
        d.track(ev(MotionEvent.ACTION_DOWN, 100, 100));
        assertFalse(d.moved);
        // One pixel past the slop in the negative x direction also counts.
        d.track(ev(MotionEvent.ACTION_MOVE, 99 - slop, 100));
        assertTrue(d.moved);
        d.track(ev(MotionEvent.ACTION_DOWN, 100, 100));
        // A cancel marks the gesture as moved even though it did not leave the start point.
        d.track(ev(MotionEvent.ACTION_CANCEL, 100, 100));
        assertTrue(d.moved);
    }

    /**
     * FrameLayout puts each child at its top left, so the views overlap from the origin outward.
     */
    private static View place(FrameLayout root, int width, int height) {
        View view = new View(root.getContext());
        root.addView(view, new FrameLayout.LayoutParams(width, height));
        return view;
    }

    private static String resolve(AdTypeResolver resolver, View root, int x, int y) {
        int[] origin = new int[2];
        root.getLocationOnScreen(origin);
        // The touch point is offset by the root's screen position, so x and y here are relative to
        // the root.
        resolver.areaChecker.touchX = origin[0] + x;
        resolver.areaChecker.touchY = origin[1] + y;
        resolver.resolveAdType();
        return resolver.areaChecker.adType;
    }

    @Test
    public void resolverNamesTheFirstVisibleAreaUnderTheTouchByPriority() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        // Nested at the top left: media 300x300 > title 200x50 > cta 100x50 > choice 20x20.
        View media = place(root, 300, 300);
        View title = place(root, 200, 50);
        View cta = place(root, 100, 50);
        View choice = place(root, 20, 20);
        activity.setContentView(root);
        // Lays the views out so their positions and sizes are real before resolving.
        shadowOf(Looper.getMainLooper()).idle();
        AdTypeResolver resolver = new AdTypeResolver(new AdViews(title, null, media, cta, null, null, choice));

        assertEquals("ad_choice", resolve(resolver, root, 10, 10));
        assertEquals("ad_cta_button", resolve(resolver, root, 50, 10));
        // The right edge belongs to the next area.
        assertEquals("ad_title", resolve(resolver, root, 100, 10));
        assertEquals("ad_media", resolve(resolver, root, 250, 250));
        // y = 350 lies below the 300-pixel media, inside no area.
        assertEquals("ad_unkown", resolve(resolver, root, 250, 350));
        choice.setVisibility(View.INVISIBLE);
        // An invisible view is passed over, so the next area by priority takes the point.
        assertEquals("ad_cta_button", resolve(resolver, root, 10, 10));
    }
}
