/*
 * Robolectric tests of the 3D wallpaper flow: the category page and its tiles, the paged 3D list
 * and its load-more footer, locks and reward unlocks, the preview that downloads layer images, and
 * the running live wallpaper service. Each test builds FourDActivity through open3d, waits on
 * asynchronous loads with waitFor and checks the requests that LocalServer records; override swaps
 * one path's response and reset restores them all. Pager position 0 holds the category page, 1 the
 * 3D list and 3 the 4K SlideHost. The renderer's GL callbacks are driven by hand through draw.
 */
package app.game.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.aestheticwallpaper.girlywallpaper.cute.butterflies.kawaii.R;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.google.gson.Gson;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.ThreeDPreViewActivity;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem.DataBean;
import com.taldatec.wallpaper.texture3d.Wallpaper3DManager;
import com.taldatec.wallpaper.texture3d.Wallpaper3DService;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.download.DownloadManager;
import app.wallpaper.core.cache.WallpaperPrefs;
import app.wallpaper.prefs.PreferencesHelper;
import live.wallpaper.render.WallpaperRenderer;
import stub.server.LocalServer;
import support.AppTest;

public class ThreeDTest extends AppTest {
    /**
     * Server paths of the category sections and the 3D list, used both to override their responses
     * and to find their recorded requests.
     */
    static final String CATEGORIES = "client/v3/wallpaper_reco/category_home.json";
    static final String LIST = "client/v3/wallpaper_4d/wallpaperList.json";
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open3d, and read after the fact for the pager, the title and results.
     */
    ActivityController<FourDActivity> main;

    @Test
    public void categorySectionsShowAndA3dTileOpensItsCategoryOnThe3dPage() {
        ThreeDFragment d3 = open3d();
        CategoryFragment cat = (CategoryFragment) main.get().pagerAdapter.fragments.get(0);
        // The 3D list loads its first page of 20 alongside the categories, so both must settle
        // before a tap replaces the list.
        waitFor(() -> cat.adapter3d.getItemCount() == 3 && d3.adapter.items.size() == 20);
        assertEquals(2, cat.adapterLighting.getItemCount());
        assertEquals(2, cat.adapter4k.getItemCount());
        assertEquals(View.VISIBLE, cat.title4k.getVisibility());
        // Tapping the second 3D tile switches to page 1 and reloads the list by category; the
        // recorded request asks for cate_id 2 with 50 per page, and the first item is 102.
        tap(cat.recycler3d, 1);
        waitFor(() -> d3.adapter.items.size() == 8);
        assertEquals(1, main.get().viewPager.getCurrentItem());
        assertEquals(102, d3.adapter.items.get(0).getId());
        assertTrue(firstQuery("client/v3/wallpaper_reco/category_list.json").containsAll(List.of("cate_id=2", "pageSize=50", "page=1")));
        SlideHost fourK = (SlideHost) main.get().pagerAdapter.fragments.get(3);
        waitFor(() -> fourK.adapter.items.size() == 12);
        tap(cat.recycler4k, 0);
        waitFor(() -> fourK.adapter.items.size() == 6);
        assertEquals(3, main.get().viewPager.getCurrentItem());
        assertEquals(app.getString(R.string.tab_4k), main.get().titleView.getText().toString());
        // the tile City, cate_id 21, holds the odd 4K ids
        fourK.adapter.items.forEach(item -> assertEquals(1, item.getId() % 2));
        // Asking for page 2 of cate_id 21 adds nothing and marks the list fully loaded, and the 6
        // items stay.
        fourK.recyclerView.loadMore();
        waitFor(() -> fourK.recyclerView.hasLoadAll);
        assertEquals(6, fourK.adapter.items.size());
        assertTrue(LocalServer.requests().stream().anyMatch(r -> r.contains("cate_id=21") && r.contains("page=2")));
    }

    @Test
    public void failedCategoriesRetryAndAnEmptySectionHidesItsTitle() {
        // ret 1 makes the category load fail, so the fail layout shows in place of the sections.
        LocalServer.override(CATEGORIES, "{\"ret\":1}");
        open3d();
        CategoryFragment cat = (CategoryFragment) main.get().pagerAdapter.fragments.get(0);
        waitFor(() -> cat.failLayout.getVisibility() == View.VISIBLE);
        // The retry returns only one 3D category, so the lighting and 4K sections are empty and
        // their titles must hide.
        LocalServer.override(CATEGORIES, "{\"ret\":0,\"data\":[{\"cate_id\":1,\"cate_name\":\"A\",\"w_type\":\"3d\"}]}");
        cat.getView().findViewById(R.id.tv_reload).performClick();
        waitFor(() -> cat.adapter3d.getItemCount() == 1);
        assertEquals(View.GONE, cat.failLayout.getVisibility());
        assertEquals(View.VISIBLE, cat.title3d.getVisibility());
        assertEquals(View.GONE, cat.titleLighting.getVisibility());
        assertEquals(View.GONE, cat.title4k.getVisibility());
    }

