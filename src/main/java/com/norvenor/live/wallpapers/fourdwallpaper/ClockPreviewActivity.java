/*
 * Previews a clock wallpaper item passed in the intent, downloads its five layer images and then
 * lets the user apply it or unlock it first. onCreate builds per-layer cache paths and reads the
 * saved unlock state, then checkStoragePermission leads to downloadAllLayers. downloadAllLayers
 * starts one downloadLayer per layer. Each layer result sets one bit in downloadedMask or
 * failedMask, and checkDownloadStatus acts once all five bits are set. On full success it binds a
 * ClockWallpaperEngine to the preview surface and shows the unlock view or the set-wallpaper
 * button. A completed rewarded ad adds the item id to a persisted set so the item stays unlocked.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.aestheticwallpaper.girlywallpaper.cute.butterflies.kawaii.R;
import com.taldatec.clockwallpaper.clock.ClockWallpaperItem;
import com.taldatec.clockwallpaper.clock.NativeClockPath;
import app.download.DownloadListener2;
import com.norvenor.live.wallpapers.network.download.DownloadUtil;
import com.norvenor.live.wallpapers.network.download.track.Cate;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.ui.UnlockView;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import app.game.listener.ClockPreviewTask;
import app.wallpaper.clock.render.TimeRenderer;
import app.wallpaper.clock.render.ClockWallpaperEngine;
import app.wallpaper.core.cache.WallpaperPrefs;
import app.util.FileUtils;
import app.common.base.util.WallpaperUtils;
import app.wallpaper.core.main.data.event.EventTracker;

/**
 * Uses the reward and interstitial hooks of BaseRewardActivity: showRewardedAd,
 * showInterstitialAd, loadInterstitialAd and the onReward callbacks overridden below.
 */
public class ClockPreviewActivity extends BaseRewardActivity {
    private static final String TAG = "ClockPreviewActivity";
    public SurfaceView previewSurface;

    public ClockWallpaperItem wallpaperItem;
    public ClockWallpaperEngine wallpaperSetter;
    public NativeClockPath clockPath;
    public ProgressBar progressBar;
    public LinearLayout loadingLayout, loadFailLayout;
    /**
     * Bit i stands for layer i: 0 dial, 1 hour, 2 minute, 3 second, 4 background. The layer
     * indexes come from the calls in downloadAllLayers.
     */
    public int downloadedMask = 0;
    public int failedMask = 0;
    /**
     * Maps layer index to the latest progress value reported for that layer. Its entries are
     * summed to drive the progress bar.
     */
    public SparseIntArray layerProgress = new SparseIntArray(5);
    public LinearLayout setWallpaperLayout;
    /**
     * Ids of clock items already unlocked. It is read from the "clock_unlock_ids" preference in
     * onCreate and written back after a completed reward.
     */
    public HashSet<Integer> unlockIds;
    /**
     * Set when the user taps unlock and the rewarded ad cannot be shown yet, so that a later
     * onRewardReady shows it or onRewardFailed reports the failure. Both callbacks clear it.
     */
    public boolean waitingForReward = false;

    public UnlockView unlockView;

