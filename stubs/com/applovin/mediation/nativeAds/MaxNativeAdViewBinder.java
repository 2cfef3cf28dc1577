// Stand-in for the AppLovin MAX SDK (the ad service cannot be had here): the layout of a native ad view (its ads carry no assets to bind, so the view ids are not kept).
package com.applovin.mediation.nativeAds;

public class MaxNativeAdViewBinder {
    public int layoutResourceId;

    public static class Builder {
        private final MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder();

        public Builder(int layoutResourceId) {
            binder.layoutResourceId = layoutResourceId;
        }

        public Builder setTitleTextViewId(int id) {
            return this;
        }

        public Builder setBodyTextViewId(int id) {
            return this;
        }

        public Builder setAdvertiserTextViewId(int id) {
            return this;
        }

        public Builder setIconImageViewId(int id) {
            return this;
        }

        public Builder setMediaContentViewGroupId(int id) {
            return this;
        }

        public Builder setOptionsContentViewGroupId(int id) {
            return this;
        }

        public Builder setCallToActionButtonId(int id) {
            return this;
        }

        public MaxNativeAdViewBinder build() {
            return binder;
        }
    }
}
