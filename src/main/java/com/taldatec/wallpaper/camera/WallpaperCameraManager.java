package com.taldatec.wallpaper.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.taldatec.wallpaper.BaseWallpaperManager;

/**
 * Shows the camera with the given facing (Camera.CameraInfo.CAMERA_FACING_*) on a surface. A
 * preview opens it as soon as the surface exists; a wallpaper engine opens it in onResume, while
 * visible. Either way it is released with the surface, in onPause and in onDestroy.
 */
public class WallpaperCameraManager extends BaseWallpaperManager implements SurfaceHolder.Callback {
    public SurfaceHolder surfaceHolder;
    public int facing;
    public boolean preview;
    public Camera camera;

    public WallpaperCameraManager(Context context, SurfaceHolder surfaceHolder, int facing, boolean preview) {
        super(context);
        this.surfaceHolder = surfaceHolder;
        this.facing = facing;
        this.preview = preview;
    }

    /**
     * Does nothing while open or when no camera has the facing. A camera that cannot be opened
     * (in use, no permission) leaves the surface empty.
     */
    public void openCamera() {
        if (camera != null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                try {
                    camera = Camera.open(i);
                    camera.setDisplayOrientation(90);
                    camera.setPreviewDisplay(surfaceHolder);
                    camera.startPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                    releaseCamera();
                }
                return;
            }
        }
    }

    public void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (preview) {
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void onResume() {
        openCamera();
    }

    @Override
    public void onPause() {
        releaseCamera();
    }

    @Override
    public void onDestroy() {
        releaseCamera();
        surfaceHolder.removeCallback(this);
    }
}
