/*
 * Stores two wallpaper path lists, static images and videos, as JSON in shared preferences and
 * cycles through them with in-memory indices on the shared instance. addPath appends with a size
 * cap, nextPath returns the entry at the current index and advances it, and the settings readers
 * give the auto-change switch and interval.
 */
package app.wallpaper.prefs;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class WallpaperPathStore {

    /**
     * Positions for the next nextPath call; kept only in memory, so a new process starts both
     * lists at 0.
     */
    public int staticIndex = 0;
    public int videoIndex = 0;

    public static WallpaperPathStore instance = new WallpaperPathStore();

    public WallpaperPathStore() {
        new ScheduledThreadPoolExecutor(1);
    }

    public boolean isAutoOpen(Context context) {
        PreferencesHelper helper = PreferencesHelper.getInstance(context);
        return helper.prefs.getBoolean("wallpaper_auto_open", false);
    }

    public int getAutoChangeMinutes(Context context) {
        PreferencesHelper helper = PreferencesHelper.getInstance(context);

        // Expects a count then a unit: 2 Hour gives 120 minutes, 30 Minute gives 30, no value
        // gives 20, and a non-numeric first word throws NumberFormatException.
        String times = helper.prefs.getString("wallpaper_auto_time", "");
        if (TextUtils.isEmpty(times)) {
            return 20;
        } else {
            String[] values = times.split(" ");
            int minutesPerUnit = 1;
            if (times.contains("Hour")) {
                minutesPerUnit = 60;
            }
            return minutesPerUnit * Integer.parseInt(values[0]);
        }
    }

    public String nextPath(Context context, boolean isStaticPath) {
        String key = "wallpaper_static_paths";
        if (!isStaticPath) {
            key = "wallpaper_video_paths";
        }

        int index = isStaticPath ? staticIndex : videoIndex;

        PreferencesHelper helper = PreferencesHelper.getInstance(context);
        String pathsJson = helper.prefs.getString(key, "");

        List<String> paths = null;
        if (TextUtils.isEmpty(pathsJson)) {
            paths = new ArrayList<>();
        } else {
            paths = new Gson().fromJson(pathsJson, new SavedPathsToken(this).getType());
        }

        String nextPath = null;

        // For [a, b, c] with index 2 this returns c and wraps the index to 0; an index at or
        // beyond the list size returns null and leaves the index unchanged.
        if (paths.size() > index) {
            int nextIndex = (index + 1) % paths.size();
            if (isStaticPath) {
                staticIndex = nextIndex;
            } else {
                videoIndex = nextIndex;
            }
            nextPath = paths.get(index);
        }

        return nextPath;
    }

    public void addPath(Context context, boolean isStaticPath, String path, int maxSize) {
        String key = "wallpaper_static_paths";
        if (!isStaticPath) {
            key = "wallpaper_video_paths";
        }

        List<String> paths = null;
        PreferencesHelper helper = PreferencesHelper.getInstance(context);
        String pathsJson = helper.prefs.getString(key, "");

        if (TextUtils.isEmpty(pathsJson)) {
            paths = new ArrayList<>();
        } else {
            paths = new Gson().fromJson(pathsJson, new NextPathToken(this).getType());
        }

        // A path already present keeps its place and is not moved to the end.
        if (!paths.contains(path)) {
            paths.add(path);
        }

        // Only the oldest entry is dropped per call, so maxSize 3 with [a, b, c] plus d becomes
        // [b, c, d].
        if (paths.size() > maxSize) {
            paths.remove(0);
        }

        String updatedJson = new Gson().toJson(paths, new AddPathToken(this).getType());

        helper.prefs.edit().putString(key, updatedJson).apply();
    }
}
