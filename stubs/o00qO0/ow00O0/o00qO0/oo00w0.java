// Stand-in for Xiaomi push internals (obfuscated names the push code calls; the push service cannot be had here): the switch keys.
package o00qO0.ow00O0.o00qO0;

public class oo00w0 {

    public enum AggregatePushSwitch {
        o00qO0
    }
}
