// Stand-in for Xiaomi push internals (obfuscated names the push code calls; the push service cannot be had here): the application context.
package o00qO0.ow00O0.o00qO0;

import android.content.Context;

public class ooo00w {
    public static Context qo00O0;
}
