/*
 * GCM push notifier that only passes its Context to PushNotifier.
 */
package app.gcm.topic;

import android.content.Context;

import app.push.notification.PushNotifier;

public class GcmPushNotifier  extends PushNotifier {
    public GcmPushNotifier(Context context) {
        super(context);
    }

}
