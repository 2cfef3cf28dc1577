/*
 * Robolectric tests for clock wallpapers: the clock list page in FourDActivity,
 * ClockPreviewActivity, the renderer choice in ClockWallpaperEngine and the WallpaperClockService
 * engine. The list pages by ten and locks items unless their id is stored in clock_unlock_ids;
 * when GrayStatus.wallpaper_number30 is set it stops at 30 items. The preview downloads a native
 * clock's layer images and builds a renderer. On set, it stores the item as JSON in
 * wallpaper_image_clock_applied, and the service engine later reads that value to build its own
 * renderer. The type string picks the renderer class, and an unknown type keeps the current
 * renderer.
 */
package com.taldatec.clockwallpaper.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.gson.Gson;
import com.norvenor.live.wallpapers.fourdwallpaper.ClockPreviewActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.game.fragment.ClockFragment;
import app.wallpaper.clock.render.ClockDialRenderer;
import app.wallpaper.clock.render.ClockWallpaperEngine;
import app.wallpaper.clock.render.DayNumberRenderer;
import app.wallpaper.clock.render.TimeRenderer;
import app.wallpaper.clock.render.WeekdayRenderer;
import app.wallpaper.core.cache.WallpaperPrefs;
import stub.server.LocalServer;
import support.AppTest;
import support.EngineHost;

