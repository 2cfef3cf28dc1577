/*
 * Previews one 3D layered wallpaper and lets the user set it as the system wallpaper. The item
 * comes from the intent and yields three local cache paths. One download is started per layer, and
 * each callback sets a bit in a success or failure mask, so checkAllLayers acts only once all
 * three layers have reported. On full success the paths go to a Wallpaper3DManager renderer, whose
 * callback shows either the unlock view or the set-wallpaper button, depending on the item's lock
 * flag. Reward-ad callbacks clear the lock and save the id in prefs, and backPressed keeps late
 * download callbacks from touching the page.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.aestheticwallpaper.girlywallpaper.cute.butterflies.kawaii.R;
import com.google.android.gms.common.util.CollectionUtils;
import com.taldatec.wallpaper.texture3d.Wallpaper3DManager;
import app.download.DownloadListener2;
import com.norvenor.live.wallpapers.network.download.DownloadUtil;
import com.norvenor.live.wallpapers.network.download.track.Cate;
import com.norvenor.live.wallpapers.network.entity.ConfigItem;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;
import com.norvenor.live.wallpapers.ui.UnlockView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.wallpaper.core.cache.WallpaperPrefs;
import app.wallpaper.core.main.data.event.EventTracker;
import live.wallpaper.render.WallpaperRenderer;
import app.common.base.util.WallpaperUtils;

/**
 * Preview page
 */
public class ThreeDPreViewActivity extends BaseRewardActivity implements View.OnClickListener {
    private static final String TAG = "ThreeDPreViewActivity";

    public GLSurfaceView surfaceView;
    public LinearLayout loadingLayout;
    public LinearLayout loadFailLayout;
    public LinearLayout setWallpaperLayout;
    public Wallpaper3DManager wallpaperManager;
    /**
     * Item passed through the intent; its lock flag decides in showResult whether the unlock view
     * or the set-wallpaper button appears.
     */
    public ThreeDWallpaperItem.DataBean downloadItem;
    /**
     * Set in onBackPressed; checkAllLayers reads it so that downloads finishing after the user
     * leaves neither load the preview nor show the failure view.
     */
    public boolean backPressed;
    /**
     * Local file paths indexed by layer (0, 1, 2); null when the external directory or the
     * pictures are missing, in which case onCreate starts no download.
     */
    public List<String> layerPaths;
    public UnlockView unlockView;

    /**
     * Bit i is set when layer i finishes: layer 0 sets 1, layer 1 sets 2, layer 2 sets 4.
     */
    public int downloadedMask = 0;
    /**
     * Same bit layout as downloadedMask, but for failed layers; the union of both masks equals 7
     * once every layer has reported.
     */
    public int failedMask = 0;

    /**
     * Latest progress value per layer index; onProgress averages these values over three layers to
     * drive the progress bar.
     */
    public SparseIntArray layerProgress = new SparseIntArray(3);
    public ProgressBar progressBar;
    /**
     * Preview and set modes both default to NONE and are replaced in onCreate by the configured
     * indices when those are in range.
     */
    public Wallpaper3DManager.MotionMode previewMode = Wallpaper3DManager.MotionMode.NONE;
    public Wallpaper3DManager.MotionMode setMode = Wallpaper3DManager.MotionMode.NONE;
    /**
     * Ids unlocked through rewarded ads, loaded from prefs; it is created only when layer paths
     * exist, and onRewardClosed adds to it.
     */
    public HashSet<Integer> unlockedIds;
    /**
     * True after the user taps unlock while the rewarded ad is not yet shown, so that
     * onRewardReady or onRewardFailed reacts to that tap.
     */
    public boolean pendingUnlock = false;

