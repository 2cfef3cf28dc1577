// Stand-in for Xiaomi push internals (obfuscated names the push code calls; the push service cannot be had here): the task scheduler.
package o00qO0.ow00O0.o00qO0;

import android.content.Context;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class o00qO0_2 {
    private static o00qO0_2 instance;

    /** One daemon thread, so it never keeps the process alive. */
    public final ScheduledExecutorService qo00O0_4 = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "push-scheduler");
        thread.setDaemon(true);
        return thread;
    });

    public static synchronized o00qO0_2 qo00O0(Context context) {
        if (instance == null) {
            instance = new o00qO0_2();
        }
        return instance;
    }
}
