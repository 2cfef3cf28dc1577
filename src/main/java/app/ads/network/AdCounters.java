/*
 * Plain holder of six public int counts, one per ad event.
 */
package app.ads.network;

public class AdCounters implements NativeAdView.NativeAdCallback {
    public int requests;

    public int loads;

    public int failures;

    public int errors;

    public int impressions;

    public int clicks;
}
