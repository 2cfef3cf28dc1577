/*
 * Logs a slide event for the 3D screen whenever a touch gesture ends at a different Y position
 * than it started; startY is the only state, written on each touch-down and read on the matching
 * touch-up.
 */
package app.game.fragment;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.wallpaper.core.main.data.event.EventTracker;

public class D3SlideTouchListener implements View.OnTouchListener {
    public final ThreeDFragment threeDFragment;
    public float startY = 0;

    public D3SlideTouchListener(ThreeDFragment threeDFragment) {
        this.threeDFragment = threeDFragment;
        startY = 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float currentY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = currentY;
                break;

            case MotionEvent.ACTION_UP:
                // Calculate the scroll distance
                float distance = currentY - startY;
                if (distance != 0) {
                    EventTracker.getInstance().logEvent("slide_num_d3");
                    Log.d("SVonTouch", "onTouch: ");
                }
                // Every path returns false, so the event stays unconsumed and the view handles it
                // itself.
                return false;
        }

        return false;
    }
}
