// Stand-in for the unserved SpringView library: pull-to-refresh / pull-to-load container, written from this app's calls.
package com.liaoinstan.springview.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.view.ScrollingView;

/**
 * Holds one scrolling child plus an optional header above and footer below. Pulling down while the
 * child is at its top past the header height calls onRefresh; pulling up at its end calls onLoadmore.
 */
public class SpringView extends ViewGroup {

    /**
     * Only FOLLOW exists here, while SpringView's Type also offers OVERLAP.
     */
    public enum Type { FOLLOW }

    public interface OnFreshListener {
        void onRefresh();
        void onLoadmore();
    }

    /** A header or footer: supplies its view and hears the drag. */
    public interface DragHander {
        /**
         * SpringView's DragHander also declares getDragLimitHeight, getDragMaxHeight and
         * getDragSpringHeight, which this stub leaves out.
         */
        View getView(LayoutInflater inflater, ViewGroup viewGroup);
        void onPreDrag(View rootView);
        void onDropAnim(View rootView, int dy);
        void onLimitDes(View rootView, boolean upORdown);
        void onStartAnim();
        void onFinishAnim();
    }

    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;
    private View content, headerView, footerView;
    private DragHander header, footer;
    private OnFreshListener listener;
    private Type type = Type.FOLLOW;
    private boolean enableFooter = true, dragging, pastLimit;
    private int state = IDLE;
    private float downY, lastY;
    private final int touchSlop;
    private ValueAnimator anim;

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) content = getChildAt(0);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (content == null && child != headerView && child != footerView) content = child;
    }

    public void setHeader(DragHander h) {
        if (headerView != null) removeView(headerView);
        header = h;
        headerView = h.getView(LayoutInflater.from(getContext()), this);
        addView(headerView);
    }

    public void setFooter(DragHander f) {
        if (footerView != null) removeView(footerView);
        footer = f;
        footerView = f.getView(LayoutInflater.from(getContext()), this);
        addView(footerView);
        footerView.setVisibility(enableFooter ? VISIBLE : INVISIBLE);
    }

    /**
     * The type is stored but no code here reads it, so the header always moves with the content
     * whatever is set.
     */
    public void setType(Type type) {
        this.type = type;
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    public void setEnableFooter(boolean enable) {
        enableFooter = enable;
        if (footerView != null) footerView.setVisibility(enable ? VISIBLE : INVISIBLE);
    }

    /** Shows the header and refreshes as if the user had pulled. */
    public void callFresh() {
        startAction(REFRESHING);
    }

    /** Ends a refresh or a load-more and springs back. */
    public void onFinishFreshAndLoad() {
        if (state == REFRESHING && header != null) header.onFinishAnim();
        if (state == LOADING && footer != null) footer.onFinishAnim();
        state = IDLE;
        animateTo(0);
    }

    /**
     * The pull limit comes from the header or footer's measured height, or 60 dp if it is
     * unmeasured, instead of from getDragLimitHeight as in SpringView, and a pull here has no
     * maximum height.
     */
    private int limit(boolean top) {
        View v = top ? headerView : footerView;
        int h = v != null ? v.getMeasuredHeight() : 0;
        return h > 0 ? h : (int) (60 * getResources().getDisplayMetrics().density);
    }

    private void startAction(int action) {
        state = action;
        boolean top = action == REFRESHING;
        DragHander h = top ? header : footer;
        if (h != null) h.onStartAnim();
        animateTo(top ? -limit(true) : limit(false));
        if (listener != null) {
            if (top) listener.onRefresh(); else listener.onLoadmore();
        }
    }

    private void animateTo(int y) {
        if (anim != null) anim.cancel();
        anim = ValueAnimator.ofInt(getScrollY(), y).setDuration(200);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                scrollTo(0, (Integer) a.getAnimatedValue());
            }
        });
        anim.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth(), h = getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c == content) {
                c.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            } else {
                c.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l, h = b - t;
        if (content != null) content.layout(0, 0, w, h);
        if (headerView != null) headerView.layout(0, -headerView.getMeasuredHeight(), w, 0);
        if (footerView != null) footerView.layout(0, h, w, h + footerView.getMeasuredHeight());
    }

    /** The view that really scrolls: the content itself or its first visible scrolling descendant. */
    private View scrollTarget(View v) {
        if (v == null || v.getVisibility() != VISIBLE) return null;
        if (v instanceof ScrollingView || v instanceof AbsListView || v instanceof ScrollView || v instanceof WebView) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View t = scrollTarget(g.getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }

    private boolean canPull(boolean down) {
        if (state != IDLE || (!down && (!enableFooter || footer == null))) return false;
        View t = scrollTarget(content);
        return t == null || !t.canScrollVertically(down ? -1 : 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                tryStartDrag(ev);
                break;
        }
        return dragging;
    }

    private void tryStartDrag(MotionEvent ev) {
        float dy = ev.getY() - downY;
        if (dragging || Math.abs(dy) <= touchSlop || !canPull(dy > 0)) return;
        dragging = true;
        pastLimit = false;
        lastY = ev.getY();
        DragHander h = dy > 0 ? header : footer;
        if (h != null) h.onPreDrag(dy > 0 ? headerView : footerView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                tryStartDrag(ev);
                if (!dragging) return true;
                // Half the finger travel, and never past the start in the other direction.
                int y = (int) (getScrollY() - (ev.getY() - lastY) / 2);
                lastY = ev.getY();
                boolean top = getScrollY() < 0 || (getScrollY() == 0 && y < 0);
                y = top ? Math.min(y, 0) : Math.max(y, 0);
                scrollTo(0, y);
                DragHander h = top ? header : footer;
                View hv = top ? headerView : footerView;
                boolean past = Math.abs(y) >= limit(top);
                if (h != null) {
                    h.onDropAnim(hv, -y);
                    if (past != pastLimit) h.onLimitDes(hv, top == !past);
                }
                pastLimit = past;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) return true;
                dragging = false;
                int s = getScrollY();
                if (s < 0 && -s >= limit(true)) startAction(REFRESHING);
                else if (s > 0 && s >= limit(false) && enableFooter) startAction(LOADING);
                else animateTo(0);
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
