/*
 * Robolectric tests of push delivery: FCM messages turned into notifications, topic subscription
 * through TopicManager, registration with Firebase and Mi Push at start-up, notifications
 * described by the server through PushManager, and the locally scheduled plan from
 * NotificationScheduler. push feeds a RemoteMessage straight into a newly created FCMService. FCM
 * notifications are looked up under tag fcm and id 1025, while PushManager and the scheduler are
 * checked at id 1. Assertions read back what was posted through the shadow NotificationManager and
 * the intents saved in its PendingIntents.
 */
package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.aestheticwallpaper.girlywallpaper.cute.butterflies.kawaii.R;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.push.PushMessage;
import com.taldatec.firebase.FCMService;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import app.push.notification2.PushManager;
import app.wallpaper.core.cache.WallpaperPrefs;
import app.wallpaper.core.main.push.NotificationScheduler;
import remote.push.core.topic.TopicBean;
import remote.push.core.topic.TopicListener;
import remote.push.topic.cache.TopicManager;
import stub.server.LocalServer;
import support.AppTest;

public class PushTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);
    private final ShadowNotificationManager nm = shadowOf(manager);
    private final String icon = SERVER + "media/push_icon.png";

    private void push(RemoteMessage.Notification notification, String... data) {
        Map<String, String> map = new HashMap<>();
        // data is read as key and value pairs: "m_icon", url, "m_link", "7" becomes m_icon=url and
        // m_link=7, and an odd count throws on the missing value.
        for (int i = 0; i < data.length; i += 2) {
            map.put(data[i], data[i + 1]);
        }
        // A service is built and created for each push, and onMessageReceived is called directly
        // without any Firebase delivery.
        Robolectric.buildService(FCMService.class).create().get().onMessageReceived(new RemoteMessage(map, notification));
    }

    private Notification fcm() {
        return nm.getNotification("fcm", 1025);
    }

    private static String link(Notification n) {
        // Reads back the m_link value that the content intent carries in this extra.
        return shadowOf(n.contentIntent).getSavedIntent().getStringExtra("remote_fcm_push_item_postion");
    }

    private String text(RemoteViews views, int id) {
        // Inflates the RemoteViews into real views so the text set on them can be read.
        return ((TextView) views.apply(app, null).findViewById(id)).getText().toString();
    }

    private static void idleFor(int seconds) {
        // Advances the main looper's clock so delayed work runs; used where a test checks that
        // something did not happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void fcmDataMessagePostsOneNotificationOpeningItsLink() {
        push(null, "m_icon", icon, "m_link", "7");
        // Posting happens asynchronously, so the test polls until the notification appears.
        waitFor(() -> fcm() != null);
        assertEquals(1, nm.size());
        Intent intent = shadowOf(fcm().contentIntent).getSavedIntent();
        assertEquals(FourDActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("7", link(fcm()));
    }

    @Test
    public void secondPushKeepsNeitherBigViewNorLinkOfTheFirst() {
        push(null, "m_icon", icon, "m_bigicon", SERVER + "media/4k_1.png", "m_link", "1");
        waitFor(() -> fcm() != null);
        Notification first = fcm();
        assertNotNull(first.bigContentView);
        push(null, "m_icon", icon, "m_link", "2");
        // The second push replaces the first under the same tag and id, so a different object
        // shows up there.
        waitFor(() -> fcm() != first);
        assertNull(fcm().bigContentView);
        assertEquals("2", link(fcm()));
    }

    @Test
    public void noIconOrNotificationsOffPostNothing() {
        push(null, "m_link", "none");
        idleFor(1);
        assertNull(fcm());
        push(null, "m_icon", icon, "m_link", "on");
        waitFor(() -> fcm() != null);
        // With notifications disabled the later push is dropped, so the earlier "on" notification
        // is still the one posted.
        nm.setNotificationsEnabled(false);
        push(null, "m_icon", icon, "m_link", "off");
        idleFor(1);
        assertEquals("on", link(fcm()));
    }

    @Test
    public void notificationFieldsWinOverDataKeys() {
        // The notification payload sets only the title, so the body falls back to the data key
        // m_body.
        push(new RemoteMessage.Notification("Title", null), "m_icon", icon, "m_title", "data title", "m_body", "data body");
        waitFor(() -> fcm() != null);
        assertEquals("Title", text(fcm().contentView, R.id.main_txt));
        assertEquals("data body", text(fcm().contentView, R.id.sub_txt));
    }

    @Test
    public void subscribedTopicReachesFirebaseAndRegistry() {
        boolean[] done = {false};
        TopicManager.INSTANCE.subscribe(new TopicBean("news", "gcm"), new TopicListener() {
            @Override
            public void onSuccess(TopicBean bean, boolean isSubscribe) {
                done[0] = isSubscribe;
            }

            @Override
            public void onError(TopicBean bean, boolean isSubscribe) {
            }
        });
        waitFor(() -> done[0]);
        // As a data class, TopicBean compares by value, so a new bean with the prefixed name finds
        // the one the registry stored.
        String topic = app.getPackageName() + ".news";
        assertTrue(FirebaseMessaging.getInstance().topics.contains(topic));
        assertTrue(TopicManager.INSTANCE.getTopicRegistry().getBeans().contains(new TopicBean(topic, "gcm")));
    }

    @Test
    public void appStartRegistersAndSubscribesBothServicesInOneStableGroup() {
        // The Mi Push app id being set shows that the start-up registration has run.
        waitFor(() -> app.getString(R.string.mi_push_app_id).equals(MiPushClient.appId));
        // The group is stored so the same one is reused; -1 would mean it was never saved.
        int group = WallpaperPrefs.getInstance().prefs.getInt("push_group", -1);
        assertTrue(group >= 1 && group <= 100);
        List<String> firebase = FirebaseMessaging.getInstance().topics.stream()
                .map(t -> t.replaceAll("_.*", "_")).collect(Collectors.toList());
        assertEquals(Arrays.asList(app.getPackageName() + ".active_", "all", "version_", "language_", "brand_", "country_", "group_"), firebase);
        assertTrue(FirebaseMessaging.getInstance().topics.contains("group_" + group));
        assertTrue(MiPushClient.topics.contains("group_" + group));
        // Subscribing again from scratch must give the same group topic, read from the stored
        // group.
        FirebaseMessaging.getInstance().topics.clear();
        PushManager.subscribeFirebaseTopics(app);
        assertTrue(FirebaseMessaging.getInstance().topics.contains("group_" + group));
    }

    @Test
    public void serverPushWithoutImagesPostsPlainNotificationOpeningUrl() {
        PushManager.showPushNotification(app, new Gson().fromJson(
                "{\"short_desc\":\"S\",\"detail_desc\":\"D\",\"url\":\"https://example.com/a\"}", PushMessage.class));
        Notification n = nm.getNotification(1);
        // With no icon or banner the standard layout is used, titled with the app name and showing
        // detail_desc.
        assertNull(n.contentView);
        assertEquals(app.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("D", n.extras.getString(Notification.EXTRA_TEXT));
        Intent intent = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/a", intent.getDataString());
        assertTrue(shadowOf(n.contentIntent).isImmutable());
    }

    @Test
    public void localPlanIsStoredAndDueMessagePosted() {
        // The served plan has intervals 1 and 2, and they are stored once the plan has been
        // fetched.
        NotificationScheduler.instance.schedule(app);
        waitFor(() -> WallpaperPrefs.getInstance().getLocalPushIntervals() != null);
        assertEquals(Arrays.asList(1, 2), WallpaperPrefs.getInstance().getLocalPushIntervals());
        // Interval 1 comes due at 60 seconds: nothing has been posted after 59, and the message
        // appears one second later.
        idleFor(59);
        assertNull(nm.getNotification(1));
        idleFor(1);
        waitFor(() -> nm.getNotification(1) != null);
        assertEquals("Fresh 4K wallpapers are here", nm.getNotification(1).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void failedIconStillPosts() {
        // The icon URL points at a file that does not exist, yet the custom layout still posts
        // with the short description.
        PushManager.showPushNotification(app, new Gson().fromJson("{\"short_desc\":\"S\",\"url\":\"https://example.com/a\",\"icon\":\""
                + SERVER + "media/none.png\",\"banner\":\"" + SERVER + "media/4k_1.png\"}", PushMessage.class));
        waitFor(() -> nm.getNotification(1) != null);
        assertEquals("S", text(nm.getNotification(1).contentView, R.id.tv_title));
        // Cleared so the scheduled message is the only notification at id 1.
        manager.cancelAll();
        // The overridden plan has a single interval and a single message, whose icon also fails to
        // load.
        LocalServer.override("push_regularly.json", "{\"intervals\":[1],\"messages\":[{\"content\":\"C\",\"url\":\"https://example.com/c\",\"icon\":\"{base}media/none.png\"}]}");
        NotificationScheduler.instance.schedule(app);
        waitFor(() -> WallpaperPrefs.getInstance().getLocalPushIntervals() != null);
        idleFor(60);
        waitFor(() -> nm.getNotification(1) != null);
        assertEquals("C", nm.getNotification(1).extras.getString(Notification.EXTRA_TEXT));
    }
}
