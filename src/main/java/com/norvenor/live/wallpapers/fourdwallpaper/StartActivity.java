/*
 * Runs the splash screen: unless MyApp.skipSplash sends it straight to FourDActivity, it fetches
 * remote config, schedules notifications, starts an open ad load when ads are on, and after 6000
 * ms tries to move on. The resumed flag, set in onResume and cleared in onPause, decides whether
 * the delayed navigation or a freshly loaded open ad may act. Closing the ad, or a failure to
 * display it, opens FourDActivity and finishes the splash.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.aestheticwallpaper.girlywallpaper.cute.butterflies.kawaii.R;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.tenjin.android.TenjinSDK;

import app.common.base.util.WallpaperUtils;
import app.wallpaper.core.ads.AdSlots;
import app.wallpaper.core.cache.GrayConfigLoader;
import app.wallpaper.core.main.data.event.EventTracker;
import app.wallpaper.core.main.push.NotificationScheduler;

public class StartActivity extends BaseAdsActivity {

  public boolean resumed = false;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (MyApp.skipSplash) {
      startActivity(new Intent(this, FourDActivity.class));
      finish();
    } else {
      setContentView(R.layout.activity_start);

      GrayConfigLoader.fetchSwitchConfig(this);
      GrayConfigLoader.fetchConfigItem(this);

      NotificationScheduler.instance.schedule(this);

      if (GrayStatus.isAdOn()) {
        loadOpenAd();
      }

      ((TextView) findViewById(R.id.tv_version)).setText(getResources().getText(R.string.app_name)
          + " V " + WallpaperUtils.getVersionName(this));

      // The fallback in case no open ad takes over; it runs on the UI thread through the decor
      // view.
      getWindow().getDecorView().postDelayed(this::navigateToMain, 6000);
    }
  }

  public void navigateToMain(){
    Log.d("AppOpenManager", "start activity");

    // When the splash is not in the foreground at that moment, this call does nothing.
    if (resumed) {
      FourDActivity.start(this);
      finish();
    }
  }

  @Override public void onResume() {
    super.onResume();

    TenjinSDK tenjin = TenjinSDK.getInstance(this, getResources().getString(R.string.tenjin_id));
    tenjin.optInParams(new String[] {"ip_address","advertising_id","limit_ad_tracking","referrer"});
    // Runs on every resume, with four opt-in parameters.
    tenjin.connect();
    resumed = true;
  }

  @Override public void onPause() {
    super.onPause();
    resumed = false;
  }

  @Override public void onDestroy() {
    super.onDestroy();
  }

  @Override public void onAdHidden(MaxAd ad) {
    // The splash is leaving, so neither the 6-second fallback nor a reloaded open ad acts on it.
    resumed = false;
    FourDActivity.start(this);
    finish();
  }

  @Override public void onAdDisplayed(MaxAd ad) {
    super.onAdDisplayed(ad);
  }

  @Override public void onAdDisplayFailed(MaxAd ad, MaxError error) {
    FourDActivity.start(this);
    finish();
  }

  @Override public void onAdLoaded(MaxAd maxAd) {
    super.onAdLoaded(maxAd);
    // The ad is shown only while the splash is in the foreground, and only if it belongs to the
    // open-ad slot.
    if (resumed && AdSlots.openIdSlot.value.equals(maxAd.getAdUnitId())) {
      showOpenAd();
      EventTracker.getInstance().track("cold_open_ad_show");
    }
  }
}
