/*
 * Retrofit callback that turns an ad request's outcome into calls on the owning ad view's
 * listener. The instance is treated as the view's request callback, and the view and placement id
 * come from it. A successful response with ad data is wrapped in a NativeResponse, stored on the
 * view and then reported as loaded. Transport failures, HTTP errors, empty bodies and missing data
 * report onAdFailed(-1), and an exception while handling the body reports onAdFailed(2).
 */
package app.ads.network;

import com.taldatec.mobo.MbNativeAdView;
import com.taldatec.mobo.MoboAdInfo;
import com.taldatec.mobo.MoboAdItem;

import app.home.adapter.NativeAdListener;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class AdApiCallback<T> implements Callback<T> {
    @Override
    public void onFailure(Call<T> call, Throwable throwable) {
        // The null checks on call, request and url let a partial call still be logged, with an
        // empty string in place of the url.
        AdLogger.logError("CommonCallback", "Throwable " + throwable + ", " + (call != null && call.request() != null && call.request().url() != null ? call.request().url().toString() : ""));
        // the only implementation is the ad view's request callback
        MbNativeAdView nativeAdView = ((MbNativeAdView.AdRequestCallback) this).nativeAdView;
        NativeListener nativeListener = nativeAdView.listener;
        if (nativeListener != null) {
            ((NativeAdListener) nativeListener).onAdFailed(-1);
        }
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        MbNativeAdView.AdRequestCallback callback = (MbNativeAdView.AdRequestCallback) this;
        MbNativeAdView nativeAdView = callback.nativeAdView;
        // A non-2xx status is reported as a failure before the body is read, since an unsuccessful
        // Retrofit response has no parsed body.
        if (!response.isSuccessful()) {
            NativeListener nativeListener = nativeAdView.listener;
            if (nativeListener != null) {
                ((NativeAdListener) nativeListener).onAdFailed(-1);
                return;
            }
            return;
        }
        MoboAdItem moboAdItem;
        if (response.body() == null) {
            NativeListener nativeListener = nativeAdView.listener;
            if (nativeListener != null) {
                ((NativeAdListener) nativeListener).onAdFailed(-1);
                return;
            }
            return;
        }

        try {
            // A body of any other type throws ClassCastException here, which the catch below
            // reports as code 2.
            moboAdItem = ((MoboAdInfo) response.body()).getData();
            // No ad data is reported like an empty body.
            if (moboAdItem == null) {
                if (nativeAdView.listener != null) {
                    ((NativeAdListener) nativeAdView.listener).onAdFailed(-1);
                }
                return;
            }

            NativeResponse nativeResponse = new NativeResponse(moboAdItem, "MOBOAPPS", callback.placeId);
            // The response is stored on the view before onAdLoaded, so a listener can read it from
            // the view inside that callback.
            nativeAdView.setNativeResponseInfo(nativeResponse);
            // With no listener the ad is still kept on the view, just not announced.
            if (nativeAdView.listener == null) {
                return;
            }

            ((NativeAdListener) nativeAdView.listener).onAdLoaded();
        } catch (Exception e) {
            // Code 2 marks a failure while handling a received body, apart from the -1 used for
            // network, HTTP and empty-data failures.
            e.printStackTrace();
            if (nativeAdView.listener != null) {
                ((NativeAdListener) nativeAdView.listener).onAdFailed(2);
            }
        }
    }
}
