/*
 * Counts vertical swipes on the clock screen: a touch-down records its Y position, and a touch-up
 * at any different Y logs a slide event, while a tap with no vertical movement logs nothing.
 */
package app.game.fragment;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.wallpaper.core.main.data.event.EventTracker;

public class ClockSlideTouchListener implements View.OnTouchListener {
    public final ClockFragment clockFragment;
    public float startY=0;

    public ClockSlideTouchListener(ClockFragment clockFragment) {
        this.clockFragment = clockFragment;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float currentY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = currentY;
                break;

            case MotionEvent.ACTION_UP:
                float distance = currentY - startY;
                if (distance != 0) {
                    EventTracker.getInstance().logEvent("slide_num_clock");
                    Log.d("SVonTouch", "onTouch: ");
                }
                // Returning false leaves the event unconsumed, so the view still receives and
                // handles it itself.
                return false;
        }
        return false;
    }

}
