/*
 * Holds feature flags as plain public static booleans, so every part of the app reads and writes
 * the same process-wide values. Each starts false by Java's defaults, and nothing here sets them.
 * Each field is independent: none is derived from another.
 */
package com.norvenor.live.wallpapers.network.entity;

/**
 * Remote feature flags. GrayStatusCallback sets them from the server's gray list; until then
 * (and when the request fails) every flag stays false, so ads and optional features are off.
 */
public class GrayStatus {
    public static boolean ad_on;
    public static boolean game_tab;
    public static boolean game_detail_return_ads_control;

    public static boolean incentive_ad_watching_quit;
    public static boolean incentive_ad_watching_quit_control;
    public static boolean incentive_ad_show_quit;

    public static boolean wallpaper_detail_back;
    public static boolean wallpaper_detail_back_control;
    public static boolean wallpaper_4k_detail_back;

    /**
     * Flag pairs such as wallpaper_3d_list_ads and wallpaper_3d_list_ads_control are separate
     * fields and are set separately.
     */
    public static boolean wallpaper_3d_list_ads;
    public static boolean wallpaper_3d_list_ads_control;
    public static boolean wallpaper_3d_list_return_ads;
    public static boolean wallpaper_3d_return_list_ads_control;
    public static boolean wallpaper_4k_list_ads;
    public static boolean wallpaper_4k_list_ads_control;
    public static boolean wallpaper_4k_list_return_ads;
    public static boolean wallpaper_4k_return_list_ads_control;
    public static boolean wallpaper_lighting_list_ads;
    public static boolean wallpaper_lighting_list_return_ads;
    public static boolean wallpaper_setting_ads_control;
    public static boolean setting_page_middle_ads;

    /**
     * The five fields with this shared prefix are likewise independent of each other.
     */
    public static boolean facebook_list_3d_action;
    public static boolean facebook_list_3d_media;
    public static boolean facebook_list_3d_content;
    public static boolean facebook_list_3d_title;
    public static boolean facebook_list_3d_icon;

    public static boolean rate_us_page_show_control;
    public static boolean tip_banner_show_control;

    public static boolean camera_ads_page_close_control;
    public static boolean camera_return_homepage_control;

    public static boolean banner_camera_click_control;
    public static boolean banner_3d_click_control;
    public static boolean banner_live_click_control;
    public static boolean banner_4k_click_control;
    public static boolean banner_setting_click_control;
}
