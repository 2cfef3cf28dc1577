/*
 * Builds and posts a push notification from a PushMessage2 in steps driven by Glide callbacks.
 * display checks that notifications are enabled and that an image URL exists, fills a
 * SmallPushView and loads the small image. That image's callback either posts at once or fills a
 * BigPushView and hands off to BigImageTarget for the big image. Both paths end in
 * showNotification, which reads smallView and bigView from the notifier, so those fields must be
 * set before it runs.
 */
package app.push.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.taldatec.push.R
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity
import app.push.model.PushListener
import app.push.model.PushMessage2
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Has no abstract members here, so a subclass only has to pass in a Context.
 */
abstract class PushNotifier(private val mContext: Context) : PushListener {

    /**
     * Exposes the constructor context to showNotification and BigImageTarget, which receive only
     * the notifier.
     */
    val context: Context
        get() = mContext


    /**
     * Both views are state shared between display, its Glide callbacks and showNotification; each
     * display call replaces smallView, while bigView is reassigned only once the small image
     * arrives.
     */
    var smallView: SmallPushView? = null
    var bigView: BigPushView? = null

    /**
     * Returns without posting when notifications are disabled or imageUrl is null or empty;
     * otherwise posting happens later in a Glide callback, after this method has returned.
     */
    override fun display(message: PushMessage2) {
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return
        }

        // nothing to show without an image
        if (TextUtils.isEmpty(message.imageUrl)) return

        // small view
        smallView = SmallPushView(context)
        smallView?.setTextViewText(R.id.main_txt, message.title)
        smallView?.setTextViewText(R.id.sub_txt, message.content)
        val imageRequestBuilder = Glide.with(context).asBitmap()
        imageRequestBuilder.load(message.imageUrl)
        val smallImageTarget = object : CustomTarget<Bitmap>() {

            // Nothing is posted until this runs.
            override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                smallView?.setImageViewBitmap(R.id.right_img, bitmap)

                // no big image, notify with the small view only
                if (TextUtils.isEmpty(message.bigImageUrl)) {
                    // Clears any big view left by an earlier message, because showNotification
                    // attaches whatever bigView holds.
                    bigView = null
                    showNotification(this@PushNotifier, message.itemPosition, message.extraId)
                } else {
                    bigView = BigPushView(context)
                    bigView?.setTextViewText(R.id.main_txt, message.title)
                    bigView?.setTextViewText(R.id.sub_txt, message.content)
                    // The big view reuses the small bitmap in right_img; the big image itself goes
                    // into big_img later, through BigImageTarget.
                    bigView?.setImageViewBitmap(R.id.right_img, bitmap)
                    // big view
                    val bigImageRequestBuilder = Glide.with(context).asBitmap()
                    bigImageRequestBuilder.load(message.bigImageUrl)
                    val bigImageTarget = BigImageTarget(this@PushNotifier, message)
                    // Posting is left to BigImageTarget, which posts whether the big image loads
                    // or fails.
                    bigImageRequestBuilder.into(bigImageTarget)
                }
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        }
        imageRequestBuilder.into(smallImageTarget)
    }

    companion object {
        /**
         * Every content PendingIntent shares this request code, so FLAG_CANCEL_CURRENT replaces
         * the previous one and the activity gets the latest item position.
         */
        const val REQUEST_FCM_CODE = 102
        const val CHANNEL_ID = "fcm-channel"
        /**
         * With a fixed tag and id, each notify call replaces the previous push notification
         * instead of adding another.
         */
        const val NOTIFICATION_ID = 1025
        const val NOTIFICATION_TAG = "fcm"

        @JvmStatic
        fun showNotification(notifier: PushNotifier, itemPosition: String?, extraId: String?) {
            val context = notifier.context
            val smallView = notifier.smallView
            val bigView = notifier.bigView

            val intent = Intent(notifier.context, FourDActivity::class.java)
            // FourDActivity receives these two extras under these exact keys: a flag for opening
            // from a push, and the item position.
            intent.putExtra("remote_fcm_push_enter", true)
            intent.putExtra("remote_fcm_push_item_postion", itemPosition)

            val contentIntent: PendingIntent?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                contentIntent = PendingIntent.getActivity(
                    notifier.context, REQUEST_FCM_CODE, intent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT
                )
            } else {
                contentIntent =
                    PendingIntent.getActivity(
                        notifier.context, REQUEST_FCM_CODE, intent,
                        PendingIntent.FLAG_CANCEL_CURRENT
                    )
            }

            // Create the notification channel on Android O and above
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel is rebuilt on every call, but the system keeps the importance, sound
                // and vibration of an existing channel id, so these settings take effect only when
                // the channel is first created.
                val importance = NotificationManager.IMPORTANCE_HIGH
                val channel = NotificationChannel(CHANNEL_ID, CHANNEL_ID, importance)
                // Configure the channel's initial settings
                channel.enableLights(true)
                // Builds the sound URI from the integer raw resource id under the com.taldatec.push
                // package.
                val notificationSound =
                    "android.resource://com.taldatec.push/raw/" + R.raw.notification_sound
                channel.setSound(
                    Uri.parse(notificationSound),
                    AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build()
                )
                channel.enableVibration(true)
                // Uses the same pattern as the builder's setVibrate, so vibration matches below
                // and above Android 8.
                channel.vibrationPattern = VibrationPatterns.vibrationPattern
                // Register the channel with the system
                val notificationManager = context.getSystemService(
                    Context.NOTIFICATION_SERVICE
                ) as NotificationManager
                notificationManager.createNotificationChannel(channel)
            }
            // Priority, vibration and sound set on this builder only take effect below Android 8,
            // where channels replace them. The other values apply on every version.
            val notificationBuilder = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(com.aestheticwallpaper.girlywallpaper.cute.butterflies.kawaii.R.drawable.fcm_icon)
                .setWhen(System.currentTimeMillis())
                .setOngoing(true)
                .setAutoCancel(contentIntent == null)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setVibrate(VibrationPatterns.vibrationPattern)

            // Notification sound
            notificationBuilder.setSound(
                Uri.parse(
                    "android.resource://com.taldatec.push/raw/" + R.raw.notification_sound
                )
            )
            if (smallView != null && bigView != null) {
                // The decorated style adds the system header and frame around the custom views; it
                // is applied only when both a collapsed and an expanded view exist.
                notificationBuilder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
            }
            if (smallView != null) {
                notificationBuilder.setCustomContentView(smallView)
                // The small view also serves as the heads-up layout, so the pop-up shows the same
                // content as the collapsed notification.
                notificationBuilder.setCustomHeadsUpContentView(smallView)
            }
            if (bigView != null) {
                // This is the expanded layout; it is absent when the message had no bigImageUrl.
                notificationBuilder.setCustomBigContentView(bigView)
            }
            // dummy one for dealing with no intent
            notificationBuilder.setContentIntent(
                contentIntent ?: PendingIntent.getActivity(
                    context,
                    0,
                    Intent(),
                    0
                )
            )
            val notification = notificationBuilder.build()
            val notificationManager =
                notifier.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.notify(NOTIFICATION_TAG, NOTIFICATION_ID, notification)
        }
    }
}
