/*
 * Banner indicator that draws one rounded bar per page, with the selected bar longer than the
 * others. onPageScrolled stores the pager position and offset, and onDraw moves the extra length
 * from the current bar to the next in proportion to the offset. Size, colours, spacing and the
 * resting position come from the shared config.
 */
package com.zd.cstscrm.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.youth.banner.indicator.BaseIndicator;

/**
 * Banner indicator of rounded bars: the selected page's bar is selectedWidth long, the others
 * normalWidth. While swiping, the length passes smoothly from the current bar to the next one.
 */
public class LengthChangeIndicator extends BaseIndicator {

    private final RectF rectF = new RectF();
    /**
     * Raw pager position, which can be larger than the page count in a looping banner; onDraw
     * reduces it with % count.
     */
    private int scrollPosition;
    private float scrollOffset;

    public LengthChangeIndicator(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = config.getIndicatorSize();
        // One page or none: a zero size hides the indicator.
        if (count <= 1) {
            setMeasuredDimension(0, 0);
            return;
        }
        // e.g. 4 pages, selected 20, normal 8, space 6: 20 + 3 × (8 + 6) = 62. There are count − 1
        // gaps, so there is no trailing space.
        int width = config.getSelectedWidth() + (count - 1) * (config.getNormalWidth() + config.getIndicatorSpace());
        setMeasuredDimension(width, config.getHeight());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        scrollPosition = position;
        scrollOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = config.getIndicatorSize();
        if (count <= 1) return;
        // While a swipe is under way the scrolled position is used; at rest it is the config's
        // current position.
        int current = scrollOffset > 0 ? scrollPosition % count : config.getCurrentPosition();
        // Wraps to the first bar after the last one.
        int next = (current + 1) % count;
        int extra = config.getSelectedWidth() - config.getNormalWidth();
        float left = 0;
        for (int i = 0; i < count; i++) {
            float width = config.getNormalWidth();
            // The extra length is split between the two bars: with extra 12 and offset 0.25, the
            // current bar is 8 + 9 = 17 and the next is 8 + 3 = 11. The total row width stays
            // equal to the measured width.
            if (i == current) width += extra * (1 - scrollOffset);
            else if (i == next && scrollOffset > 0) width += extra * scrollOffset;
            // The selected colour moves to the next bar at the halfway point of the swipe.
            mPaint.setColor(i == current && scrollOffset < 0.5f || i == next && scrollOffset >= 0.5f
                    ? config.getSelectedColor() : config.getNormalColor());
            rectF.set(left, 0, left + width, config.getHeight());
            canvas.drawRoundRect(rectF, config.getRadius(), config.getRadius(), mPaint);
            left += width + config.getIndicatorSpace();
        }
    }
}
