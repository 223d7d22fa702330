// Stand-in for the unserved SwipeBackLayout library: drag from the left edge to close the activity, written from this app's calls.
package me.imid.swipebacklayout.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * In this stub no shadow or dimmed scrim is drawn beside the sliding content, unlike the library,
 * which draws both while the page moves.
 */
public class SwipeBackLayout extends FrameLayout {
    public static final int STATE_IDLE = 0, STATE_DRAGGING = 1, STATE_SETTLING = 2;
    /**
     * This stub offers only the left edge, while the library also has right, bottom and all-edge
     * tracking.
     */
    public static final int EDGE_LEFT = 1;
    private static final float THRESHOLD = 0.3f;

    public interface SwipeListener {
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();
    }

    private final List<SwipeListener> listeners = new ArrayList<>();
    private boolean enabled = true, dragging, overThreshold;
    private Activity activity;
    private View content;
    private float downX;
    private final int edgeSize;

    public SwipeBackLayout(Context context) {
        super(context);
        edgeSize = (int) (20 * context.getResources().getDisplayMetrics().density);
    }

    public void setEnableGesture(boolean enable) {
        enabled = enable;
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View child = decor.getChildAt(0);
        if (child == null || child == this) return;
        decor.removeView(child);
        addView(child);
        content = child;
        decor.addView(this);
    }

    /** Slides the content off to the right, then finishes the activity. */
    public void scrollToFinishActivity() {
        settle(getWidth(), true);
    }

    private float percent() {
        return content == null || getWidth() == 0 ? 0 : content.getTranslationX() / getWidth();
    }

    private void state(int state) {
        for (SwipeListener l : listeners) l.onScrollStateChange(state, percent());
    }

    private void settle(int target, final boolean finish) {
        state(STATE_SETTLING);
        ValueAnimator a = ValueAnimator.ofFloat(content != null ? content.getTranslationX() : 0, target).setDuration(250);
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator va) {
                if (content != null) content.setTranslationX((Float) va.getAnimatedValue());
            }
        });
        a.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                state(STATE_IDLE);
                if (finish && activity != null && !activity.isFinishing()) {
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
            }
        });
        a.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enabled || content == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                dragging = false;
                overThreshold = false;
                if (downX < edgeSize) for (SwipeListener l : listeners) l.onEdgeTouch(EDGE_LEFT);
                break;
            case MotionEvent.ACTION_MOVE:
                if (downX < edgeSize && ev.getX() - downX > edgeSize / 2f) {
                    dragging = true;
                    state(STATE_DRAGGING);
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationX(Math.max(0, ev.getX() - downX));
                if (!overThreshold && percent() > THRESHOLD) {
                    overThreshold = true;
                    for (SwipeListener l : listeners) l.onScrollOverThreshold();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Only the dragged distance decides here, while the library also closes the
                // activity on a rightward fling that stays below the threshold.
                boolean close = percent() > THRESHOLD;
                settle(close ? getWidth() : 0, close);
                break;
        }
        return true;
    }
}
