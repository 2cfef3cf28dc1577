// Stand-in for the AppLovin MAX SDK (the ad service cannot be had here): a rewarded ad unit that rewards only when a test asks.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd extends FullscreenAd {
    private static boolean rewardNextShow;

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId);
    }

    /**
     * For tests: the next rewarded ad shown is watched to the end and grants its reward. Without
     * this call a shown ad is closed early and grants nothing.
     */
    public static synchronized void rewardNextShow() {
        rewardNextShow = true;
    }

    private static synchronized boolean takeReward() {
        boolean reward = rewardNextShow;
        rewardNextShow = false;
        return reward;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    @Override
    void play(MaxAd shown) {
        boolean reward = takeReward();
        post(() -> {
            MaxRewardedAdListener rewardedListener = (MaxRewardedAdListener) listener;
            rewardedListener.onRewardedVideoStarted(shown);
            if (reward) {
                rewardedListener.onRewardedVideoCompleted(shown);
                rewardedListener.onUserRewarded(shown, new MaxReward());
            }
        });
    }
}
