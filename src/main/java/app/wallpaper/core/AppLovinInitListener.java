/*
 * Listens for the end of AppLovin SDK initialization and answers with a single debug log line
 * under the same ad-request tag that the attribution listener uses.
 */
package app.wallpaper.core;

import android.util.Log;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.norvenor.live.wallpapers.MyApp;

public class AppLovinInitListener implements AppLovinSdk.SdkInitializationListener {
    public final MyApp app;

    public AppLovinInitListener(MyApp app) {
        this.app = app;
    }

    @Override
    public void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
        Log.d("ad-request", "AppLovin sdk is init successfully");
    }
}
