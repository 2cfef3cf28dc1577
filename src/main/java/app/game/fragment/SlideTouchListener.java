/*
 * Counts vertical slides on a view. It records the Y of the finger-down, and on finger-up it
 * tracks a "slide_num_k4" event if the finger ended at a different Y. Returning false leaves the
 * touch unconsumed, so the view still handles it.
 */
package app.game.fragment;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.wallpaper.core.main.data.event.EventTracker;

public class SlideTouchListener implements View.OnTouchListener {
    public float downY;
    public final SlideHost host;

    public SlideTouchListener(SlideHost host) {
        this.host = host;
        downY = 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float currentY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = currentY;
                break;
            case MotionEvent.ACTION_UP:
                // For example, down at 100 and up at 100 gives 0 and is not tracked, while up at
                // 140 (40) or up at 60 (-40) is tracked.
                float slidingDistance = currentY - downY;
                if (slidingDistance != 0) {
                    EventTracker.getInstance().track("slide_num_k4");
                    Log.d("SVonTouch", "onTouch: ");
                }

                break;
        }
        return false;
    }
}
