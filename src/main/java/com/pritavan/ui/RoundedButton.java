/*
 * Draws a button clipped by RoundedDrawer: the canvas is saved and clipped, the button draws, then
 * the canvas is restored.
 */
package com.pritavan.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button clipped round.
 */
public class RoundedButton extends Button {

    private final RoundedDrawer drawer = new RoundedDrawer(this);

    public RoundedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        int count = drawer.before(canvas);
        super.draw(canvas);
        // Restoring the saved count keeps the clip from reaching later drawing.
        canvas.restoreToCount(count);
    }
}
