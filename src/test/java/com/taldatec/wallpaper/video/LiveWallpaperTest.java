/*
 * Robolectric tests of the live video wallpaper flow: which list items are locked and how the list
 * pages, unlocking a locked video through a rewarded ad, then previewing, downloading and applying
 * it, a preview whose video cannot be fetched, the auto-change engine stepping through stored
 * videos, and the path store's ring of paths. The helpers build the home screen, preview
 * activities and a running engine the way the system would. AppTest clears the process-wide
 * singletons after each test, so every test starts with empty prefs and an empty path store.
 */
package com.taldatec.wallpaper.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.LightingPreViewActivity;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.Set;

import app.game.fragment.LightingFragment;
import app.wallpaper.core.cache.WallpaperPrefs;
import app.wallpaper.prefs.PreferencesHelper;
import app.wallpaper.prefs.WallpaperPathStore;
import support.AppTest;
import support.EngineHost;

public class LiveWallpaperTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void playAnyMedia() {
        // Every data source gets the same media info: 3600000 ms (one hour) long and prepared with
        // no delay. This lets the player accept any path, including a downloaded file or an empty
        // file from video().
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
    }

    private SharedPreferences prefs() {
        // Reached through getInstance on every call, because AppTest nulls the helper's instance
        // after each test.
        return PreferencesHelper.getInstance(app).prefs;
    }

    private LightingFragment liveList() {
        FourDActivity home = Robolectric.buildActivity(FourDActivity.class).setup().get();
        // The live list is the pager's third page; its items come from the local server on other
        // threads, hence the wait for a non-empty adapter.
        LightingFragment list = (LightingFragment) home.pagerAdapter.getItem(2);
        waitFor(() -> list.adapter.items.size() > 0);
        return list;
    }

    private LightingPreViewActivity preview(Intent intent) {
        return Robolectric.buildActivity(LightingPreViewActivity.class, intent).setup().get();
    }

    @Test
    public void liveListLocksAllButStoredIdsAndPagesToTheEnd() {
        // Stored before the list is built, so binding reads 202 as unlocked.
        WallpaperPrefs.getInstance().saveIntSet("lt_unlock_ids", Set.of(202));
        LightingFragment list = liveList();
        assertEquals(12, list.adapter.items.size());
        for (LightingWallpaperItem.DataBean item : list.adapter.items) {
            // Each item is locked exactly when its id is not 202.
            assertEquals(item.getId() != 202, item.hasLock());
        }
        // The server has no second page, so loading more ends with hasLoadAll set, the count still
        // 12 and pageIndex at 1.
        list.recyclerView.loadMore();
        waitFor(() -> list.recyclerView.hasLoadAll);
        assertEquals(12, list.adapter.items.size());
        assertEquals(1, list.pageIndex);
    }

    @Test
    public void tapOnLockedVideoUnlocksPreviewsAndSetsAutoVideoWallpaper() throws Exception {
        // Turns on the ad gate; AppTest resets every static boolean of GrayStatus to false
        // afterwards.
        GrayStatus.ad_on_organic = true;
        LightingFragment list = liveList();
        // The third row is item 203, the id that ends up in the unlock set.
        list.recyclerView.getChildAt(2).performClick();
        // Robolectric only records the started intent, so the test builds the preview from it
        // itself.
        LightingPreViewActivity preview = preview(shadowOf(list.getActivity()).getNextStartedActivity());
        waitFor(() -> preview.unlockView.getVisibility() == View.VISIBLE);
        // Must come before the click: without it the rewarded ad closes early, grants nothing and
        // 203 stays locked.
        MaxRewardedAd.rewardNextShow();
        preview.unlockView.performClick();
        waitFor(() -> preview.setWallpaperLayout.getVisibility() == View.VISIBLE);
        assertEquals(Set.of(203), WallpaperPrefs.getInstance().getIntSet("lt_unlock_ids"));
        String path = preview.mediaPath;
        assertTrue(path.endsWith("wallpaper_lighting/203/wallpaper.mp4"));
        // The download must match the served file byte for byte in length.
        assertEquals(new File("stubs/server-data/media/video.mp4").length(), new File(path).length());
        assertEquals(path, prefs().getString("wallpaper_media_path_preview", null));
        assertEquals(DataSource.toDataSource(path), shadowOf(preview.videoManager.mediaPlayer).getDataSource());
        // Previewing adds the path to the store, so it is the next path the store hands out.
        assertEquals(path, WallpaperPathStore.instance.nextPath(app, false));

        // The engine is attached before the click so the test can check that an already running
        // engine switches to the applied video.
        AutoVideoService.AutoVideoEngine running = EngineHost.attach(AutoVideoService.class);
        preview.setWallpaperLayout.performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(app, AutoVideoService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // Applying copies the preview path into the applied key.
        assertEquals(path, prefs().getString("wallpaper_media_path_applied", null));
        assertEquals(DataSource.toDataSource(path), shadowOf(running.videoManager.mediaPlayer).getDataSource());
        assertEquals(1, WallpaperPrefs.getInstance().prefs.getInt("RATING_KEY", 0));
        // The preview reports result 101 to its caller and closes itself.
        assertEquals(101, shadowOf(preview).getResultCode());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void previewOfMissingVideoShowsReloadAndKeepsNoPath() {
        LightingWallpaperItem.DataBean item = new LightingWallpaperItem.DataBean();
        item.setId(299);
        // The server has no such file, so the download fails.
        item.setPreview(SERVER + "media/none.mp4");
        LightingPreViewActivity preview = preview(new Intent(app, LightingPreViewActivity.class).putExtra("wallpaper", item));
        waitFor(() -> preview.loadFailLayout.getVisibility() == View.VISIBLE);
        // A target path is still chosen, but no file is left there and no player is made.
        assertFalse(new File(preview.mediaPath).exists());
        assertNull(preview.videoManager);
        assertNull(WallpaperPathStore.instance.nextPath(app, false));
    }

    /**
     * Creates an empty video file in the same wallpaper_lighting/<name>/wallpaper.mp4 layout a
     * download uses; the media info provider lets it play despite having no content.
     */
    private String video(String name) throws Exception {
        File file = new File(app.getExternalFilesDir("wallpaper_lighting"), name + "/wallpaper.mp4");
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file.getPath();
    }

    /**
     * Stores the paths with a limit of 20, turns auto-change on with a one-minute interval, and
     * makes AutoVideoService the current wallpaper. The permission grant is what lets
     * setWallpaperComponent succeed. The engine is then attached and made visible, so it starts
     * playing and schedules changes.
     */
    private AutoVideoService.AutoVideoEngine autoEngine(String... paths) throws Exception {
        for (String path : paths) {
            WallpaperPathStore.instance.addPath(app, false, path, 20);
        }
        prefs().edit().putBoolean("wallpaper_auto_open", true).putString("wallpaper_auto_time", "1 Minutes").apply();
        shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager.getInstance(app).setWallpaperComponent(new ComponentName(app, AutoVideoService.class));
        AutoVideoService.AutoVideoEngine engine = EngineHost.attach(AutoVideoService.class);
        engine.onVisibilityChanged(true);
        return engine;
    }

    private String appliedAfterOneMinute() {
        // Moves the main looper's clock one minute ahead, running the change that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        return prefs().getString("wallpaper_media_path_applied", null);
    }

    @Test
    public void autoChangeEngineMovesThroughStoredVideosAndWraps() throws Exception {
        String first = video("1");
        String second = video("2");
        // Starting on the second video means the first change goes to first, the next to second,
        // then first again, which shows the wrap at the end of the list.
        prefs().edit().putString("wallpaper_media_path_applied", second).apply();
        AutoVideoService.AutoVideoEngine engine = autoEngine(first, second);
        assertEquals(DataSource.toDataSource(second), shadowOf(engine.videoManager.mediaPlayer).getDataSource());
        assertEquals(first, appliedAfterOneMinute());
        assertEquals(DataSource.toDataSource(first), shadowOf(engine.videoManager.mediaPlayer).getDataSource());
        assertEquals(second, appliedAfterOneMinute());
        assertEquals(first, appliedAfterOneMinute());
    }

    @Test
    public void autoChangeSkipsMissingVideoButSchedulesTheNextChange() throws Exception {
        String first = video("1");
        // The second path does not exist, so each change skips it and keeps first applied. The
        // change after that must still be queued as message 1002 for the engine's handler.
        AutoVideoService.AutoVideoEngine engine = autoEngine(first, first + ".gone");
        assertEquals(first, appliedAfterOneMinute());
        assertEquals(first, appliedAfterOneMinute());
        assertTrue(engine.handler.hasMessages(1002, "AutoVideoService"));
    }

    @Test
    public void pathStoreAddsOnceDropsOldestAndCycles() {
        WallpaperPathStore store = WallpaperPathStore.instance;
        // The store is empty because AppTest replaces it after every test.
        assertNull(store.nextPath(app, false));
        for (String path : new String[]{"a", "b", "a", "c"}) {
            // With a limit of 2, the second "a" adds nothing, and "c" pushes out the oldest, "a",
            // leaving b then c.
            store.addPath(app, false, path, 2);
        }
        assertEquals("b", store.nextPath(app, false));
        assertEquals("c", store.nextPath(app, false));
        assertEquals("b", store.nextPath(app, false));
        // The other flag keeps its own list, which is empty.
        assertNull(store.nextPath(app, true));
    }
}
