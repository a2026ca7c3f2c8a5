/*
 * Robolectric test that starts the main activity and waits until the 3D list holds more than 8
 * items. It checks that position 8 has view type 1003, scrolls there and waits until that row's
 * native slot shows a bound title with its container attached. It then makes the settings slot's
 * first ad unit fail and waits for the settings page's slot to show the second network's ad.
 * AppHost.server runs once for the class and AppHost.reset before each test.
 */
package app.ad;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hotwallpaper3d.hd.light.R;
import com.norvenor.live.wallpapers.AppHost;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.ui.INativeControllerView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adkit.nativead.NativeAdRequest;
import app.wallpaper.ui.SettingsFragment;
import app.wallpaper.ui.WallpaperFragment3D;

@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {

    @BeforeClass
    public static void server() throws Exception {
        // JUnit runs this once, before any test in the class.
        AppHost.server();
    }

    @Before
    public void setUp() throws Exception {
        // Runs before every test.
        AppHost.reset();
    }

    /**
     * Returns null while the slot has no title view, so a waiting condition stays false instead of
     * throwing.
     */
    private static String title(View ad) {
        TextView title = ((INativeControllerView) ad).getTitleView();
        return title == null ? null : title.getText().toString();
    }

    @Test
    public void listSlotAndSettingsShowBoundNativeAds() throws Exception {
        // The settings slot's first network has no fill, so its second one serves.
        NativeAdRequest.failingUnits.add(RuntimeEnvironment.getApplication().getString(R.string.gms_native_setting));
        // setup drives the activity through create, start and resume.
        FourDActivity main = Robolectric.buildActivity(FourDActivity.class).setup().get();
        WallpaperFragment3D list = (WallpaperFragment3D) main.pagerAdapter.getItem(0);
        RecyclerView rv = list.getRecyclerView();
        AppHost.until(() -> list.getAdapter().getItemCount() > 8);
        // Position 8 must be the native ad row, view type 1003.
        assertEquals(1003, list.getAdapter().getItemViewType(8));
        // Rows off screen have no view holder, so the list scrolls there and waits for position 8
        // to be bound.
        rv.scrollToPosition(8);
        AppHost.until(() -> rv.findViewHolderForAdapterPosition(8) != null);
        View slot = rv.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.layout_native_ad_container);
        AppHost.until(() -> "Test ad (admob)".equals(title(slot)));
        // The ad container must be attached directly inside the slot view.
        assertEquals(slot, ((INativeControllerView) slot).container.getParent());

        // The settings fragment sits at pager index 4.
        SettingsFragment settings = (SettingsFragment) main.pagerAdapter.getItem(4);
        View settingsAd = settings.getView().findViewById(R.id.fl_native_ad_container);
        AppHost.until(() -> "Test ad (facebook)".equals(title(settingsAd)));
        assertEquals(settingsAd, ((INativeControllerView) settingsAd).container.getParent());
    }
}
