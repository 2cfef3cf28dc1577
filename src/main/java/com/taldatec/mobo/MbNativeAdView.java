/*
 * Requests the app's own native ad for a placement through Retrofit and lays it out in the
 * inflated view. setAdLayout must run before an answer arrives so the binder has views to fill.
 */
package com.taldatec.mobo;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import java.util.HashMap;
import java.util.Map;

import app.ads.network.AdApiCallback;
import app.ads.network.ApiClient;
import app.ads.network.NativeAdView;
import app.ads.network.NativeViewBinder;

/**
 * The app's own native ad, requested from the ad server by placement id.
 */
public class MbNativeAdView extends NativeAdView {

    public MbNativeAdView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setAdLayout(int layout, NativeViewBinder binder) {
        inflateLayout(layout, binder);
    }

    /**
     * The answer reaches the listener set with setNativeListener (AdApiCallback).
     */
    public void loadNativeAd(Activity activity, String placeId) {
        // The map entries become query parameters, here placeId=the placement.
        Map<String, String> params = new HashMap<>();
        params.put("placeId", placeId);
        // enqueue returns at once; AdRequestCallback receives the answer asynchronously.
        ApiClient.INSTANCE.retrofit.create(MoboAdRequest.class).getNativeAd(params)
                .enqueue(new AdRequestCallback(this, placeId));
    }

    /**
     * Keeps the view and placement id so the answer can be applied to the requesting view.
     */
    public static class AdRequestCallback extends AdApiCallback<MoboAdInfo> {
        public final MbNativeAdView nativeAdView;
        public final String placeId;

        public AdRequestCallback(MbNativeAdView nativeAdView, String placeId) {
            this.nativeAdView = nativeAdView;
            this.placeId = placeId;
        }
    }
}
