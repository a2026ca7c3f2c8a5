/*
 * Checks that the start data fetched while the application starts, ready once AppHost.reset has
 * seen the config and ad_on arrive, sets the gray flags, the banner click-control config for five
 * tags and the three recommended game slots. All expected values come from the content server's
 * answers.
 */
package com.norvenor.live.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvenor.live.wallpapers.network.entity.GameListBean;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ad.tracking.AdConfigStore;
import app.store.live.RecommendGameProvider;

@RunWith(RobolectricTestRunner.class)
public class MyAppTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    @Test
    public void startDataReachesFlagsAdConfigAndRecommendedGames() {
        assertTrue(GrayStatus.game_tab && GrayStatus.rate_us_page_show_control && GrayStatus.wallpaper_3d_list_ads
                && GrayStatus.wallpaper_setting_ads_control && GrayStatus.banner_4k_click_control);
        for (String tag : new String[]{"camera", "3d", "live", "4k", "setting"}) {
            // Each tag gives a key such as "banner_3d_click_control", which must map to true.
            assertEquals(Boolean.TRUE, AdConfigStore.instance.configs.get("banner_" + tag + "_click_control"));
        }
        RecommendGameProvider games = RecommendGameProvider.getInstance();
        GameListBean[] slots = {games.getRecommendGame1(), games.getRecommendGame2(), games.getRecommendGame3()};
        String[] names = {"Star Match", "Block Run", "Color Pop"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], slots[i].getName());
            // Slot ids count down from -100, so slot i = 2 has id -102, a link ending in
            // "recommend3" and a thumbnail ending in "icon_c6.png".
            assertEquals(-100 - i, slots[i].getId());
            assertTrue(slots[i].getLink().endsWith("play.html?id=recommend" + (i + 1)));
            assertTrue(slots[i].getThumbnail().endsWith("icon_c" + (i + 4) + ".png"));
        }
    }
}
