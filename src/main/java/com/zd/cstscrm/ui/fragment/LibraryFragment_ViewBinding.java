/*
 * Connects LibraryFragment to its layout. The constructor looks up seven views, assigns them to
 * the fragment's fields, and wires the three "more" text views so that their clicks reach the
 * single onViewClicked, which tells them apart by id. The click views are kept here only so unbind
 * can detach their listeners; unbind clears every field it set and may run only once.
 */
package com.zd.cstscrm.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.liaoinstan.springview.widget.SpringView;
import com.tendcloud.dot.DotOnclickListener;
import com.zd.cstscrm.R;

public class LibraryFragment_ViewBinding implements Unbinder {
    private LibraryFragment target;
    /**
     * References to the click views, kept for unbind and set to null there.
     */
    private View tvTextImageMore;
    private View tvPostersMore;
    private View tvVideoMore;

    public LibraryFragment_ViewBinding(LibraryFragment target, View source) {
        this.target = target;

        // Each required lookup throws if the id is missing or the view has a different class, so
        // these ids must exist in fragment_library with matching types.
        target.ll_text_image = Utils.findRequiredViewAsType(source, R.id.ll_text_image, "field 'll_text_image'", LinearLayout.class);
        target.rv_posters = Utils.findRequiredViewAsType(source, R.id.rv_posters, "field 'rv_posters'", RecyclerView.class);
        target.rv_videos = Utils.findRequiredViewAsType(source, R.id.rv_videos, "field 'rv_videos'", RecyclerView.class);
        target.spring_view = Utils.findRequiredViewAsType(source, R.id.spring_view, "field 'spring_view'", SpringView.class);
        target.ll_no_text_image = Utils.findRequiredViewAsType(source, R.id.ll_no_text_image, "field 'll_no_text_image'", LinearLayout.class);
        target.ll_no_posters = Utils.findRequiredViewAsType(source, R.id.ll_no_posters, "field 'll_no_posters'", LinearLayout.class);
        target.ll_no_videos = Utils.findRequiredViewAsType(source, R.id.ll_no_videos, "field 'll_no_videos'", LinearLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_text_image_more, "method 'onViewClicked'");
        tvTextImageMore = view;
        // The debouncing listener filters rapid repeat taps before they reach onViewClicked, which
        // also runs its own anti-shake check.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The same local view variable is reused for each click target; only the id and the stored
        // field differ.
        view = Utils.findRequiredView(source, R.id.tv_posters_more, "method 'onViewClicked'");
        tvPostersMore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_video_more, "method 'onViewClicked'");
        tvVideoMore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        LibraryFragment target = this.target;
        // Throws on a second call, because target was already cleared by the first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // The fields are set to null so that the fragment no longer holds these views after
        // unbind.
        target.ll_text_image = null;
        target.rv_posters = null;
        target.rv_videos = null;
        target.spring_view = null;
        target.ll_no_text_image = null;
        target.ll_no_posters = null;
        target.ll_no_videos = null;

        // Each click view receives a replacement listener, and then its reference is dropped.
        tvTextImageMore.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
        tvTextImageMore = null;
        tvPostersMore.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
        tvPostersMore = null;
        tvVideoMore.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
        tvVideoMore = null;
    }
}
