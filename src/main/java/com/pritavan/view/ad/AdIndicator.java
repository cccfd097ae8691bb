/*
 * Callbacks that keep an indicator in step with page count, selection, scroll offset and scroll
 * state.
 */
package com.pritavan.view.ad;

public interface AdIndicator{
    public void notifyPageCountChanged(int count, int selectedPosition);

    public void onPageSelected(int position);

    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels);

    public void onPageScrollStateChanged(int state);
}
