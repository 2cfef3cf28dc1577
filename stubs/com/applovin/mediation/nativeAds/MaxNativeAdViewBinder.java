// Stand-in for the AppLovin MAX SDK (the ad service cannot be had here): the layout and view ids of a native ad view.
package com.applovin.mediation.nativeAds;

public class MaxNativeAdViewBinder {
    public int layoutResourceId;
    public int titleTextViewId;
    public int bodyTextViewId;
    public int advertiserTextViewId;
    public int iconImageViewId;
    public int mediaContentViewGroupId;
    public int optionsContentViewGroupId;
    public int callToActionButtonId;

    public static class Builder {
        private final MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder();

        public Builder(int layoutResourceId) {
            binder.layoutResourceId = layoutResourceId;
        }

        public Builder setTitleTextViewId(int id) {
            binder.titleTextViewId = id;
            return this;
        }

        public Builder setBodyTextViewId(int id) {
            binder.bodyTextViewId = id;
            return this;
        }

        public Builder setAdvertiserTextViewId(int id) {
            binder.advertiserTextViewId = id;
            return this;
        }

        public Builder setIconImageViewId(int id) {
            binder.iconImageViewId = id;
            return this;
        }

        public Builder setMediaContentViewGroupId(int id) {
            binder.mediaContentViewGroupId = id;
            return this;
        }

        public Builder setOptionsContentViewGroupId(int id) {
            binder.optionsContentViewGroupId = id;
            return this;
        }

        public Builder setCallToActionButtonId(int id) {
            binder.callToActionButtonId = id;
            return this;
        }

        public MaxNativeAdViewBinder build() {
            return binder;
        }
    }
}
