/*
 * Builds up to three recommended-game list entries from the stored remote config. getInstance
 * creates the singleton once but re-reads the config from WallpaperPrefs on every call, so the
 * getters see whatever fetchConfigItem last saved. A held instance used without calling
 * getInstance again keeps the config from the last getInstance call. Each getter turns one
 * numbered set of link, icon and title into a GameListBean tagged with a negative id.
 */
package app.wallpaper.core.cache;

import android.text.TextUtils;

import com.norvenor.live.wallpapers.network.entity.ConfigItem;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

public class RecommendGameProvider {
    public static RecommendGameProvider instance;

    /**
     * Shared by all callers and overwritten by each getInstance call. It is null until a config
     * has been saved.
     */
    public static ConfigItem.DataBean.ConfigBean config;

    /**
     * The ids the getters give recommended games 1 to 3.
     */
    public int AD_GAME_ID = -100;
    public int ADMOB_GAME_ID = -101;
    public int ADMOB_INTERSTITIAL_AD_GAME_ID = -102;

    public static RecommendGameProvider getInstance() {
        if (instance == null) {
            synchronized (RecommendGameProvider.class) {
                if (instance == null) {
                    instance = new RecommendGameProvider();
                }
            }
        }
        // Runs outside the lock on every call, not just on first creation, so each call refreshes
        // the shared config.
        RecommendGameProvider.config = WallpaperPrefs.getInstance().getConfigItem();
        return instance;
    }

    /**
     * Returns null unless a config exists and the icon, link and title are all non-empty. Game 3
     * passes ADMOB_INTERSTITIAL_AD_GAME_ID as its last argument, while games 1 and 2 pass
     * AD_GAME_ID and ADMOB_GAME_ID.
     */
    public GameListBean getRecommendGame3() {
        if (config == null
                || TextUtils.isEmpty(config.getRecommend_game_3_icon())
                || TextUtils.isEmpty(config.getRecommend_game_3_link())
                || TextUtils.isEmpty(config.getRecommend_game_3_title())) return null;
        return new GameListBean(config.getRecommend_game_3_link(),
                config.getRecommend_game_3_icon(),
                config.getRecommend_game_3_title(),
                ADMOB_INTERSTITIAL_AD_GAME_ID);
    }

    public GameListBean getRecommendGame2() {
        if (config == null
                || TextUtils.isEmpty(config.getRecommend_game_2_icon())
                || TextUtils.isEmpty(config.getRecommend_game_2_link())
                || TextUtils.isEmpty(config.getRecommend_game_2_title())) return null;
        return new GameListBean(config.getRecommend_game_2_link(),
                config.getRecommend_game_2_icon(),
                config.getRecommend_game_2_title(),
                ADMOB_GAME_ID);
    }

    /**
     * Follows the same rule as game 3 but uses AD_GAME_ID. For example, a config missing only
     * recommend_game_1_title gives null here.
     */
    public GameListBean getRecommendGame1() {
        if (config == null
                || TextUtils.isEmpty(config.getRecommend_game_1_icon())
                || TextUtils.isEmpty(config.getRecommend_game_1_link())
                || TextUtils.isEmpty(config.getRecommend_game_1_title())) return null;
        return new GameListBean(config.getRecommend_game_1_link(),
                config.getRecommend_game_1_icon(),
                config.getRecommend_game_1_title(),
                AD_GAME_ID);
    }


}
