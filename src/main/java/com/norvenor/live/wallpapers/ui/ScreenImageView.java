/*
 * Resizes an ImageView after normal measurement so that its height matches the screen's aspect
 * ratio for the measured width.
 */
package com.norvenor.live.wallpapers.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

/**
 * An ImageView whose height follows its width in the screen's aspect ratio.
 */
public class ScreenImageView extends ImageView {

    public ScreenImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = getMeasuredWidth();
        // Uses integer math, multiplying before dividing: a width of 540 on a 1080x2340 screen
        // gives 540*2340/1080 = 1170. The height spec is ignored.
        setMeasuredDimension(width, width * metrics.heightPixels / metrics.widthPixels);
    }
}
