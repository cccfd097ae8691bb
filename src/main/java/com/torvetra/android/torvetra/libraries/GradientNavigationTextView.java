package com.torvetra.android.torvetra.libraries;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Title text painted with a vertical gradient from the text colour down to a light gold.
 */
public class GradientNavigationTextView extends TextView {

    public GradientNavigationTextView(Context context) {
        super(context);
    }

    public GradientNavigationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        getPaint().setShader(new LinearGradient(0, 0, 0, h, getCurrentTextColor(), 0xFFE8C888, Shader.TileMode.CLAMP));
    }
}
