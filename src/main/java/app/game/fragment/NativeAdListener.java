/*
 * Shows a loaded native ad in the SettingFragment's container and retries failed loads. Before a
 * new ad is stored on the fragment, the ad already stored there is destroyed through the loader.
 * The new ad view then replaces whatever the container held. A failed load schedules another
 * loadAd on the same loader.
 */
package app.game.fragment;

import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.norvenor.live.wallpapers.fragment.SettingFragment;

public class NativeAdListener extends MaxNativeAdListener {
    public final SettingFragment fragment;

    public NativeAdListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad) {
        // Cleanup any pre-existing native ad to prevent memory leaks.
        if (fragment.nativeAd != null) {
            fragment.nativeAdLoader.destroy(fragment.nativeAd);
        }

        // Save ad for cleanup.
        fragment.nativeAd = ad;

        // Add ad view to view.
        fragment.nativeAdContainer.removeAllViews();
        fragment.nativeAdContainer.addView(nativeAdView);
    }

    @Override
    public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
        //retry
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fragment.nativeAdLoader.loadAd();
            }
        }, 30 * 1000);
    }

    @Override
    public void onNativeAdClicked(final MaxAd ad) {
        // Optional click callback
    }
}
