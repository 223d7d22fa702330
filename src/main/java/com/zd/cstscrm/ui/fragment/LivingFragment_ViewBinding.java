/*
 * Binds LivingFragment's four view fields from its root view and clears them again on unbind. The
 * constructor resolves each id with findRequiredViewAsType, which throws if a view is missing or
 * has a different type. unbind works only once, because it drops the target and a second call
 * throws IllegalStateException.
 */
package com.zd.cstscrm.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.liaoinstan.springview.widget.SpringView;
import com.youth.banner.Banner;
import com.zd.cstscrm.R;
import com.zd.cstscrm.views.AutoHeightViewPager;

public class LivingFragment_ViewBinding implements Unbinder {
    private LivingFragment target;

    public LivingFragment_ViewBinding(LivingFragment target, View source) {
        this.target = target;
        target.banner_living = Utils.findRequiredViewAsType(source, R.id.banner_living, "field 'banner_living'", Banner.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        target.listViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'listViewPager'", AutoHeightViewPager.class);
        target.spring_view = Utils.findRequiredViewAsType(source, R.id.spring_view, "field 'spring_view'", SpringView.class);
    }

    @Override
    public void unbind() {
        LivingFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields so that a repeat call fails the null check
        // above.
        this.target = null;
        target.banner_living = null;
        target.tabLayout = null;
        target.listViewPager = null;
        target.spring_view = null;
    }
}
