/*
 * Lets the user pick an auto-change interval and an on/off state, and saves both to shared
 * preferences only when the setting button is pressed. onCreate loads the stored switch state and
 * interval. The dialog and the switch only update the in-memory autoTime and autoOpen fields.
 * onClick writes them under wallpaper_auto_time and wallpaper_auto_open and then finishes, so
 * leaving by the back button discards any change.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.aestheticwallpaper.girlywallpaper.cute.butterflies.kawaii.R;

import java.util.ArrayList;
import java.util.Arrays;

import app.wallpaper.prefs.PreferencesHelper;
import app.wallpaper.prefs.WallpaperPathStore;
import app.wallpaper.core.cache.WallpaperPrefs;
import app.wallpaper.core.base.dialog.TimeOptionDialog;

public class AutoWallpaperChangerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Interval label to save. It stays empty until a stored value exists or a dialog option is
     * picked, and an empty value blocks saving.
     */
    public String autoTime;
    public boolean autoOpen;
    public TimeOptionDialog timeDialog;
    public ArrayList<String> timeOptions = new ArrayList<>();
    public TextView timeText;
    public Switch changeSwitch;

    public static void start(Context context) {
        Intent intent = new Intent(context, AutoWallpaperChangerActivity.class);
        context.startActivity(intent);
    }

    public String[] timeLabels = {
            "1 Minutes", "20 Minutes", "1 Hour", "2 Hour", "6 Hour", "12 Hour", "24 Hour"
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_wallpaper_changer);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.every_time_layout).setOnClickListener(this);
        findViewById(R.id.setting).setOnClickListener(this);

        timeText = findViewById(R.id.tv_every_time);
        changeSwitch = findViewById(R.id.switch_wallpaper_change);

        boolean isOpen = WallpaperPathStore.instance.isAutoOpen(this);
        changeSwitch.setChecked(isOpen);
        autoOpen = isOpen;
        autoTime = PreferencesHelper.getInstance(this).prefs.getString("wallpaper_auto_time", "");

        // The shown label comes from this stored index, not from autoTime. The index must be 0 to
        // 6 to fit timeLabels, and with no stored index it defaults to 1, which shows "20
        // Minutes".
        int index = WallpaperPrefs.getInstance().prefs.getInt("ITEM_TEXT", 1);
        timeText.setText(timeLabels[index]);

        // 初始化弹窗
        timeOptions.addAll(Arrays.asList(timeLabels));
        // The dialog lists the same seven labels, so a picked option is saved as its label text,
        // such as "6 Hour".
        timeDialog = new TimeOptionDialog(this, timeOptions);
        timeDialog.listener = (position, option) -> {
            timeText.setText(option);
            autoTime = option;
        };

        changeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            autoOpen = isChecked;
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.every_time_layout) {
            if (timeDialog != null && !timeDialog.isShowing()) timeDialog.show();
        } else if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.setting) {
            // On a first visit nothing is stored and no option has been picked yet, so autoTime is
            // empty, only the toast appears and nothing is written.
            if (TextUtils.isEmpty(autoTime)) {
                Toast.makeText(this, "Parameter error", Toast.LENGTH_SHORT).show();
                return;
            }
            PreferencesHelper.getInstance(this).prefs.edit().putString("wallpaper_auto_time", autoTime).apply();
            PreferencesHelper.getInstance(this).prefs.edit().putBoolean("wallpaper_auto_open", autoOpen).apply();
            finish();
        }
    }
}