    @Test
    public void threeDListComesFromTheServerWithTheLocallyUnlockedId() {
        // Saved before the activity starts, so the first load already sees 104 as unlocked.
        WallpaperPrefs.getInstance().saveIntSet("3d_unlock_ids", Set.of(104));
        ThreeDFragment d3 = open3d();
        waitFor(() -> d3.adapter.items.size() == 20);
        assertTrue(firstQuery(LIST).containsAll(List.of("page=1", "pageSize=20")));
        // hasLock depends on the id alone: it is true for every id except the locally unlocked
        // 104.
        for (DataBean item : d3.adapter.items) {
            assertEquals(item.getId() != 104, item.hasLock());
        }
    }

    @Test
    public void laterPageErrorRetriesFromTheFooterAndLoadingEndsOnAnEmptyPage() {
        ThreeDFragment d3 = open3d();
        waitFor(() -> d3.adapter.items.size() == 20);
        // A null override makes the next list request fail, so page 2 ends in the footer's error
        // state.
        LocalServer.override(LIST, null);
        scrollToEnd(d3);
        waitFor(() -> d3.recyclerView.loadError);
        assertEquals(app.getString(R.string.list_load_more_failed), d3.recyclerView.footerView.getText());
        // Once the server is restored, tapping the footer retries page 2, which adds 5 items for a
        // total of 25.
        LocalServer.reset();
        d3.recyclerView.footerView.performClick();
        waitFor(() -> d3.adapter.items.size() == 25);
        scrollToEnd(d3);
        waitFor(() -> d3.recyclerView.hasLoadAll);
        assertEquals(app.getString(R.string.list_no_more), d3.recyclerView.footerView.getText());
        // Once hasLoadAll is set, neither scrolling nor a direct loadMore sends a request, so the
        // count stays the same.
        int sent = LocalServer.requests().size();
        scrollToEnd(d3);
        d3.recyclerView.loadMore();
        assertEquals(sent, LocalServer.requests().size());
    }

    @Test
    public void failedFirstPageFallsBackToCachedPagesOnlyForATransportFailure() {
        List<DataBean> cached = new ArrayList<>();
        // Twenty-five cached items with ids 1 to 25, enough for a full page of 20 and a second
        // page of 5.
        for (int i = 0; i < 25; i++) {
            cached.add(new Gson().fromJson("{\"id\":" + (i + 1) + "}", DataBean.class));
        }
        WallpaperPrefs.getInstance().save3dLocalData(cached);
        // A null override fails the first page without using the cache: the list stays empty
        // behind the fail layout.
        LocalServer.override(LIST, null);
        ThreeDFragment d3 = open3d();
        waitFor(() -> d3.failLayout.getVisibility() == View.VISIBLE);
        assertEquals(0, d3.adapter.items.size());
        // an unreadable body reaches Retrofit's onFailure, as a transport failure does
        LocalServer.override(LIST, "not json");
        d3.getView().findViewById(R.id.tv_reload).performClick();
        // The cache is then paged like the server list: 20 items first, the last 5 on a scroll,
        // then the end.
        waitFor(() -> d3.adapter.items.size() == 20);
        scrollToEnd(d3);
        waitFor(() -> d3.adapter.items.size() == 25);
        scrollToEnd(d3);
        waitFor(() -> d3.recyclerView.hasLoadAll);
        // Only two list requests are made, the failed one and the unreadable one; the cached page
        // after the first is served with no further request.
        assertEquals(2, LocalServer.requests().stream().filter(r -> r.startsWith(LIST)).count());
    }

