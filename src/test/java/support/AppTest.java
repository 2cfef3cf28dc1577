/*
 * Shared base for the Robolectric tests: it mounts external storage before each test and, after
 * each one, resets the server, static singletons, push topic state, lifecycle observers and
 * GrayStatus switches. waitFor drives the main looper while background threads finish their work.
 * launch builds on waitFor to start the app the way the launcher does.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.arch.core.internal.FastSafeIterableMap;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.firebase.messaging.FirebaseMessaging;
import com.norvenor.live.wallpapers.fourdwallpaper.StartActivity;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.taldatec.firebase.FCMService;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import app.gcm.topic.UserTopic;
import app.wallpaper.clock.render.ClockWallpaperEngine;
import app.wallpaper.core.ads.SourceHolder;
import app.wallpaper.core.cache.GameCache;
import app.wallpaper.core.cache.RecommendGameProvider;
import app.wallpaper.core.cache.WallpaperPrefs;
import app.wallpaper.prefs.PreferencesHelper;
import app.wallpaper.prefs.WallpaperPathStore;
import remote.push.core.topic.TopicRegistry;
import remote.push.topic.cache.TopicManager;
import stub.server.LocalServer;

/**
 * Base of the Robolectric tests: the local server runs for the whole JVM (the app reads its URL
 * from app.server), and the process-wide state one test leaves is cleared before the next.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Base URL that tests append paths to, as in SERVER + "media/none.mp4".
     */
    public static final String SERVER = LocalServer.start();

    @Before
    public void mountStorage() {
        // Marks external storage as mounted, so downloads and files under getExternalFilesDir have
        // somewhere to go.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void clearProcessState() throws Exception {
        LocalServer.reset();
        // Nulled singletons are rebuilt on their next getInstance call; the path store is replaced
        // instead, because callers read its instance field directly.
        WallpaperPrefs.instance = null;
        GameCache.instance = null;
        PreferencesHelper.instance = null;
        WallpaperPathStore.instance = new WallpaperPathStore();
        RecommendGameProvider.instance = null;
        ClockWallpaperEngine.currentItem = null;
        SourceHolder.source = 0;
        FCMService.initialized = false;
        TopicManager.INSTANCE.setEnabled(false);
        TopicManager.INSTANCE.setTopicRegistry(new TopicRegistry());
        for (UserTopic userTopic : UserTopic.values()) {
            // TopicManager prefixed the package name in place
            userTopic.topic.setTopic(userTopic.topic.getTopic().replaceAll(".*\\.", ""));
        }
        FirebaseMessaging.getInstance().topics.clear();
        MiPushClient.topics.clear();
        MiPushClient.appId = null;
        // The process lifecycle outlives each test, so its observer map is emptied to keep
        // observers from one test's activities out of the next.
        ReflectionHelpers.setField(ProcessLifecycleOwner.get().getLifecycle(), "observerMap", new FastSafeIterableMap<>());
        // getFields lists only public fields; each static boolean switch is set to false through a
        // null target.
        for (Field f : GrayStatus.class.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == boolean.class) {
                f.setBoolean(null, false);
            }
        }
    }

    /**
     * Launches StartActivity as the launcher does and waits until it has stored the served
     * switches (game_tab on) and app config.
     */
    public static StartActivity launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), StartActivity.class);
        StartActivity splash = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        waitFor(() -> GrayStatus.game_tab && WallpaperPrefs.getInstance().getConfigItem() != null);
        return splash;
    }

    /** Idles the main looper until the condition holds (the server answers on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        // Wall-clock deadline, since the awaited work runs on real threads.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Posted callbacks run before each check, and the check comes before the deadline
            // test, so a condition met at the last moment still passes.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            try {
                // Gives server threads time to answer and post before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
