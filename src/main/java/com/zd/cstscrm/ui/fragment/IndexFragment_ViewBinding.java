/*
 * Connects IndexFragment to its layout: the constructor looks up the tab strip, pager and camera
 * button from the root view, fills the fragment's fields and routes camera clicks to
 * onViewClicked, while unbind undoes this and may run only once.
 */
package com.zd.cstscrm.ui.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tendcloud.dot.DotOnclickListener;
import com.zd.cstscrm.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class IndexFragment_ViewBinding implements Unbinder {
    private IndexFragment target;
    private View ivCamera;

    public IndexFragment_ViewBinding(IndexFragment target, View source) {
        this.target = target;

        // A required lookup throws if the id is missing or the view has a different class, so the
        // layout ids and field types must stay in step.
        target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
        target.view_pager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'view_pager'", ViewPager.class);
        View view;
        view = Utils.findRequiredView(source, R.id.iv_camera, "method 'onViewClicked'");
        ivCamera = view;
        // The debouncing listener drops rapid repeat taps before they reach onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        IndexFragment target = this.target;
        // A second unbind fails fast instead of clearing fields twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.magicIndicator = null;
        target.view_pager = null;

        ivCamera.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
        ivCamera = null;
    }
}
