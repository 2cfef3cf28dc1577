package wallpaper.app.main.ui.dialog;

import android.app.Dialog;
import android.widget.RatingBar;

import com.aestheticwallpaper.girlywallpaper.cute.butterflies.kawaii.R;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;

import app.wallpaper.core.cache.WallpaperPrefs;

/**
 * Asks the user to rate the app. A rating given by the user is remembered as RATING_VALUE, after
 * which the dialog is not offered again.
 */
public class RatingDialog extends Dialog {
    public RatingBar ratingBar;

    public RatingDialog(FourDActivity activity) {
        super(activity);
        setContentView(R.layout.dialog_rating);
        ratingBar = findViewById(R.id.rating_bar);
        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            if (fromUser) {
                WallpaperPrefs.getInstance().prefs.edit().putBoolean("RATING_VALUE", true).apply();
                dismiss();
            }
        });
    }

    public void setProgress(float progress) {
        ratingBar.setRating(progress);
    }
}
