/*
 * Toggles the fragment's back-to-top button from the list's scroll state: it is hidden while the
 * list moves and, once scrolling stops, shown unless the list is already at its top.
 */
package app.game.fragment;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollVisibilityListener extends RecyclerView.OnScrollListener {
    /**
     * Reads feedUpButton directly, so this listener must be added after that view is looked up, as
     * onActivityCreated does.
     */
    public final LightingFragment fragment;

    public ScrollVisibilityListener(LightingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Only an idle list chooses between showing and hiding; canScrollVertically with a
        // negative direction is false when the list cannot move further up.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // 判断是否已到达顶部
            if (!recyclerView.canScrollVertically(-1)) {
                // 容器已最上面
                if (fragment.feedUpButton.getVisibility() == View.VISIBLE) {
                    fragment.feedUpButton.setVisibility(View.GONE);
                }
            } else {// 容器不是最上面
                if (fragment.feedUpButton.getVisibility() == View.GONE) {
                    fragment.feedUpButton.setVisibility(View.VISIBLE);
                }
            }
        } else { // 容器正在滑动
            if (fragment.feedUpButton.getVisibility() == View.VISIBLE) {
                fragment.feedUpButton.setVisibility(View.GONE);
            }
        }
    }
}
