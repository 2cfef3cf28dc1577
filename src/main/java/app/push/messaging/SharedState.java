/*
 * Static, process-wide holders: a lock object and a map of named string queues.
 */
package app.push.messaging;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

public class SharedState {

    public static Object lock = new Object();
    public static Map<String, Queue<String>> queues = new HashMap<>();

}
