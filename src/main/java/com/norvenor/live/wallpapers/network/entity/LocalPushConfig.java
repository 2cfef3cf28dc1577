package com.norvenor.live.wallpapers.network.entity;

import java.util.List;

/**
 * The local push plan: message i is due intervals[i] minutes after scheduling.
 */
public class LocalPushConfig {

    private List<Integer> intervals;
    private List<LocalPushMessage> messages;

    public List<Integer> getIntervals() {
        return intervals;
    }

    public List<LocalPushMessage> getMessages() {
        return messages;
    }
}
