/*
 * Glide bitmap target for the big notification image. On success it puts the bitmap into the
 * notifier's big view under big_img. On success or failure it then posts through
 * PushNotifier.showNotification with the message's item position and extra id, so a failed big
 * image still yields a notification.
 */
package app.push.notification

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import app.push.model.PushMessage2
import com.taldatec.push.R
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class BigImageTarget(
    private val notifier: PushNotifier,
    private val message: PushMessage2
) : CustomTarget<Bitmap>() {
    override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
        notifier.bigView?.setImageViewBitmap(R.id.big_img, bitmap)

        PushNotifier.showNotification(notifier, message.itemPosition, message.extraId)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        PushNotifier.showNotification(notifier, message.itemPosition, message.extraId)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
