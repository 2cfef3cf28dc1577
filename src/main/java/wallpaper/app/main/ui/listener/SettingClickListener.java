/*
 * Toggles a settings panel in the activity's fl_setting container and creates its fragment the
 * first time it is needed.
 */
package wallpaper.app.main.ui.listener;

import android.view.View;

import com.aestheticwallpaper.girlywallpaper.cute.butterflies.kawaii.R;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.fragment.SettingFragment;

/**
 * Shows the settings page over the pager; the next tap hides it again.
 */
public class SettingClickListener implements View.OnClickListener {
    public final FourDActivity activity;
    public SettingFragment settingFragment;

    public SettingClickListener(FourDActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        View container = activity.findViewById(R.id.fl_setting);
        // The fragment is added only once and then kept, so later clicks only show or hide the
        // container around it.
        if (settingFragment == null) {
            settingFragment = new SettingFragment();
            activity.getSupportFragmentManager().beginTransaction().add(R.id.fl_setting, settingFragment).commit();
        }
        // The container switches between VISIBLE and GONE, and any state that is not VISIBLE,
        // INVISIBLE included, becomes VISIBLE.
        container.setVisibility(container.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
