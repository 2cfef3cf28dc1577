package app.ads.network;

import android.util.Log;

/**
 * 网络请求日志打印
 */
public final class AdLogger {

    /**
     * Logs "action:message" at error level. Nothing is logged when the message is null.
     */
    public static void logError(String action, String message) {
        if (message != null) {
            Log.e("ad-request", action + ":" + message);
        }
    }
}
