/*
 * Robolectric tests for the auto-change timer of the StaticWallpaperService engine. Setup writes
 * two one-byte images into wallpaper_4k/301 and 302, registers their paths with a 20 minute
 * interval, sets the auto switch and makes a chosen service the active wallpaper component. The
 * engine's handler then handles message 1001 with obj "StaticWallpaperService". On each tick it
 * moves wallpaper_static_path_applied to the next stored path only when this service is active and
 * auto change is on, and it reschedules either way. A message with any other obj is dropped and
 * nothing is rescheduled.
 */
package com.taldatec.wallpaper.image4k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Message;

import com.taldatec.wallpaper.video.AutoVideoService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.wallpaper.prefs.PreferencesHelper;
import app.wallpaper.prefs.WallpaperPathStore;
import support.AppTest;
import support.EngineHost;

public class StaticWallpaperServiceTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by storeImages with the two file paths, in the order they were stored.
     */
    private final String[] paths = new String[2];

    @Test
    public void autoChangeAppliesNextStoredImageAndReschedules() throws Exception {
        StaticWallpaperService.WallpaperEngine engine = startEngine(StaticWallpaperService.class, true);
        // The first 20-minute tick applies the first path, the second tick the next one, and a
        // further tick is left queued.
        idleMinutes(20);
        assertEquals(paths[0], applied());
        idleMinutes(20);
        assertEquals(paths[1], applied());
        assertTrue(engine.handler.hasMessages(1001, "StaticWallpaperService"));
    }

    @Test
    public void engineShownWithNoAppliedImageDrawsAStoredOneAtOnce() throws Exception {
        storeImages(StaticWallpaperService.class, true);
        // "2 Hour" overrides the stored interval, so the next change comes 120 minutes later.
        prefs().edit().putString("wallpaper_auto_time", "2 Hour").apply();
        // Attaching shows the engine; with nothing applied yet, it applies the first stored image
        // at once.
        EngineHost.attach(StaticWallpaperService.class);
        assertEquals(paths[0], applied());
        idleMinutes(120);
        assertEquals(paths[1], applied());
    }

    @Test
    public void otherActiveServiceOrAutoOffKeepsImageButReschedules() throws Exception {
        // AutoVideoService is the active component, so the tick changes nothing but still queues
        // the next one.
        StaticWallpaperService.WallpaperEngine engine = startEngine(AutoVideoService.class, true);
        idleMinutes(20);
        assertEquals("", applied());
        assertTrue(engine.handler.hasMessages(1001, "StaticWallpaperService"));

        // Now this service is active but the auto switch is off; again nothing changes and another
        // tick is queued.
        setActive(StaticWallpaperService.class);
        prefs().edit().putBoolean("wallpaper_auto_open", false).apply();
        idleMinutes(20);
        assertEquals("", applied());
        assertTrue(engine.handler.hasMessages(1001, "StaticWallpaperService"));
    }

    @Test
    public void messageWithOtherObjIsIgnored() throws Exception {
        StaticWallpaperService.WallpaperEngine engine = startEngine(StaticWallpaperService.class, true);
        // The pending tick is removed so only the message with obj AutoVideoService remains; it
        // applies nothing and schedules no follow-up.
        engine.handler.removeMessages(1001);
        engine.handler.sendMessage(Message.obtain(engine.handler, 1001, "AutoVideoService"));
        idleMinutes(20);
        assertEquals("", applied());
        assertFalse(engine.handler.hasMessages(1001));
    }

    private StaticWallpaperService.WallpaperEngine startEngine(Class<?> active, boolean autoOn) throws Exception {
        storeImages(active, autoOn);
        StaticWallpaperService service = Robolectric.buildService(StaticWallpaperService.class).create().get();
        StaticWallpaperService.WallpaperEngine engine = (StaticWallpaperService.WallpaperEngine) service.onCreateEngine();
        // onCreate alone, with no visibility change, is enough for the first tick to fire after 20
        // minutes.
        engine.onCreate(engine.getSurfaceHolder());
        return engine;
    }

    private void storeImages(Class<?> active, boolean autoOn) throws Exception {
        for (int i = 0; i < 2; i++) {
            File file = new File(app.getExternalFilesDir("wallpaper_4k"), (301 + i) + "/wallpaper.png");
            file.getParentFile().mkdirs();
            // One byte is written so the file exists at the registered path.
            Files.write(file.toPath(), new byte[]{1});
            paths[i] = file.getPath();
            WallpaperPathStore.instance.addPath(app, true, paths[i], 20);
        }
        prefs().edit().putBoolean("wallpaper_auto_open", autoOn).apply();
        setActive(active);
    }

    private void setActive(Class<?> service) throws Exception {
        // Robolectric requires this permission before setWallpaperComponent is allowed.
        shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager.getInstance(app).setWallpaperComponent(new ComponentName(app, service));
    }

    private SharedPreferences prefs() {
        return PreferencesHelper.getInstance(app).prefs;
    }

    private String applied() {
        return prefs().getString("wallpaper_static_path_applied", "");
    }

    /**
     * Advances the main looper's clock by the given minutes and runs every message due within that
     * span.
     */
    private static void idleMinutes(int minutes) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
    }
}
