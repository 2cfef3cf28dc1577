// Stand-in for Xiaomi push internals (obfuscated names the push code calls; the push service cannot be had here): the register task, recorded in MiPushClient.
package o00qO0.ow00O0.o0q0O0.qo00O0;

import com.xiaomi.mipush.sdk.MiPushClient;

public class o0q0O0_2 implements Runnable {
    private final String appId;

    /**
     * Nothing is sent to the push server, so only the app id is kept.
     */
    public o0q0O0_2(String appId, String appToken, String region, Runnable callback) {
        this.appId = appId;
    }

    @Override
    public void run() {
        MiPushClient.appId = appId;
    }
}