    /**
     * Downloads one layer to path and reports the result as bit layerIndex. An empty url starts
     * nothing and counts as downloaded, as the renderer skips a missing part.
     */
    public final void downloadLayer(String url, String path, final int layerIndex) {
        if (!TextUtils.isEmpty(url)) {
            // The network check runs once per non-empty layer, so one call to downloadAllLayers
            // can show this toast several times. No bit is set on this branch, so that round never
            // reaches the completion check, and the fail layout is what the user sees.
            if (WallpaperUtils.isNetworkAvailable(this)) {
                this.loadingLayout.setVisibility(View.VISIBLE);
                this.loadFailLayout.setVisibility(View.GONE);
                DownloadUtil.getInstance().downloadFile(url, path, new DownloadListener2() {
                    @Override
                    public void onProgress(String url, int progress) {
                        // append falls back to put when the key is not larger than every existing
                        // key, so a layer's new value replaces its old one instead of being added
                        // twice.
                        ClockPreviewActivity.this.layerProgress.append(layerIndex, progress);
                        int sum = 0;
                        for (int i = 0; i < ClockPreviewActivity.this.layerProgress.size(); i++) {
                            sum += ClockPreviewActivity.this.layerProgress.valueAt(i);
                        }
                        // Averages over the five layers, including ones with no entry yet.
                        // Example: progress values 100, 100, 50, 0 and 0 sum to 250, and 250 / 5
                        // gives 50.
                        ClockPreviewActivity.this.progressBar.setProgress(sum / 5);
                    }

                    @Override
                    public void onSuccess(String url, File file) {
                        Log.d(ClockPreviewActivity.TAG, FileUtils.createLogBuilder("download layer").append(layerIndex).append(" success").toString());
                        // Setting the bit with OR means a layer that finishes again after a reload
                        // is not counted twice.
                        downloadedMask |= 1 << layerIndex;
                        // Runs after every layer result, but only the result that completes the
                        // fifth bit gets past the check in checkDownloadStatus.
                        ClockPreviewActivity.checkDownloadStatus(ClockPreviewActivity.this);
                    }

                    @Override
                    public void onFailure(String url, String failMessage) {
                        Log.d(ClockPreviewActivity.TAG, FileUtils.createLogBuilder("download layer").append(layerIndex).append(" fail").toString());
                        failedMask |= 1 << layerIndex;
                        ClockPreviewActivity.checkDownloadStatus(ClockPreviewActivity.this);
                    }
                });
            } else {
                Toast.makeText(this, R.string.fourd_network_error, Toast.LENGTH_SHORT).show();
                this.loadingLayout.setVisibility(View.GONE);
                this.loadFailLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // Runs synchronously, so if all five urls are empty the preview is set up before
            // downloadAllLayers returns.
            this.downloadedMask = this.downloadedMask | (1 << layerIndex);
            checkDownloadStatus(this);
        }
    }

    public final void downloadAllLayers() {
        // Without the external files directory there are no paths to download to.
        if (clockPath == null) {
            this.loadingLayout.setVisibility(View.GONE);
            this.loadFailLayout.setVisibility(View.VISIBLE);
            return;
        }
        DownloadUtil downloadUtil = DownloadUtil.getInstance();
        ClockWallpaperItem item = this.wallpaperItem;
        // Holds all five urls, empty ones included, in the same order as the layer indexes used
        // below.
        ArrayList<String> list = new ArrayList<>();
        list.add(item.getClockDial());
        list.add(item.getHourImg());
        list.add(item.getMinImg());
        list.add(item.getSecImg());
        list.add(item.getBg());
        downloadUtil.track(list, Cate.CLOCK);
        // Indexes 0 to 4 must stay in step with the value 31 in checkDownloadStatus and with the
        // divisor 5 in onProgress.
        downloadLayer(this.wallpaperItem.getClockDial(), clockPath.getClockdialPath(), 0);
        downloadLayer(this.wallpaperItem.getHourImg(), clockPath.getHourPath(), 1);
        downloadLayer(this.wallpaperItem.getMinImg(), clockPath.getMinPath(), 2);
        downloadLayer(this.wallpaperItem.getSecImg(), clockPath.getSecPath(), 3);
        downloadLayer(this.wallpaperItem.getBg(), clockPath.getBgPath(), 4);
    }

    public static void checkDownloadStatus(ClockPreviewActivity activity) {
        // one bit per layer; 31 means all five layers have finished
        if ((activity.downloadedMask | activity.failedMask) == 31) {
            // Any failed layer ends up on the failure branch below. Example: downloadedMask 23
            // (binary 10111) and failedMask 8 (binary 01000) combine to 31, but 23 is not 31.
            if (activity.downloadedMask == 31) {
                ProgressBar progressBar = activity.progressBar;
                progressBar.setProgress(progressBar.getMax());
                Log.d(TAG, "download all success");
                // Resetting both masks lets a later reload count from zero.
                activity.downloadedMask = 0;
                activity.failedMask = 0;
                // A renderer engine left from an earlier successful round is reused instead of
                // being created again.
                if (activity.wallpaperSetter == null) {
                    activity.wallpaperSetter = new ClockWallpaperEngine(activity, true);
                }
                ClockWallpaperEngine clockWallpaperSetter = activity.wallpaperSetter;
                SurfaceView previewSurfaceView = activity.previewSurface;
                // Points the engine at the preview surface's holder at the surface's current width
                // and height. An existing renderer is resized to match before createRenderer runs.
                clockWallpaperSetter.holder = previewSurfaceView.getHolder();
                int width = previewSurfaceView.getWidth();
                int height = previewSurfaceView.getHeight();
                clockWallpaperSetter.surfaceWidth = width;
                clockWallpaperSetter.surfaceHeight = height;
                TimeRenderer clockRenderer = clockWallpaperSetter.renderer;
                if (clockRenderer != null) {
                    clockRenderer.setSize(width, height);
                }
                activity.previewSurface.setVisibility(View.VISIBLE);
                activity.wallpaperSetter.createRenderer(activity.wallpaperItem);
                // runOnUiThread runs the block at once when it is called on the UI thread, and
                // posts it otherwise.
                activity.runOnUiThread(()->{
                    activity.loadingLayout.setVisibility(View.GONE);
                    activity.loadFailLayout.setVisibility(View.GONE);
                });
                // The unlock view replaces the set-wallpaper button only when ads are on and the
                // item is still locked. Otherwise the button is shown directly.
                if (GrayStatus.isAdOn() && activity.wallpaperItem.isHasLock()) {
                    activity.unlockView.setVisibility(View.VISIBLE);
                    EventTracker.getInstance().track("unlock_page_show_clock");
                    return;
                }
                EventTracker.getInstance().track("show_wp_clock");
                activity.setWallpaperLayout.setVisibility(View.VISIBLE);
                return;
            }
            // At least one layer failed, so the masks are reset and the reload layout is offered.
            Log.d(TAG, "download all fail");
            activity.downloadedMask = 0;
            activity.failedMask = 0;
            activity.loadingLayout.setVisibility(View.GONE);
            activity.loadFailLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void checkStoragePermission() {
        // When the app's external files directory is available, downloading starts without any
        // permission request. Otherwise the two storage permissions are requested only if one is
        // missing. Request code 8 is matched in onRequestPermissionsResult.
        if (getExternalFilesDir("wallpaper_4k") != null) {
            downloadAllLayers();
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 8);
        } else {
            downloadAllLayers();
        }
    }

    /**
     * The item travels as the "wallpaper" extra that onCreate reads back. The caller receives
     * RESULT_OK only after the wallpaper has been applied.
     */
    public static void start(Fragment fragment, int code, ClockWallpaperItem clockWallpaperItem) {
        Intent intent = new Intent(fragment.getContext(), ClockPreviewActivity.class);
        intent.putExtra("wallpaper", clockWallpaperItem);
        startFragmentActivityForResult(fragment, intent, code);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back :
                onBackPressed();
                break;
            case R.id.tv_set_wallpaper :
                // "set_clock" is tracked even when no engine exists or applying throws. The
                // activity finishes only after applyWallpaper returns normally.
                if (this.wallpaperSetter != null) {
                    try {
                        this.wallpaperSetter.applyWallpaper(this.wallpaperItem);
                        setResult(Activity.RESULT_OK);
                        finish();
                    } catch (Exception e) {
                        Log.d(TAG, FileUtils.createLogBuilder("setSystemWallpaper exception ").append(e.getMessage()).toString());
                        e.printStackTrace();
                    }
                }
                EventTracker.getInstance().track("set_clock");
                break;
            case R.id.tv_reload :
                // Retries the permission check and restarts all five downloads.
                checkStoragePermission();
                break;
            case R.id.unlock:
                EventTracker.getInstance().track("click_getit_clock");
                // The flag is raised before showRewardedAd so that a later ready or failed
                // callback knows the user asked for the ad. It is lowered again at once when the
                // ad shows now, so that the ad is not shown a second time.
                this.waitingForReward = true;
                this.unlockView.setStatusText("Loading");
                if (showRewardedAd()) {
                    EventTracker.getInstance().track("getit_ad_show_clock");
                    this.waitingForReward = false;
                    return;
                }
                return;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock_preview);
        this.setWallpaperLayout = findViewById(R.id.tv_set_wallpaper);
        this.loadingLayout = findViewById(R.id.layout_loading);
        this.loadFailLayout = findViewById(R.id.layout_load_fail);
        this.unlockView = findViewById(R.id.unlock);

        this.unlockView.setOnClickListener(this::onClick);

        findViewById(R.id.iv_back).setOnClickListener(this::onClick);
        this.setWallpaperLayout.setOnClickListener(this::onClick);
        findViewById(R.id.tv_reload).setOnClickListener(this::onClick);
        this.progressBar = findViewById(R.id.progress_bar);
        this.previewSurface = findViewById(R.id.surface_view);
        // Without an item there are no downloads and no loading layout. The margin change and the
        // interstitial load below still run.
        this.wallpaperItem = getIntent().getParcelableExtra("wallpaper");
        if (this.wallpaperItem != null) {
            EventTracker.getInstance().track("show_wp_clock");
            this.loadingLayout.setVisibility(View.VISIBLE);
            ClockWallpaperItem item = this.wallpaperItem;
            File cacheDir = getExternalFilesDir("wallpaper_clock");
            NativeClockPath clockPath;
            // A null path set makes downloadAllLayers show the fail layout without starting any
            // download.
            if (cacheDir == null) {
                clockPath = null;
            } else {
                String cacheRoot = cacheDir.getPath();
                clockPath = new NativeClockPath();
                // Each path is built from the item id, the layer url, the cache root and a
                // per-layer tag. The preview path is set here, but this activity does not download
                // it.
                clockPath.setBgPath(WallpaperUtils.buildCachePath(item.getId(), item.getBg(), cacheRoot, "bg"));
                clockPath.setPreviewPath(WallpaperUtils.buildCachePath(item.getId(), item.getPreview(), cacheRoot, "preview"));
                clockPath.setClockdialPath(WallpaperUtils.buildCachePath(item.getId(), item.getClockDial(), cacheRoot, "clockdial"));
                clockPath.setHourPath(WallpaperUtils.buildCachePath(item.getId(), item.getHourImg(), cacheRoot, "hour"));
                clockPath.setMinPath(WallpaperUtils.buildCachePath(item.getId(), item.getMinImg(), cacheRoot, "min"));
                clockPath.setSecPath(WallpaperUtils.buildCachePath(item.getId(), item.getSecImg(), cacheRoot, "sec"));
            }
            this.clockPath = clockPath;
            // The item passed to createRenderer and applyWallpaper carries these layer paths.
            this.wallpaperItem.setNativeClockPath(clockPath);
            this.previewSurface.post(new ClockPreviewTask(this));
            // The lock state must be known before checkStoragePermission, because
            // checkDownloadStatus may run synchronously and read isHasLock.
            this.unlockIds = new HashSet<>(WallpaperPrefs.getInstance().getIntSet("clock_unlock_ids"));
            item.setHasLock(!this.unlockIds.contains(item.getId()));
            checkStoragePermission();
        }
        if (WallpaperUtils.hasNavigationBar(this)) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.setWallpaperLayout.getLayoutParams();
            // Keeps the bottom-anchored button 80dp up when the device shows a navigation bar.
            layoutParams.setMargins(layoutParams.leftMargin, 0, layoutParams.rightMargin, WallpaperUtils.dpToPx(this, 80.0f));
        }
        onRewardFailedLayoutInit();
    }

