/*
 * Receives attribution changes from the Adjust SDK, logs each one under the ad-request tag and
 * passes it, with the stored app, to MyApp.handleAttribution.
 */
package app.wallpaper.core;

import android.util.Log;

import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.OnAttributionChangedListener;
import com.norvenor.live.wallpapers.MyApp;

public class AdjustAttributionListener implements OnAttributionChangedListener {
    public final MyApp app;

    public AdjustAttributionListener(MyApp app) {
        this.app = app;
    }

    @Override
    public void onAttributionChanged(AdjustAttribution adjustAttribution) {
        Log.d("ad-request",adjustAttribution.toString());
        MyApp.handleAttribution(app,adjustAttribution);
    }
}
