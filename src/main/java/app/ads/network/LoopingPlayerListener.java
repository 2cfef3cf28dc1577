/*
 * Prepared-listener for ad videos that starts playback as soon as the player is ready, then mutes
 * both channels and loops it.
 */
package app.ads.network;

import android.media.MediaPlayer;

/**
 * 原生广告视频循环播放
 */
public class LoopingPlayerListener implements MediaPlayer.OnPreparedListener {

    public final NativeAdView nativeView;

    public LoopingPlayerListener(NativeAdView nativeView) {
        this.nativeView = nativeView;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        mediaPlayer.setVolume(0, 0);
        mediaPlayer.setLooping(true);
    }
}
