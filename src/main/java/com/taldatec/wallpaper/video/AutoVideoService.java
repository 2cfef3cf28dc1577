/*
 * Runs a video live wallpaper whose engine also schedules a delayed message for automatic
 * wallpaper changes. Each engine creates a WallpaperVideoManager in onCreate and passes every new
 * surface to its player. Visibility changes pause or resume playback, and onDestroy releases the
 * player. When the engine becomes visible and auto-change is enabled in WallpaperPathStore,
 * scheduleAutoVideo posts message 1002 to an AutoVideoHandler after the configured number of
 * minutes. onDestroy removes any message still pending.
 */
package com.taldatec.wallpaper.video;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import app.wallpaper.core.handler.AutoVideoHandler;
import app.wallpaper.prefs.WallpaperPathStore;

public class AutoVideoService extends WallpaperService {

    @Override
    public WallpaperService.Engine onCreateEngine() {
        return new AutoVideoEngine();
    }

    public class AutoVideoEngine extends Engine {

        /**
         * Created lazily on the first scheduling attempt and set back to null in onDestroy; null
         * means nothing has been scheduled yet.
         */
        public Handler handler;
        public WallpaperVideoManager videoManager;

        public AutoVideoEngine() {
        }

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            // The preview flag decides which stored path the manager plays: the preview path or
            // the applied path.
            this.videoManager = new WallpaperVideoManager(AutoVideoService.this.getApplicationContext(), this.isPreview());
            this.videoManager.initPlayer();
        }

        @Override
        public void onDestroy() {
            if (handler != null) {
                Log.d("auto_change_wallpaper", "destory auto video message");
                // Uses the same what and token as scheduleAutoVideo, so a pending auto-change
                // message cannot fire after the engine is gone.
                handler.removeMessages(1002, "AutoVideoService");
                handler = null;
            }
            // releasePlayer also unregisters the manager's preference listener.
            this.videoManager.releasePlayer();
            super.onDestroy();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            WallpaperVideoManager manager = this.videoManager;
            Surface surface = holder.getSurface();
            MediaPlayer mediaPlayer = manager.mediaPlayer;
            if (mediaPlayer != null) {
                try {
                    // The stored surface matters later: resumePlayback checks it, re-attaches it
                    // and prepares again instead of just starting.
                    manager.surface = surface;
                    mediaPlayer.setSurface(surface);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                this.videoManager.resumePlayback();
                // A schedule is attempted every time the wallpaper becomes visible; hiding the
                // wallpaper does not cancel a pending message.
                scheduleAutoVideo();
            } else {
                this.videoManager.pausePlayback();
            }
        }

        public final void scheduleAutoVideo() {

            if (!WallpaperPathStore.instance.isAutoOpen(AutoVideoService.this.getApplicationContext())) {
                return;
            }
            if (this.handler == null) {
                this.handler = new AutoVideoHandler(this);
            }
            // Posting only when no message is pending keeps at most one countdown and stops
            // repeated visibility changes from restarting it.
            if (!this.handler.hasMessages(1002, "AutoVideoService")) {
                Log.d("auto_change_wallpaper", "start auto video");
                Message message = Message.obtain(this.handler, 1002, "AutoVideoService");
                // Delay is configured in minutes
                long delay = WallpaperPathStore.instance.getAutoChangeMinutes(AutoVideoService.this.getApplicationContext()) * 60 * 1000;
                // For example, a setting of 15 minutes gives 15 * 60 * 1000 = 900000 ms before the
                // handler receives the message.
                this.handler.sendMessageDelayed(message, delay);
            }


        }
    }


}
