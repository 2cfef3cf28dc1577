package app.wallpaper.live.core.widget;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll listener holding its list's LoadMoreHelper; loading itself is done by
 * LoadMoreRecyclerView.
 */
public class PreloadScrollListener extends RecyclerView.OnScrollListener {
    public final LoadMoreHelper helper;

    public PreloadScrollListener(LoadMoreHelper helper) {
        this.helper = helper;
    }
}
