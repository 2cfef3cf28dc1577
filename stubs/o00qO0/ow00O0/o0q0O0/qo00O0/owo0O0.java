// Stand-in for Xiaomi push internals (obfuscated names the push code calls; the push service cannot be had here): the registration helper.
package o00qO0.ow00O0.o0q0O0.qo00O0;

import android.content.Context;

import com.xiaomi.mipush.sdk.PushConfiguration;

public class owo0O0 {
    public PushConfiguration oq00O0;
    public boolean o0q0O0;
    public Context qo00O0_4;

    public static owo0O0 oq00O0(Context context) {
        owo0O0 helper = new owo0O0();
        helper.qo00O0_4 = context;
        return helper;
    }
}
