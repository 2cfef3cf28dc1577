/*
 * Sets up push delivery and turns push messages into system notifications. initPush registers the
 * app with the Xiaomi push service. The two subscribe methods join the same six topics, built from
 * the app version, locale, device brand and a persisted random group. showPushNotification posts a
 * plain notification when the message has no icon or banner URL. Otherwise it downloads the images
 * through PushBannerTarget and/or loadBanner, and each of those paths ends in
 * showCustomNotification. Both notification methods post with id 1, so a newer notification
 * replaces the one shown before.
 */
package app.push.notification2;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.aestheticwallpaper.girlywallpaper.cute.butterflies.kawaii.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.messaging.FirebaseMessaging;
import com.norvenor.live.wallpapers.push.PushMessage;
import app.wallpaper.core.cache.WallpaperPrefs;
import app.common.base.util.WallpaperUtils;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.PushConfiguration;
import com.xiaomi.push.service.receivers.NetworkStatusReceiver;

import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import o00qO0.ow00O0.o00qO0.oo00w0;
import o00qO0.ow00O0.o00qO0.ooo00w;
import o00qO0.ow00O0.o0q0O0.qo00O0.oow0O0;
import o00qO0.ow00O0.o0q0O0.qo00O0.owo0O0;

public class PushManager {
    private static final String TAG = "PushManager";
    /**
     * Preference key under which getPushGroup persists the device's group number.
     */
    private static final String KEY_PUSH_GROUP = "push_group";

    /**
     * Subscribes to topics such as "all", "version_<versionName>", "language_en", "country_US",
     * "brand_<brand>" and "group_42".
     */
    public static void subscribeFirebaseTopics(Context context) {
        try {
            String versionName = WallpaperUtils.getVersionName(context);
            // Hyphens become underscores, and spaces in the brand become underscores, e.g. brand
            // "a b" gives topic "brand_a_b".
            String language = Locale.getDefault().getLanguage().replaceAll("-", "_");
            String country = Locale.getDefault().getCountry().replaceAll("-", "_");
            String brand = Build.BRAND.replaceAll(" ","_");
            // Read from preferences after the first call, so the Firebase and Xiaomi group topics
            // use the same number.
            int group = getPushGroup();
            FirebaseMessaging.getInstance().subscribeToTopic("all");
            FirebaseMessaging.getInstance().subscribeToTopic("version_" + versionName);
            FirebaseMessaging.getInstance().subscribeToTopic("language_" + language);
            FirebaseMessaging.getInstance().subscribeToTopic("brand_" + brand);
            FirebaseMessaging.getInstance().subscribeToTopic("country_" + country);
            FirebaseMessaging.getInstance().subscribeToTopic("group_" + group);
            Log.d(TAG, "subscribeToTopic:\n" +
                    "all,\n" +
                    "version_" + versionName + ",\n" +
                    "language_" + language + ",\n" +
                    "country_" + country + ",\n" +
                    "group_" + group + ",\n" +
                    "brand_" + brand
            );
        } catch (Exception e) {
            // An exception skips the remaining subscriptions; those already requested stay
            // requested.
            e.printStackTrace();
        }

    }

    /**
     * Entry point for server pushes: alerts with the defaults and keys the tap intent with request
     * code 16.
     */
    public static void showCustomNotification(Context context, PushMessage pushMessage) {
        showCustomNotification(context, true, 16, pushMessage);
    }

    /**
     * Shared with LocalPushNotifier: sendFlag lets the notification alert with the default sound,
     * vibration and lights; requestCode keys its tap intent.
     */
    public static void showCustomNotification(Context context, boolean sendFlag, int requestCode, PushMessage pushMessage) {
        // Title comes from short_desc and body from detail_desc; each image view is filled only
        // when its bitmap was loaded, otherwise it is left untouched.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.layout_push_notification);
        remoteViews.setTextViewText(R.id.tv_title, pushMessage.getShort_desc());
        remoteViews.setTextViewText(R.id.tv_content, pushMessage.getDetail_desc());
        if (pushMessage.getIconBitmap() != null){
            remoteViews.setImageViewBitmap(R.id.iv_icon,pushMessage.getIconBitmap());
        }
        if (pushMessage.getBannerBitmap() != null) {
            remoteViews.setImageViewBitmap(R.id.iv_banner,pushMessage.getBannerBitmap());
        }

        // Server pushes use the same request code, 16, as showPushNotification.
        PendingIntent pendingIntent = PendingIntentHelper.getPendingIntent(context, pushMessage.getUrl(), requestCode);

        // Tapping the banner fires the same intent as tapping the notification itself.
        remoteViews.setOnClickPendingIntent(R.id.iv_banner, pendingIntent);

        String ticker = pushMessage.getShort_desc();
        // The app name serves as both channel id and channel name, and the plain notification also
        // uses it as its title.
        String channelId = context.getString(com.bytedance.R.string.app_name);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,channelId);
        builder.setCustomContentView(remoteViews);
        builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setContentIntent(pendingIntent)
                .setTicker(ticker)
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setOngoing(false)
                .setDefaults(sendFlag ? NotificationCompat.DEFAULT_ALL : 0)
                .setSmallIcon(R.drawable.icon_home_3d);

