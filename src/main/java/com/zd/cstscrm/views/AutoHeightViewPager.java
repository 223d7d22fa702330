/*
 * A ViewPager whose height follows one registered page instead of its tallest child. Callers
 * register page views by position with setObjectForPosition, then call resetHeight when the shown
 * page changes. resetHeight stores the index and reapplies the layout params so that a new measure
 * pass runs. onMeasure measures that page at its natural height, raises it to minHeight and forces
 * the pager to exactly that height. Drag paging can be switched off with setScrollable.
 */
package com.zd.cstscrm.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class AutoHeightViewPager extends ViewPager {

    private int height = 0, minHeight = 0;
    private int current;
    /**
     * Keys are page positions. The guard in onMeasure and resetHeight only compares the map size
     * with current, so an unregistered position yields null there and the last height is kept.
     */
    private HashMap<Integer, View> mChildrenViews = new LinkedHashMap<>();
    private boolean scrollable = true;

    public AutoHeightViewPager(Context context) {
        super(context);
    }

    public AutoHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mChildrenViews.size() > current) { // 按当前显示的子控件测量高度
            View child = mChildrenViews.get(current);
            if (child != null) {
                // With an UNSPECIFIED height spec the page reports its full content height.
                // Example: a page of 300 with minHeight 400 gives 400.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height  = child.getMeasuredHeight();
                height = Math.max(minHeight, height);
            }
        }
        // If no page matched, height keeps its previous value, which starts at 0.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void resetHeight(int current) {
        this.current = current;
        if (mChildrenViews.size() > current) {
            // This uses the height from the last measure pass. setLayoutParams requests a layout,
            // which runs onMeasure again for the new current page.
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            } else
                params.height = height;
            setLayoutParams(params);
        }
    }

    public void setObjectForPosition(View view, int position) {
        mChildrenViews.put(position, view);
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true consumes the touch, so the pager never handles a drag while scrolling is
        // off.
        if (!scrollable)
            return true;
        return super.onTouchEvent(ev);
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
