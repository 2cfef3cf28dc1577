/*
 * Tracks the activity in front and asks it to show an open ad when the whole app comes back to the
 * foreground. The constructor registers the object twice: as a per-activity callback and as a
 * process lifecycle observer. The activity callbacks keep currentActivity up to date, and onStart
 * reads it. An activity that is not a BaseAdsActivity leaves the field null, so onStart does
 * nothing for it. The ad request is posted to the main thread after 200 ms, and only when
 * GrayStatus.isAdOn() allows ads.
 */
package com.norvenor.live.wallpapers.external;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.wallpaper.core.main.data.event.EventTracker;

import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.fourdwallpaper.BaseAdsActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.StartActivity;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * Holds the last started or resumed activity if it is a BaseAdsActivity, otherwise null;
     * written by the activity callbacks and read by onStart and its delayed task.
     */
    public BaseAdsActivity currentActivity;
    public final MyApp app;

    public AppOpenManager(MyApp app) {
        this.app = app;
        this.app.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Clears the field whichever activity was destroyed, so destroying a background activity
        // also drops the foreground reference until the next start or resume.
        currentActivity = null;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        try {
            // A failed cast means the activity cannot show ads; storing null keeps onStart from
            // trying to show one over it.
            currentActivity = (BaseAdsActivity) activity;
        } catch (ClassCastException exception) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        try {
            // Same cast as onActivityResumed, so the field is also set from the start callback and
            // not only the resume one.
            currentActivity = (BaseAdsActivity) activity;
        } catch (ClassCastException exception) {
            currentActivity = null;
        }
    }


    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }


    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

    }

    /**
     * Reached through the generated lifecycle adapter when the process as a whole moves to
     * started, not once per activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Log.d("AppOpenManager", "LifecycleEvent onStart");
        if(!GrayStatus.isAdOn()){
            return;
        }
        // StartActivity is excluded by comparing simple class names, so any class sharing that
        // simple name is also skipped.
        if (currentActivity != null && !(currentActivity == null ? null : currentActivity.getClass().getSimpleName()).equals(StartActivity.class.getSimpleName())) {
            if (currentActivity != null) {
                // The field is read again when the task runs because the activity may be destroyed
                // within the 200 ms, which sets it to null, or a different activity may have
                // started by then.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {

                    if(currentActivity != null) {
                        currentActivity.showOpenAd();
                        // The event is logged right after showOpenAd is called; whether an ad
                        // actually appears is decided inside that method.
                        EventTracker.getInstance().logEvent("hot_open_ad_show");
                    }
                }, 200);
            }
        }
    }


}