    @Test
    public void tapOnA3dItemPreviewsItsLayersAndSetsThe3dWallpaper() {
        // With 101 already unlocked, the preview hides the unlock view and offers setting the
        // wallpaper at once.
        WallpaperPrefs.getInstance().saveIntSet("3d_unlock_ids", Set.of(101));
        ActivityController<ThreeDPreViewActivity> ctl = preview(0);
        ThreeDPreViewActivity p = ctl.get();
        waitFor(() -> p.wallpaperManager != null);
        // Layers are stored per item id under the app's external wallpaper_3d folder, as
        // layer1.png to layer3.png.
        String dir = p.getExternalFilesDir("wallpaper_3d") + "/101/layer";
        assertEquals(List.of(dir + "1.png", dir + "2.png", dir + "3.png"), p.layerPaths);
        for (int i = 1; i <= 3; i++) {
            assertEquals(new File("stubs/server-data/media/3d_layer" + i + ".png").length(), new File(dir + i + ".png").length());
        }
        WallpaperRenderer renderer = draw(p.wallpaperManager);
        assertEquals(3, renderer.textures.length);
        assertEquals(View.GONE, p.unlockView.getVisibility());
        p.setWallpaperLayout.performClick();
        // Setting the wallpaper starts the system live wallpaper chooser, aimed at
        // Wallpaper3DService.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(app, Wallpaper3DService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // The applied layers are saved as a Gson JSON list under the same key that the service
        // test writes before the service starts.
        assertEquals(new Gson().toJson(p.layerPaths),
                PreferencesHelper.getInstance(app).prefs.getString("wallpaper_image_path_applied", null));
        // The preview returns the item id, 101, as its result code.
        assertEquals(101, shadowOf(p).getResultCode());
        ctl.pause().stop().destroy();
        assertTrue(renderer.scheduler.isShutdown());
    }

    @Test
    public void rewardUnlocksTheItemAndItsCellUnderTheBannerHeaderAndShowsTheTip() {
        launch();
        GrayStatus.wallpaper_3d_list_ads = false;
        ActivityController<ThreeDPreViewActivity> ctl = preview(4);
        Banner banner = ((ThreeDFragment) main.get().pagerAdapter.fragments.get(1)).bannerView.findViewById(R.id.banner);
        assertEquals(List.of(SERVER + "media/ad_banner.png", SERVER + "media/thumb_3d.png"), banner.imageUrls);
        ThreeDPreViewActivity p = ctl.get();
        assertEquals(104, p.downloadItem.getId());
        waitFor(() -> p.wallpaperManager != null);
        // For item 104 the preview renderer runs UP_AND_DOWN while setMode holds TWIST.
        assertEquals(Wallpaper3DManager.MotionMode.UP_AND_DOWN, draw(p.wallpaperManager).motionMode);
        assertEquals(Wallpaper3DManager.MotionMode.TWIST, p.setMode);
        assertEquals(View.VISIBLE, p.unlockView.getVisibility());
        assertEquals(View.GONE, p.setWallpaperLayout.getVisibility());
        // The stub rewarded ad grants its reward on its next show, so the unlock tap completes the
        // unlock.
        MaxRewardedAd.rewardNextShow();
        p.unlockView.performClick();
        waitFor(() -> p.setWallpaperLayout.getVisibility() == View.VISIBLE);
        assertEquals(Set.of(104), WallpaperPrefs.getInstance().getIntSet("3d_unlock_ids"));
        ctl.pause().stop().destroy();
        // The home activity is paused and resumed as if returning from the preview, before the
        // result is handed back.
        main.pause().resume();
        // Handing back the preview's request intent, even with result code 0, is enough to refresh
        // cell 4 to the downloaded icon and show the tip layout.
        shadowOf(main.get()).receiveResult(ctl.getIntent(), 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        ThreeDFragment d3 = (ThreeDFragment) main.get().pagerAdapter.fragments.get(1);
        ImageView icon = d3.recyclerView.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.iv_download);
        assertEquals(R.drawable.icon_downloaded, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, d3.includeLayout.getVisibility());
    }

