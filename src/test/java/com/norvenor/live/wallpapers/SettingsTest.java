/*
 * Robolectric tests that drive the settings panel opened from FourDActivity, the camera wallpaper
 * flow and the auto wallpaper changer through real clicks and key presses. After each action they
 * check stored preferences, started intents, dialogs and toasts. Most tests go through
 * openSettings, which builds a fresh FourDActivity into the shared main field, so click and the
 * later shadowOf(main) lookups depend on it having run first. Each helper returns what the next
 * step needs: the fragment, the started Intent, or the activity built from that intent. Camera
 * infos registered by addCameras are cleared after every test.
 */
package com.norvenor.live.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.aestheticwallpaper.girlywallpaper.cute.butterflies.kawaii.R;
import com.norvenor.live.wallpapers.fourdwallpaper.AutoWallpaperChangerActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.CameraMainActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.CameraPreviewActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.fragment.SettingFragment;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.taldatec.wallpaper.camera.WallpaperCameraService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.wallpaper.core.cache.WallpaperPrefs;
import app.wallpaper.core.main.dialog.FeedbackDialog;
import app.wallpaper.prefs.PreferencesHelper;
import app.wallpaper.prefs.WallpaperPathStore;
import support.AppTest;

public class SettingsTest extends AppTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openSettings and by the back camera test; click reads started activities from
     * whichever instance was built last.
     */
    FourDActivity main;

    @After
    public void dropCameras() {
        // ShadowCamera keeps its camera list statically, so without this a later test would still
        // see the cameras added here.
        ShadowCamera.clearCameraInfo();
    }

    @Test
    public void settingsFromMainScreenShowStoredValuesAndSaveUserDrag() {
        // Speed is stored before the activity is built so the fragment shows 4 when it binds; the
        // range key stays unset, and the panel is expected to show 10 for it.
        WallpaperPrefs.getInstance().prefs.edit().putInt("moving_speed", 4).commit();
        SettingFragment settings = openSettings();
        assertEquals(View.VISIBLE, main.findViewById(R.id.fl_setting).getVisibility());
        assertEquals(10, settings.rangeSeekBar.getProgress());
        assertEquals("4", settings.speedValueText.getText().toString());
        // One DPAD_RIGHT press is a user change; the range goes from 10 to 11, and 11 is both
        // stored and shown, so the key step is one.
        drag(settings.rangeSeekBar, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(11, WallpaperPrefs.getInstance().prefs.getInt("moving_range", 0));
        assertEquals("11", settings.rangeValueText.getText().toString());
        // Clicking the same setting button a second time closes the panel, so the button toggles
        // it.
        main.findViewById(R.id.setting).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.fl_setting).getVisibility());
    }

    @Test
    public void progressSetFromCodeSavesNothing() {
        SettingFragment settings = openSettings();
        // Setting the progress from code is not a user change, so neither the preference nor the
        // label, still "10", changes.
        settings.speedSeekBar.setProgress(3);
        assertFalse(WallpaperPrefs.getInstance().prefs.contains("moving_speed"));
        assertEquals("10", settings.speedValueText.getText().toString());
        // A left key press counts as a user change and starts from the 3 set above, so 3 - 1 = 2
        // is saved.
        drag(settings.speedSeekBar, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(2, WallpaperPrefs.getInstance().prefs.getInt("moving_speed", 0));
    }

    @Test
    public void settingRowsOpenTheirTargets() {
        SettingFragment settings = openSettings();
        settings.getView().findViewById(R.id.feedback_layout).performClick();
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(feedback instanceof FeedbackDialog && feedback.isShowing());
        feedback.dismiss();
        // The rating row shows the same FeedbackDialog instance again: the latest dialog is
        // unchanged yet is showing once more.
        settings.ratingLayout.performClick();
        assertSame(feedback, ShadowDialog.getLatestDialog());
        assertTrue(feedback.isShowing());
        // The h5 and privacy rows start an activity whose data is the URL string resource; the
        // camera row starts CameraMainActivity by component.
        assertEquals(app.getString(R.string.h5_game_url), click(settings, R.id.h5_layout).getDataString());
        assertEquals(app.getString(R.string.privacy_url), click(settings, R.id.tv_privacy).getDataString());
        assertEquals(CameraMainActivity.class.getName(), click(settings, R.id.camera_layout).getComponent().getClassName());
        // Once RATING_VALUE is stored as true, a newly built settings panel hides the rating row.
        WallpaperPrefs.getInstance().prefs.edit().putBoolean("RATING_VALUE", true).commit();
        assertEquals(View.GONE, openSettings().ratingLayout.getVisibility());
    }

    @Test
    public void backCameraTileSetsCameraWallpaper() {
        // addCameras numbers cameras by argument position, so the front camera gets id 0 and the
        // back camera id 1.
        addCameras(Camera.CameraInfo.CAMERA_FACING_FRONT, Camera.CameraInfo.CAMERA_FACING_BACK);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Main is built here directly because the camera entry button lives on the main screen,
        // not in the settings panel.
        main = Robolectric.buildActivity(FourDActivity.class).setup().get();
        main.findViewById(R.id.fb_camera_enter).performClick();
        CameraMainActivity host = Robolectric.buildActivity(CameraMainActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        host.findViewById(R.id.fl_camera_back_wallpaper).performClick();
        CameraPreviewActivity preview = Robolectric.buildActivity(CameraPreviewActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        // A facing of 0 is CAMERA_FACING_BACK, the facing for the back tile.
        assertEquals(0, preview.facing);
        SurfaceHolder holder = preview.surfaceView.getHolder();
        // Robolectric creates no surface on its own, so each registered callback is told the
        // surface exists. After that the preview must be running on id 1, the back camera
        // registered above.
        shadowOf(preview.surfaceView).getFakeSurfaceHolder().getCallbacks().forEach(c -> c.surfaceCreated(holder));
        assertTrue(shadowOf(preview.cameraManager.camera).isPreviewing());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        SharedPreferences prefs = PreferencesHelper.getInstance(app).prefs;
        // While ad_on_organic is true, tapping set stores no facing. With it false, the second tap
        // stores 0, starts the chooser and finishes the preview.
        GrayStatus.ad_on_organic = true;
        preview.findViewById(R.id.tv_set_wallpaper).performClick();
        assertFalse(prefs.contains("wallpaper_camera_facing"));
        GrayStatus.ad_on_organic = false;
        preview.findViewById(R.id.tv_set_wallpaper).performClick();
        assertEquals(0, prefs.getInt("wallpaper_camera_facing", -1));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(app, WallpaperCameraService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertTrue(preview.isFinishing());
        // Overwriting the stored facing with 1 (front) makes the service engine open id 0, the
        // front camera, so the engine takes its facing from this preference.
        prefs.edit().putInt("wallpaper_camera_facing", 1).commit();
        WallpaperCameraService.CameraEngine engine = (WallpaperCameraService.CameraEngine)
                Robolectric.buildService(WallpaperCameraService.class).create().get().onCreateEngine();
        engine.onCreate(holder);
        engine.onVisibilityChanged(true);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(engine.cameraManager.camera).isPreviewing());
        // Hiding the wallpaper releases the camera and leaves the field null.
        engine.onVisibilityChanged(false);
        assertNull(engine.cameraManager.camera);
    }

    @Test
    public void cameraTilesNeedTheCameraAndItsPermission() {
        // Only a back camera is registered here, at id 0.
        addCameras(Camera.CameraInfo.CAMERA_FACING_BACK);
        CameraMainActivity host = Robolectric.buildActivity(CameraMainActivity.class).setup().get();
        // Tapping the front tile without a front camera shows a toast and requests no permission.
        host.findViewById(R.id.fl_camera_front_wallpaper).performClick();
        assertEquals("This function is not supported because your phone has no front facing camera.",
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getLastRequestedPermission());
        // CAMERA is not granted in this test, so the back tile requests it, which appears as the
        // system request-permissions activity.
        host.findViewById(R.id.fl_camera_back_wallpaper).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(host).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(host).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void changerSavesChosenIntervalAndSwitch() {
        AutoWallpaperChangerActivity changer = openChanger();
        // With nothing stored, the changer shows its default of 20 Minutes.
        assertEquals("20 Minutes", changer.timeText.getText().toString());
        changer.findViewById(R.id.every_time_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView times = dialog.findViewById(R.id.rv_time);
        // RecyclerView binds rows only after a layout pass, so the test waits for a view holder at
        // position 2, the "1 Hour" row, before clicking it.
        waitFor(() -> times.findViewHolderForAdapterPosition(2) != null);
        times.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("1 Hour", changer.timeText.getText().toString());
        // The switch is turned on and the setting button saves and finishes. The stored label "1
        // Hour" reads back from WallpaperPathStore as 60 minutes.
        changer.changeSwitch.performClick();
        changer.findViewById(R.id.setting).performClick();
        assertTrue(changer.isFinishing());
        assertEquals("1 Hour", PreferencesHelper.getInstance(app).prefs.getString("wallpaper_auto_time", null));
        assertTrue(WallpaperPathStore.instance.isAutoOpen(app));
        assertEquals(60, WallpaperPathStore.instance.getAutoChangeMinutes(app));
        // A fresh activity reads the stored switch state and interval back.
        AutoWallpaperChangerActivity again = Robolectric.buildActivity(AutoWallpaperChangerActivity.class).setup().get();
        assertTrue(again.changeSwitch.isChecked());
        assertEquals("1 Hour", again.timeText.getText().toString());
    }

    @Test
    public void changerSetBeforeChoosingShowsError() {
        // Unlike openChanger, this activity gets no intent from the settings row. Saving then
        // shows "Parameter error", keeps the activity open and stores no switch state.
        AutoWallpaperChangerActivity changer = Robolectric.buildActivity(AutoWallpaperChangerActivity.class).setup().get();
        changer.changeSwitch.performClick();
        changer.findViewById(R.id.setting).performClick();
        assertEquals("Parameter error", ShadowToast.getTextOfLatestToast());
        assertFalse(changer.isFinishing());
        assertFalse(PreferencesHelper.getInstance(app).prefs.contains("wallpaper_auto_open"));
    }

    /**
     * Idling the main looper lets the fragment transaction commit; without it the lookup in
     * fl_setting could return null.
     */
    private SettingFragment openSettings() {
        main = Robolectric.buildActivity(FourDActivity.class).setup().get();
        main.findViewById(R.id.setting).performClick();
        shadowOf(main.getMainLooper()).idle();
        return (SettingFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_setting);
    }

    private AutoWallpaperChangerActivity openChanger() {
        // Goes through the settings row so the changer is built with the same intent the app
        // starts it with.
        Intent intent = click(openSettings(), R.id.wallpaper_changer_layout);
        return Robolectric.buildActivity(AutoWallpaperChangerActivity.class, intent).setup().get();
    }

    /**
     * Returns the next activity started by main, so only rows that start an activity give a
     * non-null intent; openSettings must have set main first.
     */
    private Intent click(SettingFragment settings, int row) {
        settings.getView().findViewById(row).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Sends only a key-down event, which SeekBar treats as a user step in the key's direction.
     */
    private static void drag(SeekBar bar, int key) {
        bar.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
    }

    /**
     * Registers one camera per argument, using the argument's position as the camera id.
     */
    private static void addCameras(int... facings) {
        for (int i = 0; i < facings.length; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facings[i];
            ShadowCamera.addCameraInfo(i, info);
        }
    }
}
