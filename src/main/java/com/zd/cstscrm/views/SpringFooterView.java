/*
 * Supplies the pull-up footer for a SpringView. getView builds the row through
 * SpringHeaderView.build and keeps its spinner and label. The drag callbacks then switch the label
 * between the idle, release and loading hints, and show the spinner only between onStartAnim and
 * onFinishAnim. getView must run before any callback, because the fields it sets are only filled
 * there.
 */
package com.zd.cstscrm.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.liaoinstan.springview.container.BaseFooter;

/**
 * Pull-up footer of SpringView: a small spinner and a hint text, built in code.
 */
public class SpringFooterView extends BaseFooter {

    private TextView textView;
    private ProgressBar progressBar;

    @Override
    public View getView(LayoutInflater inflater, ViewGroup viewGroup) {
        LinearLayout layout = SpringHeaderView.build(viewGroup.getContext());
        // Child order comes from build: index 0 is the ProgressBar and index 1 the TextView, so
        // reordering build breaks both casts.
        progressBar = (ProgressBar) layout.getChildAt(0);
        textView = (TextView) layout.getChildAt(1);
        textView.setText("上拉加载更多");
        return layout;
    }

    @Override
    public void onPreDrag(View rootView) {
        progressBar.setVisibility(View.GONE);
        textView.setText("上拉加载更多");
    }

    @Override
    public void onLimitDes(View rootView, boolean upORdown) {
        // upORdown is true once the pull has passed the footer height.
        textView.setText(upORdown ? "松开加载更多" : "上拉加载更多");
    }

    @Override
    public void onStartAnim() {
        progressBar.setVisibility(View.VISIBLE);
        textView.setText("正在加载...");
    }

    @Override
    public void onFinishAnim() {
        progressBar.setVisibility(View.GONE);
        textView.setText("上拉加载更多");
    }
}
