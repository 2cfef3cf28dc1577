/*
 * Builds the whole dialog in its constructor: it inflates the update layout, fills in the text
 * from the activity and wires the single button.
 */
package wallpaper.app.main.ui.dialog;

import android.app.Dialog;
import android.widget.TextView;

import com.aestheticwallpaper.girlywallpaper.cute.butterflies.kawaii.R;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;

import app.common.base.util.WallpaperUtils;

/**
 * Tells of a newer version with its description; update opens the app's store page.
 */
public class UpdateDialog extends Dialog {

    public UpdateDialog(FourDActivity activity, String description) {
        super(activity);
        setContentView(R.layout.dialog_update);
        ((TextView) findViewById(R.id.tv_update_desc)).setText(description);
        findViewById(R.id.tv_update).setOnClickListener(v -> {
            // The activity's own package name is passed, so the market page is this app's, and the
            // dialog closes after the hand-off.
            WallpaperUtils.openMarket(activity, activity.getPackageName());
            dismiss();
        });
    }
}
