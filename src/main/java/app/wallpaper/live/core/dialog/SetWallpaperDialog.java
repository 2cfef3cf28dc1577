package app.wallpaper.live.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;

import com.aestheticwallpaper.girlywallpaper.cute.butterflies.kawaii.R;

/**
 * Asks where to set the wallpaper. A choice closes the dialog and hands the WallpaperManager flag
 * (FLAG_SYSTEM, FLAG_LOCK or both) to onSelectListener, read at tap time.
 */
public class SetWallpaperDialog extends Dialog {
    public OnSelectListener onSelectListener;

    public SetWallpaperDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_set_wallpaper);
        findViewById(R.id.tv_home).setOnClickListener(v -> select(WallpaperManager.FLAG_SYSTEM));
        findViewById(R.id.tv_lock).setOnClickListener(v -> select(WallpaperManager.FLAG_LOCK));
        findViewById(R.id.tv_both).setOnClickListener(v -> select(WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK));
    }

    public void select(int which) {
        dismiss();
        onSelectListener.onSelect(which);
    }

    public interface OnSelectListener {
        void onSelect(int which);
    }
}
