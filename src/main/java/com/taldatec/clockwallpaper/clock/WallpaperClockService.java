/*
 * Runs the clock live wallpaper. Each engine, on creation, builds a ClockWallpaperEngine on its
 * surface and creates a renderer for an item. That item is the static currentItem, or else the
 * JSON saved under "wallpaper_image_clock_applied". Surface size and visibility are passed on so
 * drawing follows the surface and stops while hidden.
 */
package com.taldatec.clockwallpaper.clock;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.google.gson.Gson;

import app.wallpaper.clock.render.ClockWallpaperEngine;

/**
 * The clock live wallpaper. Its engine draws the applied clock item through a ClockWallpaperEngine.
 */
public class WallpaperClockService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new ClockEngine();
    }

    public class ClockEngine extends Engine {
        public ClockWallpaperEngine clockEngine;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            clockEngine = new ClockWallpaperEngine(WallpaperClockService.this, false);
            clockEngine.holder = surfaceHolder;
            ClockWallpaperItem item = ClockWallpaperEngine.currentItem;
            if (item == null) {
                // With nothing stored, the empty default parses to null, so createRenderer can
                // receive null.
                item = new Gson().fromJson(clockEngine.prefs.getString("wallpaper_image_clock_applied", ""), ClockWallpaperItem.class);
            }
            clockEngine.createRenderer(item);
            // createRenderer starts the frame loop; it runs only while visible.
            clockEngine.paused = !isVisible();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            // The size is kept on clockEngine even when no renderer exists yet.
            clockEngine.surfaceWidth = width;
            clockEngine.surfaceHeight = height;
            if (clockEngine.renderer != null) {
                clockEngine.renderer.setSize(width, height);
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // The pause flag is set before scheduleDraw so a newly visible wallpaper resumes
            // drawing.
            clockEngine.paused = !visible;
            if (visible && clockEngine.renderer != null) {
                clockEngine.scheduleDraw();
            }
        }

        @Override
        public void onDestroy() {
            // Releases the clock engine before the base engine tears down the surface.
            clockEngine.release();
            super.onDestroy();
        }
    }
}
