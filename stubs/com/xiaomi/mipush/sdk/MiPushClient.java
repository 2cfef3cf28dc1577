// Stand-in for the Xiaomi push SDK (the push service cannot be had here): records registration and topics, reaches no server.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class MiPushClient {
    public static Context sContext;
    /** Set by the registration task once it has run. */
    public static String appId;
    /** The topics subscribed since start. */
    public static final Set<String> topics = Collections.synchronizedSet(new LinkedHashSet<>());

    public static void checkNotNull(Object object, String name) {
        if (object == null) {
            throw new IllegalArgumentException("param " + name + " is not nullable");
        }
    }

    public static void subscribe(Context context, String topic, String category) {
        topics.add(topic);
    }
}
