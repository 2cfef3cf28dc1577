/*
 * Runs the full launcher start against the local server with the game tab switched off, then
 * prints what it sees. The splash is built from a launcher intent; the test waits for the switches
 * to arrive, idles six seconds for the hand-off, and builds the main screen from the intent the
 * splash sent. texts walks the current page's views to gather the printed texts.
 */
package com.norvenor.live.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aestheticwallpaper.girlywallpaper.cute.butterflies.kawaii.R;
import com.google.android.material.tabs.TabLayout;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.StartActivity;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.server.LocalServer;
import support.AppTest;

/**
 * The app's start, as the launcher makes it (README: the start command). Prints what the main
 * screen shows: the tab titles and the visible texts of the current page.
 */
public class LaunchTest extends AppTest {

    @Test
    public void launcherStartShowsTheMainScreen() {
        // With game_tab off the main screen has five tabs and no Game tab.
        LocalServer.setSwitch("game_tab", false);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), StartActivity.class.getName());
        StartActivity splash = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        System.out.println("Splash: " + ((TextView) splash.findViewById(R.id.tv_version)).getText());
        // The wait ends once the served switches have set ad_on.
        waitFor(() -> GrayStatus.ad_on);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FourDActivity.class.getName(), next.getComponent().getClassName());

        FourDActivity main = Robolectric.buildActivity(FourDActivity.class, next).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        List<CharSequence> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.text)).getText());
        }
        assertEquals("[Category, 3D, Live, 4K, Clock]", titles.toString());
        // The current pager fragment fills asynchronously, so the test waits for more than three
        // texts before printing.
        View page = main.pagerAdapter.getItem(main.viewPager.getCurrentItem()).getView();
        waitFor(() -> texts(page).size() > 3);
        System.out.println("Main screen tabs: " + titles);
        System.out.println("Current page (" + titles.get(main.viewPager.getCurrentItem()) + "): " + texts(page));
    }

    static List<CharSequence> texts(View view) {
        // Gathers non-empty texts depth first; a view that is not shown is skipped with all its
        // children, so hidden layouts add nothing.
        List<CharSequence> out = new ArrayList<>();
        if (!view.isShown()) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
