package com.pritavan.view;

/**
 * Views with adjustable borders: a width, a color, which of the four sides are drawn, and
 * per-corner radii.
 */
public interface Bordered {
    /**
     * 设置边框宽度
     *
     * @param borderWidth 边框宽度
     */
    void setBorderWidth(int borderWidth);

    /**
     * 设置边框颜色
     *
     * @param color 边框颜色
     */
    void setBorderColor(int color);

    /**
     * 设置边框
     */
    void setBorders(boolean left, boolean top, boolean right, boolean bottom);

    /**
     * 设置圆角弧度
     *
     * @param topLeftRadius     左上角
     * @param topRightRadius    右上角
     * @param bottomRightRadius 右下角
     * @param bottomLeftRadius  左下角
     */
    void setRadii(float topLeftRadius, float topRightRadius,
                  float bottomRightRadius, float bottomLeftRadius);
}
