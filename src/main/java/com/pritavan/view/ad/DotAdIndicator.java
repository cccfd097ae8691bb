/*
 * Draws one small oval dot per page in a centred horizontal row and colours the selected dot fully
 * opaque and the others half transparent. notifyPageCountChanged rebuilds all the dots and then
 * marks the selected one. onPageSelected only recolours the existing dots, and the scroll
 * callbacks do nothing.
 */
package com.pritavan.view.ad;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots, one per page, the current page's dot opaque and the others faint.
 */
public class DotAdIndicator extends LinearLayout implements AdIndicator {

    private static final int SELECTED = 0xffffffff;
    private static final int NORMAL = 0x80ffffff;

    public DotAdIndicator(Context context) {
        this(context, null);
    }

    public DotAdIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    @Override
    public void notifyPageCountChanged(int count, int selectedPosition) {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        // Converts 6 dp to pixels with rounding. At density 2.0 a dot is 12 px, with a 6 px margin
        // on each side.
        int size = (int) (6 * density + 0.5f);
        int margin = (int) (3 * density + 0.5f);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            // Each dot gets its own GradientDrawable so that onPageSelected can colour it
            // separately.
            dot.setBackgroundDrawable(d);
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(margin, margin, margin, margin);
            addView(dot, lp);
        }
        onPageSelected(selectedPosition);
    }

    @Override
    public void onPageSelected(int position) {
        // A position outside 0 to count - 1 leaves every dot faint.
        for (int i = 0; i < getChildCount(); i++) {
            ((GradientDrawable) getChildAt(i).getBackground()).setColor(i == position ? SELECTED : NORMAL);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
