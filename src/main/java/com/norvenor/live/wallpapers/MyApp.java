/*
 * The static instance and SourceHolder.source are the state shared with the rest of the app:
 * onCreate fills both before any SDK starts, and handleAttribution, given an Adjust attribution,
 * overwrites the source and saves it so the next start restores it.
 */
package com.norvenor.live.wallpapers;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.aestheticwallpaper.girlywallpaper.cute.butterflies.kawaii.R;
import com.applovin.sdk.AppLovinSdk;
import com.norvenor.live.wallpapers.external.AppOpenManager;
import com.taldatec.firebase.FCMService;

import app.gcm.topic.UserTopic;
import app.push.notification2.PushManager;
import app.wallpaper.core.AdjustAttributionListener;
import app.wallpaper.core.AppLovinInitListener;
import app.wallpaper.core.ads.SourceHolder;
import app.wallpaper.core.ads.UserSource;
import app.wallpaper.core.cache.WallpaperPrefs;
import remote.push.topic.cache.TopicManager;

/**
 * The application: sets the static instance first, then starts the ad, attribution and push
 * services.
 */
public class MyApp extends Application {

    /**
     * Null until onCreate runs; the three static getters all return it.
     */
    public static MyApp instance;
    public static boolean skipSplash;
    public static boolean isActivityVisible;

    /**
     * List items keep this width:height proportion.
     */
    public int ratioWidth = 9;
    /**
     * At 9:16 an item 360 px wide is 640 px tall.
     */
    public int ratioHeight = 16;

    public static MyApp getInstance() {
        return instance;
    }

    public static MyApp getApp() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        int source = WallpaperPrefs.getInstance().getAdjust();
        // -1 means nothing is saved yet, and SourceHolder.source then keeps its default.
        if (source != -1) {
            SourceHolder.source = source;
        }

        new AppOpenManager(this);
        AppLovinSdk.getInstance(this).initializeSdk(new AppLovinInitListener(this));

        // Always the production environment, with the token taken from string resources.
        AdjustConfig config = new AdjustConfig(this, getString(R.string.adjust_token), AdjustConfig.ENVIRONMENT_PRODUCTION);
        config.setOnAttributionChangedListener(new AdjustAttributionListener(this));
        Adjust.onCreate(config);

        FCMService.initialize(this);
        TopicManager.INSTANCE.subscribe(UserTopic.ACTIVE.topic, null);
        PushManager.initPush(this);
        PushManager.subscribeFirebaseTopics(this);
        PushManager.subscribeXiaomiTopics(this);
    }

    /**
     * In pixels, not dp.
     */
    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Network "Organic" gives Organic, any other network Adcam, no network Notsure; the ordinal is
     * kept in SourceHolder and saved.
     */
    public static void handleAttribution(MyApp app, AdjustAttribution attribution) {
        UserSource userSource;
        // isEmpty covers both a null and an empty network name.
        if (TextUtils.isEmpty(attribution.network)) {
            userSource = UserSource.Notsure;
        } else if ("Organic".equals(attribution.network)) {
            userSource = UserSource.Organic;
        } else {
            userSource = UserSource.Adcam;
        }
        // The ordinal is what gets stored, so reordering UserSource changes what saved values
        // mean.
        SourceHolder.source = userSource.ordinal();
        WallpaperPrefs.getInstance().saveAdjust(SourceHolder.source);
    }
}
