/*
 * Handles the result of a Glide bitmap download of a server push's icon and passes the message on
 * to the next notification step. A successful load stores the downloaded bitmap as the icon. A
 * failed load stores the app's bundled icon instead, so the later view has an icon either way. The
 * message then goes straight to the custom notification when it has no banner URL. Otherwise it
 * goes to the banner download, which shows the custom notification itself once that download ends.
 */
package app.push.notification2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aestheticwallpaper.girlywallpaper.cute.butterflies.kawaii.R;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.norvenor.live.wallpapers.push.PushMessage;

public class PushBannerTarget extends CustomTarget {
    private static final String TAG = "PushBannerTarget";

    public final PushMessage message;
    public final Context context;

    /**
     * The message is the one whose icon this target tracks; the context decodes the fallback icon
     * and builds the notification.
     */
    public PushBannerTarget(PushMessage pushMessage, Context context) {
        message = pushMessage;
        this.context = context;
    }

    @Override
    public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
        // The cast holds because PushManager starts this load with asBitmap().
        Bitmap bitmap = (Bitmap) resource;
        Log.d(TAG, "show banner download finish");
        message.setIconBitmap(bitmap);
        if (TextUtils.isEmpty(message.getBanner())) {
            PushManager.showCustomNotification(context, message);
        }else {
            PushManager.loadBanner(context, message);
        }
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        Log.d(TAG, "show banner download failed");
        // The failed icon is replaced by the bundled app icon, so the notification still has an
        // icon.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.icon_home_3d);
        message.setIconBitmap(bitmap);
        if (TextUtils.isEmpty(message.getBanner())) {
            PushManager.showCustomNotification(context, message);
        }else {
            PushManager.loadBanner(context, message);
        }
    }

    /**
     * This target holds no view or drawable to reset, so clearing has nothing to undo.
     */
    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {

    }
}
