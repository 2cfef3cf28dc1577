package app.game.fragment;

import android.widget.SeekBar;

import com.norvenor.live.wallpapers.fragment.SettingFragment;

public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final SettingFragment fragment;
    public SeekBarListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Only user-made changes are saved and shown, so setting the progress from code writes
        // nothing.
        if (b) {
            fragment.settings.prefs.edit().putInt("moving_speed", i).apply();
            fragment.speedValueText.setText(String.valueOf(i));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
