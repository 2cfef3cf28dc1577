/*
 * Declares the HTTP endpoints as a Retrofit service interface. Every method is a GET whose query
 * string is built entirely from the supplied map, so callers choose all parameters, including any
 * signature. Relative paths resolve against the base URL configured on the Retrofit instance. Each
 * method returns a Call that does nothing until it is enqueued or executed.
 */
package com.norvenor.live.wallpapers.network;

import com.norvenor.live.wallpapers.network.entity.ClockWallpaperResponse;
import com.norvenor.live.wallpapers.network.entity.ConfigItem;
import com.norvenor.live.wallpapers.network.entity.DrawerLabelBean;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.GameBean;
import com.norvenor.live.wallpapers.network.entity.GameListBean;
import com.norvenor.live.wallpapers.network.entity.GrayItem;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.ListResponse;
import com.norvenor.live.wallpapers.network.entity.LocalPushConfig;
import com.norvenor.live.wallpapers.network.entity.SameBean;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface LaunRequest {
    /**
     * As an interface field it is implicitly public, static and final.
     */
    String SECURE_HOST = "https://api.service.example/";

    @GET("client/v3/push/push_regularly.json")
    Call<LocalPushConfig> getLocalPushConfigRequest(@QueryMap Map<String, String> options);

    @GET("client/v3/config/config_item.json")
    Call<ConfigItem> getConfigItem(@QueryMap Map<String, String> options);

    @GET("https://push.service.example/ipo/api/gray/status")
    Call<GrayItem> getSwitchConfig(@QueryMap Map<String, String> options);

    /**
     * The map's entries are added after the trailing "?" in the path.
     */
    @GET("client/v3/wallpaper_reco/category_home.json?")
    Call<DrawerLabelBean> getAllCategory(@QueryMap Map<String, String> options);

    /**
     * Shares its path with listGameCategory. Only the declared response type differs, so the same
     * JSON is parsed into different entity classes.
     */
    @GET("client/v3/wallpaper_reco/category_list.json")
    Call<ListResponse<SameBean>> listCategoryWallpaper(@QueryMap Map<String, String> options);

    @GET("client/v3/wallpaper_video/wallpaperList.json")
    Call<LightingWallpaperItem> getLightingWallpaper(@QueryMap Map<String, String> options);

    /**
     * Same endpoint as listCategoryWallpaper, but parsed as game list items.
     */
    @GET("client/v3/wallpaper_reco/category_list.json")
    Call<ListResponse<GameListBean>> listGameCategory(@QueryMap Map<String, String> options);

    @GET("client/v3/game_reco/games_today.json")
    Call<ListResponse<GameListBean>> listGamePushCategory(@QueryMap Map<String, String> options);

    @GET("client/v3/wallpaper_reco/category_summary.json")
    Call<ListResponse<GameBean>> listGameWallpaper(@QueryMap Map<String, String> options);

    @GET("client/v3/wallpaper_4d/wallpaperList.json")
    Call<ThreeDWallpaperItem> get4DWallpaper(@QueryMap Map<String, String> options);

    @GET("client/v3/wallpaper_clock/wallpaperList.json")
    Call<ClockWallpaperResponse> getClockWallpaper(@QueryMap Map<String, String> options);

    @GET("client/v3/wallpaper_4k/wallpaperList.json")
    Call<FourKWallpaperItem> get4KWallpaper(@QueryMap Map<String, String> options);

}