public class ClockWallpaperTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    private ClockFragment clockList() {
        FourDActivity home = Robolectric.buildActivity(FourDActivity.class).setup().get();
        // Index 4 of the main pager holds the clock list; the wait covers the first page load.
        ClockFragment list = (ClockFragment) home.pagerAdapter.getItem(4);
        waitFor(() -> list.clockAdapter.items.size() > 0);
        return list;
    }

    private ClockPreviewActivity preview(Intent intent) {
        return Robolectric.buildActivity(ClockPreviewActivity.class, intent).setup().get();
    }

    /**
     * A minimal item with id 401, font size 40 and empty native clock paths; only the type string
     * varies between callers.
     */
    private ClockWallpaperItem item(String type) {
        ClockWallpaperItem item = new ClockWallpaperItem();
        item.id = 401;
        item.type = type;
        item.font_size = 40;
        item.nativeClockPath = new NativeClockPath();
        return item;
    }

    @Test
    public void clockListLocksAllButStoredIdsAndPagesByTen() {
        WallpaperPrefs.getInstance().saveIntSet("clock_unlock_ids", Set.of(403));
        ClockFragment list = clockList();
        // The first page has 10 items and the second brings the total to 12. A third load finds
        // nothing more and sets hasLoadAll, leaving pageIndex at 2.
        assertEquals(10, list.clockAdapter.items.size());
        list.clockList.loadMore();
        waitFor(() -> list.clockAdapter.items.size() == 12);
        // Across both pages, only id 403, the stored unlock id, is unlocked.
        for (ClockWallpaperItem item : list.clockAdapter.items) {
            assertEquals(item.id != 403, item.hasLock);
        }
        list.clockList.loadMore();
        waitFor(() -> list.clockList.hasLoadAll);
        assertEquals(2, list.pageIndex);
    }

    @Test
    public void clockListStopsAtThirtyWhenCapped() {
        // Serves 35 common clocks so that, with the cap on, the list stops at 30 rather than 35.
        StringBuilder items = new StringBuilder("[");
        for (int id = 1; id <= 35; id++) {
            items.append(id > 1 ? "," : "").append("{\"id\":").append(id).append(",\"type\":\"common\"}");
        }
        LocalServer.override("clock.json", items.append("]").toString());
        GrayStatus.wallpaper_number30 = true;
        ClockFragment list = clockList();
        // Each wait check loads one more page until the list reports it has loaded everything, so
        // the test does not need to know the page count.
        waitFor(() -> {
            list.clockList.loadMore();
            return list.clockList.hasLoadAll;
        });
        assertEquals(30, list.clockAdapter.dataList.size());
    }

    /** A native clock whose dial, hour and minute layers are served, with the given second hand and background. */
    private ClockWallpaperItem servedClock(String secImg, String bg) {
        ClockWallpaperItem item = item("native");
        item.clockDial = SERVER + "media/clock_dial.png";
        item.hourImg = SERVER + "media/clock_hour.png";
        item.minImg = SERVER + "media/clock_min.png";
        item.secImg = secImg;
        item.bg = bg;
        return item;
    }

    @Test
    public void tapPreviewsNativeClockFromFiveFilesAndSetOpensChooser() {
        ClockFragment list = clockList();
        // Clicking the first child starts the preview with that item's intent.
        list.clockList.getChildAt(0).performClick();
        ClockPreviewActivity preview = preview(shadowOf(list.getActivity()).getNextStartedActivity());
        waitFor(() -> preview.setWallpaperLayout.getVisibility() == View.VISIBLE);
        NativeClockPath path = preview.clockPath;
        // All five layers, background included, must be downloaded as files.
        for (String file : new String[]{path.bgPath, path.clockdialPath, path.hourPath, path.minPath, path.secPath}) {
            assertTrue(file, new File(file).isFile());
        }
        TimeRenderer renderer = preview.wallpaperSetter.renderer;
        assertTrue(renderer instanceof ClockDialRenderer);
        assertNotNull(renderer.bgBitmap);
        assertNotNull(renderer.secBitmap);

        // Set opens the live wallpaper chooser for WallpaperClockService, saves the item with its
        // local paths as JSON and returns RESULT_OK.
        preview.setWallpaperLayout.performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(app, WallpaperClockService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        ClockWallpaperItem saved = new Gson().fromJson(prefs.getString("wallpaper_image_clock_applied", null), ClockWallpaperItem.class);
        assertEquals(401, saved.id);
        assertEquals(path.secPath, saved.nativeClockPath.secPath);
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
    }

    @Test
    public void failedLayerDownloadShowsReloadWithoutRenderer() {
        // The second hand URL points at media the server does not have; that single failed layer
        // is enough to show reload and build no renderer.
        ClockWallpaperItem item = servedClock(SERVER + "media/none.png", SERVER + "media/clock_bg.png");
        ClockPreviewActivity preview = preview(new Intent(app, ClockPreviewActivity.class).putExtra("wallpaper", item));
        waitFor(() -> preview.loadFailLayout.getVisibility() == View.VISIBLE);
        assertNull(preview.wallpaperSetter);
        assertEquals(View.GONE, preview.setWallpaperLayout.getVisibility());
    }

    @Test
    public void layerWithoutUrlPreviewsWithoutItAndNoStorageShowsReload() {
        // An empty background URL is skipped instead of failing, so the preview still becomes
        // settable.
        ClockWallpaperItem item = servedClock(SERVER + "media/clock_sec.png", "");
        Intent intent = new Intent(app, ClockPreviewActivity.class).putExtra("wallpaper", item);
        ClockPreviewActivity preview = preview(intent);
        waitFor(() -> preview.setWallpaperLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, preview.loadingLayout.getVisibility());

        // With the storage state MEDIA_UNKNOWN and the storage permissions granted, the preview
        // shows reload right after setup, with no wait.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ClockPreviewActivity noStorage = preview(intent);
        assertEquals(View.VISIBLE, noStorage.loadFailLayout.getVisibility());
        assertEquals(View.GONE, noStorage.loadingLayout.getVisibility());
    }

    @Test
    public void serviceEngineBuildsRendererFromSavedJsonAndReleasesIt() throws Exception {
        // The engine reads the applied item when attached, so the item is stored first; down_date
        // maps to WeekdayRenderer.
        prefs.edit().putString("wallpaper_image_clock_applied", new Gson().toJson(item("down_date"))).apply();
        WallpaperClockService.ClockEngine engine = EngineHost.attach(WallpaperClockService.class);
        assertTrue(engine.clockEngine.renderer instanceof WeekdayRenderer);
        assertEquals(401, engine.clockEngine.renderer.id);
        // Destroying the engine releases its renderer and nulls it.
        engine.onDestroy();
        assertNull(engine.clockEngine.renderer);
    }

    @Test
    public void serviceEngineWithNothingAppliedKeepsRunningWhenAnUnknownTypeIsSet() throws Exception {
        WallpaperClockService.ClockEngine engine = EngineHost.attach(WallpaperClockService.class);
        // A separate engine applies an unknown type. After 200 ms of looper time the service
        // engine still has no renderer and can be destroyed normally.
        new ClockWallpaperEngine(app, false).applyWallpaper(item("analog"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNull(engine.clockEngine.renderer);
        engine.onDestroy();
    }

    @Test
    public void typePicksRendererAndUnknownTypeKeepsIt() {
        ClockWallpaperEngine engine = new ClockWallpaperEngine(app, false);
        // Each known type maps to its renderer class; analog is not among them.
        Map<String, Class<?>> renderers = Map.of("native", ClockDialRenderer.class, "common", TimeRenderer.class,
                "right_date", DayNumberRenderer.class, "down_date", WeekdayRenderer.class);
        for (Map.Entry<String, Class<?>> type : renderers.entrySet()) {
            engine.createRenderer(item(type.getKey()));
            assertEquals(type.getValue(), engine.renderer.getClass());
        }
        TimeRenderer current = engine.renderer;
        // An unknown type leaves the same renderer instance in place.
        engine.createRenderer(item("analog"));
        assertSame(current, engine.renderer);
        engine.release();
    }

    @Test
    public void dateRenderersDrawTwoDigitDayAndWeekday() {
        List<String> drawn = new ArrayList<>();
        // This Canvas records the text of each drawText call in order instead of drawing it.
        Canvas canvas = new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        };
        TimeRenderer day = new DayNumberRenderer(app, item("right_date"));
        TimeRenderer week = new WeekdayRenderer(app, item("down_date"));
        // March 7 2024 is a Thursday. The day renderer draws the zero-padded "07", and the weekday
        // renderer draws "THU" and then "07".
        day.calendar.set(2024, Calendar.MARCH, 7);
        week.calendar.set(2024, Calendar.MARCH, 7);
        day.drawDate(canvas);
        week.drawDate(canvas);
        assertEquals(List.of("07", "THU", "07"), drawn);
    }
}
