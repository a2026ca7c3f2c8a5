/*
 * Exercises the rating dialog opened from FourDActivity: high ratings open the store link, low
 * ratings swap the stars for a feedback form whose submission reaches the test server. It also
 * checks the sensor-tips dialog's contact link, which leads to the same form. The activity is kept
 * in a field so a test can read what it started and the dialog it holds.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.hotwallpaper3d.hd.light.R;
import com.norvenor.live.wallpapers.AppHost;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.store.live.LocalDataStore;
import app.wallpaper.ui.WallpaperFragment3D;

@RunWith(RobolectricTestRunner.class)
public class RatingDialogTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    private FourDActivity main;

    /**
     * Builds and shows the activity, asks it to show its rating dialog, and returns that dialog.
     */
    private RatingDialog showDialog() {
        Context app = RuntimeEnvironment.getApplication();
        main = Robolectric.buildActivity(FourDActivity.class, new Intent(app, FourDActivity.class)).setup().get();
        main.showRatingDialog(false);
        return main.ratingDialog;
    }

    /** The stars as the user sets them: the bar reports its change with fromUser true. */
    private static void rate(RatingDialog dialog, float stars) {
        // Calls the bar's own listener instead of touching the bar.
        dialog.ratingBar.getOnRatingBarChangeListener().onRatingChanged(dialog.ratingBar, stars, true);
    }

    @Test
    public void manyStarsOpenTheStore() {
        RatingDialog dialog = showDialog();
        // Four stars count as many: the test expects a view intent for the rating link, the
        // RATING_VALUE flag saved and the dialog closed.
        rate(dialog, 4);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(main.getString(R.string.rating_url), store.getDataString());
        assertTrue(LocalDataStore.getInstance().preferences.getBoolean("RATING_VALUE", false));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fewStarsShowTheFormWhichPostsOnlyWhenFilled() throws Exception {
        RatingDialog dialog = showDialog();
        // Three stars switch the dialog to the form: the email field shows and the star bar hides.
        rate(dialog, 3);
        assertEquals(View.VISIBLE, dialog.emailInput.getVisibility());
        assertEquals(View.GONE, dialog.ratingBar.getVisibility());
        // Posts already on the server are counted first, so the check looks only at what this form
        // sends.
        int posts = AppHost.server.getFeedbackPosts().size();

        dialog.suggestionInput.setText("Pictures load slowly");
        dialog.submitButton.performClick();
        assertEquals("Email and Suggestions are all need to fill in", ShadowToast.getTextOfLatestToast());
        // Gives any post time to arrive before checking that none did.
        AppHost.run(300);
        assertEquals(posts, AppHost.server.getFeedbackPosts().size());

        dialog.emailInput.setText("user@example.com");
        dialog.submitButton.performClick();
        // A filled form is posted and the dialog then closes.
        AppHost.until(() -> !dialog.isShowing());
        assertEquals("user@example.com", AppHost.server.getFeedbackPosts().get(posts).get("email"));
        assertEquals("Pictures load slowly", AppHost.server.getFeedbackPosts().get(posts).get("message"));
        // After sending, the button is enabled again and the stars come back in place of the form.
        assertTrue(dialog.submitButton.isEnabled());
        assertEquals(View.VISIBLE, dialog.ratingBar.getVisibility());
        assertEquals(View.GONE, dialog.emailInput.getVisibility());
    }

    @Test
    public void sensorTipsContactLinkOpensTheFeedbackForm() {
        Context app = RuntimeEnvironment.getApplication();
        main = Robolectric.buildActivity(FourDActivity.class, new Intent(app, FourDActivity.class)).setup().get();
        ((WallpaperFragment3D) main.pagerAdapter.getItem(0)).getView().findViewById(R.id.tv_sensor_error).performClick();
        SensorTipsDialog tips = (SensorTipsDialog) ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        tips.findViewById(R.id.tv_contact_us).performClick();
        assertFalse(tips.isShowing());
        // The contact link closes the tips and shows the rating dialog with its submit button,
        // that is, the form.
        assertTrue(main.ratingDialog.isShowing());
        assertEquals(View.VISIBLE, main.ratingDialog.submitButton.getVisibility());
    }
}
