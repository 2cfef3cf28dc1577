// Stand-in for the Xiaomi push SDK (the push service cannot be had here): which other push services to assemble, all off.
package com.xiaomi.mipush.sdk;

public class PushConfiguration {
    public boolean oq00O0;
    public boolean o0q0O0;
    public boolean o00qO0_3;
}
