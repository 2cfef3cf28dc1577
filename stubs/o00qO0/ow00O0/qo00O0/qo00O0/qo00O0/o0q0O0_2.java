// Stand-in for Xiaomi push internals (obfuscated names the push code calls; the push service cannot be had here): the error log.
package o00qO0.ow00O0.qo00O0.qo00O0.qo00O0;

import android.util.Log;

public class o0q0O0_2 {

    public static void o00qO0(Throwable error) {
        Log.w("MiPush", error);
    }
}
