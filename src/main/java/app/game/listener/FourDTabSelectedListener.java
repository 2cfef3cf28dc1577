/*
 * Tab listener for FourDActivity: selecting a tab copies its text into the activity's titleView,
 * and selecting the tab whose text matches the last tabNames entry also tracks a game_click event.
 */
package app.game.listener;

import com.google.android.material.tabs.TabLayout;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;

import app.wallpaper.core.main.data.event.EventTracker;

public class FourDTabSelectedListener implements TabLayout.OnTabSelectedListener {
    public final FourDActivity activity;
    public final String[] tabNames;

    public FourDTabSelectedListener(FourDActivity activity, String[] tabNames) {
        this.activity = activity;
        this.tabNames = tabNames;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // tabNames must be non-empty; String.equals matches only when the tab text is itself a
        // String with the same characters.
        int len = tabNames.length;
        CharSequence tabName = tab.getText();
        if (tabNames[len - 1].equals(tabName)) {
            EventTracker.getInstance().trackEvent("game_click");
        }
        activity.titleView.setText(tabName);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
