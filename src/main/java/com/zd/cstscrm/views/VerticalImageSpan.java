/*
 * Draws a bitmap inside text so that its middle lines up with the middle of the font's
 * ascent-to-descent box, rather than its bottom sitting on the baseline. getSize reports the width
 * and, when metrics are requested, widens the line's ascent and descent to fit an image taller
 * than the text. draw then shifts the canvas to the same centre line before painting.
 */
package com.zd.cstscrm.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

/**
 * ImageSpan (e.g. an emoji face) centred vertically on the line's text instead of sitting on the
 * baseline.
 */
public class VerticalImageSpan extends ImageSpan {

    public VerticalImageSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect rect = getDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.descent - fmPaint.ascent;
            int drHeight = rect.bottom - rect.top;
            // For ascent -28 and descent 7, the height is 35 and the centre is -28+17=-11. A 50px
            // image then gives ascent min(-28,-36)=-36 and descent max(7,14)=14.
            int centerY = fmPaint.ascent + fontHeight / 2;
            // Grows the line when the image is taller than the text.
            fm.ascent = Math.min(fmPaint.ascent, centerY - drHeight / 2);
            fm.descent = Math.max(fmPaint.descent, centerY + drHeight / 2);
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        return rect.right;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // y is the baseline, and (descent+ascent)/2 is the text centre relative to it. Subtracting
        // half of the bounds' bottom places the image's middle on that centre.
        int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().bottom / 2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
