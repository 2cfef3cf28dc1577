/*
 * Timer handler for the static wallpaper engine: each matching tick may swap in the next saved
 * image and always queues the following tick. A tick counts only when what is 1001 and obj equals
 * the simple name of StaticWallpaperService. The swap needs auto-change switched on in
 * WallpaperPathStore and StaticWallpaperService to be the live wallpaper; the chosen path is then
 * written to preferences and the renderer is refreshed.
 */
package app.wallpaper.handler;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.taldatec.wallpaper.image4k.StaticWallpaperService;

import java.io.File;

import app.wallpaper.prefs.PreferencesHelper;
import app.wallpaper.prefs.WallpaperPathStore;

public class AutoChangeHandler extends Handler {

    public final StaticWallpaperService.WallpaperEngine engine;

    public AutoChangeHandler(StaticWallpaperService.WallpaperEngine engine) {
        this.engine = engine;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        if (msg.what == 1001
                && (StaticWallpaperService.class.getSimpleName().equals(msg.obj))
        ) {
            WallpaperPathStore store = WallpaperPathStore.instance;
            Context context = engine.service.getApplicationContext();
            if (store.isAutoOpen(context)) {
                // 当前壁纸不是动态壁纸时没有 WallpaperInfo
                WallpaperInfo wallpaperInfo = WallpaperManager.getInstance(context).getWallpaperInfo();
                if (wallpaperInfo != null && wallpaperInfo.getServiceName().contains("StaticWallpaperService")) {
                    String path = store.nextPath(context, true);
                    // nextPath has already advanced the index, so a missing file is passed over
                    // and the next tick tries the following entry.
                    if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                        Log.d("auto_change_wallpaper", "static pic path =" + path);
                        PreferencesHelper.getInstance(context).prefs.edit()
                                .putString("wallpaper_static_path_applied", path).apply();
                        engine.renderer.refresh();
                    }
                }
            }
            // Runs for every matching message, even when auto-change is off, so the loop keeps
            // ticking and reacts once the setting is enabled.
            engine.scheduleNextChange();
        }
    }
}
