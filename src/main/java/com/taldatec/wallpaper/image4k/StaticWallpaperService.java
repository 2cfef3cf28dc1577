package com.taldatec.wallpaper.image4k;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Message;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import app.wallpaper.handler.AutoChangeHandler;
import app.wallpaper.prefs.PreferencesHelper;
import app.wallpaper.prefs.WallpaperPathStore;

/**
 * Live wallpaper showing the image at "wallpaper_static_path_applied"; an AutoChangeHandler moves
 * it through the stored static paths.
 */
public class StaticWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new WallpaperEngine(this);
    }

    /**
     * Static, so the service that AutoChangeHandler reads is handed to Engine's constructor
     * explicitly and kept in service.
     */
    public static class WallpaperEngine extends WallpaperService.Engine {
        public StaticWallpaperService service;
        public ImageRenderer renderer;
        public AutoChangeHandler handler;

        public WallpaperEngine(StaticWallpaperService service) {
            service.super();
            this.service = service;
            renderer = new ImageRenderer(this);
            handler = new AutoChangeHandler(this);
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            scheduleNextChange();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            renderer.refresh();
        }

        @Override
        public void onDestroy() {
            handler.removeMessages(1001, "StaticWallpaperService");
            super.onDestroy();
        }

        /**
         * Queues the next 1001 message after the auto change interval.
         */
        public void scheduleNextChange() {
            long delay = WallpaperPathStore.instance.getAutoChangeMinutes(service.getApplicationContext()) * 60 * 1000L;
            handler.sendMessageDelayed(Message.obtain(handler, 1001, "StaticWallpaperService"), delay);
        }
    }

    /**
     * Draws the applied image (a stored one when none is applied yet) over the engine's surface,
     * scaled to cover it and centred.
     */
    public static class ImageRenderer {
        public WallpaperEngine engine;

        public ImageRenderer(WallpaperEngine engine) {
            this.engine = engine;
        }

        public void refresh() {
            SharedPreferences prefs = PreferencesHelper.getInstance(engine.service).prefs;
            String path = prefs.getString("wallpaper_static_path_applied", "");
            if (TextUtils.isEmpty(path)) {
                // Nothing applied yet: a stored image shows at once, and the changes go on from it.
                path = WallpaperPathStore.instance.nextPath(engine.service, true);
                prefs.edit().putString("wallpaper_static_path_applied", path).apply();
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                return;
            }
            SurfaceHolder holder = engine.getSurfaceHolder();
            Canvas canvas = holder.lockCanvas();
            if (canvas == null) {
                return;
            }
            float scale = Math.max((float) canvas.getWidth() / bitmap.getWidth(), (float) canvas.getHeight() / bitmap.getHeight());
            float left = (canvas.getWidth() - bitmap.getWidth() * scale) / 2;
            float top = (canvas.getHeight() - bitmap.getHeight() * scale) / 2;
            canvas.drawBitmap(bitmap, null, new RectF(left, top, left + bitmap.getWidth() * scale,
                    top + bitmap.getHeight() * scale), null);
            holder.unlockCanvasAndPost(canvas);
            bitmap.recycle();
        }
    }
}
