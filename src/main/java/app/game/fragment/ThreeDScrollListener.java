/*
 * Drives the fragment's scroll-to-top button from the 3D list's scroll state changes, logging each
 * new state first.
 */
package app.game.fragment;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.FileUtils;

public class ThreeDScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Used to reach feedUpButton, which must already be set before any scroll event arrives.
     */
    public final ThreeDFragment fragment;

    public ThreeDScrollListener(ThreeDFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        FileUtils.logValue("onScrollStateChanged: ", newState, "ThreeDFragment");
        // The button appears only once scrolling stops away
        // from the top, and hides during any scrolling.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // canScrollVertically(-1) is false only at the very top, where the button is hidden;
            // an idle list anywhere lower shows it. Visibility is only changed when it differs
            // from the target.
            if (!recyclerView.canScrollVertically(-1)) {
                if (fragment.feedUpButton.getVisibility() == View.VISIBLE) {
                    fragment.feedUpButton.setVisibility(View.GONE);
                }
            } else {
                if (fragment.feedUpButton.getVisibility() == View.GONE) {
                    fragment.feedUpButton.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (fragment.feedUpButton.getVisibility() == View.VISIBLE) {
                fragment.feedUpButton.setVisibility(View.GONE);
            }
        }
    }
}
