package com.torvetra.android.torvetra.live;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose text carries a dark outline, so a gift count stays readable over the video.
 */
public class StrokeTextView extends TextView {
    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShadowLayer(4, 0, 0, Color.BLACK);
    }
}
