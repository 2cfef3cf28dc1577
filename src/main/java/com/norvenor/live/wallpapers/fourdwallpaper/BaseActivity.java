package com.norvenor.live.wallpapers.fourdwallpaper;

import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of every screen of the app.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Hides the status bar while full is true and shows it again otherwise.
     */
    public void setFullScreen(boolean full) {
        if (full) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
