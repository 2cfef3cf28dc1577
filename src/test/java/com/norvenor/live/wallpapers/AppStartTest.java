package com.norvenor.live.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.aestheticwallpaper.girlywallpaper.cute.butterflies.kawaii.R;
import com.google.android.material.tabs.TabLayout;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.StartActivity;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import support.AppTest;

public class AppStartTest extends AppTest {

    @Test
    public void launcherStartEndsOnMainScreenWithItsTabs() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), StartActivity.class.getName());
        ActivityController<StartActivity> splash = Robolectric.buildActivity(StartActivity.class, launch).setup();
        TextView version = splash.get().findViewById(R.id.tv_version);
        System.out.println("splash: " + version.getText());
        waitFor(() -> GrayStatus.game_tab);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        FourDActivity main = Robolectric.buildActivity(FourDActivity.class, next).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("tab: " + ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.text)).getText());
        }
        assertEquals(6, tabs.getTabCount());
    }
}
