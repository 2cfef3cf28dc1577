// Stand-in for the Xiaomi push SDK (the push service cannot be had here): its network-change receiver.
package com.xiaomi.push.service.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkStatusReceiver extends BroadcastReceiver {
    /** Set once a receiver is made at run time, so it is registered only once. */
    public static boolean wo00O0;

    public NetworkStatusReceiver(Object owner) {
        wo00O0 = true;
    }

    /**
     * There is no push connection to restore when the network comes back.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
