/*
 * Vertical index of the letters A to Z and #, spread evenly over the padded height. A touch is
 * mapped from its y position to a letter slot and clamped to the list. When the slot changes, the
 * letter is highlighted, reported to the listener and shown in the optional dialog TextView.
 * Lifting or cancelling the touch clears the highlight and hides the dialog.
 */
package com.zd.cstscrm.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical letter index A–Z and #. Touching or sliding over a letter reports it to the listener
 * and shows it in the dialog TextView; releasing hides the dialog.
 */
public class SidebarView extends View {

    /**
     * 27 entries; a letter's position in this array is its slot index in both drawing and touch
     * handling.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterSelectedListener listener;
    private TextView dialog;
    /**
     * Index of the highlighted letter; -1 means none.
     */
    private int choose = -1;

    public SidebarView(Context context) {
        this(context, null);
    }

    public SidebarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SidebarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        // 12 sp, so the size follows the user's font scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setDialog(TextView dialog) {
        this.dialog = dialog;
    }

    public void setOnLetterSelectedListener(OnLetterSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // e.g. a 540 px height with no padding gives 20 px per letter.
        float itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
        Paint.FontMetrics fm = paint.getFontMetrics();
        float x = getWidth() / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#3385FF") : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == choose);
            // Centres each glyph vertically in its slot: the ascent is negative, so subtracting
            // the mean of ascent and descent moves the baseline below the slot's centre.
            float y = getPaddingTop() + itemHeight * i + itemHeight / 2 - (fm.ascent + fm.descent) / 2;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
        // e.g. y = 105 with 20 px slots gives index 5 ("F"). Touches above the top clamp to 0 and
        // touches below the bottom clamp to 26 ("#").
        int index = (int) ((event.getY() - getPaddingTop()) / itemHeight);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting means the next touch reports its letter even if it is the same one as
                // before.
                choose = -1;
                if (dialog != null) dialog.setVisibility(View.GONE);
                invalidate();
                break;
            default:
                // Reports only when the finger enters a new slot, so moving within one letter does
                // not fire again.
                if (index != choose) {
                    choose = index;
                    if (listener != null) listener.onLetterSelected(LETTERS[index]);
                    if (dialog != null) {
                        dialog.setText(LETTERS[index]);
                        dialog.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // Consuming every event keeps the move and up events of the gesture coming to this view.
        return true;
    }

    public interface OnLetterSelectedListener {
        void onLetterSelected(String letter);
    }
}
