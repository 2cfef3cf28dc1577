/*
 * Saves the moving-speed slider value to the settings preferences under "moving_speed" and shows
 * it in the fragment's speed label. Touch start and stop do nothing.
 */
package app.game.fragment;

import android.widget.SeekBar;

import com.norvenor.live.wallpapers.fragment.SettingFragment;

public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final SettingFragment fragment;
    public SeekBarListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are saved, so programmatic setProgress calls never rewrite the
        // preference or the label.
        if (fromUser) {
            fragment.settings.prefs.edit().putInt("moving_speed", progress).apply();
            fragment.speedValueText.setText(String.valueOf(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
