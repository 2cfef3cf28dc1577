// Stand-in for Firebase Cloud Messaging (the push service cannot be had here): records topic subscriptions instead of sending them.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    /** The topics subscribed and not unsubscribed since start. */
    public final Set<String> topics = Collections.synchronizedSet(new LinkedHashSet<>());
    private final String token = UUID.randomUUID().toString();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        topics.add(topic);
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        topics.remove(topic);
        return Tasks.forResult(null);
    }

    /**
     * This install's token: a random id made once per process.
     */
    public Task<String> getToken() {
        return Tasks.forResult(token);
    }
}
