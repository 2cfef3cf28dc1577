/*
 * Pairs an FCM message's notification part with its data map; either may be null.
 */
package remote.push.fcm

import com.google.firebase.messaging.RemoteMessage

data class FcmData(val notification: RemoteMessage.Notification?, val maps: Map<String, String>?)
