package app.push.notification

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import app.push.model.PushMessage2
import com.taldatec.push.R
import o00qO0.o0q0O0.qo00O0.o00Oe0.ow00O0.wo00O0_2
import o00qO0.o0q0O0.qo00O0.o00Oe0.o0w0O0.oq00O0_2

/**
 * Posts the notification whether or not the big image loads.
 */
class BigImageTarget(
    private val wrapper: PushNotifier,
    private val message: PushMessage2
) : wo00O0_2() {
    override fun o00Oq0(resource: Any, transition: oq00O0_2?) {
        val bitmap = resource as Bitmap
        wrapper.bigView?.setImageViewBitmap(R.id.big_img, bitmap)

        PushNotifier.showNotification(wrapper, message.itemPosition, message.extraId)
    }

    /**
     * On failure, big_img stays unset in the posted big view.
     */
    override fun wo00O0(errorDrawable: Drawable?) {
        PushNotifier.showNotification(wrapper, message.itemPosition, message.extraId)
    }
}
