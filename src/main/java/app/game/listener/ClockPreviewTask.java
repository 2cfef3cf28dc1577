/*
 * Runnable bound to a ClockPreviewActivity; run contains no statements, so posting it does
 * nothing.
 */
package app.game.listener;

import com.norvenor.live.wallpapers.fourdwallpaper.ClockPreviewActivity;

public class ClockPreviewTask implements Runnable {
    public final ClockPreviewActivity activity;

    public ClockPreviewTask(ClockPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

    }
}
