package com.taldatec.wallpaper.texture3d;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.taldatec.wallpaper.BaseWallpaperManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.wallpaper.prefs.PreferencesHelper;
import live.wallpaper.render.WallpaperRenderer;

/**
 * Drives a WallpaperRenderer on a GLSurfaceView: renders when dirty, ticks the renderer's motion
 * every 16 ms and tilts the layers by the angles the gyroscope turned the device through. An
 * activity given as context stops both when it is destroyed.
 */
public class Wallpaper3DManager extends BaseWallpaperManager implements SensorEventListener {
    public WallpaperRenderer renderer;
    public SensorManager sensorManager;
    public float angleX;
    public float angleY;
    public long lastTimestamp;

    public Wallpaper3DManager(Context context, GLSurfaceView surfaceView, TextureLoadListener loadListener) {
        super(context);
        renderer = new WallpaperRenderer(context, new ManagerRenderRequester(surfaceView, loadListener, this));
        surfaceView.setEGLContextClientVersion(2);
        surfaceView.setRenderer(renderer);
        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        renderer.scheduledTask = renderer.scheduler.scheduleAtFixedRate(renderer.frameTicker, 0, 16, TimeUnit.MILLISECONDS);
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        onResume();
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(new DefaultLifecycleObserver() {
                @Override
                public void onDestroy(@NonNull LifecycleOwner owner) {
                    Wallpaper3DManager.this.onDestroy();
                }
            });
        }
    }

    public void reloadLayers() {
        ((ManagerRenderRequester) renderer.callback).surfaceView.requestRender();
    }

    /**
     * Saves the layers and motion mode the 3D wallpaper service draws (a running engine takes
     * them), then opens the live wallpaper chooser for it.
     */
    public void setSystemWallpaper(List<String> layerPaths, MotionMode mode) {
        PreferencesHelper.getInstance(context).prefs.edit()
                .putString("wallpaper_image_path_applied", new Gson().toJson(layerPaths))
                .putInt("wallpaper_image_mode_applied", mode.ordinal())
                .apply();
        markWallpaperApplied(context);
        startWallpaperService(context, Wallpaper3DService.class);
    }

    @Override
    public void onResume() {
        Sensor gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        if (gyroscope != null) {
            sensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public void onPause() {
        sensorManager.unregisterListener(this);
        lastTimestamp = 0;
    }

    @Override
    public void onDestroy() {
        onPause();
        renderer.stopScheduledTask();
        renderer.scheduler.shutdown();
    }

    /**
     * Integrates the rotation rates (rad/s) into angles: turning about the device's y axis moves
     * the layers sideways, about its x axis up and down.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (lastTimestamp != 0) {
            float seconds = (event.timestamp - lastTimestamp) / 1e9f;
            angleX += event.values[1] * seconds;
            angleY += event.values[0] * seconds;
            renderer.updateTilt(angleX, angleY);
        }
        lastTimestamp = event.timestamp;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public enum MotionMode {
        NONE, UP_AND_DOWN, TWIST, MAGNIFY
    }

    public interface TextureLoadListener {
        void onTexturesLoaded();
    }

    public static class ManagerRenderRequester implements WallpaperRenderer.RenderRequester {
        public GLSurfaceView surfaceView;
        public TextureLoadListener loadListener;
        public Wallpaper3DManager manager;

        public ManagerRenderRequester(GLSurfaceView surfaceView, TextureLoadListener loadListener,
                                      Wallpaper3DManager manager) {
            this.surfaceView = surfaceView;
            this.loadListener = loadListener;
            this.manager = manager;
        }
    }
}
