package wallpaper.util.common.log;

import android.util.Log;

/**
 * Debug logging of a message followed by a value.
 */
public final class LogHelper {

    public static void logText(String msg, String value, String tag) {
        Log.d(tag, msg + value);
    }

    public static void logNumber(String msg, int value, String tag) {
        Log.d(tag, msg + value);
    }
}
