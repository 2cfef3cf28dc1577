/*
 * Each matching message runs one step of the auto video loop: it checks the auto setting and that
 * this service is the current live wallpaper, switches to the next stored file if it exists, then
 * asks the engine to schedule the next step.
 */
package app.wallpaper.core.handler;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.taldatec.wallpaper.video.AutoVideoService;

import java.io.File;

import app.wallpaper.prefs.WallpaperPathStore;

/**
 * Drives automatic video wallpaper changes. Each matching message may advance to the next stored
 * video, then schedules the next change.
 */
public class AutoVideoHandler extends Handler {

    public final AutoVideoService.AutoVideoEngine engine;

    public AutoVideoHandler(AutoVideoService.AutoVideoEngine engine) {
        this.engine = engine;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        // Both the what code and the service's simple name must match; any other message is
        // ignored.
        if (msg.what == 1002 && AutoVideoService.class.getSimpleName().equals(msg.obj)) {
            WallpaperPathStore store = WallpaperPathStore.instance;
            Context context = engine.videoManager.context;
            if (store.isAutoOpen(context)) {
                WallpaperInfo wallpaperInfo = WallpaperManager.getInstance(context).getWallpaperInfo();
                // getWallpaperInfo is null while a static wallpaper is set, so nothing changes
                // then.
                if (wallpaperInfo != null && wallpaperInfo.getServiceName().contains("AutoVideoService")) {
                    String path = store.nextPath(context, false);
                    // An empty path or a deleted file is skipped and the current video stays.
                    if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                        Log.d("auto_change_wallpaper", "video path =" + path);
                        engine.videoManager.saveAppliedPath(path);
                        engine.videoManager.reloadPreview();
                    }
                }
            }
            // Runs even when nothing changed, so the loop keeps going while auto change is off.
            engine.scheduleAutoVideo();
        }
    }
}
