// Stand-in for the AppLovin MAX SDK (the ad service cannot be had here): the view a native ad is shown in.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.widget.FrameLayout;

public class MaxNativeAdView extends FrameLayout {

    /**
     * Inflates the binder's layout; without a binder the view stays an empty template.
     */
    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        if (binder != null) {
            inflate(context, binder.layoutResourceId, this);
        }
    }
}
