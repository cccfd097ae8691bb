package com.pritavan.ui;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * The drawing shared by the Rounded views: the view is clipped to a rounded rectangle whose
 * corners' radius is half the shorter side, so the view is round (a pill or a circle).
 */
class RoundedDrawer {

    private final View view;
    private final Path path = new Path();
    private final RectF rect = new RectF();

    RoundedDrawer(View view) {
        this.view = view;
        view.setWillNotDraw(false); // else a layout without background skips draw()
    }

    /** Call before the view draws; returns the canvas save count to restore after it. */
    int before(Canvas canvas) {
        int count = canvas.save();
        rect.set(0, 0, view.getWidth(), view.getHeight());
        float half = Math.min(rect.width(), rect.height()) / 2f;
        path.reset();
        path.addRoundRect(rect, half, half, Path.Direction.CW);
        canvas.clipPath(path);
        return count;
    }
}
