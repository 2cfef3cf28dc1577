/*
 * Checks the app's start and main screen: the splash hand-off to FourDActivity, attribution
 * setting the user source and ad switch, the rating dialog schedule, push extras choosing a page,
 * served config triggering the update dialog, the camera and back buttons, and a failed switch
 * request. Tests build activities with Robolectric and read started activities from the
 * application's shadow. Before calling GrayConfigLoader, they change server answers through
 * LocalServer.override.
 */
package com.norvenor.live.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.aestheticwallpaper.girlywallpaper.cute.butterflies.kawaii.R;
import com.google.android.material.tabs.TabLayout;
import com.norvenor.live.wallpapers.fourdwallpaper.CameraMainActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.StartActivity;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

import app.wallpaper.core.ads.SourceHolder;
import app.wallpaper.core.cache.GrayConfigLoader;
import app.wallpaper.core.cache.WallpaperPrefs;
import stub.server.LocalServer;
import support.AppTest;
import wallpaper.app.main.ui.dialog.UpdateDialog;

public class AppStartTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Takes the next activity start the application recorded; each call consumes one.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Builds the main screen through its whole setup lifecycle; tests pass null when no extras
     * matter.
     */
    private ActivityController<FourDActivity> main(Intent intent) {
        return Robolectric.buildActivity(FourDActivity.class, intent).setup();
    }

    @Test
    public void launcherStartEndsOnMainScreenWithGameTab() {
        StartActivity splash = launch();
        assertEquals(app.getString(R.string.app_name) + " V 4.0", ((TextView) splash.findViewById(R.id.tv_version)).getText().toString());
        // Six seconds of looper time is enough for the splash to start the main screen and finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = next();
        assertEquals(FourDActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The main screen is built from the very intent the splash sent.
        FourDActivity main = main(next).get();
        assertEquals("Category", main.titleView.getText().toString());
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        // Six tabs with the game tab last; LaunchTest turns the game_tab switch off on the server
        // and sees five.
        assertEquals(6, tabs.getTabCount());
        TextView last = tabs.getTabAt(5).getCustomView().findViewById(R.id.text);
        assertEquals(app.getString(R.string.game), last.getText().toString());
    }

    @Test
    public void attributionSetsUserSourceAndAdSwitch() {
        // Only ad_on is set, so the expected switch follows the source: Organic gives off, while
        // Google Ads and a null network give on.
        GrayStatus.ad_on = true;
        String[] networks = {"Organic", "Google Ads", null};
        boolean[] adOn = {false, true, true};
        for (int i = 0; i < 3; i++) {
            AdjustAttribution attribution = new AdjustAttribution();
            attribution.network = networks[i];
            // Calls the listener registered in the Adjust config directly, as the SDK would on a
            // new attribution.
            Adjust.config.onAttributionChangedListener.onAttributionChanged(attribution);
            assertEquals(adOn[i], GrayStatus.isAdOn());
            // The source stored in WallpaperPrefs follows SourceHolder.source after every
            // attribution.
            assertEquals(SourceHolder.source, WallpaperPrefs.getInstance().getAdjust());
        }
        // After the null network the source is 2; clearing it to 0 and running MyApp.onCreate
        // again brings back 2, the value kept in WallpaperPrefs.
        assertEquals(2, SourceHolder.source);
        SourceHolder.source = 0;
        ((MyApp) app).onCreate();
        assertEquals(2, SourceHolder.source);
    }

    @Test
    public void ratingDialogAtCounts258UntilRated() {
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        GrayStatus.rate_us_page_show_control = true;
        FourDActivity main = main(null).get();
        StringBuilder shown = new StringBuilder();
        // Each round increments the stored count and delivers result code 101, after which the
        // dialog may show; over counts 1 to 9 it shows at 2, 5 and 8, every third count from 2.
        for (int count = 1; count <= 9; count++) {
            main.incrementRatingCount();
            main.onActivityResult(0, 101, null);
            if (main.ratingDialog.isShowing()) {
                shown.append(count);
                // A rating of 3 followed by dismiss does not count as rated: RATING_VALUE stays
                // false and the schedule goes on.
                main.ratingDialog.setProgress(3f);
                main.ratingDialog.dismiss();
            }
        }
        assertEquals("258", shown.toString());
        assertFalse(WallpaperPrefs.getInstance().prefs.getBoolean("RATING_VALUE", false));
        // Putting RATING_KEY to 1 makes the next increment reach 2, a count that shows the dialog;
        // a user rating of 5 then sets RATING_VALUE and closes it.
        WallpaperPrefs.getInstance().prefs.edit().putInt("RATING_KEY", 1).apply();
        main.incrementRatingCount();
        main.onActivityResult(0, 101, null);
        main.ratingDialog.ratingBar.getOnRatingBarChangeListener().onRatingChanged(main.ratingDialog.ratingBar, 5f, true);
        assertTrue(WallpaperPrefs.getInstance().prefs.getBoolean("RATING_VALUE", false));
        assertFalse(main.ratingDialog.isShowing());
        // With RATING_VALUE set, count 5 no longer shows the dialog.
        WallpaperPrefs.getInstance().prefs.edit().putInt("RATING_KEY", 4).apply();
        main.incrementRatingCount();
        main.onActivityResult(0, 101, null);
        assertFalse(main.ratingDialog.isShowing());
    }

    @Test
    public void pushTagsSelectTheirPages() {
        // The push tag chooses the page: push_3d_click selects 1, push_4k_click 3 and
        // push_live_click 2; newIntent on a running main screen switches pages too.
        ActivityController<FourDActivity> controller = main(push("push_3d_click"));
        FourDActivity main = controller.get();
        assertEquals(1, main.viewPager.getCurrentItem());
        controller.newIntent(push("push_4k_click"));
        assertEquals(3, main.viewPager.getCurrentItem());
        controller.newIntent(push("push_live_click"));
        assertEquals(2, main.viewPager.getCurrentItem());
    }

    private Intent push(String tag) {
        // Marks the intent as a push entry and carries the tag under remote_fcm_push_item_postion,
        // the key the main screen reads.
        return new Intent(app, FourDActivity.class).putExtra("remote_fcm_push_enter", true)
                .putExtra("remote_fcm_push_item_postion", tag);
    }

    @Test
    public void startStoresServedConfigAndANewerVersionShowsTheUpdateDialog() {
        launch();
        // Clears the recorded dialogs so that getLatestDialog only sees those from the main screen
        // built next.
        ShadowDialog.reset();
        main(null);
        // The config served at launch carries versioncode 40, and it brings up no UpdateDialog.
        assertEquals(40, WallpaperPrefs.getInstance().getConfigItem().getVersioncode());
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        // Once fetched, a served config with versioncode 41 is stored, and the next main screen
        // shows UpdateDialog with its updatedes text.
        LocalServer.override("config.json", "{\"config\":{\"versioncode\":41,\"updatedes\":\"New\"}}");
        GrayConfigLoader.fetchConfigItem(app);
        waitFor(() -> WallpaperPrefs.getInstance().getConfigItem().getVersioncode() == 41);
        main(null);
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("New", ((TextView) dialog.findViewById(R.id.tv_update_desc)).getText().toString());
        // When the config fetch fails, the loader logs under its tag and the stored config keeps
        // versioncode 41.
        LocalServer.override("client/v3/config/config_item.json", null);
        GrayConfigLoader.fetchConfigItem(app);
        waitFor(() -> !ShadowLog.getLogsForTag("GrayConfigLoader").isEmpty());
        assertEquals(41, WallpaperPrefs.getInstance().getConfigItem().getVersioncode());
    }

    @Test
    public void cameraButtonOpensCameraAndBackGoesHome() {
        FourDActivity main = main(null).get();
        main.findViewById(R.id.fb_camera_enter).performClick();
        assertEquals(CameraMainActivity.class.getName(), next().getComponent().getClassName());
        // Back on the main screen starts the home screen and leaves the activity running instead
        // of finishing it.
        main.onBackPressed();
        assertTrue(next().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
    }

    @Test
    public void failedSwitchRequestKeepsSwitches() {
        // With the switch request failing, locally set values must survive: game_tab stays true
        // and ad_on stays false.
        LocalServer.override("ipo/api/gray/status", null);
        GrayStatus.game_tab = true;
        GrayConfigLoader.fetchSwitchConfig(app);
        // The test waits for the onFailure log of GrayConfigLoader to know the request has ended.
        waitFor(() -> ShadowLog.getLogsForTag("GrayConfigLoader").stream().anyMatch(log -> log.msg.equals("onFailure")));
        assertTrue(GrayStatus.game_tab);
        assertFalse(GrayStatus.ad_on);
    }
}
