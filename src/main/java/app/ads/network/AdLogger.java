package app.ads.network;

import android.util.Log;

/**
 * 网络请求日志打印
 */
public final class AdLogger {

    /**
     * Logs "action:body" at error level. Nothing is logged when the body is null.
     */
    public static void logError(String action, String responsBody) {
        if (responsBody != null) {
            String builder = action +
                    ":" + responsBody;
            if (builder != null) {
                Log.e("ad-request", builder);
            }
        }
    }
}
