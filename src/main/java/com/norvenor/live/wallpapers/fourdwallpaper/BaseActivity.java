package com.norvenor.live.wallpapers.fourdwallpaper;

import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of every screen of the app.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Hides the status bar when full is true (the only value the previews pass).
     */
    public void setFullScreen(boolean full) {
        if (full) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
