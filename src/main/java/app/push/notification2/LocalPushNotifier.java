package app.push.notification2;

import android.content.Context;

import com.norvenor.live.wallpapers.network.entity.LocalPushMessage;
import com.norvenor.live.wallpapers.push.PushMessage;

/**
 * Posts a LocalPushMessage through PushManager's notifications: title and content become
 * short_desc and detail_desc, the preview becomes the banner.
 */
public class LocalPushNotifier {

    /**
     * Posts the plain notification at once, with the loaded icon as its large icon.
     */
    public static void showPushNotification(Context context, boolean sendFlag, int requestCode, LocalPushMessage message) {
        PushManager.showPushNotification(context, sendFlag, requestCode, toPushMessage(message));
    }

    /**
     * Loads the preview, then posts the custom layout with the icon and, if it loaded, the preview.
     */
    public static void showCustomNotification(Context context, boolean sendFlag, int requestCode, LocalPushMessage message) {
        PushManager.loadBanner(context, sendFlag, requestCode, toPushMessage(message));
    }

    /**
     * The icon URL is left out: the icon is already loaded.
     */
    public static PushMessage toPushMessage(LocalPushMessage message) {
        PushMessage pushMessage = new PushMessage();
        pushMessage.setShort_desc(message.getTitle());
        pushMessage.setDetail_desc(message.getContent());
        pushMessage.setUrl(message.getUrl());
        pushMessage.setBanner(message.getPreview_url());
        pushMessage.setIconBitmap(message.getIconBitmap());
        return pushMessage;
    }
}