    /**
     * Passes the item as a parcelable together with the list position; the caller receives result
     * code 101 after the wallpaper has been set.
     */
    public static void start(Fragment fragment, int requestCode, int position, ThreeDWallpaperItem.DataBean data) {
        Intent intent = new Intent(fragment.getContext(), ThreeDPreViewActivity.class);
        intent.putExtra("wallpaper", data);
        intent.putExtra("position", position);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(true);
        setContentView(R.layout.activity_preview);
        EventTracker.getInstance().track("show_wp_d3");
        try {
            ConfigItem.DataBean.ConfigBean config = WallpaperPrefs.getInstance().getConfigItem();
            // Both configured indices must be below the number of motion modes, or neither mode is
            // changed; with three modes, for example, an id of 3 keeps both at NONE. Any exception
            // here is logged and leaves the modes as they are.
            if (config.getPreview_animator_id() < Wallpaper3DManager.MotionMode.values().length
                    && config.getSet_animator_id() < Wallpaper3DManager.MotionMode.values().length) {
                previewMode = Wallpaper3DManager.MotionMode.values()[config.getPreview_animator_id()];
                setMode = Wallpaper3DManager.MotionMode.values()[config.getSet_animator_id()];
            }
        } catch (Exception e) {
            Log.w("liveMode", "set mode ex " + e.getMessage());
            e.printStackTrace();
        }

        surfaceView = findViewById(R.id.surface_view);
        loadingLayout = findViewById(R.id.layout_loading);
        loadFailLayout = findViewById(R.id.layout_load_fail);
        setWallpaperLayout = findViewById(R.id.layout_set_wallpaper);
        setWallpaperLayout.setOnClickListener(this);
        unlockView = findViewById(R.id.unlock);
        progressBar = findViewById(R.id.progress_bar);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_reload).setOnClickListener(this);
        unlockView.setOnClickListener(this::onClick);
        // With a navigation bar present, the set button gets an 80dp bottom margin and a zero top
        // margin, keeping its left and right margins.
        if (WallpaperUtils.hasNavigationBar(this)) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) setWallpaperLayout.getLayoutParams();
            int bottomMargin = WallpaperUtils.dpToPx(this, 80.0F);
            layoutParams.setMargins(layoutParams.leftMargin, 0, layoutParams.rightMargin, bottomMargin);
        }

        downloadItem = getIntent().getParcelableExtra("wallpaper");
        if (downloadItem != null) {
            // Local file paths of the three layers
            File externalFilesDir = getExternalFilesDir("wallpaper_3d");
            ArrayList<String> paths = null;
            if (externalFilesDir != null) {
                ThreeDWallpaperItem.DataBean.PicturesBean pictures = downloadItem.getPictures();
                if (pictures != null) {
                    String dir = externalFilesDir.getPath();
                    paths = new ArrayList<>(3);
                    // One path per layer, in layer order, so list index i is the same index that
                    // downloadLayer uses for layer i.
                    paths.add(WallpaperUtils.buildCachePath(downloadItem.getId(), pictures.getLayer1(), dir, "layer1"));
                    paths.add(WallpaperUtils.buildCachePath(downloadItem.getId(), pictures.getLayer2(), dir, "layer2"));
                    paths.add(WallpaperUtils.buildCachePath(downloadItem.getId(), pictures.getLayer3(), dir, "layer3"));
                }
            }
            layerPaths = paths;

            // The lock state is computed and the download started only when paths were built;
            // otherwise the page starts no download.
            if (!CollectionUtils.isEmpty(paths)) {
                unlockedIds = new HashSet<>(WallpaperPrefs.getInstance().getIntSet("3d_unlock_ids"));
                // The item stays locked unless its id is in the saved set of unlocked ids.
                downloadItem.setLock(!unlockedIds.contains(downloadItem.getId()));

                checkPermissionsAndDownload();
            }
        }
        loadRewardAd();
    }

    /**
     * Loads the base class's interstitial ad, which is shown later on back press or after an
     * interrupted reward.
     */
    public void loadRewardAd() {
        loadInterstitialAd();
    }

    /**
     * Check permission
     */
    public final void checkPermissionsAndDownload() {
        // A null app-specific directory is the only case that asks for storage permissions; the
        // result handler only logs, so a download in that case starts from the reload button.
        boolean needsStoragePermission = getExternalFilesDir("wallpaper_3d") == null;
        // The app's own external directory needs no storage permission
        if (!needsStoragePermission) {
            startDownload();
            return;
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 8 is the value that onRequestPermissionsResult checks for.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    8);
        } else {
            startDownload();
        }
    }

    /**
     * Start downloading
     */
    public final void startDownload() {
        // When offline, the failure layout with its reload button replaces the loading view and no
        // download starts.
        if (!WallpaperUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.fourd_network_error, Toast.LENGTH_SHORT).show();
            loadingLayout.setVisibility(View.GONE);
            loadFailLayout.setVisibility(View.VISIBLE);
            return;
        }

        loadFailLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        // Clears per-layer progress so that a retry averages from zero; the masks are reset inside
        // checkAllLayers after each round.
        layerProgress.clear();
        DownloadUtil.getInstance().track(downloadItem.getPictures().getUrls(), Cate.THREED);

        // Layer indices 0, 1 and 2 map to mask bits 1, 2 and 4 in the listener.
        downloadLayer(downloadItem.getPictures().getLayer1(), 0);
        downloadLayer(downloadItem.getPictures().getLayer2(), 1);
        downloadLayer(downloadItem.getPictures().getLayer3(), 2);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 8) {
            // Both entries must be granted; the method only logs and does not start the download.
            if (grantResults.length > 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "permission granted");
            }
        }
    }

    public final void downloadLayer(String url, final int layerIndex) {
        // Skips layers that have no path, so a shorter path list never goes out of range.
        if (this.layerPaths.size() <= layerIndex) {
            return;
        }

        DownloadUtil.getInstance().downloadFile(url, layerPaths.get(layerIndex), new DownloadListener2() {
            @Override
            public void onFailure(String originUrl, String error) {
                Log.d(TAG, "download layer" + layerIndex + " fail");
                // For example, a failure of layer 1 ORs in bit 2.
                ThreeDPreViewActivity.this.failedMask = ThreeDPreViewActivity.this.failedMask | 1 << layerIndex;
                checkAllLayers(ThreeDPreViewActivity.this);
            }

            @Override
            public void onProgress(String originUrl, int progress) {
                // append replaces the value when the key already exists, so each layer keeps only
                // its latest progress.
                ThreeDPreViewActivity.this.layerProgress.append(layerIndex, progress);
                int completedProgress = 0;
                for (int i = 0; i < ThreeDPreViewActivity.this.layerProgress.size(); i++) {
                    completedProgress += ThreeDPreViewActivity.this.layerProgress.valueAt(i);
                }
                // The sum is always divided by three, even before all layers report; layers at 90
                // and 60 with the third silent give 50.
                completedProgress /= 3;
                ThreeDPreViewActivity.this.progressBar.setProgress(completedProgress);
            }

            @Override
            public void onSuccess(String originUrl, File file) {
                Log.d(TAG, "download layer" + layerIndex + " success");
                // For example, a success of layer 2 ORs in bit 4.
                ThreeDPreViewActivity.this.downloadedMask = ThreeDPreViewActivity.this.downloadedMask | 1 << layerIndex;
                checkAllLayers(ThreeDPreViewActivity.this);
            }
        });
    }

    /**
     * Static and given the activity explicitly; the download listeners call it after every
     * completion.
     */
    public static void checkAllLayers(ThreeDPreViewActivity activity) {
        // Returns until each of the three bits is set in one of the two masks.
        if ((activity.downloadedMask | activity.failedMask) != 7) {
            return;
        }

        // Every layer succeeded; a mix such as downloaded 5 and failed 2 also makes 7 but falls
        // through to the failure path.
        if (activity.downloadedMask == 7) {
            activity.progressBar.setProgress(activity.progressBar.getMax());
            Log.d(TAG, "download all success");
            // Masks are reset before the backPressed check so that a later reload starts a fresh
            // round.
            activity.downloadedMask = 0;
            activity.failedMask = 0;
            if (activity.backPressed) {
                return;
            }
            Log.d(TAG, "toWallpaperPreview");
            if (activity.downloadItem == null) {
                return;
            }
            activity.surfaceView.setVisibility(View.VISIBLE);
            // The manager is created once and reused on reload; its callback runs showResult.
            if (activity.wallpaperManager == null) {
                activity.wallpaperManager = new Wallpaper3DManager(
                        activity,
                        activity.surfaceView,
                        () -> activity.showResult());
            }
            Wallpaper3DManager manager = activity.wallpaperManager;
            WallpaperRenderer renderer = manager.renderer;
            // With no renderer, no layers are loaded and the loading view stays up.
            if (renderer != null) {
                renderer.setMotionMode(activity.previewMode);
                renderer.imagePaths = activity.layerPaths;
                // needsReload together with reloadLayers makes the renderer pick up the newly set
                // paths and motion mode.
                renderer.needsReload = true;
                manager.reloadLayers();
            }
            return;
        }

        Log.d(TAG, "download all fail");
        activity.downloadedMask = 0;
        activity.failedMask = 0;
        if (activity.backPressed) {
            return;
        }

        activity.loadingLayout.setVisibility(View.GONE);
        activity.loadFailLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_reload:
                checkPermissionsAndDownload();
                break;
            case R.id.layout_set_wallpaper:
                // Sets the wallpaper
                EventTracker.getInstance().track("set_d3");
                Log.d(TAG, "onClick: FirebaseTracker.getInstance().track(MyTracker.set_d3);");
                // The tap does nothing until the preview manager exists.
                if (wallpaperManager == null) {
                    return;
                }

                try {
                    // Uses setMode, which may differ from the preview mode; on success the caller
                    // gets result 101 and the page finishes, while an exception keeps the page
                    // open.
                    wallpaperManager.setSystemWallpaper(layerPaths, setMode);
                    new FourDActivity().incrementRatingCount();
                    setResult(101);
                    finish();
                    WallpaperUtils.notifyWallpaperChanged();
                } catch (Exception e) {
                    Log.d(TAG, "setSystemWallpaper exception " + e.getMessage());
                    e.printStackTrace();
                }
                break;
            case R.id.unlock:
                EventTracker.getInstance().track("click_getit_d3");
                // pendingUnlock stays true only if no ad could be shown now, letting onRewardReady
                // show it once it loads.
                unlockView.setStatusText("Loading");
                pendingUnlock = true;
                if (showRewardedAd()) {
                    EventTracker.getInstance().track("getit_ad_show_d3");
                    pendingUnlock = false;
                }
                break;
        }
    }

    /**
     * Wrapped in runOnUiThread because the manager's callback may not run on the main thread.
     */
    public void showResult() {
        runOnUiThread(() -> {
            this.loadingLayout.setVisibility(View.GONE);
            loadFailLayout.setVisibility(View.GONE);
            // The unlock view appears only when ads are on and the item is still locked; otherwise
            // the set button appears.
            if (GrayStatus.isAdOn() && this.downloadItem.hasLock()) {
                unlockView.setVisibility(View.VISIBLE);
                EventTracker.getInstance().track("unlock_page_show_d3");
            } else {
                setWallpaperLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onRewardReady() {
        // The ad is shown only for a pending tap on a live page; the flag is cleared either way,
        // so an ad that loads later is not shown unasked.
        if (pendingUnlock && !isFinishing()) {
            if (showRewardedAd()) {
                EventTracker.getInstance().track("getit_ad_show_d3");
            }
        }
        pendingUnlock = false;
    }

    @Override
    public void onRewardClosed(boolean rewarded) {
        // A completed reward clears the lock and saves the id, so onCreate treats this item as
        // unlocked next time.
        if (rewarded) {
            downloadItem.setLock(false);
            unlockedIds.add(downloadItem.getId());
            WallpaperPrefs.getInstance().saveIntSet("3d_unlock_ids", unlockedIds);
            unlockView.setVisibility(View.GONE);
            setWallpaperLayout.setVisibility(View.VISIBLE);
            EventTracker.getInstance().track("d3_reward_complete");
        } else {
            // An unfinished reward falls back to showing an interstitial.
            EventTracker.getInstance().track("d3_interrupt");
            if (showInterstitialAd()) {
                EventTracker.getInstance().track("d3_interrupt_show");
            }
        }
    }

    @Override
    public void onRewardFailed() {
        if (pendingUnlock && !isFinishing()) {
            boolean networkAvailable = WallpaperUtils.isNetworkAvailable(this);
            // The status text and toast depend on whether the network is available, and both
            // appear only for a pending tap on a live page.
            unlockView.setStatusText(networkAvailable ? "Try Again" : "ReLoad");
            Toast.makeText(this,
                    networkAvailable ? "We're so sorry, something went wrong. Please try again later." : "Failed to load, Please Check Your Network",
                    Toast.LENGTH_SHORT).show();
        }
        pendingUnlock = false;
    }

    @Override
    public void onBackPressed() {
        // Set first, so that download callbacks arriving after the page closes skip their UI
        // updates.
        backPressed = true;
        if (unlockView.getVisibility() == View.VISIBLE) {
            EventTracker.getInstance().track("close_unlock_d3_all");
        }
        EventTracker.getInstance().track("back_wp_d3");
        Log.d(TAG, "onBackPressed: FirebaseTracker.getInstance().track(MyTracker.back_wp_d3);");
        // The interstitial is attempted first, and the page closes through super whether or not it
        // was shown.
        if (showInterstitialAd()) {
            EventTracker.getInstance().track("d3_page_close_int_ad_show");
            if (setWallpaperLayout.getVisibility() == View.VISIBLE) {
                EventTracker.getInstance().track("d3_wp_detail_back_int_ad_show");
            }
        }
        super.onBackPressed();
    }
}
