package app.wallpaper.live.core.widget;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll listener of the lists; loading itself is done by LoadMoreRecyclerView, so the helper
 * argument is not read.
 */
public class PreloadScrollListener extends RecyclerView.OnScrollListener {

    public PreloadScrollListener(LoadMoreHelper helper) {
    }
}
