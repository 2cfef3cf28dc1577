/*
 * Clips an ImageView's drawing to a rounded rectangle that is rebuilt on every draw.
 */
package com.norvenor.live.wallpapers.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn with rounded corners (8dp).
 */
public class RoundedImageView extends ImageView {
    public final Path clipPath = new Path();
    public final float radius;

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 8dp to pixels; at density 2.0, for example, the radius is 16px.
        radius = 8 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is reset so each draw clips to the current size only. The path object is reused
        // rather than recreated for each frame. The clip must be set before super.onDraw for it to
        // apply to the image.
        clipPath.reset();
        clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
