/*
 * Draws a two-thumb range selector and keeps the selection as two fractions of the full range.
 * Drawing, touch and the value getters all convert through normalize/denormalize and
 * toX/toNormalized. setRangeValues must be called first: until then touches are refused and
 * denormalize returns null. A drag moves one thumb, which is clamped so min never passes max, and
 * the listener hears only when the finger lifts or the gesture is cancelled.
 */
package com.pritavan.RangeSeekBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that select a part [min, max] of a range of numbers. The listener hears
 * the new values each time a thumb is let go.
 *
 * @param <T> the number type of the range (Long, Integer or Double)
 */
public class RangeSeekBar<T extends Number> extends View {

    public interface OnRangeSeekBarChangeListener<T extends Number> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<T> bar, T minValue, T maxValue);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Sets the track's inset at each end, the stroke width and the default height.
     */
    private final float thumbRadius;
    private T absoluteMin, absoluteMax;
    /** Selected part as fractions of the range, 0..1. */
    private double normalizedMin = 0d, normalizedMax = 1d;
    /** The thumb being dragged: 0 none, 1 min, 2 max. */
    private int pressedThumb;
    private OnRangeSeekBarChangeListener<T> listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 10 dp in pixels; at density 2 this is 20 px.
        thumbRadius = 10 * getResources().getDisplayMetrics().density;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    /** Sets the whole range; the selection becomes all of it. */
    public void setRangeValues(T min, T max) {
        absoluteMin = min;
        absoluteMax = max;
        normalizedMin = 0d;
        normalizedMax = 1d;
        invalidate();
    }

    public void setSelectedMinValue(T value) {
        // Clamped against the other thumb, so a value above max puts min at max and leaves max
        // where it is.
        normalizedMin = Math.min(normalize(value), normalizedMax);
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        normalizedMax = Math.max(normalize(value), normalizedMin);
        invalidate();
    }

    private T getSelectedMinValue() {
        return denormalize(normalizedMin);
    }

    private T getSelectedMaxValue() {
        return denormalize(normalizedMax);
    }

    private double normalize(T value) {
        // Without a range, or with a span of zero or less (min equal to max), every value maps to
        // 0 instead of dividing by zero.
        if (absoluteMin == null) return 0d;
        double span = absoluteMax.doubleValue() - absoluteMin.doubleValue();
        if (span <= 0) return 0d;
        // Range 10..50 with value 30 gives (30 - 10) / 40 = 0.5; values outside the range clamp to
        // 0 or 1.
        return Math.max(0d, Math.min(1d, (value.doubleValue() - absoluteMin.doubleValue()) / span));
    }

    @SuppressWarnings("unchecked")
    private T denormalize(double n) {
        if (absoluteMin == null) return null;
        double v = absoluteMin.doubleValue() + n * (absoluteMax.doubleValue() - absoluteMin.doubleValue());
        // Whole-number types round, so range 0..10 at 0.26 gives 2.6 and then 3.
        if (absoluteMin instanceof Long) return (T) Long.valueOf(Math.round(v));
        if (absoluteMin instanceof Integer) return (T) Integer.valueOf((int) Math.round(v));
        if (absoluteMin instanceof Float) return (T) Float.valueOf((float) v);
        return (T) Double.valueOf(v);
    }

    private float toX(double n) {
        // The track is inset by one radius at each end so a thumb at 0 or 1 stays inside the view;
        // width 200 and radius 20 put 0.5 at 20 + 0.5 * 160 = 100.
        return (float) (thumbRadius + n * (getWidth() - 2 * thumbRadius));
    }

    private double toNormalized(float x) {
        double width = getWidth() - 2 * thumbRadius;
        // Inverse of toX, clamped to 0..1; a view no wider than two radii yields 0.
        return width <= 0 ? 0d : Math.max(0d, Math.min(1d, (x - thumbRadius) / width));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Three radii high unless the parent fixes the height exactly; the width is taken as
        // offered in every mode.
        int height = (int) (thumbRadius * 3);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        paint.setStrokeWidth(thumbRadius / 3);
        paint.setColor(Color.LTGRAY);
        // Gray full track first, then the selected part and both thumbs on top in the accent
        // color.
        canvas.drawLine(toX(0), cy, toX(1), cy, paint);
        paint.setColor(isEnabled() ? 0xff2196f3 : Color.GRAY);
        canvas.drawLine(toX(normalizedMin), cy, toX(normalizedMax), cy, paint);
        canvas.drawCircle(toX(normalizedMin), cy, thumbRadius, paint);
        canvas.drawCircle(toX(normalizedMax), cy, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || absoluteMin == null) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float dMin = Math.abs(x - toX(normalizedMin)), dMax = Math.abs(x - toX(normalizedMax));
                // Picks the nearer thumb. On a tie the thumbs overlap; min is taken unless it sits
                // at 0, where it could not move left, so max is taken to pull them apart.
                pressedThumb = dMin < dMax || (dMin == dMax && normalizedMin > 0d) ? 1 : 2;
                // Keeps a scrolling parent from taking the horizontal drag away.
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the thumb jumps to the finger
            case MotionEvent.ACTION_MOVE:
                double n = toNormalized(event.getX());
                // Each thumb is clamped by the other, so they can meet but not cross.
                if (pressedThumb == 1) normalizedMin = Math.min(n, normalizedMax);
                else if (pressedThumb == 2) normalizedMax = Math.max(n, normalizedMin);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressedThumb = 0;
                // Values are turned back into range numbers only here, on lift or cancel.
                if (listener != null) listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