    /**
     * Loads the interstitial shown on back and after an interrupted reward.
     */
    public void onRewardFailedLayoutInit() {
        loadInterstitialAd();
    }

    @Override
    public void onDestroy() {
        // Releases the engine if a successful download round created one.
        ClockWallpaperEngine clockWallpaperSetter = this.wallpaperSetter;
        if (clockWallpaperSetter != null) {
            clockWallpaperSetter.release();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Tracks that the user left while the unlock view was still showing.
        if (this.unlockView.getVisibility() == View.VISIBLE) {
            EventTracker.getInstance().track("close_unlock_clock_all");
        }
        EventTracker.getInstance().track("back_wp_clock");
        if(showInterstitialAd()){
            EventTracker.getInstance().track("clock_page_close_int_ad_show");
            if(this.setWallpaperLayout.getVisibility() == View.VISIBLE){
                EventTracker.getInstance().track("clock_wp_detail_back_int_ad_show");
            }
        }
        super.onBackPressed();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both permissions must be granted. Index 0 is write and
        // index 1 is read, the same order as in the request.
        if (requestCode == 8 && grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "permission granted");
            downloadAllLayers();
        }
    }

    @Override
    public void onRewardReady() {
        // Acts only if the user tapped unlock and the activity is not closing. The flag is cleared
        // in every case.
        if(this.waitingForReward && !isFinishing()){
            if(showRewardedAd()){
                EventTracker.getInstance().track("getit_ad_show_clock");
            }
        }
        this.waitingForReward = false;
    }

