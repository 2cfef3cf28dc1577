/*
 * Keeps the "moving_range" preference and the SettingFragment's value label in step with a seek
 * bar the user drags.
 */
package app.game.fragment;

import android.widget.SeekBar;

import com.norvenor.live.wallpapers.fragment.SettingFragment;

public class MovingRangeListener implements SeekBar.OnSeekBarChangeListener {
    public final SettingFragment settingFragment;

    public MovingRangeListener(SettingFragment fragment) {
        this.settingFragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are saved and shown, so a progress set from code, such as restoring the
        // stored value, does not write it back.
        if (fromUser) {
            settingFragment.settings.prefs.edit().putInt("moving_range", progress).apply();
            settingFragment.rangeValueText.setText(String.valueOf(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
