// Stand-in for the Tenjin SDK (the attribution service cannot be had here): connects to nothing.
package com.tenjin.android;

import android.content.Context;

public class TenjinSDK {
    private static final TenjinSDK instance = new TenjinSDK();

    public static TenjinSDK getInstance(Context context, String apiKey) {
        return instance;
    }

    public void optInParams(String[] params) {
    }

    public void connect() {
    }
}
