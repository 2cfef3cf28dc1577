package com.taldatec.mobo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holder of an own native ad's icon or banner, filled from code.
 */
public class ContentLayout extends FrameLayout {

    public ContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
