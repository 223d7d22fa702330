// Stand-in for the unserved bhm bhmlibrary: TitleBar, written from this app's calls.
package com.bhm.sdk.bhmlibrary.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Title bar built in code: back arrow on the left (finishes the activity unless a listener is set), title next to
 * it (or centred), text/icon on the right. XML: app:title and app:rightText (text or @string).
 */
public class TitleBar extends RelativeLayout {
    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";
    private final ImageView leftView;
    private final TextView titleView, rightView;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = dp(14);
        leftView = new ImageView(context);
        leftView.setId(View.generateViewId());
        leftView.setImageDrawable(backArrow());
        leftView.setScaleType(ImageView.ScaleType.CENTER);
        leftView.setPadding(pad, 0, pad, 0);
        leftView.setOnClickListener(v -> {
            if (getContext() instanceof Activity) ((Activity) getContext()).finish();
        });
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_START);
        addView(leftView, lp);

        rightView = new TextView(context);
        rightView.setId(View.generateViewId());
        rightView.setGravity(Gravity.CENTER);
        rightView.setPadding(pad, 0, pad, 0);
        rightView.setTextColor(Color.parseColor("#333333"));
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightView.setText(text(attrs, "rightText"));
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_END);
        lp.addRule(CENTER_VERTICAL);
        lp.setMarginEnd(dp(2));
        addView(rightView, lp);

        titleView = new TextView(context);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setText(text(attrs, "title"));
        addView(titleView);
        placeTitle(false);
    }

    /** A bar of fixed height unless the layout gives one (wrap_content would stretch a RelativeLayout to its parent). */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) heightMeasureSpec = MeasureSpec.makeMeasureSpec(dp(48), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private CharSequence text(AttributeSet attrs, String name) {
        if (attrs == null) return "";
        int res = attrs.getAttributeResourceValue(APP_NS, name, 0);
        if (res != 0) return getResources().getText(res);
        String s = attrs.getAttributeValue(APP_NS, name);
        return s == null ? "" : s;
    }

    private void placeTitle(boolean center) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (center) {
            lp.addRule(CENTER_IN_PARENT);
            lp.setMarginStart(dp(56));
            lp.setMarginEnd(dp(56));
        } else {
            lp.addRule(END_OF, leftView.getId());
            lp.addRule(START_OF, rightView.getId());
            lp.addRule(CENTER_VERTICAL);
        }
        titleView.setLayoutParams(lp);
    }

    private Drawable backArrow() {
        Path path = new Path();
        path.moveTo(9, 1);
        path.lineTo(1, 9);
        path.lineTo(9, 17);
        ShapeDrawable d = new ShapeDrawable(new PathShape(path, 10, 18));
        d.getPaint().setColor(Color.parseColor("#333333"));
        d.getPaint().setStyle(Paint.Style.STROKE);
        d.getPaint().setStrokeWidth(1.6f);
        d.getPaint().setAntiAlias(true);
        d.setIntrinsicWidth(dp(10));
        d.setIntrinsicHeight(dp(18));
        return d;
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setTitleViewTitleInCenter() {
        placeTitle(true);
    }

    public void setLeftOnClickListener(View.OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }

    public void setRightOnClickListener(View.OnClickListener listener) {
        rightView.setOnClickListener(listener);
    }

    public void setRightText(String text) {
        rightView.setText(text);
    }

    /** Size in sp. */
    public void setRightTextSize(float sp) {
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /** A colour resource id (as the app passes), or else a colour value. */
    public void setRightTextColor(int color) {
        try {
            rightView.setTextColor(ContextCompat.getColor(getContext(), color));
        } catch (Resources.NotFoundException e) {
            rightView.setTextColor(color);
        }
    }

    public void setIsRightTextViewShow(boolean show) {
        rightView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Shows the drawable as the right view's background (the view is at least the drawable's size). */
    public void setRightViewBackgroundResource(int drawableRes) {
        rightView.setBackgroundResource(drawableRes);
        rightView.setPadding(0, 0, 0, 0);
        ((LayoutParams) rightView.getLayoutParams()).setMarginEnd(dp(14));
        rightView.requestLayout();
    }
}
