/*
 * Previews a video wallpaper, downloads it to app storage, and then lets the user apply it as the
 * live wallpaper, possibly after watching a rewarded ad. onCreate derives the local file path from
 * the item's id and preview URL, then marks the item locked unless its id is in a saved set.
 * ensureStoragePermission then leads to downloadWallpaper, whose success callback attaches a
 * WallpaperVideoManager to the surface and shows either the unlock view or the set-wallpaper
 * button. The unlock flow runs through pendingAdShow and the reward callbacks, which save the id
 * once an ad is watched in full. Applying the wallpaper returns result 101 to the caller and
 * finishes.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.aestheticwallpaper.girlywallpaper.cute.butterflies.kawaii.R;
import com.taldatec.wallpaper.BaseWallpaperManager;
import com.taldatec.wallpaper.video.AutoVideoService;
import com.taldatec.wallpaper.video.WallpaperVideoManager;
import app.download.DownloadListener2;
import com.norvenor.live.wallpapers.network.download.DownloadUtil;
import com.norvenor.live.wallpapers.network.download.track.Cate;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;
import com.norvenor.live.wallpapers.ui.UnlockView;

import java.io.File;
import java.util.HashSet;

import app.common.base.util.WallpaperUtils;
import app.wallpaper.prefs.PreferencesHelper;
import app.wallpaper.prefs.WallpaperPathStore;
import app.wallpaper.core.cache.WallpaperPrefs;
import app.wallpaper.core.main.data.event.EventTracker;

public class LightingPreViewActivity extends BaseRewardActivity {
  /**
   * Created only when mediaPath is set; the unlock view that leads to onRewardClosed appears only
   * after a download that needed mediaPath, so it is set by then.
   */
  public HashSet<Integer> unlockedIds;
  public LinearLayout loadingLayout;
  public LinearLayout loadFailLayout;
  public LinearLayout setWallpaperLayout;
  public ProgressBar progressBar;
  public SurfaceView surfaceView;
  public String mediaPath;
  public UnlockView unlockView;

  public LightingWallpaperItem.DataBean wallpaperItem;
  public WallpaperVideoManager videoManager;
  /**
   * True between a tap on unlock whose rewarded ad could not be shown yet and the next ready or
   * failed callback; clearing it there keeps a later load from showing an ad nobody asked for.
   */
  public boolean pendingAdShow = false;

  public static void launch(Fragment fragment, int requestCode, int from,
      LightingWallpaperItem.DataBean wallpaperItem) {
    Intent intent = new Intent(fragment.getContext(), LightingPreViewActivity.class);
    intent.putExtra("wallpaper", wallpaperItem);
    intent.putExtra("position", from);
    fragment.startActivityForResult(intent, requestCode);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setFullScreen(true);

    setContentView(R.layout.activity_lighting_preview);

    EventTracker.getInstance().track("show_wp_live");

    loadingLayout = findViewById(R.id.layout_loading);
    loadFailLayout = findViewById(R.id.layout_load_fail);
    setWallpaperLayout = findViewById(R.id.layout_set_wallpaper);
    progressBar = findViewById(com.facebook.R.id.progress_bar);
    unlockView = findViewById(R.id.unlock);

    findViewById(R.id.iv_back).setOnClickListener(this::onClick);
    findViewById(R.id.tv_reload).setOnClickListener(this::onClick);
    setWallpaperLayout.setOnClickListener(this::onClick);
    unlockView.setOnClickListener(this::onClick);

    surfaceView = findViewById(R.id.surface_view);

    // Requested up front, so that the back press and an interrupted reward have an interstitial to
    // try.
    loadInterstitialAd();

    wallpaperItem = getIntent().getParcelableExtra("wallpaper");

    if (wallpaperItem != null) {
      loadingLayout.setVisibility(View.VISIBLE);
      // Local file: <external files>/wallpaper_lighting/<id>/wallpaper<extension of preview url>
      File externalFilesDir = getExternalFilesDir("wallpaper_lighting");
      String path = null;
      if (externalFilesDir != null) {
        String preview = wallpaperItem.getPreview();
        // The extension runs from the last dot of the URL's file name, e.g. ".mp4", giving
        // ".../wallpaper_lighting/12/wallpaper.mp4" for id 12; a file name without a dot gets
        // none. Without a dot in the URL, mediaPath stays null and no download starts.
        if (!TextUtils.isEmpty(preview) && preview.contains(".")) {
          String name = Uri.parse(preview).getLastPathSegment();
          String extension = name != null && name.contains(".") ? name.substring(name.lastIndexOf(".")) : "";
          path = externalFilesDir.getPath() + File.separator + wallpaperItem.getId()
              + File.separator + "wallpaper" + extension;
        }
      }
      mediaPath = path;
      if (!TextUtils.isEmpty(mediaPath)) {
        // A copy, so the add in onRewardClosed changes this set, which is then saved back whole
        // under the same key.
        unlockedIds = new HashSet<>(WallpaperPrefs.getInstance().getIntSet("lt_unlock_ids"));
        // For example, with the saved set {3, 12}, item 12 starts unlocked and item 7 starts
        // locked.
        wallpaperItem.setLock(!unlockedIds.contains(wallpaperItem.getId()));
        // Without a usable path, nothing is downloaded and the loading panel stays up.
        ensureStoragePermission();
      }
    }

    if (WallpaperUtils.hasNavigationBar(this)) {
      FrameLayout.LayoutParams lp =
          (FrameLayout.LayoutParams) setWallpaperLayout.getLayoutParams();
      // Only the bottom margin changes, to 80 dp, lifting the button; the left and right margins
      // are kept.
      lp.setMargins(lp.leftMargin, 0, lp.rightMargin, WallpaperUtils.dpToPx(this, 80.0F));
    }
  }

  public final void ensureStoragePermission() {
    // When app-specific external storage is available, the download goes ahead without asking for
    // storage permissions.
    if (getExternalFilesDir("wallpaper_lighting") != null) {
      downloadWallpaper();
      return;
    }
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        == PackageManager.PERMISSION_GRANTED
        && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
        == PackageManager.PERMISSION_GRANTED) {
      downloadWallpaper();
    } else {
      // Request code 8 is the one onRequestPermissionsResult checks for.
      ActivityCompat.requestPermissions(this, new String[] {
          Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
      }, 8);
    }
  }

  /**
   * Also reached from the reload link; with no network it shows a toast and the failure panel
   * instead of downloading.
   */
  public final void downloadWallpaper() {
    if (WallpaperUtils.isNetworkAvailable(this)) {
      loadingLayout.setVisibility(View.VISIBLE);
      loadFailLayout.setVisibility(View.GONE);
      DownloadUtil.getInstance().track(wallpaperItem.getPreview(), Cate.LIVE);
      DownloadUtil.getInstance().downloadFile(wallpaperItem.getPreview(), mediaPath, new DownloadListener2() {
        @Override public void onSuccess(String url, File file) {
          // The manager is created once and kept, so a reload after a failure reuses it rather
          // than adding a second surface callback.
          if (videoManager == null) {
            SurfaceHolder holder = surfaceView.getHolder();
            WallpaperVideoManager manager = new WallpaperVideoManager(LightingPreViewActivity.this, true);
            holder.addCallback(manager);
            videoManager = manager;
          }
          if (!TextUtils.isEmpty(mediaPath)) {
            // apply() updates the in-memory preferences at once and writes to disk later, so the
            // new path is already stored when reloadPreview is called.
            PreferencesHelper.getInstance(videoManager.context).prefs.edit()
                .putString("wallpaper_media_path_preview", mediaPath).apply();
            videoManager.reloadPreview();
          }
          WallpaperPathStore.instance.addPath(LightingPreViewActivity.this, false, mediaPath, 20);
          surfaceView.setVisibility(View.VISIBLE);
          loadingLayout.setVisibility(View.GONE);
          loadFailLayout.setVisibility(View.GONE);

          // With ads switched off, every item goes straight to the set-wallpaper button whatever
          // its lock state.
          if (GrayStatus.isAdOn() && wallpaperItem.hasLock()) {
            unlockView.setVisibility(View.VISIBLE);
            EventTracker.getInstance().track("unlock_page_show_live");
          } else {
            setWallpaperLayout.setVisibility(View.VISIBLE);
          }
        }

        @Override public void onFailure(String url, String msg) {
          loadingLayout.setVisibility(View.GONE);
          loadFailLayout.setVisibility(View.VISIBLE);
        }

        @Override public void onProgress(String url, int progress) {
          progressBar.setProgress(progress);
        }
      });
    } else {
      Toast.makeText(LightingPreViewActivity.this,
          R.string.fourd_network_error, Toast.LENGTH_SHORT).show();
      loadingLayout.setVisibility(View.GONE);
      loadFailLayout.setVisibility(View.VISIBLE);
    }
  }

  @Override public void onRequestPermissionsResult(int requestCode,
      @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == 8 && grantResults.length > 1
        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      int readResult = grantResults[1];
    }
  }

  @Override public void onBackPressed() {
    if (unlockView.getVisibility() == View.VISIBLE) {
      EventTracker.getInstance().track("close_unlock_live_all");
    }
    EventTracker.getInstance().track("back_wp_live");
    if (showInterstitialAd()) {
      EventTracker.getInstance().track("live_page_close_int_ad_show");
      if (setWallpaperLayout.getVisibility() == View.VISIBLE) {
        EventTracker.getInstance().track("live_wp_detail_back_int_ad_show");
      }
    }

    // The interstitial attempt only adds tracking; the activity closes whether or not an ad was
    // shown.
    super.onBackPressed();
  }

  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_back:
        onBackPressed();
        break;
      case R.id.tv_reload:
        ensureStoragePermission();
        break;
      case R.id.layout_set_wallpaper:
        EventTracker.getInstance().track("set_live");
        // videoManager is null until a download succeeds, and the button is shown only after that,
        // so a tap before then does nothing.
        if (videoManager != null) {
          try {
            videoManager.saveAppliedPath(mediaPath);
            BaseWallpaperManager.setLiveWallpaper(videoManager.context, AutoVideoService.class);
            BaseWallpaperManager.markWallpaperApplied(videoManager.context);
            new FourDActivity().incrementRatingCount();
            // The result is set before finish() so the caller sees 101; any exception skips both
            // steps, and the screen stays open.
            setResult(101);
            finish();
            WallpaperUtils.notifyWallpaperChanged();
          } catch (Exception e) {
            Log.d("LightingPreViewActivity", "setSystemWallpaper exception " + e.getMessage());
            e.printStackTrace();
          }
        }
        break;
      case R.id.unlock:
        EventTracker.getInstance().track("click_getit_live");
        unlockView.setStatusText("Loading");
        // Set before the attempt so that, if no ad is ready yet, onRewardReady shows it once one
        // loads; a successful immediate show clears it.
        pendingAdShow = true;
        if (showRewardedAd()) {
          EventTracker.getInstance().track("getit_ad_show_live");
          pendingAdShow = false;
        }
        break;
    }
  }

  @Override public void onRewardReady() {
    if (pendingAdShow && !isFinishing()) {
      if (showRewardedAd()) {
        EventTracker.getInstance().track("getit_ad_show_live");
      }
    }
    pendingAdShow = false;
  }

  @Override public void onRewardClosed(boolean complete) {
    if (complete) {
      // The lock is cleared and the id saved only for a fully watched ad; an interrupted one just
      // tries an interstitial.
      wallpaperItem.setLock(false);
      unlockedIds.add(wallpaperItem.getId());
      WallpaperPrefs.getInstance().saveIntSet("lt_unlock_ids", unlockedIds);
      unlockView.setVisibility(View.GONE);
      setWallpaperLayout.setVisibility(View.VISIBLE);
      EventTracker.getInstance().track("live_reward_complete");
    } else {
      EventTracker.getInstance().track("live_interrupt");
      if (showInterstitialAd()) {
        EventTracker.getInstance().track("live_interrupt_show");
      }
    }
  }

  @Override public void onRewardFailed() {
    if (pendingAdShow && !isFinishing()) {
      boolean isServerError = WallpaperUtils.isServerError(this);
      // The label and toast text follow isServerError: "Try Again" for a server error, "ReLoad"
      // otherwise.
      unlockView.setStatusText(isServerError ? "Try Again" : "ReLoad");
      Toast.makeText(this, isServerError
          ? "We're so sorry, something went wrong. Please try again later."
          : "Failed to load, " + "Please Check Your Network", Toast.LENGTH_SHORT).show();
    }
    pendingAdShow = false;
  }
}
