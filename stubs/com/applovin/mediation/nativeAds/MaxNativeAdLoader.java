// Stand-in for the AppLovin MAX SDK (the ad service cannot be had here): a native ad loader that fills every request.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private final Context context;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Reports a new ad on the main looper, with an empty template view for callers that add the
     * view they are given.
     */
    public void loadAd() {
        MaxAd ad = new MaxAd(adUnitId);
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onNativeAdLoaded(new MaxNativeAdView(null, context), ad));
    }

    /**
     * The stand-in holds nothing for an ad, so there is nothing to release.
     */
    public void destroy(MaxAd ad) {
    }

    /**
     * Nor for the loader.
     */
    public void destroy() {
    }

    /**
     * The ad carries no assets to put into the view; rendering succeeds when both are given.
     */
    public boolean render(MaxNativeAdView view, MaxAd ad) {
        return view != null && ad != null;
    }
}
