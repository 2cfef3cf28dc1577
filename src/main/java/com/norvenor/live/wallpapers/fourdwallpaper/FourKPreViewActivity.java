/*
 * Shows one 4K wallpaper passed in the intent, downloads its preview into the app's external files
 * folder, displays it and then lets the user either set it or first unlock it with a rewarded ad.
 * onCreate builds the single local path and works out the lock state from the saved set of
 * unlocked ids. downloadPreview writes the file to that path, and its success callback picks which
 * button appears. A tap on unlock raises adPending, which links the click to the later reward
 * callbacks from BaseRewardActivity. A completed reward saves the id and reveals the set button,
 * whose dialog calls applyWallpaper and closes the screen.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.aestheticwallpaper.girlywallpaper.cute.butterflies.kawaii.R;
import com.google.android.gms.common.util.CollectionUtils;
import app.download.DownloadListener2;
import com.norvenor.live.wallpapers.network.download.DownloadUtil;
import com.norvenor.live.wallpapers.network.download.track.Cate;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.ui.UnlockView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.wallpaper.prefs.WallpaperPathStore;
import app.image.loader.ImageLoader;
import app.common.base.util.WallpaperUtils;
import app.wallpaper.core.cache.WallpaperPrefs;
import app.wallpaper.core.main.data.event.EventTracker;
import app.wallpaper.live.core.dialog.SetWallpaperDialog;

public class FourKPreViewActivity extends BaseRewardActivity {
    public ImageView imageView;
    public LinearLayout loadingLayout;
    public LinearLayout loadFailLayout;
    public ProgressBar progressBar;
    public LinearLayout setWallpaperLayout;
    public SetWallpaperDialog setWallpaperDialog;

    /**
     * Holds at most one entry, and index 0 serves as the download target, the image source and the
     * file to apply; it stays null when no external files folder is available.
     */
    public List<String> localPaths;
    public FourKWallpaperItem.DataBean wallpaper;
    public TextView lockPromptView;
    public UnlockView unlockView;
    /**
     * True from an unlock tap until a reward callback runs, so onRewardReady and onRewardFailed
     * act only on a request the user actually made; both callbacks clear it.
     */
    public boolean adPending = false;
    /**
     * Copy of the saved unlocked-id set, filled in onCreate only when localPaths is non-empty;
     * onRewardClosed adds to it and writes the whole set back.
     */
    public HashSet<Integer> unlockIds;

    /**
     * onCreate reads the item back with getParcelableExtra, so DataBean travels as a Parcelable;
     * starting for a result lets the fragment receive reqCode in onActivityResult.
     */
    public static void startFromFragment(Fragment fragment, int reqCode, int index, FourKWallpaperItem.DataBean wallpaper) {
        Intent intent = new Intent(fragment.getContext(), FourKPreViewActivity.class);
        intent.putExtra("wallpaper", wallpaper);
        intent.putExtra("position", index);
        fragment.startActivityForResult(intent, reqCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setFullScreen(true);
        setContentView(R.layout.activity_4k_preview);

        EventTracker.getInstance().track("show_wp_k4");

        imageView = findViewById(R.id.iv_image);
        loadingLayout = findViewById(R.id.layout_loading);
        loadFailLayout = findViewById(R.id.layout_load_fail);
        setWallpaperLayout = findViewById(R.id.layout_set_wallpaper);
        progressBar = findViewById(com.facebook.R.id.progress_bar);
        lockPromptView = findViewById(R.id.lock_api_prompt);
        unlockView = findViewById(R.id.unlock);

        findViewById(R.id.iv_back).setOnClickListener(this::onClick);
        findViewById(R.id.tv_reload).setOnClickListener(this::onClick);
        setWallpaperLayout.setOnClickListener(this::onClick);
        unlockView.setOnClickListener(this::onClick);

        // Ad loading starts before the intent is read, so an interstitial can be ready by the time
        // the user presses back.
        initAds();

        wallpaper = getIntent().getParcelableExtra("wallpaper");
        if (wallpaper != null) {
            loadingLayout.setVisibility(View.VISIBLE);
            // local file for the downloaded preview: <files>/wallpaper_4k/<id>/wallpaper<ext>
            File externalFilesDir = getExternalFilesDir("wallpaper_4k");
            List<String> paths = null;
            if (externalFilesDir != null) {
                paths = new ArrayList<>();
                String path = externalFilesDir.getPath();
                int id = wallpaper.getId();
                String preview = wallpaper.getPreview();
                String filePath = null;
                // Example: preview "…/a.jpg" with id 12 gives
                // "<files>/wallpaper_4k/12/wallpaper.jpg"; the extension comes from the URL's file
                // name, and a name without a dot gets none. Without a dot in the URL the single
                // entry is null, but the list is still non-empty.
                if (!TextUtils.isEmpty(preview) && preview.contains(".")) {
                    String name = Uri.parse(preview).getLastPathSegment();
                    String extension = name != null && name.contains(".") ? name.substring(name.lastIndexOf(".")) : "";
                    filePath = path + File.separator + id + File.separator + "wallpaper" + extension;
                }
                paths.add(filePath);
            }
            localPaths = paths;
            // Lock state and the download start only when a path list exists; with no external
            // files folder nothing is downloaded and the loading layout set visible above stays on
            // screen.
            if (!CollectionUtils.isEmpty(localPaths)) {
                unlockIds = new HashSet<>(WallpaperPrefs.getInstance().getIntSet("4k_unlock_ids"));
                // Locked means the id is not in the unlocked set; e.g. with saved ids {5, 12} and
                // id 12, hasLock becomes false and the set button appears straight after the
                // download.
                wallpaper.setHasLock(!unlockIds.contains(wallpaper.getId()));
                checkStoragePermission();
            }
        }

        // On devices with a navigation bar, an 80dp bottom margin lifts the set button above the
        // bar; both side margins take the left margin's value.
        if (WallpaperUtils.hasNavigationBar(this)) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) setWallpaperLayout.getLayoutParams();
            lp.setMargins(lp.leftMargin, 0, lp.leftMargin, WallpaperUtils.dpToPx(this, 80f));
        }
    }

    /**
     * When the app-specific folder exists the download starts without a permission check, since
     * that folder needs no storage permission; only when it is null are both storage permissions
     * requested, with request code 8.
     */
    public final void checkStoragePermission() {
        if (getExternalFilesDir("wallpaper_4k") != null) {
            downloadPreview();
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED
               && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                downloadPreview();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 8);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant for request 8 with both results granted is only logged here; the download does
        // not start from this callback.
        if (requestCode == 8 && grantResults.length > 1
            && grantResults[0] == PackageManager.PERMISSION_GRANTED
            && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            Log.d("FourKPreViewActivity", "permission granted");
        }
    }

    /**
     * Called from onCreate and from the reload button, so each call clears the fail layout before
     * downloading again; a failure shows that layout and its reload button.
     */
    public final void downloadPreview() {
        if (WallpaperUtils.isNetworkAvailable(this)) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadFailLayout.setVisibility(View.GONE);
            DownloadUtil.getInstance().track(wallpaper.getPreview(), Cate.FOURK);
            DownloadUtil.getInstance().downloadFile(wallpaper.getPreview(), localPaths.get(0), new DownloadListener2() {
                @Override
                public void onProgress(String originUrl, int totalProgress) {
                    progressBar.setProgress(totalProgress);
                }

                @Override
                public void onSuccess(String originUrl, File file) {

                    //show wallpaper
                    if (!CollectionUtils.isEmpty(localPaths)) {
                        try {
                            ImageLoader.with(FourKPreViewActivity.this).bind(FourKPreViewActivity.this).load(localPaths.get(0)).into(imageView);
                            loadingLayout.setVisibility(View.GONE);
                            loadFailLayout.setVisibility(View.GONE);
                            // Below Android 7.0 the prompt is shown for 5 seconds; checking for
                            // GONE first keeps repeated successes from stacking extra delayed
                            // hides.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                if (lockPromptView != null && lockPromptView.getVisibility() == View.GONE) {
                                    lockPromptView.setVisibility(View.VISIBLE);
                                    lockPromptView.setText(String.format(getString(R.string.lock_prompt), "7.0"));
                                    lockPromptView.postDelayed(() -> hideLockPrompt(), 5000);
                                }
                            }
                            // Records the downloaded file in WallpaperPathStore; any exception in
                            // this block is swallowed, so the button choice below still runs.
                            WallpaperPathStore.instance.addPath(FourKPreViewActivity.this, true, localPaths.get(0), 20);
                        } catch (Exception ignored) {}
                    }

                    // The set button shows when ads are off or the item is unlocked; e.g. ads on
                    // and hasLock true shows the unlock view instead.
                    if (!GrayStatus.isAdOn() || !wallpaper.isHasLock()) {
                        setWallpaperLayout.setVisibility(View.VISIBLE);
                    } else {
                        unlockView.setVisibility(View.VISIBLE);
                        EventTracker.getInstance().track("unlock_page_show_k4");
                    }
                }

                @Override
                public void onFailure(String originUrl, String errorInfo) {
                    loadingLayout.setVisibility(View.GONE);
                    loadFailLayout.setVisibility(View.VISIBLE);
                }
            });
        } else {
            Toast.makeText(this, R.string.fourd_network_error, Toast.LENGTH_SHORT).show();
            loadingLayout.setVisibility(View.GONE);
            loadFailLayout.setVisibility(View.VISIBLE);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_reload:
                checkStoragePermission();
                break;
            case R.id.layout_set_wallpaper:
                EventTracker.getInstance().track("set_k4");
                    // The dialog is built once and reused; its listener, set after the first show,
                    // passes the chosen wallpaper flag to applyWallpaper.
                    if (setWallpaperDialog == null) {
                        setWallpaperDialog = new SetWallpaperDialog(this);
                        setWallpaperDialog.show();
                        setWallpaperDialog.onSelectListener = this::applyWallpaper;
                    } else if (!setWallpaperDialog.isShowing()) {
                        setWallpaperDialog.show();
                    }
                break;
            case R.id.unlock:
                EventTracker.getInstance().track("click_getit_k4");
                unlockView.setStatusText("Loading");
                // The flag is raised before trying to show, so if no ad is ready yet onRewardReady
                // can show it later; if it showed now the flag is cleared so a later ready
                // callback does not show a second ad.
                adPending = true;
                if (showRewardedAd()) {
                    EventTracker.getInstance().track("getit_ad_show_k4");
                    adPending = false;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRewardReady() {
        // The isFinishing check keeps a late ad from appearing over a screen that is closing.
        if (adPending && !isFinishing()) {
            if (showRewardedAd()) {
                EventTracker.getInstance().track("getit_ad_show_k4");
            }
        }
        adPending = false;
    }

    @Override
    public void onRewardFailed() {
        if (adPending && !isFinishing()) {
            // The status text and toast differ by cause: a server error asks the user to try again
            // later, anything else points at the network.
            boolean isServerError = WallpaperUtils.isServerError(this);
            unlockView.setStatusText(isServerError ? "Try Again" : "ReLoad");
            Toast.makeText(this, isServerError ? "We're so sorry, something went wrong. Please try again later." : "Failed to load, Please Check Your Network",
                    Toast.LENGTH_SHORT).show();
        }
        adPending = false;
    }

    @Override
    public void onRewardClosed(boolean isComplete) {
        // Only a completed reward unlocks: the id is saved under 4k_unlock_ids so the item opens
        // unlocked next time, and the set button replaces the unlock view.
        if (isComplete) {
            wallpaper.setHasLock(false);
            unlockIds.add(wallpaper.getId());
            WallpaperPrefs.getInstance().saveIntSet("4k_unlock_ids", unlockIds);
            unlockView.setVisibility(View.GONE);
            setWallpaperLayout.setVisibility(View.VISIBLE);
            EventTracker.getInstance().track("k4_reward_complete");
        } else {
            EventTracker.getInstance().track("k4_interrupt");
            // An interrupted ad falls back to an interstitial, and the extra event is tracked only
            // when one was shown.
            if (shouldShowInterstitial()) {
                EventTracker.getInstance().track("k4_interrupt_show");
            }
        }
    }

    /**
     * type is a WallpaperManager flag; the lock-screen branch runs only on Android 10 and up, and
     * other flags or older versions go through setWallpaper with the same type. On success the
     * screen closes, and errors, including running out of memory, are logged and leave it open.
     */
    public final void applyWallpaper(int type) {
        if (CollectionUtils.isEmpty(localPaths)) {
            return;
        }
        try {
            if (type == WallpaperManager.FLAG_LOCK && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                WallpaperUtils.setLockScreenWallpaper(this, localPaths.get(0));
                Toast.makeText(this, "Lock screen supported only for Android 10.0 above", Toast.LENGTH_SHORT).show();
            } else {
                WallpaperUtils.setWallpaper(this, localPaths.get(0), type);
                Toast.makeText(this, "Desktop wallpaper is set successfully", Toast.LENGTH_SHORT).show();
            }
            finish();
            WallpaperUtils.notifyWallpaperChanged();
        } catch (OutOfMemoryError e) {
            Log.d("FourKPreViewActivity", "setSystemWallpaper outOfmemory " + e.getMessage());
            e.printStackTrace();
            checkWallpaperError();
        } catch (Exception e) {
            Log.d("FourKPreViewActivity", "setSystemWallpaper exception " + e.getMessage());
            e.printStackTrace();
            checkWallpaperError();
        }
    }

    public final void checkWallpaperError() {
        SharedPreferences prefs = WallpaperPrefs.getInstance().prefs;
        boolean hasPushWallpaperError = prefs.getBoolean("has_push_wallpaper_error", false);
    }

    public void initAds() {
        loadInterstitialAd();
    }

    /**
     * Callers treat true as an interstitial having been shown and track an event only then.
     */
    public boolean shouldShowInterstitial() {
        return showInterstitialAd();
    }

    public void hideLockPrompt() {
        if (lockPromptView.getVisibility() == View.VISIBLE) {
            lockPromptView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Closing while the unlock view is up gets its own event before the general back event.
        if (unlockView.getVisibility() == View.VISIBLE) {
            EventTracker.getInstance().track("close_unlock_k4_all");
        }
        EventTracker.getInstance().track("back_wp_k4");
        if (shouldShowInterstitial()) {
            EventTracker.getInstance().track("k4_page_close_int_ad_show");
            if (setWallpaperLayout.getVisibility() == View.VISIBLE) {
                EventTracker.getInstance().track("k4_wp_detail_back_int_ad_show");
            }
        }
        super.onBackPressed();
    }
}
