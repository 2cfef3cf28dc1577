/*
 * Receives load results for one Mobo native ad holder and logs each success or failure with the
 * holder's ad key for its layout type. On success it also records a show event, chosen by the
 * owning adapter's category and the holder's layout type. Categories other than the four checked
 * record no event. Failures are only logged.
 */
package app.home.adapter;

import android.util.Log;

import app.ads.network.NativeListener;
import app.wallpaper.core.main.data.event.EventTracker;

public class NativeAdListener implements NativeListener {
    public final BaseAdAdapter.MoboNativeAdHolder holder;

    public NativeAdListener(BaseAdAdapter.MoboNativeAdHolder holder) {
        this.holder = holder;
    }

    public void onAdLoaded() {

        Log.d("ad-request", "onMoboNativeAdLoaded: success,placementID" + this.holder.getAdKey(this.holder.layoutType));
        /**
         * 将不同列表的广告加载成功事件进行单独统计
         */
        if (this.holder.adapter.category.equals("wallpaper_3d")) {
            // Layout type 1 maps to the horizontal event and type 3 to the vertical one; any other
            // type records nothing. For example, category "wallpaper_4k" with type 3 records
            // k4_vertical_native_ad_show.
            int layoutType = this.holder.layoutType;
            if (layoutType == 1) {
                EventTracker.getInstance().trackEvent("d3_horizontal_native_ad_show");
            } else if (layoutType == 3) {
                EventTracker.getInstance().trackEvent("d3_vertical_native_ad_show");

            }
        } else if (this.holder.adapter.category.equals("wallpaper_4k")) {
            int layoutType = this.holder.layoutType;
            if (layoutType == 1) {
                EventTracker.getInstance().trackEvent("k4_horizontal_native_ad_show");
            } else if (layoutType == 3) {
                EventTracker.getInstance().trackEvent("k4_vertical_native_ad_show");

            }
        } else if (this.holder.adapter.category.equals("wallpaper_lighting")) {
            int layoutType = this.holder.layoutType;
            if (layoutType == 1) {
                EventTracker.getInstance().trackEvent("live_horizontal_native_ad_show");
            } else if (layoutType == 3) {
                EventTracker.getInstance().trackEvent("live_vertical_native_ad_show");

            }
        } else if (this.holder.adapter.category.equals("wallpaper_clock")) {
            int layoutType = this.holder.layoutType;
            if (layoutType == 1) {
                EventTracker.getInstance().trackEvent("clock_horizontal_native_ad_show");
            } else if (layoutType == 3) {
                EventTracker.getInstance().trackEvent("clock_vertical_native_ad_show");

            }
        }
    }


    public void onAdFailed(int errorCode) {


        // Only the error code and ad key are logged; no event is tracked and nothing is retried
        // here.
        Log.d("ad-request", "onMoboNativeAdLoaded: Failed,placementID  " + this.holder.getAdKey(this.holder.layoutType) + ",code:" + errorCode);


    }


}
