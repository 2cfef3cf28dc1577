package app.wallpaper.live.core.dialog;

import android.app.Dialog;
import android.content.Context;

import com.aestheticwallpaper.girlywallpaper.cute.butterflies.kawaii.R;

/**
 * The sensor error dialog: explains why a 3D wallpaper may not move and offers rating the app through
 * onRateListener, read at tap time.
 */
public class LocalDataStore extends Dialog {
    public Runnable onRateListener;

    public LocalDataStore(Context context) {
        super(context);
        setContentView(R.layout.dialog_sensor_error);
        findViewById(R.id.tv_ok).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_rate).setOnClickListener(v -> {
            dismiss();
            onRateListener.run();
        });
    }
}
