package com.norvenor.live.wallpapers.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The unlock button of the preview pages; its text tells the state of the rewarded ad.
 */
public class UnlockView extends TextView {

    public UnlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStatusText(String text) {
        setText(text);
    }
}
