package app.wallpaper.core.main.data.event;

import android.util.Log;

/**
 * Analytics events, logged under the tag "EventTracker". trackEvent and track are the same call.
 */
public class EventTracker {

    private static final EventTracker instance = new EventTracker();

    public static EventTracker getInstance() {
        return instance;
    }

    public void logEvent(String event) {
        Log.d("EventTracker", event);
    }

    public void trackEvent(String event) {
        logEvent(event);
    }

    public void track(String event) {
        logEvent(event);
    }
}
