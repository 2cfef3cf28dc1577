/*
 * Keeps the server switches as mutable static flags shared by the whole process. Java starts every
 * one at false, and any assignment is seen by all readers. isAdOn picks one of two ad flags
 * according to the user source stored in SourceHolder.
 */
package com.norvenor.live.wallpapers.network.entity;

import app.wallpaper.core.ads.SourceHolder;
import app.wallpaper.core.ads.UserSource;

/**
 * Server switches, set by GrayConfigLoader; all off until it has an answer.
 */
public class GrayStatus {

    public static boolean wallpaper_4k_list_ads;
    public static boolean wallpaper_3d_list_ads;
    public static boolean wallpaper_4k_detail_back;
    public static boolean wallpaper_detail_back;
    public static boolean incentive_ad_show_quit;
    public static boolean incentive_ad_watching_quit;
    public static boolean wallpaper_detail_back_control;
    public static boolean incentive_ad_watching_quit_control;
    public static boolean wallpaper_3d_list_return_ads;
    public static boolean wallpaper_4k_list_return_ads;
    public static boolean wallpaper_lighting_list_ads;
    public static boolean wallpaper_lighting_list_return_ads;
    public static boolean rate_us_page_show_control;
    public static boolean camera_page_app_recommend_control;
    public static boolean camera_ads_page_close_control;
    public static boolean camera_return_homepage_control;
    public static boolean pic_change_banner_show;
    public static boolean update_function_control;
    public static boolean game_detail_return_ads_control;
    public static boolean tip_banner_show_control;
    public static boolean game_tab;
    public static boolean ad_on;
    public static boolean ad_on_organic;
    public static boolean wallpaper_number30;
    public static boolean mobo_ad_on;
    public static boolean mobo_ad_type;
    public static boolean mobo_ad_times_switch;

    /**
     * Organic users follow ad_on_organic, all others ad_on.
     */
    public static boolean isAdOn() {
        // The stored source is compared with the ordinal of UserSource.Organic, so reordering the
        // UserSource constants changes which users count as organic. Example: for an organic user
        // with ad_on_organic false and ad_on true, the result is false.
        return SourceHolder.source == UserSource.Organic.ordinal() ? ad_on_organic : ad_on;
    }
}
