/*
 * Checks how ThreeDWallpaperAdapter places ad rows among 16 wallpaper items and maps list
 * positions back to item indexes. Ads appear only when ad_on is set at construction and the second
 * constructor argument is true.
 */
package app.home.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.norvenor.live.wallpapers.AppHost;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseWallpaperAdapterTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    /** An adapter over 16 items, made while ad_on has the given value. */
    private static ThreeDWallpaperAdapter adapter(boolean adOn) {
        // Set before the adapter is built, since the adapter is created under this value.
        GrayStatus.ad_on = adOn;
        ThreeDWallpaperAdapter adapter = new ThreeDWallpaperAdapter(RuntimeEnvironment.getApplication(), true);
        List<ThreeDWallpaperItem.DataBean> items = new ArrayList<>();
        for (int i = 0; i < 16; i++) {
            items.add(new ThreeDWallpaperItem.DataBean());
        }
        adapter.setItems(items);
        return adapter;
    }

    @Test
    public void adsTakeEveryNinthPositionAndAreSkippedInDataIndex() {
        ThreeDWallpaperAdapter ads = adapter(true);
        // 16 items plus 2 ads: one ad after every 8 items, at positions 8 and 17.
        assertEquals(18, ads.getItemCount());
        for (int position = 0; position < 18; position++) {
            // Ads have view type 1003, wallpapers view type 1.
            assertEquals("position " + position, position == 8 || position == 17 ? 1003 : 1,
                    ads.getItemViewType(position));
        }
        assertEquals(7, ads.getDataPosition(7));
        // Each ad before a position is subtracted: position 9 has one ad before it, so it is item
        // 8; position 16 is item 15.
        assertEquals(8, ads.getDataPosition(9));
        assertEquals(15, ads.getDataPosition(16));
        // getItem looks up through the same mapping.
        assertSame(ads.items.get(8), ads.getItem(9));

        ThreeDWallpaperAdapter plain = adapter(false);
        // Without ads, positions and item indexes are the same.
        assertEquals(16, plain.getItemCount());
        assertEquals(1, plain.getItemViewType(8));
        assertEquals(9, plain.getDataPosition(9));
        assertSame(plain.items.get(9), plain.getItem(9));

        // Ads need the caller's consent too.
        GrayStatus.ad_on = true;
        // false here keeps ads out even with ad_on set.
        ThreeDWallpaperAdapter vip = new ThreeDWallpaperAdapter(RuntimeEnvironment.getApplication(), false);
        vip.setItems(plain.items);
        assertEquals(16, vip.getItemCount());
        assertEquals(1, vip.getItemViewType(8));
    }
}
