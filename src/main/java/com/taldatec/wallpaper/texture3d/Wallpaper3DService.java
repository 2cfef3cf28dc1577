package com.taldatec.wallpaper.texture3d;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import app.wallpaper.prefs.PreferencesHelper;

/**
 * The 3D live wallpaper: draws the layers saved by Wallpaper3DManager.setSystemWallpaper with the
 * saved motion mode.
 */
public class Wallpaper3DService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new Wallpaper3DEngine();
    }

    public class Wallpaper3DEngine extends Engine {
        public EngineSurfaceView surfaceView;
        public Wallpaper3DManager manager;

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            surfaceView = new EngineSurfaceView();
            // imagePaths stays null, so the renderer reads the saved paths on its first load.
            manager = new Wallpaper3DManager(getApplicationContext(), surfaceView, null);
            manager.renderer.setMotionMode(Wallpaper3DManager.MotionMode.values()[PreferencesHelper
                    .getInstance(getApplicationContext()).prefs.getInt("wallpaper_image_mode_applied", 0)]);
        }

        @Override
        public void onDestroy() {
            manager.onDestroy();
            surfaceView.release();
            super.onDestroy();
        }

        /**
         * A GLSurfaceView whose GL thread draws on the engine's surface.
         */
        public class EngineSurfaceView extends GLSurfaceView {
            public EngineSurfaceView() {
                super(Wallpaper3DService.this);
            }

            @Override
            public SurfaceHolder getHolder() {
                return getSurfaceHolder();
            }

            /**
             * Stops the GL thread, as detaching the view from a window would.
             */
            public void release() {
                onDetachedFromWindow();
            }
        }
    }
}
