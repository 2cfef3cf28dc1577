/*
 * Drives the app's ad behaviour through Robolectric: open ads on the splash and on return to the
 * app, interstitial reload timing, rewarded unlocking of a locked 4K item, the ad cells mixed into
 * the 4K list, the app's own server-fed native ad, and the settings native ad reload. Each test
 * turns ads on by setting GrayStatus switches, builds the activities with Robolectric and moves
 * the main looper forward either by fixed milliseconds or one task at a time. Show counts are read
 * per slot id through MaxInterstitialAd, so tests that check shows record the count first and
 * assert on the change.
 */
package com.norvenor.live.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;

import com.aestheticwallpaper.girlywallpaper.cute.butterflies.kawaii.R;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.google.gson.Gson;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.FourKPreViewActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.StartActivity;
import com.norvenor.live.wallpapers.fragment.SettingFragment;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.BitSet;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import app.game.fragment.NativeAdListener;
import app.game.fragment.SlideHost;
import app.home.adapter.BaseWallpaperAdapter;
import app.home.adapter.FourKWallpaperAdapter;
import app.wallpaper.core.ads.AdSlots;
import app.wallpaper.core.cache.WallpaperPrefs;
import stub.server.LocalServer;
import support.AppTest;

public class AdsTest extends AppTest {
    /**
     * Failure with code -1 and message "no fill", passed when a test calls an ad's load-failed
     * callback directly to start the reload logic.
     */
    private static final MaxError ERROR = new MaxError() {
        public int getCode() {
            return -1;
        }

        public String getMessage() {
            return "no fill";
        }
    };
    /**
     * Application of the Robolectric run, whose shadow records the activities the app starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Advances the main looper's clock by millis and runs every task that falls due, so posted
     * delays such as ad reloads fire exactly at their time.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Ads on for every user source (a new user counts as organic until attributed). */
    private static void adsOn() {
        // Both flags are set because GrayStatus.isAdOn is false for an organic source when only
        // ad_on is set, as the attribution test in AppStartTest shows.
        GrayStatus.ad_on = GrayStatus.ad_on_organic = true;
    }

