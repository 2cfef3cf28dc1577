/*
 * Drives one MediaPlayer that plays a stored video path in a loop for a wallpaper engine.
 * initPlayer creates the player, and preparePlayer sets audio, data source and scaling, then
 * starts asynchronous preparation. onPrepared marks the player prepared and starts it unless
 * playback is paused. The engine calls resumePlayback and pausePlayback on visibility changes; the
 * surface it stores decides whether resuming re-prepares on that surface or simply restarts. A
 * change to the volume key or the "wallpaper" key resets and re-prepares the player, and
 * releasePlayer unregisters the listener and frees the player.
 */
package com.taldatec.wallpaper.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;

import app.wallpaper.prefs.PreferencesHelper;

import com.taldatec.wallpaper.BaseWallpaperManager;

import java.io.IOException;

public class WallpaperVideoManager extends BaseWallpaperManager implements SharedPreferences.OnSharedPreferenceChangeListener, MediaPlayer.OnPreparedListener, SurfaceHolder.Callback {

    public Surface surface;
    public MediaPlayer mediaPlayer;

    /**
     * Set by pausePlayback and cleared by resumePlayback; onPrepared reads it so that a
     * preparation finishing while hidden does not start playback.
     */
    public boolean paused = false;

    /**
     * Set in onPrepared and never cleared, even after reset; until the first preparation
     * completes, resume and pause leave the player alone.
     */
    public boolean prepared = false;

    public boolean preview;

    public WallpaperVideoManager(@NonNull Context context, boolean preview) {
        super(context);
        this.preview = preview;
        // Registered here and removed only in releasePlayer, so a manager keeps receiving
        // preference callbacks until it is released.
        PreferencesHelper.getInstance(context).prefs.registerOnSharedPreferenceChangeListener(this);
    }

    public void saveAppliedPath(String path) {
        // Empty or null paths are ignored, so the last applied path stays stored.
        if (!TextUtils.isEmpty(path)) {
            PreferencesHelper.getInstance(this.context).prefs.edit().putString("wallpaper_media_path_applied", path).apply();
        }
    }

    public void resumePlayback() {
        paused = false;
        if (prepared && mediaPlayer != null) {
            try {
                // With a stored surface, resuming re-attaches it, resets the player to idle and
                // prepares the source again, so playback restarts from the beginning via
                // onPrepared; without one, start continues from the paused position.
                if (surface != null) {
                    mediaPlayer.setSurface(surface);
                    mediaPlayer.reset();
                    preparePlayer();
                } else {
                    mediaPlayer.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void pausePlayback() {
        paused = true;
        try {
            // The paused flag is set even when nothing is prepared, so a later onPrepared will not
            // start playback; the surface is detached only if the player was actually playing.
            if (prepared && mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                if (surface != null) {
                    mediaPlayer.setSurface(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void releasePlayer() {
        PreferencesHelper.getInstance(this.context).prefs.unregisterOnSharedPreferenceChangeListener(this);
        try {
            // The listener was removed before this check, so it is dropped even when no player
            // exists.
            if (mediaPlayer == null) {
                return;
            }
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.setSurface(null);
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        releasePlayer();
    }

    @Override
    public void onPause() {
        pausePlayback();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        prepared = true;
        // A hidden wallpaper stays prepared but still; resumePlayback starts it later.
        if (!paused) {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
        }
    }

    @Override
    public void onResume() {
        resumePlayback();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The listener fires for every key in these preferences; only the two listed keys cause a
        // reload.
        switch (key) {
            case "wallpaper_video_volume_enable":
            case "wallpaper":
                if (mediaPlayer != null) {
                    // reset returns the player to idle, which the setDataSource call in
                    // preparePlayer needs; the reload picks up the current volume setting and
                    // path.
                    mediaPlayer.reset();
                    preparePlayer();
                }
                break;
        }
    }

    public void initPlayer() {
        // Must run before preparePlayer, which calls setLooping on this field outside its null
        // check.
        mediaPlayer = new MediaPlayer();

        preparePlayer();


    }

    /**
     * Plays the path saved for this manager again: creates the player when there is none, else
     * resets and prepares it.
     */
    public void reloadPreview() {
        if (mediaPlayer == null) {
            initPlayer();
        } else {
            mediaPlayer.reset();
            preparePlayer();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mediaPlayer != null) {
            try {
                // Binds through the holder with setDisplay, while the engines bind through the
                // surface field with setSurface.
                mediaPlayer.setDisplay(holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void preparePlayer() {
        try {
            if (mediaPlayer != null) {
                // Muted playback goes to the alarm stream so it does not take the music stream
                if (PreferencesHelper.getInstance(context).prefs.getBoolean("wallpaper_video_volume_enable", false)) {
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setVolume(1.0f, 1.0f);
                } else {
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                    mediaPlayer.setVolume(0.0f, 0.0f);
                }
            }
            // Looping repeats the video with no completion handling, and the listener is set
            // before prepareAsync so that onPrepared is delivered.
            mediaPlayer.setLooping(true);
            mediaPlayer.setOnPreparedListener(this);
            // Preview managers read the preview key; all others read the applied key, which
            // saveAppliedPath writes.
            mediaPlayer.setDataSource(preview ? PreferencesHelper.getInstance(context).prefs.getString("wallpaper_media_path_preview", "") : PreferencesHelper.getInstance(context).prefs.getString("wallpaper_media_path_applied", ""));
            mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            // Preparation finishes later in onPrepared, which starts playback; only IOException is
            // caught here, so other exceptions from these calls reach the caller.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }


}
