/*
 * Applies feature flags sent by the server to static GrayStatus fields. onResponse walks each item
 * in the response data and logs its tag and status. It then uses the tag to pick which GrayStatus
 * flag receives the status, and skips tags that match no case. The five banner click controls are
 * also written to AdConfigStore under their tag names. A failure is only logged, leaving every
 * flag at its previous value.
 */
package app.config;

import android.util.Log;

import com.norvenor.live.wallpapers.network.CommonCallback;
import com.norvenor.live.wallpapers.network.entity.GrayItem;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import app.ad.tracking.AdConfigStore;

public class GrayStatusCallback extends CommonCallback<GrayItem> {
    /**
     * Network and other failures are handled alike: the networkFailure flag is not read and no
     * flag is reset.
     */
    @Override
    public void onFailure(Throwable t, boolean networkFailure) {
        Log.d("MyApp", "onFailure");
    }

    @Override
    public void onResponse(GrayItem grayItem) {
        // A response with null data changes nothing, and an empty list also leaves every flag as
        // it was.
        if (null != grayItem.getData()) {
            for (GrayItem.DataBean grayBean : grayItem.getData()) {
                // Logs each tag and its status, separated by a full-width colon.
                Log.d("MyApp", grayBean.getTag() + "：" + grayBean.isStatus());
                // A null tag makes the switch throw NullPointerException, which ends the loop;
                // items before it have already been applied.
                switch (grayBean.getTag()) {
                    // If a tag repeats, the later item wins, since each case only assigns.
                    case "incentive_ad_watching_quit":
                        GrayStatus.incentive_ad_watching_quit = grayBean.isStatus();
                        break;
                    case "incentive_ad_show_quit":
                        GrayStatus.incentive_ad_show_quit = grayBean.isStatus();
                        break;
                    case "wallpaper_detail_back":
                        GrayStatus.wallpaper_detail_back = grayBean.isStatus();
                        break;
                    case "wallpaper_4k_detail_back":
                        GrayStatus.wallpaper_4k_detail_back = grayBean.isStatus();
                        break;
                    // Tags that start with a digit go to fields named with a wallpaper prefix,
                    // because a Java identifier can't begin with a digit.
                    case "3d_wallpaper_list_ads":
                        GrayStatus.wallpaper_3d_list_ads = grayBean.isStatus();
                        break;
                    case "4k_wallpaper_list_ads":
                        GrayStatus.wallpaper_4k_list_ads = grayBean.isStatus();
                        break;
                    // The five facebook_*_3d_list tags go to facebook_list_3d_* fields, with the
                    // word order changed.
                    case "facebook_action_3d_list": //Facebook 3D列表－Action
                        GrayStatus.facebook_list_3d_action = grayBean.isStatus();
                        break;
                    case "facebook_media_3d_list": //Facebook 3D列表－Media
                        GrayStatus.facebook_list_3d_media = grayBean.isStatus();
                        break;
                    case "facebook_content_3d_list": //Facebook 3D 列表－Content
                        GrayStatus.facebook_list_3d_content = grayBean.isStatus();
                        break;
                    case "facebook_title_3d_list": //Facebook 3D列表－Title
                        GrayStatus.facebook_list_3d_title = grayBean.isStatus();
                        break;
                    case "facebook_icon_3d_list": //Facebook 3D列表-Icon
                        GrayStatus.facebook_list_3d_icon = grayBean.isStatus();
                        break;
                    // This tag is stored in wallpaper_setting_ads_control, a field whose name
                    // differs from the tag.
                    case "setting_page_ads_control":
                        GrayStatus.wallpaper_setting_ads_control = grayBean.isStatus();
                        break;
                    case "wallpaper_3d_list_ads_control":
                        GrayStatus.wallpaper_3d_list_ads_control = grayBean.isStatus();
                        break;
                    case "wallpaper_4k_list_ads_control":
                        GrayStatus.wallpaper_4k_list_ads_control = grayBean.isStatus();
                        break;
                    case "setting_page_middle_ads":
                        GrayStatus.setting_page_middle_ads = grayBean.isStatus();
                        break;
                    // The return-list ad controls have separate 3d and 4k tags, and each one sets
                    // only its own field.
                    case "wallpaper_3d_return_list_ads_control":
                        GrayStatus.wallpaper_3d_return_list_ads_control = grayBean.isStatus();
                        break;
                    case "wallpaper_4k_return_list_ads_control":
                        GrayStatus.wallpaper_4k_return_list_ads_control = grayBean.isStatus();
                        break;
                    case "wallpaper_3d_list_return_ads":
                        GrayStatus.wallpaper_3d_list_return_ads = grayBean.isStatus();
                        break;
                    case "wallpaper_4k_list_return_ads":
                        GrayStatus.wallpaper_4k_list_return_ads = grayBean.isStatus();
                        break;
                    case "wallpaper_lighting_list_ads":
                        GrayStatus.wallpaper_lighting_list_ads = grayBean.isStatus();
                        break;
                    case "wallpaper_lighting_list_return_ads":
                        GrayStatus.wallpaper_lighting_list_return_ads = grayBean.isStatus();
                        break;
                    // Tags must match exactly and case-sensitively, because a string switch
                    // compares with String.equals.
                    case "rate_us_page_show_control":
                        GrayStatus.rate_us_page_show_control = grayBean.isStatus();
                        break;
                    case "tip_banner_show_control":
                        GrayStatus.tip_banner_show_control = grayBean.isStatus();
                        break;
                    // This tag is separate from incentive_ad_watching_quit, so the server must
                    // send both to set both flags.
                    case "incentive_ad_watching_quit_control":
                        GrayStatus.incentive_ad_watching_quit_control = grayBean.isStatus();
                        break;
                    case "wallpaper_detail_back_control":
                        GrayStatus.wallpaper_detail_back_control = grayBean.isStatus();
                        break;
                    case "camera_ads_page_close_control":
                        GrayStatus.camera_ads_page_close_control = grayBean.isStatus();
                        break;
                    case "camera_return_homepage_control":
                        GrayStatus.camera_return_homepage_control = grayBean.isStatus();
                        break;
                    // Each banner click control is kept both in GrayStatus and in AdConfigStore
                    // under its tag name. Code reading either one sees the value.
                    case "banner_camera_click_control":
                        GrayStatus.banner_camera_click_control = grayBean.isStatus();
                        // The stored value is read back from the field just set, so the field and
                        // the store agree after this case.
                        AdConfigStore.instance.putConfig("banner_camera_click_control", GrayStatus.banner_camera_click_control);
                        break;
                    case "banner_3d_click_control":
                        GrayStatus.banner_3d_click_control = grayBean.isStatus();
                        AdConfigStore.instance.putConfig("banner_3d_click_control", GrayStatus.banner_3d_click_control);
                        break;
                    case "banner_live_click_control":
                        GrayStatus.banner_live_click_control = grayBean.isStatus();
                        AdConfigStore.instance.putConfig("banner_live_click_control", GrayStatus.banner_live_click_control);
                        break;
                    case "banner_4k_click_control":
                        GrayStatus.banner_4k_click_control = grayBean.isStatus();
                        AdConfigStore.instance.putConfig("banner_4k_click_control", GrayStatus.banner_4k_click_control);
                        break;
                    case "banner_setting_click_control":
                        GrayStatus.banner_setting_click_control = grayBean.isStatus();
                        AdConfigStore.instance.putConfig("banner_setting_click_control", GrayStatus.banner_setting_click_control);
                        break;
                    case "game_detail_return_ads_control":
                        GrayStatus.game_detail_return_ads_control = grayBean.isStatus();
                        break;
                    case "game_tab":
                        GrayStatus.game_tab = grayBean.isStatus();
                        break;
                    // ad_on is set like any other flag; nothing in this callback checks it before
                    // applying the rest.
                    case "ad_on":
                        GrayStatus.ad_on = grayBean.isStatus();
                        break;
                }
            }
        }
    }
}
