package app.game.fragment;

import android.view.MotionEvent;
import android.view.View;

import app.wallpaper.core.main.data.event.EventTracker;

/**
 * Logs a slide event whenever the finger lifts at a different Y than it went down. It never
 * consumes the touch.
 */
public class FeedTouchListener implements View.OnTouchListener {
    public final LightingFragment lightingFragment;
    public float startY = 0;

    public FeedTouchListener(LightingFragment lightingFragment) {
        this.lightingFragment = lightingFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (event.getY() != startY) {
                    EventTracker.getInstance().logEvent("slide_num_live");
                }
                break;
        }
        return false;
    }
}
