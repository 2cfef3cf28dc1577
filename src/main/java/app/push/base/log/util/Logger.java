/*
 * Writes push client messages to logcat under the "remote-push" tag, at info level or as an error
 * with its stack trace.
 */
package app.push.base.log.util;

import android.util.Log;

/**
 * Log output of the push client.
 */
public class Logger {
    private static final String TAG = "remote-push";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(Exception e) {
        Log.e(TAG, "push client error", e);
    }
}
