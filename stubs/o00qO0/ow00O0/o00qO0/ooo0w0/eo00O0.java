// Stand-in for Xiaomi push internals (obfuscated names the push code calls; the push service cannot be had here): switches and jobs.
package o00qO0.ow00O0.o00qO0.ooo0w0;

import android.content.Context;

import o00qO0.ow00O0.o00qO0.oo00w0;
import o00qO0.ow00O0.o0q0O0.qo00O0.oow0O0;

public class eo00O0 {

    public static eo00O0 oq00O0(Context context) {
        return new eo00O0();
    }

    /**
     * Switches come from the push server, which cannot be had, so each keeps its default.
     */
    public boolean wo00O0(oo00w0.AggregatePushSwitch key, boolean defaultValue) {
        return defaultValue;
    }

    public void o00O0q(oow0O0 job) {
        job.run();
    }
}
