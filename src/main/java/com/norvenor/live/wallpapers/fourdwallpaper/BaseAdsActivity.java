/*
 * Gives activities two AppLovin MAX interstitials, an app-open ad and a general one, which share
 * this activity as their single listener. Each ad is created only while GrayStatus reports ads on.
 * The show methods display a ready ad or else start a load. Listener callbacks reload an ad after
 * it displays or fails to display, and failed loads are retried after a growing delay. onResume
 * keeps the app-open ad loading whenever the screen returns.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import java.util.concurrent.TimeUnit;

import app.wallpaper.core.ads.AdSlots;
import app.wallpaper.core.main.data.event.EventTracker;

public abstract class BaseAdsActivity extends BaseActivity implements MaxAdListener {
    public MaxInterstitialAd interstitialAd;
    public MaxInterstitialAd openAd;
    /**
     * Counts load failures in a row across both ads. A successful load of either ad resets it to
     * zero, which also shortens the other ad's next backoff.
     */
    public int retryCount;

    public boolean showOpenAd() {
        if (openAd != null && openAd.isReady() && GrayStatus.isAdOn()) {
            EventTracker.getInstance().logEvent("all_open_ad_show");
            openAd.showAd();
            return true;
        }
        if (openAd != null) openAd.loadAd();

        return false;
    }

    public boolean showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isReady() && GrayStatus.isAdOn()) {
            interstitialAd.showAd();
            return true;
        }
        if (interstitialAd != null) interstitialAd.loadAd();

        return false;
    }

    public void loadOpenAd() {
        if (GrayStatus.isAdOn()) {
            openAd = new MaxInterstitialAd(AdSlots.openIdSlot.value, this);
            openAd.setListener(this);
            openAd.loadAd();
        }

    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        retryCount = 0;  // 重置重试次数
        if (AdSlots.openIdSlot.value.equals(ad.getAdUnitId())) {
            EventTracker.getInstance().logEvent("open_ad_ready");
        }
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        // Any ad whose unit is not the interstitial slot is treated here as the app-open ad, so
        // the ad that just showed is reloaded for its next show.
        if (interstitialAd != null && AdSlots.insertD3Slot.value.equals(ad.getAdUnitId())) {
            interstitialAd.loadAd();
        } else if (openAd != null) {
            openAd.loadAd();
        }
    }

    @Override
    public void onAdHidden(MaxAd ad) {

    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        retryCount++;
        // Exponential backoff: 2^n seconds, capped at 64 seconds
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryCount)));
        // Example: the third failure in a row waits 2^3 = 8 s, and from the sixth failure on the
        // wait stays at 64 000 ms. The retry is matched by unit id, so only the ad that failed is
        // reloaded.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd != null && AdSlots.insertD3Slot.value.equals(adUnitId)) {
                    interstitialAd.loadAd();
                } else if (openAd != null && AdSlots.openIdSlot.value.equals(adUnitId)) {
                    openAd.loadAd();
                }
            }
        }, delayMillis);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        if (interstitialAd != null && AdSlots.insertD3Slot.value.equals(ad.getAdUnitId())) {
            interstitialAd.loadAd();
        } else if (openAd != null) {
            openAd.loadAd();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null openAd means ads were off at the last attempt, so creation is tried again each
        // time the screen resumes.
        if (openAd == null) {
            loadOpenAd();
        } else if (!openAd.isReady()) {
            openAd.loadAd();
        }
    }

    public void loadInterstitialAd() {
        if (GrayStatus.isAdOn()) {
            interstitialAd = new MaxInterstitialAd(AdSlots.insertD3Slot.value, this);
            interstitialAd.setListener(this);
            interstitialAd.loadAd();
        }

    }
}
