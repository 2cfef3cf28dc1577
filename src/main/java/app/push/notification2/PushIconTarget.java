/*
 * Handles the result of a Glide icon download for a local push, then hands the message to
 * LocalPushNotifier. A successful load stores the bitmap on the message; a failed one leaves the
 * message's icon bitmap as it was. In both cases the notifier call is chosen the same way: a
 * message with no preview URL gets the standard notification, and one with a preview URL gets the
 * custom one. sendFlag and requestCode pass through unchanged.
 */
package app.push.notification2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.norvenor.live.wallpapers.network.entity.LocalPushMessage;

public class PushIconTarget extends CustomTarget {
    private static final String TAG = "PushIconTarget";

    public final LocalPushMessage message;
    public final Context context;
    /**
     * Kept only to forward to LocalPushNotifier, together with requestCode.
     */
    public final boolean sendFlag;
    public final int requestCode;

    public PushIconTarget(LocalPushMessage message, Context context, boolean sendFlag, int requestCode) {
        this.message = message;
        this.context = context;
        this.sendFlag = sendFlag;
        this.requestCode = requestCode;
    }

    @Override
    public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
        // The cast assumes the request feeding this target was built with asBitmap().
        Bitmap bitmap = (Bitmap) resource;
        Log.d(TAG, "icon download finish");
        message.setIconBitmap(bitmap);
        if (TextUtils.isEmpty(message.getPreview_url())) {
            LocalPushNotifier.showPushNotification(context, sendFlag, requestCode, message);
        } else {
            LocalPushNotifier.showCustomNotification(context, sendFlag, requestCode, message);
        }

    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        // The notification is still shown after a failed download, so a broken icon URL does not
        // drop the push.
        Log.d(TAG, "icon download failed");
        if (TextUtils.isEmpty(message.getPreview_url())) {
            LocalPushNotifier.showPushNotification(context, sendFlag, requestCode, message);
        } else {
            LocalPushNotifier.showCustomNotification(context, sendFlag, requestCode, message);
        }
    }

    /**
     * No view or drawable is held here, so clearing needs no work.
     */
    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {

    }
}
