/*
 * Gives each cell the same padding on all four sides, in pixels fixed at construction.
 */
package app.wallpaper.live.core.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts a 2dp gap around every cell of a grid.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public final int space;

    public GridSpacingDecoration(Context context) {
        // dp to px, cut down: density 2.625 gives 5.25, so 5 px; neighbouring cells each add
        // theirs, so inner gaps are twice the outer edge.
        space = (int) (2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(space, space, space, space);
    }
}
