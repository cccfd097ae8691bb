package com.pritavan.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pritavan.view.Bordered;

/**
 * TextView clipped to rounded corners, round by default; see {@link Bordered}.
 */
public class RoundedTextView extends TextView implements Bordered {

    private final RoundedDrawer drawer = new RoundedDrawer(this);

    public RoundedTextView(Context context) {
        super(context);
    }

    public RoundedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void draw(Canvas canvas) {
        int count = drawer.before(canvas);
        super.draw(canvas);
        drawer.after(canvas, count);
    }

    @Override
    public void setBorderWidth(int borderWidth) {
        drawer.setBorderWidth(borderWidth);
    }

    @Override
    public void setBorderColor(int color) {
        drawer.setBorderColor(color);
    }

    @Override
    public void setBorders(boolean left, boolean top, boolean right, boolean bottom) {
        drawer.setBorders(left, top, right, bottom);
    }

    @Override
    public void setRadii(float topLeftRadius, float topRightRadius, float bottomRightRadius, float bottomLeftRadius) {
        drawer.setRadii(topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius);
    }
}
