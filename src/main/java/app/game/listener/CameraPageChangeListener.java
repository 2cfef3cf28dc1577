package app.game.listener;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.norvenor.live.wallpapers.fourdwallpaper.CameraPreviewActivity;

public class CameraPageChangeListener implements ViewPager.OnPageChangeListener {
    public final CameraPreviewActivity activity;

    public CameraPageChangeListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    /**
     * position is the page at the left edge of the screen, so a drag between two pages reports the
     * lower one. Only three pages are handled; higher positions change nothing.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // when the page reaches first, hide left arrow
        if (position == 0) {
            activity.leftArrow.setVisibility(View.GONE);
        }
        // when the page reaches second, show both arrows
        else if (position == 1) {
            activity.leftArrow.setVisibility(View.VISIBLE);
            activity.rightArrow.setVisibility(View.VISIBLE);
        }
        // when the page reaches third, hide right arrow
        else if (position == 2) {
            activity.rightArrow.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
