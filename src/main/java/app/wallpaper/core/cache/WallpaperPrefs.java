/*
 * Wraps the app's default-named shared preferences file, which GameCache also uses, behind a
 * lazily built singleton bound to MyApp.instance. Ints and booleans are stored directly. Config
 * and list data are stored as Gson JSON strings under fixed keys and parsed back with generic type
 * tokens. Each save uses apply, so readers see the value at once while the disk write happens
 * later.
 */
package app.wallpaper.core.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.network.entity.ConfigItem;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class WallpaperPrefs {

    public static WallpaperPrefs instance;
    public SharedPreferences prefs;

    public WallpaperPrefs(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
    }

    public static WallpaperPrefs getInstance() {
        if (instance == null) {
            synchronized (WallpaperPrefs.class) {
                if (instance == null) {
                    instance = new WallpaperPrefs(MyApp.instance);
                }
            }
        }
        return instance;
    }

    public void saveFlag(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void saveAdjust(int value) {
        prefs.edit().putInt("adjust", value).apply();
    }

    /**
     * Returns -1 until saveAdjust has stored a value, so -1 means nothing has been saved yet.
     */
    public int getAdjust() {
        return prefs.getInt("adjust", -1);
    }

    public void saveConfigItem(ConfigItem.DataBean.ConfigBean config) {
        Gson gson = new Gson();
        prefs.edit().putString("config_item", gson.toJson(config)).apply();
    }

    /**
     * Returns null when config_item was never written, because Gson maps a null string to null.
     * RecommendGameProvider's getters return null for every game when the config is null.
     */
    public ConfigItem.DataBean.ConfigBean getConfigItem() {
        String data = prefs.getString("config_item", null);
        Gson gson = new Gson();
        return gson.fromJson(data, ConfigItem.DataBean.ConfigBean.class);
    }

    public void saveLightingLocalData(List<LightingWallpaperItem.DataBean> data) {
        Gson gson = new Gson();
        prefs.edit().putString("lt_live_local_data", gson.toJson(data)).apply();
    }

    /**
     * Each list getter returns null, not an empty list, when its key is missing, so callers must
     * check before iterating.
     */
    public List<LightingWallpaperItem.DataBean> getLightingLocalData() {
        String data = prefs.getString("lt_live_local_data", null);
        Gson gson = new Gson();
        // The anonymous subclass keeps List<LightingWallpaperItem.DataBean> as the target type.
        // Without it, Gson would build generic maps instead of DataBean objects.
        Type type = new TypeToken<List<LightingWallpaperItem.DataBean>>() {
        }.getType();
        return gson.fromJson(data, type);
    }

    public void save3dLocalData(List<ThreeDWallpaperItem.DataBean> data) {
        Gson gson = new Gson();
        prefs.edit().putString("3d_live_local_data", gson.toJson(data)).apply();
    }

    public List<ThreeDWallpaperItem.DataBean> get3dLocalData() {
        String data = prefs.getString("3d_live_local_data", null);
        Gson gson = new Gson();
        Type type = new TypeToken<List<ThreeDWallpaperItem.DataBean>>() {
        }.getType();
        return gson.fromJson(data, type);
    }

    public void save4kLocalData(List<FourKWallpaperItem.DataBean> data) {
        Gson gson = new Gson();
        prefs.edit().putString("4k_live_local_data", gson.toJson(data)).apply();
    }

    public List<FourKWallpaperItem.DataBean> get4kLocalData() {
        String data = prefs.getString("4k_live_local_data", null);
        Gson gson = new Gson();
        Type type = new TypeToken<List<FourKWallpaperItem.DataBean>>() {
        }.getType();
        return gson.fromJson(data, type);
    }


    /**
     * The set is stored as a JSON array, for example {3, 7} becomes [3,7], and getIntSet reads it
     * back under the same key.
     */
    public void saveIntSet(String key, Set<Integer> value) {
        Gson gson = new Gson();
        String data = gson.toJson(value);
        prefs.edit().putString(key, data).apply();
    }

    /**
     * Unlike the list getters, a missing or empty value gives an empty set rather than null, and
     * that empty set cannot be modified.
     */
    public Set<Integer> getIntSet(String key) {
        String data = prefs.getString(key, "");
        if (TextUtils.isEmpty(data)) {
            return Collections.emptySet();
        }
        Gson gson = new Gson();
        Type type = new TypeToken<Set<Integer>>() {
        }.getType();
        return gson.fromJson(data, type);
    }

    public List<Integer> getLocalPushIntervals() {
        String data = prefs.getString("local_push_interval_data", null);
        Gson gson = new Gson();
        Type type = new TypeToken<List<Integer>>() {
        }.getType();
        return gson.fromJson(data, type);
    }
}
