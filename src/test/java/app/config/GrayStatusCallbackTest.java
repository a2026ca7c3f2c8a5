/*
 * Feeds parsed server responses to GrayStatusCallback and checks the static GrayStatus flags it
 * writes. The JSON goes through Gson into a GrayItem and straight into onResponse, as a network
 * reply would.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.norvenor.live.wallpapers.AppHost;
import com.norvenor.live.wallpapers.network.entity.GrayItem;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ad.tracking.AdConfigStore;

@RunWith(RobolectricTestRunner.class)
public class GrayStatusCallbackTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    private static void apply(String json) {
        new GrayStatusCallback().onResponse(new Gson().fromJson(json, GrayItem.class));
    }

    @Test
    public void tagsSetTheirFieldsInListOrder() {
        // The server turned every flag on.
        apply("{\"ret\":0,\"data\":["
                + "{\"tag\":\"3d_wallpaper_list_ads\",\"status\":false},"
                + "{\"tag\":\"setting_page_ads_control\",\"status\":false},"
                + "{\"tag\":\"wallpaper_4k_list_ads\",\"status\":false},"
                + "{\"tag\":\"banner_3d_click_control\",\"status\":false},"
                + "{\"tag\":\"ad_on\",\"status\":false},{\"tag\":\"ad_on\",\"status\":true},"
                + "{\"tag\":\"game_tab\",\"status\":true},{\"tag\":\"game_tab\",\"status\":false}]}");
        // Each listed tag with status false clears its flag.
        assertFalse(GrayStatus.wallpaper_3d_list_ads);
        assertFalse(GrayStatus.wallpaper_setting_ads_control);
        assertFalse(GrayStatus.banner_3d_click_control);
        // This tag is also stored in AdConfigStore's config map.
        assertEquals(Boolean.FALSE, AdConfigStore.instance.configs.get("banner_3d_click_control"));
        // A field name is no tag.
        assertTrue(GrayStatus.wallpaper_4k_list_ads);
        // ad_on is listed twice, first false then true; the later entry wins, and the same holds
        // for game_tab the other way round.
        assertTrue(GrayStatus.ad_on);
        assertFalse(GrayStatus.game_tab);
        // A flag whose tag is absent from the list keeps its earlier value.
        assertTrue(GrayStatus.rate_us_page_show_control);

        // A reply with no data list leaves every flag as it was.
        apply("{\"ret\":0}");
        assertTrue(GrayStatus.ad_on);
        assertFalse(GrayStatus.game_tab);
    }
}
