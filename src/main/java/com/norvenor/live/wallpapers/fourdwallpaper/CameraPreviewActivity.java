/*
 * Shows a live camera preview behind a three-page pager of screen masks and lets the user install
 * the camera live wallpaper for the back (transparent) or front (mirror) camera. The facing
 * arrives as an intent extra, and the preview starts once camera permission is held. Setting the
 * wallpaper saves the chosen facing to preferences before WallpaperCameraService is started.
 * Leaving the screen, even after a successful set, goes through onBackPressed, which may show the
 * interstitial loaded in onCreate.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aestheticwallpaper.girlywallpaper.cute.butterflies.kawaii.R;
import com.taldatec.wallpaper.BaseWallpaperManager;
import com.taldatec.wallpaper.camera.WallpaperCameraManager;
import com.taldatec.wallpaper.camera.WallpaperCameraService;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import java.util.ArrayList;
import java.util.List;

import app.wallpaper.prefs.PreferencesHelper;
import app.wallpaper.core.base.ads.AdCounter;
import app.wallpaper.core.cache.WallpaperPrefs;
import app.game.listener.CameraPageChangeListener;

public class CameraPreviewActivity extends BaseAdsActivity implements View.OnClickListener {

    public SurfaceView surfaceView;
    public WallpaperCameraManager cameraManager;
    public TextView setWallpaperButton;
    public ImageView leftArrow, rightArrow;
    public ViewPager viewPager;
    public List<Integer> pageImages = new ArrayList<>();
    /**
     * Holds a Camera.CameraInfo facing constant. CAMERA_FACING_BACK selects the transparent
     * wallpaper and CAMERA_FACING_FRONT the mirror one; any other value makes the set button do
     * nothing.
     */
    public int facing;

    /**
     * Starts the screen from a fragment, so that fragment's onActivityResult receives requestCode
     * when the screen closes.
     */
    public static void start(Fragment fragment, int requestCode, int facing) {
        Intent intent = new Intent(fragment.getContext(), CameraPreviewActivity.class);
        intent.putExtra("wallpaper_activity_camera_facing", facing);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_camera_preview);
        surfaceView = findViewById(R.id.surface_view);

        findViewById(R.id.iv_back).setOnClickListener(this);

        setWallpaperButton = findViewById(R.id.tv_set_wallpaper);
        setWallpaperButton.setOnClickListener(this);

        leftArrow = findViewById(R.id.ivLeft);
        rightArrow = findViewById(R.id.ivRight);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        viewPager = findViewById(R.id.viewPager);
        pageImages.add(R.drawable.ic_bg_lock_screen);
        pageImages.add(R.drawable.ic_bg_desktop_mask);
        pageImages.add(R.drawable.ic_bg_secondary_screen);
        viewPager.setAdapter(new CameraPagerAdapter());
        // The limit equals the page count, so all three mask pages stay inflated at once.
        viewPager.setOffscreenPageLimit(pageImages.size());
        viewPager.setCurrentItem(1);
        viewPager.addOnPageChangeListener(new CameraPageChangeListener(this));

        // facing 0: transparent wallpaper, 1: mirror wallpaper
        facing = getIntent().getIntExtra("wallpaper_activity_camera_facing", Camera.CameraInfo.CAMERA_FACING_BACK);
        // With no extra the facing defaults to the back camera, so the button reads "Set" plus the
        // transparent wallpaper string.
        String facingDesc = facing == Camera.CameraInfo.CAMERA_FACING_BACK ?
                getString(R.string.camera_item_transparent_wallpaper) :
                getString(R.string.camera_item_mirror_wallpaper);
        setWallpaperButton.setText("Set " + facingDesc);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    454);
        } else {
            startPreview();
        }
        loadInterstitialAd();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 454:
                // An empty result array, as on a cancelled request, is treated like a denial. No
                // preview starts, so setWallpaper later returns early.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startPreview();
                } else {
                    Toast.makeText(this, "Please open permissions", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the camera manager once, then registers it as the surface callback so it is told when
     * the preview surface is created, changed or destroyed.
     */
    public final void startPreview() {
        if (cameraManager == null) {
            cameraManager = new WallpaperCameraManager(this,
                    surfaceView.getHolder(), facing, true);
        }
        cameraManager.surfaceHolder.setKeepScreenOn(true);
        cameraManager.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        cameraManager.surfaceHolder.addCallback(cameraManager);
    }

    @Override
    public void onBackPressed() {
        // The count lives in a static field of AdCounter, so it carries over between visits to
        // this screen. Example with the flag set: the first press shows the interstitial, the
        // second skips it and the third shows it again.
        AdCounter.backPressCount++;
        // Every second back press skips the interstitial when the control flag is set
        if (GrayStatus.camera_return_homepage_control) {
            if (AdCounter.backPressCount % 2 == 0)
                super.onBackPressed();
            else {
                showInterstitialAd();
                super.onBackPressed();
            }
        } else {
            // showInterstitialAd returns at once, and the activity finishes in the same call
            // whether or not an ad was shown. If no ad was ready, a load is only started.
            showInterstitialAd();
            super.onBackPressed();
        }
    }

    /**
     * Saves the facing under wallpaper_camera_facing, starts the wallpaper service with the
     * manager's context, then leaves through onBackPressed. A successful set therefore also counts
     * as a back press for the interstitial rule.
     */
    public final void setWallpaper() {
        // No manager exists until startPreview has run, and that needs camera permission.
        if (cameraManager == null) {
            return;
        }
        try {
            PreferencesHelper.getInstance(this).prefs.edit().putInt("wallpaper_camera_facing", facing).apply();
            BaseWallpaperManager.startWallpaperService(cameraManager.context, WallpaperCameraService.class);
            onBackPressed();
        } catch (Exception e) {
            Log.d("CameraPreviewActivity", "setSystemWallpaper exception " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ivLeft:
                // The arrows step one page at a time among 0, 1 and 2. The left arrow hides on
                // page 0 and the right arrow on page 2, and each shows again when stepping back to
                // page 1.
                if (viewPager.getCurrentItem() == 1) {
                    viewPager.setCurrentItem(0);
                    leftArrow.setVisibility(View.GONE);
                } else if (viewPager.getCurrentItem() == 2) {
                    viewPager.setCurrentItem(1);
                    rightArrow.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ivRight:
                if (viewPager.getCurrentItem() == 1) {
                    viewPager.setCurrentItem(2);
                    rightArrow.setVisibility(View.GONE);
                } else if (viewPager.getCurrentItem() == 0) {
                    viewPager.setCurrentItem(1);
                    leftArrow.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_set_wallpaper:
                if (facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    // While ads are on, the back-camera wallpaper needs the
                    // wallpaper_unlock_transparent flag in WallpaperPrefs. With ads off it is
                    // always allowed.
                    if (GrayStatus.isAdOn() && !WallpaperPrefs.getInstance().prefs.getBoolean("wallpaper_unlock_transparent", false)) {
                        // Locked while ads are on: nothing happens
                    } else {
                        setWallpaper();
                    }
                } else if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    // The front camera is checked the same way, against wallpaper_unlock_mirror.
                    if (GrayStatus.isAdOn() && !WallpaperPrefs.getInstance().prefs.getBoolean("wallpaper_unlock_mirror", false)) {
                        // Locked while ads are on: nothing happens
                    } else {
                        setWallpaper();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Serves the three mask images as pages. Each page's inflated view is also its key object,
     * which is why isViewFromObject compares by identity and destroyItem removes that same view.
     */
    public class CameraPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View v = View.inflate(CameraPreviewActivity.this, R.layout.item_desktop_mask, null);
            ImageView imageView = v.findViewById(R.id.iv_image);
            imageView.setImageResource(pageImages.get(position));
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
