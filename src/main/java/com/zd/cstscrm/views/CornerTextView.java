/*
 * Draws a TextView over a solid, rounded background whose fill colour and corner radius (in dp)
 * are set through chainable setters.
 */
package com.zd.cstscrm.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView with a solid rounded background. The fill colour and corner size (dp) replace the
 * layout's background once either is set.
 */
public class CornerTextView extends AppCompatTextView {

    /**
     * ARGB fill colour; it stays 0 (fully transparent) until set.
     */
    private int filColor;
    private float cornerSize;

    public CornerTextView(Context context) {
        super(context);
    }

    public CornerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CornerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CornerTextView setFilColor(int filColor) {
        this.filColor = filColor;
        updateBackground();
        return this;
    }

    public CornerTextView setCornerSize(float cornerSize) {
        this.cornerSize = cornerSize;
        updateBackground();
        return this;
    }

    private void updateBackground() {
        // A new drawable is built on each call and replaces any background, including one set in
        // the layout.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(filColor);
        // Converts dp to pixels, e.g. 4 dp at density 3 gives a 12 px radius.
        drawable.setCornerRadius(cornerSize * getResources().getDisplayMetrics().density);
        setBackground(drawable);
    }
}
