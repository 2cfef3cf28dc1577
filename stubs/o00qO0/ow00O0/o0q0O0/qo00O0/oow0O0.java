// Stand-in for Xiaomi push internals (obfuscated names the push code calls; the push service cannot be had here): the assemble job.
package o00qO0.ow00O0.o0q0O0.qo00O0;

/**
 * The other push services it would join cannot be had, so running it does nothing.
 */
public class oow0O0 implements Runnable {

    public oow0O0(owo0O0 helper, int id, String name) {
    }

    @Override
    public void run() {
    }
}