    @Test
    public void aLayerThatCannotBeWrittenFailsThePreviewOnceAndReloadRetries() {
        // a directory where layer 3 goes: its write fails after the download started
        assertTrue(new File(app.getExternalFilesDir("wallpaper_3d"), "101/layer3.png").mkdirs());
        ThreeDPreViewActivity p = preview(0).get();
        // Waiting for the download tasks to drain as well means no layer is still in flight when
        // the state is checked.
        waitFor(() -> p.loadFailLayout.getVisibility() == View.VISIBLE && DownloadManager.SingletonHolder.instance.tasks.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(p.wallpaperManager);
        // downloadedMask is back to 0, while the progress bar stays at 66, which is 200 / 3 in
        // integer division.
        assertEquals(0, p.downloadedMask);
        assertEquals(200 / 3, p.progressBar.getProgress());
        p.findViewById(R.id.tv_reload).performClick();
        waitFor(() -> p.wallpaperManager != null);
        assertEquals(View.GONE, p.loadFailLayout.getVisibility());
    }

    @Test
    public void runningWallpaperServiceDrawsTheAppliedLayersInTheAppliedModeAndTakesANewlySetOne() throws Exception {
        List<String> paths = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            // The layers are copied into internal files rather than downloaded, so the service
            // starts from the saved prefs alone.
            File layer = new File(app.getFilesDir(), "layer" + i + ".png");
            Files.copy(new File("stubs/server-data/media/3d_layer" + i + ".png").toPath(), layer.toPath());
            paths.add(layer.getPath());
        }
        // Applied mode 2 is what the renderer reports below as TWIST.
        PreferencesHelper.getInstance(app).prefs.edit().putString("wallpaper_image_path_applied", new Gson().toJson(paths))
                .putInt("wallpaper_image_mode_applied", 2).apply();
        Wallpaper3DService.Wallpaper3DEngine engine =
                (Wallpaper3DService.Wallpaper3DEngine) Robolectric.setupService(Wallpaper3DService.class).onCreateEngine();
        // onCreate is called by hand with the engine's own holder, standing in for the framework
        // attaching it.
        engine.onCreate(engine.getSurfaceHolder());
        WallpaperRenderer renderer = draw(engine.manager);
        assertEquals(3, renderer.textures.length);
        assertEquals(Wallpaper3DManager.MotionMode.TWIST, renderer.motionMode);
        // A 160 by 90 surface after the first 90 by 160 one gives textures at the new width on the
        // next frame.
        renderer.onSurfaceChanged(null, 160, 90);
        renderer.onDrawFrame(null);
        assertEquals(160, renderer.textures[0].bitmapWidth);
        WallpaperPrefs.getInstance().saveIntSet("3d_unlock_ids", Set.of(101));
        ThreeDPreViewActivity p = preview(0).get();
        waitFor(() -> p.wallpaperManager != null);
        // A wallpaper newly set from the preview reaches the renderer that is already running,
        // which takes the new paths and mode on its next frame.
        p.setWallpaperLayout.performClick();
        renderer.onDrawFrame(null);
        assertEquals(p.layerPaths, renderer.imagePaths);
        assertEquals(3, renderer.textures.length);
        assertEquals(Wallpaper3DManager.MotionMode.NONE, renderer.motionMode);
        engine.onDestroy();
        assertTrue(renderer.scheduler.isShutdown());
    }

    /**
     * Builds and resumes a new FourDActivity through setup, stores it in main and returns the 3D
     * page at pager position 1.
     */
    private ThreeDFragment open3d() {
        main = Robolectric.buildActivity(FourDActivity.class).setup();
        return (ThreeDFragment) main.get().pagerAdapter.fragments.get(1);
    }

    /** Taps the 3D list's cell at the given position and starts the preview the tap asked for. */
    private ActivityController<ThreeDPreViewActivity> preview(int position) {
        ThreeDFragment d3 = open3d();
        waitFor(() -> d3.adapter.items.size() == 20);
        tap(d3.recyclerView, position);
        Intent intent = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ThreeDPreViewActivity.class, intent).setup();
    }

    /**
     * The holder exists only for a laid-out position; otherwise findViewHolderForAdapterPosition
     * returns null and this throws.
     */
    private static void tap(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void scrollToEnd(ThreeDFragment d3) {
        // Scrolls to the wrapping adapter's last position, then idles the main looper so the
        // layout and any load it starts can run.
        d3.recyclerView.scrollToPosition(d3.recyclerView.wrapAdapter.getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the GL callbacks the surface would (GL itself does nothing here). */
    private static WallpaperRenderer draw(Wallpaper3DManager manager) {
        WallpaperRenderer renderer = manager.renderer;
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 90, 160);
        renderer.onDrawFrame(null);
        // Idling lets anything the frame posts to the main looper run before the caller checks the
        // renderer.
        shadowOf(Looper.getMainLooper()).idle();
        return renderer;
    }

    private static List<String> firstQuery(String path) {
        // Splits the first recorded request for path on ? and &, so a check such as page=1 must
        // match a whole parameter; get throws if no such request was sent.
        return List.of(LocalServer.requests().stream().filter(r -> r.startsWith(path)).findFirst().get().split("[?&]"));
    }
}
