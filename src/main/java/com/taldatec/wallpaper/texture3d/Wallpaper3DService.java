package com.taldatec.wallpaper.texture3d;

import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import app.wallpaper.prefs.PreferencesHelper;

/**
 * The 3D live wallpaper: draws the layers saved by Wallpaper3DManager.setSystemWallpaper with the
 * saved motion mode, and takes them anew when another 3D wallpaper is applied.
 */
public class Wallpaper3DService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new Wallpaper3DEngine();
    }

    public class Wallpaper3DEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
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
            PreferencesHelper.getInstance(getApplicationContext()).prefs.registerOnSharedPreferenceChangeListener(this);
        }

        /**
         * The "wallpaper" key that BaseWallpaperManager.markWallpaperApplied touches: the layers
         * are read from the prefs again on the next frame, with the applied mode.
         */
        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            if ("wallpaper".equals(key)) {
                manager.renderer.setMotionMode(Wallpaper3DManager.MotionMode.values()[prefs.getInt("wallpaper_image_mode_applied", 0)]);
                manager.renderer.imagePaths = null;
                manager.renderer.needsReload = true;
                manager.reloadLayers();
            }
        }

        @Override
        public void onDestroy() {
            PreferencesHelper.getInstance(getApplicationContext()).prefs.unregisterOnSharedPreferenceChangeListener(this);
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
