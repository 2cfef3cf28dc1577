/*
 * One screen holding a single CameraFragment in fl_container.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.aestheticwallpaper.girlywallpaper.cute.butterflies.kawaii.R;
import com.norvenor.live.wallpapers.fragment.CameraFragment;

/**
 * Hosts the camera wallpaper page.
 */
public class CameraMainActivity extends BaseActivity {

    public static void start(Context context) {
        // No FLAG_ACTIVITY_NEW_TASK is added, so the context has to be an Activity.
        context.startActivity(new Intent(context, CameraMainActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first so fl_container exists when the transaction runs.
        setContentView(R.layout.activity_camera_main);
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, new CameraFragment()).commit();
        }
    }
}
