package com.taldatec.wallpaper;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.wallpaper.prefs.PreferencesHelper;

/**
 * Base of the managers that drive a wallpaper's content, with the lifecycle its owner forwards and
 * the helpers that hand a wallpaper service to the system.
 */
public abstract class BaseWallpaperManager {
    public Context context;

    public BaseWallpaperManager(Context context) {
        this.context = context;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /**
     * Opens the system's live wallpaper chooser with the given service preselected.
     */
    public static void startWallpaperService(Context context, Class<?> service) {
        try {
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(context, service));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
            Toast.makeText(context, "Your device doesn't support this feature!", Toast.LENGTH_SHORT).show();
        }
    }

    public static void setLiveWallpaper(Context context, Class<?> service) {
        startWallpaperService(context, service);
    }

    /**
     * Touches the "wallpaper" key, which running engines listen to, so they reload what was applied.
     */
    public static void markWallpaperApplied(Context context) {
        PreferencesHelper.getInstance(context).prefs.edit().putLong("wallpaper", System.currentTimeMillis()).apply();
    }
}
