// Stand-in for the AppLovin MAX SDK (the ad service cannot be had here): what its interstitial and rewarded ads share.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import java.util.HashMap;
import java.util.Map;

/**
 * Every request fills: loadAd reports loaded, showAd reports displayed and then hidden (or, when a
 * test asks, a failed display), all on the main looper.
 */
abstract class FullscreenAd {
    private static final Map<String, Integer> shows = new HashMap<>();
    private static boolean failNextShow;

    final String adUnitId;
    MaxAdListener listener;
    /** The loaded ad, null while none is ready. */
    private MaxAd ad;

    FullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * How many ads of this unit have been shown in this process.
     */
    public static synchronized int showCount(String adUnitId) {
        return shows.getOrDefault(adUnitId, 0);
    }

    /**
     * For tests: the next ad shown fails to display, reporting only onAdDisplayFailed.
     */
    public static synchronized void failNextShow() {
        failNextShow = true;
    }

    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    public void loadAd() {
        MaxAd loaded = new MaxAd(adUnitId);
        post(() -> {
            ad = loaded;
            listener.onAdLoaded(loaded);
        });
    }

    public boolean isReady() {
        return ad != null;
    }

    /**
     * Does nothing unless an ad is ready; the shown ad is used up.
     */
    public void showAd() {
        if (ad == null) {
            return;
        }
        MaxAd shown = ad;
        ad = null;
        synchronized (FullscreenAd.class) {
            if (failNextShow) {
                failNextShow = false;
                post(() -> listener.onAdDisplayFailed(shown, new MaxError() {
                    public int getCode() {
                        return -23;
                    }

                    public String getMessage() {
                        return "display failed";
                    }
                }));
                return;
            }
            shows.merge(adUnitId, 1, Integer::sum);
        }
        post(() -> listener.onAdDisplayed(shown));
        play(shown);
        post(() -> listener.onAdHidden(shown));
    }

    /**
     * Posts what happens between display and close.
     */
    void play(MaxAd shown) {
    }
}