    @Override
    public void onRewardFailed() {
        if(this.waitingForReward && !isFinishing()){
            // Chooses the button text and the toast from WallpaperUtils.isServerError, so the user
            // gets a server message or a network message.
            boolean isError = WallpaperUtils.isServerError(this);
            this.unlockView.setStatusText(isError ? "Try Again" : "ReLoad");
            Toast.makeText(this, isError ? "We're so sorry, something went wrong. Please try again later." : "Failed to load, Please Check Your Network", Toast.LENGTH_SHORT).show();
        }
        this.waitingForReward = false;
    }

    @Override
    public void onRewardClosed(boolean complete) {
        // A completed reward unlocks the item for good by saving its id. The unlock view then
        // gives way to the set-wallpaper button.
        if(complete){
            this.wallpaperItem.setHasLock(false);
            this.unlockIds.add(this.wallpaperItem.getId());
            WallpaperPrefs.getInstance().saveIntSet("clock_unlock_ids", this.unlockIds);
            this.unlockView.setVisibility(View.GONE);
            this.setWallpaperLayout.setVisibility(View.VISIBLE);
            EventTracker.getInstance().track("clock_reward_complete");
            return;
        }
        // An interrupted reward leaves the item locked and tries to show an interstitial instead.
        EventTracker.getInstance().track("clock_interrupt");
        if(showInterstitialAd()){
            EventTracker.getInstance().track("clock_interrupt_show");
        }
    }

    public static void startFragmentActivityForResult(Fragment fragment, Intent intent, int requestCode) {
        // The log line is written before the null check, so it appears even when nothing is
        // started.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        fragment.startActivityForResult(intent, requestCode);
    }
}
