/*
 * Robolectric tests for the 4K wallpaper list page in FourDActivity and for FourKPreViewActivity,
 * fed by the local stub server. The list test checks the paged request, lock flags from stored
 * unlock ids, and how the download badge refreshes after returning from a preview. Preview tests
 * download an image into wallpaper_4k/<id>/wallpaper.png, record its path and set it as the home
 * or lock wallpaper through a dialog, or show the failure layout. One test checks topic
 * subscriptions for active and setting users.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import static android.app.WallpaperManager.FLAG_LOCK;
import static android.app.WallpaperManager.FLAG_SYSTEM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.aestheticwallpaper.girlywallpaper.cute.butterflies.kawaii.R;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import app.game.fragment.SlideHost;
import app.wallpaper.core.cache.WallpaperPrefs;
import app.wallpaper.prefs.PreferencesHelper;
import remote.push.core.topic.TopicBean;
import remote.push.topic.cache.TopicManager;
import stub.server.LocalServer;
import support.AppTest;

public class FourKWallpaperTest extends AppTest {

    @Test
    public void listLoadsSignedPageWithLockBadgesAndRefreshesClickedItemOnReturn() {
        // Both ad flags are on; 302 is the only unlocked id stored before the list loads.
        GrayStatus.ad_on = GrayStatus.ad_on_organic = true;
        WallpaperPrefs.getInstance().saveIntSet("4k_unlock_ids", Set.of(302));
        SlideHost host = openList();
        assertTrue(LocalServer.requests().stream().anyMatch(r -> r.startsWith("client/v3/wallpaper_4k/")
                && r.contains("page=1") && r.contains("pageSize=20")));
        // The first page holds 12 items, and every item except the one at index 1 is locked.
        assertEquals(12, host.adapter.items.size());
        for (int i = 0; i < 12; i++) {
            assertEquals(i != 1, host.adapter.items.get(i).isHasLock());
        }
        // The first row is still locked, so it shows the download icon.
        assertEquals(R.drawable.icon_download, badge(host));

        Intent preview = tapFirst(host);
        assertEquals(301, preview.<FourKWallpaperItem.DataBean>getParcelableExtra("wallpaper").getId());
        // Adding 301 to the stored set and delivering RESULT_OK for the preview intent makes the
        // list refresh the first row: its badge turns to downloaded and its lock clears.
        WallpaperPrefs.getInstance().saveIntSet("4k_unlock_ids", Set.of(301, 302));
        shadowOf(host.getActivity()).receiveResult(preview, Activity.RESULT_OK, null);
        waitFor(() -> badge(host) == R.drawable.icon_downloaded);
        assertFalse(host.adapter.items.get(0).isHasLock());
    }

    @Test
    public void previewDownloadsStoresPathAndSetsHomeWallpaper() {
        FourKPreViewActivity preview = openPreview(tapFirst(openList()));
        // The downloaded file is placed at wallpaper_4k/<id>/wallpaper.png, here with id 301.
        File file = new File(preview.getExternalFilesDir("wallpaper_4k"), "301/wallpaper.png");
        assertTrue(file.exists());
        waitFor(() -> preview.imageView.getDrawable() != null);
        assertTrue(PreferencesHelper.getInstance(preview).prefs.getString("wallpaper_static_paths", "")
                .contains(file.getPath()));
        // The home option sets only the system bitmap, leaves the lock bitmap null and closes the
        // preview.
        WallpaperManager wm = choose(preview, R.id.tv_home);
        assertNotNull(shadowOf(wm).getBitmap(FLAG_SYSTEM));
        assertNull(shadowOf(wm).getBitmap(FLAG_LOCK));
        assertTrue(preview.isFinishing());
    }

    @Test
    public void startSubscribesActiveUsersAndASetWallpaperSettingUsersOnce() {
        // Topic names are the package name followed by a dot and the topic.
        String prefix = RuntimeEnvironment.getApplication().getPackageName() + ".";
        launch();
        assertTrue(FirebaseMessaging.getInstance().topics.contains(prefix + "active_users"));
        assertTrue(TopicManager.INSTANCE.getTopicRegistry().getBeans().contains(new TopicBean(prefix + "active_users", "gcm")));
        // With the ad flags off, setting a wallpaper twice must subscribe setting_users only once,
        // so the filtered topic list has exactly one entry.
        GrayStatus.ad_on = GrayStatus.ad_on_organic = false;
        for (int i = 0; i < 2; i++) {
            choose(openPreview(intentFor(301, "4k_1.png")), R.id.tv_home);
            // Idling after each set lets queued main-thread work finish before the next preview
            // opens.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(TopicManager.INSTANCE.getTopicRegistry().getBeans().contains(new TopicBean(prefix + "setting_users", "gcm")));
        assertEquals(List.of(prefix + "setting_users"), FirebaseMessaging.getInstance().topics.stream()
                .filter(topic -> topic.contains("setting_users")).collect(Collectors.toList()));
    }

    @Test
    public void lockChoiceSetsOnlyLockScreen() {
        FourKPreViewActivity preview = openPreview(intentFor(303, "4k_1.png"));
        WallpaperManager wm = choose(preview, R.id.tv_lock);
        assertNotNull(shadowOf(wm).getBitmap(FLAG_LOCK));
        assertNull(shadowOf(wm).getBitmap(FLAG_SYSTEM));
        assertTrue(preview.isFinishing());
    }

    @Test
    public void failedDownloadShowsFailureAndStoresNothing() {
        // A directory sitting at the file path for id 304 blocks the 4k_2 download, while id 312
        // asks for media that is not served.
        File blocked = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("wallpaper_4k"), "304/wallpaper.png");
        assertTrue(blocked.mkdirs());
        for (FourKPreViewActivity failed : new FourKPreViewActivity[]{
                openPreview(intentFor(312, "4k_missing.png")), openPreview(intentFor(304, "4k_2.png"))}) {
            assertEquals(View.VISIBLE, failed.loadFailLayout.getVisibility());
            assertEquals(View.GONE, failed.setWallpaperLayout.getVisibility());
            assertFalse(new File(failed.localPaths.get(0)).isFile());
        }
        // Neither failure stores a path.
        assertEquals("", PreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).prefs.getString("wallpaper_static_paths", ""));
    }

    /**
     * The item is built from JSON holding only an id and a preview URL, so every other field keeps
     * Gson's default.
     */
    private static Intent intentFor(int id, String media) {
        FourKWallpaperItem.DataBean item = new Gson().fromJson("{\"id\":" + id + ",\"preview\":\"" + SERVER + "media/" + media + "\"}",
                FourKWallpaperItem.DataBean.class);
        return new Intent(RuntimeEnvironment.getApplication(), FourKPreViewActivity.class).putExtra("wallpaper", item);
    }

    private SlideHost openList() {
        // Index 3 of the main pager holds the 4K list; the wait covers the first page arriving
        // from the server.
        SlideHost host = (SlideHost) Robolectric.buildActivity(FourDActivity.class).setup().get().pagerAdapter.getItem(3);
        waitFor(() -> host.adapter.items.size() > 0);
        return host;
    }

    /**
     * Returns the drawable resource id of the first row's download icon.
     */
    private static int badge(SlideHost host) {
        ImageView icon = host.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_download);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static Intent tapFirst(SlideHost host) {
        host.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        return shadowOf(host.getActivity()).getNextStartedActivity();
    }

    private static FourKPreViewActivity openPreview(Intent intent) {
        FourKPreViewActivity preview = Robolectric.buildActivity(FourKPreViewActivity.class, intent).setup().get();
        // The loading layout is hidden on success and on failure alike, so this wait works for
        // both.
        waitFor(() -> preview.loadingLayout.getVisibility() == View.GONE);
        return preview;
    }

    /**
     * Opens the set-wallpaper dialog and clicks the given option. The shared WallpaperManager is
     * returned so its shadow can report which bitmaps were set.
     */
    private static WallpaperManager choose(FourKPreViewActivity preview, int option) {
        preview.setWallpaperLayout.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(option).performClick();
        return WallpaperManager.getInstance(RuntimeEnvironment.getApplication());
    }
}
