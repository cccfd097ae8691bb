package com.pritavan.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.pritavan.view.Bordered;

/**
 * The drawing shared by the Rounded views: the view is clipped to a rounded rectangle and an
 * optional border is drawn over it. Until radii are set, each corner's radius is half the shorter
 * side, so the view is round (a pill or a circle).
 */
class RoundedDrawer implements Bordered {

    private final View view;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private float[] radii;
    private int borderWidth;
    private boolean left = true, top = true, right = true, bottom = true;

    RoundedDrawer(View view) {
        this.view = view;
        view.setWillNotDraw(false); // else a layout without background skips draw()
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.TRANSPARENT);
    }

    /** Call before the view draws; returns the canvas save count for {@link #after}. */
    int before(Canvas canvas) {
        int count = canvas.save();
        rect.set(0, 0, view.getWidth(), view.getHeight());
        float half = Math.min(rect.width(), rect.height()) / 2f;
        float[] r = radii != null ? radii : new float[]{half, half, half, half};
        path.reset();
        path.addRoundRect(rect, new float[]{r[0], r[0], r[1], r[1], r[2], r[2], r[3], r[3]}, Path.Direction.CW);
        canvas.clipPath(path);
        return count;
    }

    /** Call after the view has drawn: draws the border and restores the canvas. */
    void after(Canvas canvas, int count) {
        if (borderWidth > 0) {
            paint.setStrokeWidth(borderWidth * 2); // half of the stroke falls outside the clip
            if (left && top && right && bottom) {
                canvas.drawPath(path, paint);
            } else {
                float w = view.getWidth(), h = view.getHeight();
                if (left) canvas.drawLine(0, 0, 0, h, paint);
                if (top) canvas.drawLine(0, 0, w, 0, paint);
                if (right) canvas.drawLine(w, 0, w, h, paint);
                if (bottom) canvas.drawLine(0, h, w, h, paint);
            }
        }
        canvas.restoreToCount(count);
    }

    @Override
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        view.invalidate();
    }

    @Override
    public void setBorderColor(int color) {
        paint.setColor(color);
        view.invalidate();
    }

    @Override
    public void setBorders(boolean left, boolean top, boolean right, boolean bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        view.invalidate();
    }

    @Override
    public void setRadii(float topLeftRadius, float topRightRadius, float bottomRightRadius, float bottomLeftRadius) {
        radii = new float[]{topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius};
        view.invalidate();
    }
}
