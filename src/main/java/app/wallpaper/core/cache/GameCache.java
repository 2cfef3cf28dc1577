/*
 * Stores game data in the app's default-named shared preferences file, the same file that
 * WallpaperPrefs opens, through a lazily built singleton bound to MyApp.instance. Lists go in as
 * Gson JSON strings and come back through list type tokens, while booleans are written directly.
 * Writes use apply, so they show in memory at once and reach disk in the background.
 */
package app.wallpaper.core.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.network.entity.GameBean;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

import java.util.List;

public class GameCache {

    public static GameCache instance;
    public SharedPreferences prefs;

    public GameCache(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
    }

    public static GameCache getInstance() {
        if (instance == null) {
            synchronized (GameCache.class) {
                if (instance == null) {
                    instance = new GameCache(MyApp.instance);
                }
            }
        }
        return instance;
    }

    public void saveFlag(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void savePushKeys(List<Integer> value) {
        prefs.edit().putString("game_push_key", new Gson().toJson(value)).apply();
    }

    /**
     * Returns null when no preset has been saved, because Gson turns a null string into null.
     */
    public List<GameBean> getGameListPreset() {
        Gson gson = new Gson();
        String data = prefs.getString("game_list_live_preset_data", null);
        return gson.fromJson(data, new GameBeanListToken().getType());
    }


    public List<GameListBean> getMyGameListPreset() {
        Gson gson = new Gson();
        String data = prefs.getString("my_game_live_preset_data", null);
        return gson.fromJson(data, new MyGameListToken().getType());
    }
}
