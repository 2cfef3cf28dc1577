/*
 * Live wallpaper showing the camera. Each engine reads the saved facing, back by default, and
 * builds a WallpaperCameraManager registered on its surface holder. The engine then opens the
 * camera on becoming visible and releases it when hidden or destroyed.
 */
package com.taldatec.wallpaper.camera;

import android.hardware.Camera;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import app.wallpaper.prefs.PreferencesHelper;

/**
 * Live wallpaper showing the camera with the facing saved under "wallpaper_camera_facing"; the
 * camera is open only while the wallpaper is visible.
 */
public class WallpaperCameraService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new CameraEngine();
    }

    public class CameraEngine extends Engine {
        public WallpaperCameraManager cameraManager;

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            int facing = PreferencesHelper.getInstance(getApplicationContext()).prefs.getInt("wallpaper_camera_facing", Camera.CameraInfo.CAMERA_FACING_BACK);
            // preview false keeps surfaceCreated from opening the camera, so only visibility does.
            cameraManager = new WallpaperCameraManager(getApplicationContext(), holder, facing, false);
            // Registering as callback lets surfaceDestroyed release the camera.
            holder.addCallback(cameraManager);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                cameraManager.onResume();
            } else {
                cameraManager.onPause();
            }
        }

        @Override
        public void onDestroy() {
            // Releases the camera and removes the callback before the base engine finishes.
            cameraManager.onDestroy();
            super.onDestroy();
        }
    }
}
