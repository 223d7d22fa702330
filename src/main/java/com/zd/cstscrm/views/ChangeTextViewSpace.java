/*
 * Displays text with adjustable spacing between characters by inserting a non-breaking space
 * between neighbours and shrinking each one horizontally, while getText keeps returning the text
 * as it was set.
 */
package com.zd.cstscrm.views;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 功能描述：TextView添加的字间距
 */
public class ChangeTextViewSpace extends AppCompatTextView {


    private float spacing = 0;
    // No initializer: the super constructor's setText call assigns it, and an initializer would
    // run after that and wipe an XML text.
    private CharSequence originalText;

    public ChangeTextViewSpace(Context context) {
        super(context);
    }

    public ChangeTextViewSpace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChangeTextViewSpace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public float getSpacing() {
        return this.spacing;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
        applySpacing();
    }

    /**
     * Every setText call, including the one made by the super constructor, stores the raw text and
     * rebuilds the display. The BufferType argument is ignored, because the result is always set
     * as spannable.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        originalText = text;
        applySpacing();
    }

    /**
     * Returns the unspaced text, not the displayed one with inserted spaces.
     */
    @Override
    public CharSequence getText() {
        return originalText;
    }

    private void applySpacing() {

        if (this.originalText == null) return;

        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < this.originalText.length(); i++) {
            builder.append(this.originalText.charAt(i));

            if (i + 1 < originalText.length()) {
                // A space is inserted unless both neighbours are ASCII letters, so "ab中" becomes
                // "ab", a non-breaking space, then "中", and Latin words are not split.
                if (!isEnglish(originalText.charAt(i) + "") || !isEnglish(originalText.charAt(i + 1) + "")) {
                    builder.append("\u00A0");
                }
            }
        }

        SpannableString finalText = new SpannableString(builder.toString());

        if (builder.toString().length() > 1) {
            // Each non-breaking space gets a horizontal scale of (spacing + 1) / 10. Example:
            // spacing 4 gives 0.5, and the default of 0 gives 0.1.
            for (int i = 1; i < builder.toString().length(); i++) {
                if (builder.charAt(i) == '\u00A0') finalText.setSpan(new ScaleXSpan((spacing + 1) / 10), i,
                                  i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }


        // Calls super.setText directly, so this class's own setText override is not re-entered.
        super.setText(finalText, BufferType.SPANNABLE);
    }

    /**
     * 是否为英文字母
     */
    public static boolean isEnglish(String str) {
        return (str.matches("^[a-zA-Z]*"));
    }

}
