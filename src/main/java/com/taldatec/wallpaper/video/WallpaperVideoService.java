/*
 * Hosts a video live wallpaper with no auto-change scheduling. Each engine creates a
 * WallpaperVideoManager in onCreate, hands every new surface to its player, and pauses or resumes
 * playback as visibility changes. onDestroy releases the player. The manager's preview flag
 * decides whether the preview path or the applied path is played.
 */
package com.taldatec.wallpaper.video;

import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;

public class WallpaperVideoService extends WallpaperService {


    @Override
    public Engine onCreateEngine() {
        return new WallpaperVideoEngine();
    }

    public class WallpaperVideoEngine extends Engine {

        public WallpaperVideoManager videoManager;

        public WallpaperVideoEngine() {
        }

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            // Created after super.onCreate so that isPreview is read once the engine is set up,
            // fixing which stored path this engine plays.
            videoManager = new WallpaperVideoManager(WallpaperVideoService.this.getApplicationContext(), this.isPreview());
            this.videoManager.initPlayer();
        }

        @Override
        public void onDestroy() {
            // releasePlayer also unregisters the preference listener that the manager's
            // constructor registered.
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
                    // Keeping the surface on the manager makes later resumes re-attach it and
                    // prepare again.
                    manager.surface = surface;
                    mediaPlayer.setSurface(surface);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Visibility is the only trigger for pausing and resuming here; unlike
            // AutoVideoService, nothing is scheduled when the wallpaper becomes visible.
            if (visible) {
                this.videoManager.resumePlayback();
            } else {
                this.videoManager.pausePlayback();
            }
        }
    }
}
