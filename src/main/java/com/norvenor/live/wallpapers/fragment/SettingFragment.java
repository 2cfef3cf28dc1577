/*
 * Settings screen: two seek bars tune the moving range and speed, and a set of rows lead to
 * feedback, web pages, the camera screen and the auto wallpaper changer. The starting seek bar
 * values come from WallpaperPrefs under the keys moving_range and moving_speed, each defaulting to
 * 10. Changes go to separate listener classes that hold this fragment. When ads are on, a native
 * ad loader is created and given a listener that holds this fragment, and onDestroy tears the
 * loader down. One feedback dialog is created on first use and reused afterwards.
 */
package com.norvenor.live.wallpapers.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.aestheticwallpaper.girlywallpaper.cute.butterflies.kawaii.R;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.norvenor.live.wallpapers.fourdwallpaper.AutoWallpaperChangerActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.CameraMainActivity;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import app.common.base.util.WallpaperUtils;
import app.wallpaper.core.ads.AdSlots;
import app.wallpaper.core.cache.WallpaperPrefs;
import app.wallpaper.core.main.data.event.EventTracker;
import app.wallpaper.core.main.dialog.FeedbackDialog;
import app.game.fragment.NativeAdListener;
import app.game.fragment.BaseFragment;
import app.game.fragment.SeekBarListener;
import app.game.fragment.MovingRangeListener;

public class SettingFragment extends BaseFragment implements View.OnClickListener {
    /**
     * These view fields are bound in onActivityCreated and stay null until then.
     */
    public SeekBar rangeSeekBar;
    public SeekBar speedSeekBar;
    public TextView rangeValueText;
    public TextView speedValueText;
    public TextView versionText;
    public TextView privacyText;
    public FrameLayout ratingLayout;

    /**
     * Created on the first call to showFeedbackDialog and kept for the rest of the fragment's
     * life.
     */
    public FeedbackDialog feedbackDialog;

    public WallpaperPrefs settings;
    public FrameLayout nativeAdContainer;

    /**
     * Destroyed through the loader in onDestroy when it is non-null.
     */
    public MaxAd nativeAd;
    // max native ad
    public MaxNativeAdLoader nativeAdLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    /**
     * Reuses the one dialog and shows it only when it is not already showing, so repeated taps do
     * not stack dialogs.
     */
    public void showFeedbackDialog() {
        if (feedbackDialog == null) {
            feedbackDialog = new FeedbackDialog(getActivity());
        }

        if (!feedbackDialog.isShowing() && feedbackDialog != null) {
            feedbackDialog.show();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            args.getBoolean("is_vip_user");
        }

        rangeSeekBar = findViewById(R.id.sb_range);
        speedSeekBar = findViewById(R.id.sb_speed);

        rangeValueText = findViewById(R.id.tv_range);
        speedValueText = findViewById(R.id.tv_speed);
        versionText = findViewById(R.id.tv_version);
        privacyText = findViewById(R.id.tv_privacy);
        ratingLayout = findViewById(R.id.rating_layout);
        // Clicks from every row are routed to onClick, which switches on the view id.
        ratingLayout.setOnClickListener(this);

        View wallpaperChangerLayout = findViewById(R.id.wallpaper_changer_layout);
        View feedbackLayout = findViewById(R.id.feedback_layout);
        View h5Layout = findViewById(R.id.h5_layout);
        View cameraLayout = findViewById(R.id.camera_layout);
        feedbackLayout.setOnClickListener(this);
        h5Layout.setOnClickListener(this);
        cameraLayout.setOnClickListener(this);
        wallpaperChangerLayout.setOnClickListener(this);

        // The rating row is removed from the layout when rating is disabled, so its click path
        // cannot be reached.
        if (!WallpaperUtils.isRatingEnabled()) {
            ratingLayout.setVisibility(View.GONE);
        }

        nativeAdContainer = findViewById(R.id.fl_native_ad_container);
        // The ad is requested only when ads are on and the fragment is still attached to a
        // context. Otherwise nativeAdLoader stays null, and onDestroy skips the teardown.
        if (GrayStatus.isAdOn() && getContext() != null) {
            nativeAdLoader = new MaxNativeAdLoader(AdSlots.settingNativeSlot.value, getContext());
            nativeAdLoader.setNativeAdListener(new NativeAdListener(this));
            nativeAdLoader.loadAd();
        }

        // Must be fetched before prefs is read below.
        settings = WallpaperPrefs.getInstance();

        // Builds a label of the form app name, then " V ", then the version name, for example
        // "Name V 1.2".
        versionText.setText(getText(com.bytedance.R.string.app_name) + " V " + WallpaperUtils.getVersionName(getContext()));
        privacyText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyText.setOnClickListener(this);

        // A missing key gives 10. The same value then goes into both the bar and its label so the
        // two start in agreement.
        int range = settings.prefs.getInt("moving_range", 10);
        int speed = settings.prefs.getInt("moving_speed", 10);

        rangeSeekBar.setProgress(range);
        speedSeekBar.setProgress(speed);

        rangeValueText.setText(String.valueOf(range));
        speedValueText.setText(String.valueOf(speed));

        // The listeners are attached only after setProgress, so setting the starting values does
        // not fire their change callbacks.
        rangeSeekBar.setOnSeekBarChangeListener(new MovingRangeListener(this));
        speedSeekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The loader's listener holds this fragment, so the loader and its shown ad go with it.
        if (nativeAdLoader != null) {
            // The shown ad is destroyed before the loader itself, and only if an ad was set.
            if (nativeAd != null) nativeAdLoader.destroy(nativeAd);
            nativeAdLoader.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_layout:
                showFeedbackDialog();
                break;
            case R.id.h5_layout:
                WallpaperUtils.openUrl(getContext(), getString(R.string.h5_game_url));
                break;
            // The rating row opens the same feedback dialog as the feedback row.
            case R.id.rating_layout:
                showFeedbackDialog();
                break;
            case R.id.camera_layout:
                CameraMainActivity.start(getContext());
                break;
            case R.id.wallpaper_changer_layout:
                AutoWallpaperChangerActivity.start(getContext());
                break;
            case R.id.tv_privacy:
                WallpaperUtils.openUrl(getContext(), getString(R.string.privacy_url));
                break;
            default:
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Logs the event each time the fragment becomes visible to the user.
        if (isVisibleToUser) {
            EventTracker.getInstance().logEvent("set_page_show");
        }
    }
}
