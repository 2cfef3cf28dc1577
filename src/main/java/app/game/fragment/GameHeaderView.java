/*
 * Builds a horizontal header row in code: a square thumbnail followed by a name label. The
 * constructor ends with reset, so a new header starts empty and hidden. showSelectedGame fills
 * both views and reveals the row, and reset clears them and hides it again.
 */
package app.game.fragment;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aestheticwallpaper.girlywallpaper.cute.butterflies.kawaii.R;

import app.image.loader.ImageLoader;

/**
 * Header of the games page showing the pushed game's thumbnail and name; hidden while no game is
 * shown. A click calls onGameClick.
 */
public class GameHeaderView extends LinearLayout {
    public ImageView thumbnail;
    public TextView nameText;
    public Runnable onGameClick;

    public GameHeaderView(Context context) {
        super(context);
        // The square side is 48dp in pixels, rounded down by the int cast; e.g. density 2.0 gives
        // 96 px, so each padding of size / 6 is 16 px.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(size / 6, size / 6, size / 6, size / 6);
        thumbnail = new ImageView(context);
        addView(thumbnail, new LayoutParams(size, size));
        nameText = new TextView(context);
        nameText.setPadding(size / 6, 0, 0, 0);
        addView(nameText);
        // onGameClick is read at click time, so it can be set or replaced after construction;
        // while it is null a click does nothing.
        setOnClickListener(v -> {
            if (onGameClick != null) {
                onGameClick.run();
            }
        });
        reset();
    }

    public void reset() {
        thumbnail.setImageDrawable(null);
        nameText.setText(null);
        setVisibility(GONE);
    }

    public void showSelectedGame(String thumbnailUrl, String name) {
        nameText.setText(name);
        ImageLoader.with(getContext()).load(thumbnailUrl).placeholder(R.drawable.default_thumb).into(thumbnail);
        setVisibility(VISIBLE);
    }
}