        // Notification channels exist from Android O on; creating an already existing channel
        // again does not reset the user's settings, so doing it before each notify is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId,
                    channelId, NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(notificationChannel);
        }

        // The fixed id 1 means only one push notification is visible at a time; a new one
        // overwrites the last.
        manager.notify(1, builder.build());

    }

    public static void showPushNotification(Context context, PushMessage pushMessage) {
        showPushNotification(context, true, 16, pushMessage);
    }

    /**
     * Shared with LocalPushNotifier, with sendFlag and requestCode as in showCustomNotification; a
     * loaded icon bitmap becomes the plain notification's large icon.
     */
    public static void showPushNotification(Context context, boolean sendFlag, int requestCode, PushMessage pushMessage) {
        // A null message shows nothing.
        if (pushMessage == null) {
            return;
        }
        // With neither an icon nor a banner URL, a standard notification is shown at once with the
        // app icon, or the icon bitmap a local push already loaded. Otherwise the images are
        // downloaded first, and the notification is shown from a Glide callback.
        if (TextUtils.isEmpty(pushMessage.getIcon()) && TextUtils.isEmpty(pushMessage.getBanner())) {
            PendingIntent pendingIntent = PendingIntentHelper.getPendingIntent(context, pushMessage.getUrl(), requestCode);

            String ticker = pushMessage.getShort_desc();
            String text = pushMessage.getDetail_desc();

            // A bitmap already set on the message wins; otherwise the bundled app icon is decoded
            // as the large icon.
            Bitmap bitmap = pushMessage.getIconBitmap() != null ? pushMessage.getIconBitmap()
                    : BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_home_3d);


            String channelId = context.getString(com.bytedance.R.string.app_name);
            NotificationManager manager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
            // The title is the app name, while short_desc is used only as the ticker.
            builder.setContentTitle(channelId)
                    .setContentText(text)
                    .setContentIntent(pendingIntent)
                    .setTicker(ticker)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setAutoCancel(true)
                    .setOngoing(false)
                    .setDefaults(sendFlag ? NotificationCompat.DEFAULT_ALL : 0)
                    .setSmallIcon(R.drawable.icon_home_3d)
                    .setLargeIcon(bitmap);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId,
                        channelId, NotificationManager.IMPORTANCE_DEFAULT);
                manager.createNotificationChannel(notificationChannel);
            }
            manager.notify(1, builder.build());
        } else {
            // With only a banner URL, just the banner is downloaded. With an icon URL, the icon is
            // downloaded first, and PushBannerTarget then decides whether a banner download
            // follows.
            if (TextUtils.isEmpty(pushMessage.getIcon())) {
                loadBanner(context, sendFlag, requestCode, pushMessage);
            } else {
                RequestBuilder<Bitmap> iconRequest =
                        Glide.with(context).asBitmap();
                iconRequest.load(pushMessage.getIcon());
                // PushBannerTarget continues through the two-argument overloads, so after an icon
                // download the notification uses sendFlag true and request code 16, whatever was
                // passed here.
                iconRequest.into(new PushBannerTarget(pushMessage,context));
            }
        }


    }

    public static void initPush(Context context) {
        // Registers the app with the Xiaomi push service using the configured app id and key
        Context applicationContext = context.getApplicationContext();
        // The app id and key come from string resources and are handed to the registration task at
        // the end.
        String appID = context.getString(R.string.mi_push_app_id);
        String appToken = context.getString(R.string.mi_push_app_key);
        PushConfiguration configuration = new PushConfiguration();
        // The library's null checks run on all three inputs before any shared state is assigned.
        MiPushClient.checkNotNull(applicationContext, "context");
        MiPushClient.checkNotNull(appID, "appID");
        MiPushClient.checkNotNull(appToken, "appToken");
        // The assignment inside the condition stores the application context. When that is null,
        // the application context held in the local applicationContext is kept instead.
        if ((MiPushClient.sContext = applicationContext.getApplicationContext()) == null) {
            MiPushClient.sContext = applicationContext;
        }
        // Every later step reads the context stored just above.
        Context pushContext = MiPushClient.sContext;
        ooo00w.qo00O0 = pushContext.getApplicationContext();
        // The connectivity receiver is registered only while the receiver's static flag is false.
        // A registration error goes to the library's handler and does not stop initialization.
        if (!NetworkStatusReceiver.wo00O0) {
            Context receiverContext = MiPushClient.sContext;
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                filter.addCategory("android.intent.category.DEFAULT");
                receiverContext.getApplicationContext().registerReceiver(new NetworkStatusReceiver(null), filter);
            } catch (Throwable e) {
                o00qO0.ow00O0.qo00O0.qo00O0.qo00O0.o0q0O0_2.o00qO0(e);
            }
        }
        // The assemble helper gets the freshly built configuration, so its flags hold
        // PushConfiguration's defaults.
        owo0O0 assembleHelper = owo0O0.oq00O0(MiPushClient.sContext);
        assembleHelper.oq00O0 = configuration;
        assembleHelper.o0q0O0 = o00qO0.ow00O0.o00qO0.ooo0w0.eo00O0.oq00O0(assembleHelper.qo00O0_4)
                .wo00O0(oo00w0.AggregatePushSwitch.o00qO0, true);
        PushConfiguration assembleConfiguration = assembleHelper.oq00O0;
        // The assemble task is queued only when at least one of these three configuration flags is
        // set.
        if (assembleConfiguration.oq00O0 || assembleConfiguration.o0q0O0 || assembleConfiguration.o00qO0_3) {
            o00qO0.ow00O0.o00qO0.ooo0w0.eo00O0.oq00O0(assembleHelper.qo00O0_4)
                    .o00O0q(new oow0O0(assembleHelper, 101, "assemblePush"));
        }
        o00qO0.ow00O0.o00qO0.o00qO0_2 scheduler = o00qO0.ow00O0.o00qO0.o00qO0_2.qo00O0(pushContext);
        o00qO0.ow00O0.o0q0O0.qo00O0.o0q0O0_2 registerTask = new o00qO0.ow00O0.o0q0O0.qo00O0.o0q0O0_2(appID,
                appToken, null, null);
        // Registration with the app id and key is submitted to the scheduler with zero delay
        // rather than run inline.
        scheduler.qo00O0_4.schedule(registerTask, 0, TimeUnit.SECONDS);
    }

    /**
     * Server-push overload with the same fixed alert flag and request code 16 as the other
     * two-argument overloads.
     */
    public static void loadBanner(Context context, PushMessage pushMessage) {
        loadBanner(context, true, 16, pushMessage);
    }

    /**
     * Both outcomes of the banner download end in showCustomNotification. On failure no banner
     * bitmap is set, so the custom view falls back to its icon and text.
     */
    public static void loadBanner(Context context, boolean sendFlag, int requestCode, PushMessage pushMessage) {
        RequestBuilder<Bitmap> bannerRequest =
                Glide.with(context).asBitmap();
        bannerRequest.load(pushMessage.getBanner());
        // The anonymous target captures context, sendFlag, requestCode and the message, so the
        // callback posts the notification with the caller's values.
        bannerRequest.into(new CustomTarget() {
            @Override
            public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                // The cast holds because the request was built with asBitmap().
                Bitmap bitmap = (Bitmap) resource;
                Log.d(TAG, "show banner download finish");
                pushMessage.setBannerBitmap(bitmap);
                showCustomNotification(context, sendFlag, requestCode, pushMessage);

            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                Log.d(TAG, "show banner download failed");
                showCustomNotification(context, sendFlag, requestCode, pushMessage);
            }

            // Nothing is held that needs releasing when Glide clears the target.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
    }

    /**
     * Gives each install a stable group from 1 to 100, used for the "group_" topics.
     */
    public static int getPushGroup(){
        // -1 marks "not yet assigned"; the generated range never produces it.
        int group = WallpaperPrefs.getInstance().prefs.getInt(KEY_PUSH_GROUP, -1);
        if (group == -1){
            // nextInt(100) yields 0 to 99, so the group is 1 to 100; for example, a draw of 41
            // gives group 42 and topic "group_42".
            group =  new Random().nextInt(100) + 1;
            // apply() updates the in-memory preferences at once, so a second call in the same run
            // returns the same group before the disk write finishes.
            WallpaperPrefs.getInstance().prefs.edit().putInt(KEY_PUSH_GROUP,group).apply();
        }
        return group;
    }

    /**
     * Subscribes to the same six topic names as subscribeFirebaseTopics, here through MiPushClient
     * with a null third argument.
     */
    public static void subscribeXiaomiTopics(Context context){
        try {
            String versionName = WallpaperUtils.getVersionName(context);
            String language = Locale.getDefault().getLanguage().replaceAll("-", "_");
            String country = Locale.getDefault().getCountry().replaceAll("-", "_");
            String brand = Build.BRAND.replaceAll(" ","_");
            int group = getPushGroup();
            MiPushClient.subscribe(context,"all",null);
            MiPushClient.subscribe(context,"version_" + versionName,null);
            MiPushClient.subscribe(context,"language_" + language,null);
            MiPushClient.subscribe(context,"country_" + country,null);
            // This second getPushGroup call returns the stored value, so the subscribed topic
            // matches the group that is logged.
            MiPushClient.subscribe(context,"group_" + getPushGroup(),null);
            MiPushClient.subscribe(context,"brand_" + brand,null);
            Log.d(TAG, "subscribeToTopic:\n" +
                    "all,\n" +
                    "version_" + versionName + ",\n" +
                    "language_" + language + ",\n" +
                    "country_" + country + ",\n" +
                    "group_" + group + ",\n" +
                    "brand_" + brand
            );
        } catch (Exception e) {
            // As with Firebase, an exception skips the topics after the failing call, and the
            // earlier ones stay subscribed.
            e.printStackTrace();
        }
    }
}