    /** Runs the main looper's tasks one at a time, as a shown ad's screen lets the app run. */
    private static void runUntil(BooleanSupplier done) {
        // The assertion fails after 20 tasks without done turning true, so a wait that never ends
        // stops the test instead of looping forever.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue(i < 20);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /**
     * Show count kept by MaxInterstitialAd for the slot's id; it is keyed by id, so the rewarded
     * slot is read through it as well.
     */
    private static int shows(AdSlots.AdSlot slot) {
        return MaxInterstitialAd.showCount(slot.value);
    }

    @Test
    public void splashShowsOpenAdThenMain() {
        adsOn();
        // Later assertions compare against this value, so they hold whatever count the slot
        // already had.
        int shown = shows(AdSlots.openIdSlot);
        // The splash is taken through create, start, postCreate and resume by hand, so the test
        // can pause it itself when the ad appears.
        ActivityController<StartActivity> splash = Robolectric.buildActivity(StartActivity.class).create().start().postCreate(null).resume();
        runUntil(() -> shows(AdSlots.openIdSlot) > shown);
        // the ad's own screen covers the splash; once it closes, the system ends the finished splash
        splash.pause();
        runUntil(() -> splash.get().isFinishing());
        // the open ad reloaded after showing does not show again over the leaving splash
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(shown + 1, shows(AdSlots.openIdSlot));
        // Taking the splash through the rest of its lifecycle and idling a second checks that
        // teardown shows no further open ad.
        splash.resume().pause().stop().destroy();
        idle(1000);
        assertEquals(shown + 1, shows(AdSlots.openIdSlot));
        // The splash started the main screen exactly once: the first recorded start is
        // FourDActivity and none follows it.
        assertEquals(FourDActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void returnToAppShowsOpenAdButNotOverSplash() {
        // Runs the androidx startup initializers, as the app's provider would at process start,
        // before any activity exists.
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        adsOn();
        ActivityController<FourDActivity> main = Robolectric.buildActivity(FourDActivity.class).setup();
        idle(1000);
        int shown = shows(AdSlots.openIdSlot);
        // Stopping and restarting the only activity sends the app to the background and back; that
        // return must show exactly one open ad.
        main.pause().stop();
        idle(1000);
        main.restart().resume();
        idle(1000);
        assertEquals(shown + 1, shows(AdSlots.openIdSlot));
        main.pause().stop();
        idle(1000);
        // A splash built while the app is in the background is only created and started; its open
        // ad becomes ready, yet the count stays at shown + 1, so the return-to-app ad is not shown
        // over it.
        ActivityController<StartActivity> splash = Robolectric.buildActivity(StartActivity.class).create().start();
        idle(1000);
        assertTrue(splash.get().openAd.isReady());
        assertEquals(shown + 1, shows(AdSlots.openIdSlot));
        splash.stop().destroy();
        main.destroy();
        idle(1000);
    }

    @Test
    public void interstitialReloadBacksOff() {
        adsOn();
        FourKPreViewActivity preview = Robolectric.buildActivity(FourKPreViewActivity.class).setup().get();
        idle(100);
        // One failure is counted and schedules a reload: at 1900 ms retryCount is still 1, and at
        // 2000 ms it is back to 0 once the reload has run.
        preview.onAdLoadFailed(AdSlots.insertD3Slot.value, ERROR);
        idle(1900);
        assertEquals(1, preview.retryCount);
        idle(100);
        assertEquals(0, preview.retryCount);
        // Setting retryCount to 9 makes the next failure the tenth, whose reload comes only at
        // 64000 ms, as the checks at 63900 and 64000 ms pin down.
        preview.retryCount = 9;
        preview.onAdLoadFailed(AdSlots.insertD3Slot.value, ERROR);
        idle(63900);
        assertEquals(10, preview.retryCount);
        idle(100);
        assertEquals(0, preview.retryCount);
    }

    /** The preview of a locked 4K item. */
    private FourKPreViewActivity lockedPreview() {
        // Parses a DataBean with id 305 and hasLock true, the id later expected in the unlock set,
        // and hands it over as the "wallpaper" extra.
        FourKWallpaperItem.DataBean item = new Gson().fromJson(
                "{\"id\":305,\"preview\":\"" + SERVER + "media/4k_1.png\",\"hasLock\":true}", FourKWallpaperItem.DataBean.class);
        return Robolectric.buildActivity(FourKPreViewActivity.class,
                new Intent(app, FourKPreViewActivity.class).putExtra("wallpaper", item)).setup().get();
    }

    @Test
    public void rewardUnlocks4kItemOnlyWhenGranted() {
        adsOn();
        FourKPreViewActivity preview = lockedPreview();
        // The unlock button appears asynchronously, so the test waits for it before recording
        // counts.
        waitFor(() -> preview.unlockView.getVisibility() == View.VISIBLE);
        int interstitials = shows(AdSlots.insertD3Slot);
        // A click without a granted reward leaves the item locked and the unlock set empty, while
        // the insertD3Slot interstitial count rises by one.
        preview.unlockView.performClick();
        idle(1000);
        assertEquals(View.VISIBLE, preview.unlockView.getVisibility());
        assertEquals(View.GONE, preview.setWallpaperLayout.getVisibility());
        assertTrue(WallpaperPrefs.getInstance().getIntSet("4k_unlock_ids").isEmpty());
        assertEquals(interstitials + 1, shows(AdSlots.insertD3Slot));
        // rewardNextShow makes the next rewarded show grant its reward; the click then hides the
        // unlock button, shows the set-wallpaper layout and stores 305 in "4k_unlock_ids".
        MaxRewardedAd.rewardNextShow();
        preview.unlockView.performClick();
        idle(1000);
        assertEquals(View.GONE, preview.unlockView.getVisibility());
        assertEquals(View.VISIBLE, preview.setWallpaperLayout.getVisibility());
        assertEquals(Collections.singleton(305), WallpaperPrefs.getInstance().getIntSet("4k_unlock_ids"));
    }

    @Test
    public void rewardAdOpenedWithAdsOffAndAfterAFailedShowStillUnlocks() {
        ConnectivityManager net = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = net.getActiveNetworkInfo();
        // With no active network the preview is built offline and before ads are on; both are
        // restored afterwards, and tv_reload makes it load again.
        shadowOf(net).setActiveNetworkInfo(null);
        FourKPreViewActivity preview = lockedPreview();
        adsOn();
        shadowOf(net).setActiveNetworkInfo(online);
        preview.findViewById(R.id.tv_reload).performClick();
        waitFor(() -> preview.unlockView.getVisibility() == View.VISIBLE);
        int shown = shows(AdSlots.rewardD3Slot);
        // failNextShow makes the next rewarded show fail, so that click shows nothing; the button
        // must still work for a second click, which shows once with a granted reward and unlocks.
        MaxRewardedAd.failNextShow();
        preview.unlockView.performClick();
        idle(1000);
        assertEquals(shown, shows(AdSlots.rewardD3Slot));
        MaxRewardedAd.rewardNextShow();
        preview.unlockView.performClick();
        idle(1000);
        assertEquals(shown + 1, shows(AdSlots.rewardD3Slot));
        assertEquals(View.GONE, preview.unlockView.getVisibility());
    }

    /** The 4K page of the main screen with MAX and own ads on, own ads in their horizontal layout. */
    private SlideHost fourKPageWithAds() {
        adsOn();
        GrayStatus.mobo_ad_on = true;
        GrayStatus.mobo_ad_type = true;
        FourDActivity main = Robolectric.buildActivity(FourDActivity.class).setup().get();
        // Pager page 3 is the 4K page; its adapter is ready once all 12 items have arrived.
        SlideHost page = (SlideHost) main.pagerAdapter.getItem(3);
        waitFor(() -> page.adapter.items.size() == 12);
        return page;
    }

    /** The cell the list makes and binds at a position. */
    @SuppressWarnings("unchecked")
    private static RecyclerView.ViewHolder cell(SlideHost page, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = page.recyclerView.getAdapter();
        // Creates the holder for the view type at position and binds it, as RecyclerView would,
        // without the cell needing to be on screen.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(page.recyclerView, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        // Idles 100 ms so that work posted while binding, such as attaching an ad view, has run
        // before the holder is inspected.
        idle(100);
        return holder;
    }

    @Test
    public void listPutsMaxAndOwnAdCellsAfterSixItems() {
        SlideHost page = fourKPageWithAds();
        // Twelve items give 16 cells, so four are ad cells; position 6 holds the MAX native ad, 7
        // the own ad, and items resume at 8.
        assertEquals(16, page.adapter.getItemCount());
        BaseWallpaperAdapter<?>.MaxNativeAdHolder max = (BaseWallpaperAdapter<?>.MaxNativeAdHolder) cell(page, 6);
        assertTrue(max.adContainer.getChildAt(0) instanceof MaxNativeAdView);
        assertTrue(cell(page, 7) instanceof BaseWallpaperAdapter.MoboNativeAdHolder);
        assertTrue(cell(page, 8) instanceof FourKWallpaperAdapter.WallpaperViewHolder);
        // getItem takes the list position here, skipping the ad cells at 6 and 7, so positions 8
        // and 13 give ids 307 and 312.
        assertEquals(307, page.adapter.getItem(8).getId());
        assertEquals(312, page.adapter.getItem(13).getId());
    }

    @Test
    public void ownAdShowsServerAdAndOpensItsTarget() {
        BaseWallpaperAdapter<?>.MoboNativeAdHolder own = (BaseWallpaperAdapter<?>.MoboNativeAdHolder) cell(fourKPageWithAds(), 7);
        // The own ad fills from the server asynchronously; info is set once the answer arrives.
        waitFor(() -> own.adContainer.info != null);
        assertEquals("Sample App", own.adContainer.titleView.getText().toString());
        // Clicking the ad's root opens its target with ACTION_VIEW on the served game.html link.
        own.adContainer.rootView.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(SERVER + "media/game.html", opened.getDataString());
        int[] failed = {0};
        // A listener that records the failure code replaces the holder's listener, so failures
        // from the next loads can be observed.
        own.adContainer.setNativeListener(new app.home.adapter.NativeAdListener(own) {
            @Override
            public void onAdFailed(int code) {
                failed[0] = code;
            }
        });
        // A null override for the native ad path and an answer carrying only ret 0 must each end
        // in onAdFailed with -1; failed is cleared between them so the second wait needs a new
        // call.
        LocalServer.override("api/v1/ad/native", null);
        own.adContainer.loadNativeAd((Activity) own.itemView.getContext(), "error");
        waitFor(() -> failed[0] == -1);
        failed[0] = 0;
        LocalServer.override("api/v1/ad/native", "{\"ret\":0}");
        own.adContainer.loadNativeAd((Activity) own.itemView.getContext(), "error");
        waitFor(() -> failed[0] == -1);
    }

    @Test
    public void everyItemReachedInEachAdLayout() {
        Activity host = Robolectric.buildActivity(Activity.class).get();
        // The four low bits of switches cover all 16 combinations of ad_on, mobo_ad_on,
        // mobo_ad_type and mobo_ad_times_switch; for example, 5 turns on ads and the own-ad type
        // but not own ads.
        for (int switches = 0; switches < 16; switches++) {
            GrayStatus.ad_on = GrayStatus.ad_on_organic = (switches & 1) != 0;
            GrayStatus.mobo_ad_on = (switches & 2) != 0;
            GrayStatus.mobo_ad_type = (switches & 4) != 0;
            GrayStatus.mobo_ad_times_switch = (switches & 8) != 0;
            FourKWallpaperAdapter adapter = new FourKWallpaperAdapter(host, true);
            for (int size = 0; size <= 40; size++) {
                // Only the list size matters to the layout, so the items are nulls, and sizes 0 to
                // 40 are each checked.
                adapter.items = Collections.nCopies(size, null);
                BitSet reached = new BitSet();
                int cells = 0;
                for (int position = 0; position < adapter.getItemCount(); position++) {
                    // View type 1 marks an item cell, and every such cell must map to a data index
                    // inside the list.
                    if (adapter.getItemViewType(position) == 1) {
                        int index = adapter.getDataPosition(position);
                        assertTrue("switches " + switches + ", " + size + " items", index >= 0 && index < size);
                        reached.set(index);
                        cells++;
                    }
                }
                // size distinct indexes reached together with size item cells mean each item
                // appears in exactly one cell, whatever ad cells surround it.
                assertEquals("switches " + switches + ", " + size + " items", size, reached.cardinality());
                assertEquals(size, cells);
            }
        }
    }

    @Test
    public void settingsNativeAdReloadsThirtySecondsAfterFailure() {
        adsOn();
        FourDActivity main = Robolectric.buildActivity(FourDActivity.class).setup().get();
        // The setting button opens SettingFragment in fl_setting, which loads its MAX native ad
        // into nativeAdContainer.
        main.findViewById(R.id.setting).performClick();
        idle(100);
        SettingFragment settings = (SettingFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_setting);
        assertTrue(settings.nativeAdContainer.getChildAt(0) instanceof MaxNativeAdView);
        MaxAd first = settings.nativeAd;
        // A failure reported through NativeAdListener schedules a reload: at 29900 ms the first ad
        // is still held, and at 30000 ms a new one has replaced it.
        new NativeAdListener(settings).onNativeAdLoadFailed(AdSlots.settingNativeSlot.value, ERROR);
        idle(29900);
        assertSame(first, settings.nativeAd);
        idle(100);
        assertNotSame(first, settings.nativeAd);
        // The container still has one child, so the new ad view replaces the old one rather than
        // being added beside it.
        assertEquals(1, settings.nativeAdContainer.getChildCount());
    }
}
