/*
 * Supplies the pull-down header for a SpringView, plus the layout builder that the footer reuses.
 * getView creates the row with build, caches its spinner and label, and the SpringView callbacks
 * then move the label through the idle, release and refreshing hints. The spinner shows only from
 * onStartAnim until onFinishAnim. The callbacks assume getView has already run, since they use the
 * cached fields.
 */
package com.zd.cstscrm.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.liaoinstan.springview.container.BaseHeader;

/**
 * Pull-down header of SpringView: a small spinner and a hint text, built in code.
 */
public class SpringHeaderView extends BaseHeader {

    private TextView textView;
    private ProgressBar progressBar;

    @Override
    public View getView(LayoutInflater inflater, ViewGroup viewGroup) {
        LinearLayout layout = build(viewGroup.getContext());
        progressBar = (ProgressBar) layout.getChildAt(0);
        textView = (TextView) layout.getChildAt(1);
        textView.setText("下拉刷新");
        return layout;
    }

    /**
     * Centred row of a hidden small ProgressBar and a grey TextView, 60dp high. Shared with the
     * footer.
     */
    static LinearLayout build(Context context) {
        // Sizes are written in dp and scaled by density. On a 3.0 density screen the row is at
        // least 180px high, and the spinner is 60x60px with a 24px right margin.
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        layout.setMinimumHeight((int) (60 * density));
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        // The spinner starts hidden, so an idle header or footer shows the text alone until
        // onStartAnim.
        progressBar.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (20 * density), (int) (20 * density));
        params.rightMargin = (int) (8 * density);
        layout.addView(progressBar, params);
        TextView textView = new TextView(context);
        // The one-argument setTextSize reads the value in sp, so the text scales with the user's
        // font setting.
        textView.setTextSize(14);
        textView.setTextColor(Color.parseColor("#999999"));
        layout.addView(textView);
        return layout;
    }

    @Override
    public void onPreDrag(View rootView) {
        progressBar.setVisibility(View.GONE);
        textView.setText("下拉刷新");
    }

    @Override
    public void onLimitDes(View rootView, boolean upORdown) {
        // upORdown is false once the pull has passed the header height.
        textView.setText(upORdown ? "下拉刷新" : "松开刷新");
    }

    @Override
    public void onStartAnim() {
        progressBar.setVisibility(View.VISIBLE);
        textView.setText("正在刷新...");
    }

    @Override
    public void onFinishAnim() {
        progressBar.setVisibility(View.GONE);
        textView.setText("下拉刷新");
    }
}
