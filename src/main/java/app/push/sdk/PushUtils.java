package app.push.sdk;

import android.os.Build;

public class PushUtils {

    /**
     * True on Xiaomi devices (MIUI; Redmi and POCO report Xiaomi as well).
     */
    public static boolean isMiui() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
