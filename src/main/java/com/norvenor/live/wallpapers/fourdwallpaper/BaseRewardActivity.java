/*
 * Adds a rewarded ad on top of the interstitial support, loading it from onCreate and reporting
 * its life cycle to subclasses through three abstract callbacks. A reward earned during a showing
 * is kept in rewarded and persisted as has_watched_reward. When the ad is hidden, that value is
 * passed to onRewardClosed, both flags are reset and the next ad is loaded.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.os.Bundle;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import app.wallpaper.core.ads.AdSlots;
import app.wallpaper.core.cache.WallpaperPrefs;

public abstract class BaseRewardActivity extends BaseAdsActivity {

    public MaxRewardedAd rewardedAd;
    /**
     * Set by onUserRewarded during a showing and read once in onAdHidden. It stays false if no
     * reward callback arrives before the ad is hidden.
     */
    public boolean rewarded = false;
    public boolean rewardShown = false;

    public void loadRewardedAd() {
        if (!GrayStatus.isAdOn()) return;
        // The shared instance and its listener are set up only once, so later calls just start
        // another load.
        if (rewardedAd == null) {
            rewardedAd = MaxRewardedAd.getInstance(AdSlots.rewardD3Slot.value, this);
            rewardedAd.setListener(new MaxRewardedAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    onRewardReady();
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    onRewardFailed();
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {

                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    // onRewardClosed must receive the value before the next line resets it.
                    onRewardClosed(rewarded);
                    rewarded = false;
                    rewardShown = false;
                    loadRewardedAd();
                }

                @Override
                public void onAdClicked(MaxAd ad) {

                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    // No onAdHidden follows a failed showing, so the flag is cleared here and the
                    // next showing prepared.
                    rewardShown = false;
                    loadRewardedAd();
                }

                @Override
                public void onUserRewarded(MaxAd ad, MaxReward reward) {
                    rewarded = true;
                    WallpaperPrefs.getInstance().saveFlag("has_watched_reward", true);
                }

                @Override
                public void onRewardedVideoStarted(MaxAd ad) {

                }

                @Override
                public void onRewardedVideoCompleted(MaxAd ad) {

                }
            });
        }
        rewardedAd.loadAd();
    }

    public boolean showRewardedAd() {
        // rewardShown blocks a second show until onAdHidden clears it. rewardedAd is null when ads
        // were off at creation; loadRewardedAd creates it once ads are on.
        if (!rewardShown && rewardedAd != null && rewardedAd.isReady()) {
            rewardedAd.showAd();
            rewardShown = true;
            return true;
        } else {
            // A failed show starts a load, and onRewardReady reports later when the ad can be
            // shown.
            loadRewardedAd();
        }
        return false;
    }

    /**
     * Called on each load failure. The rewarded ad gets no automatic retry here, unlike the
     * interstitials' backoff.
     */
    public abstract void onRewardFailed();

    public abstract void onRewardReady();

    public abstract void onRewardClosed(boolean rewarded);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadRewardedAd();
    }
}
