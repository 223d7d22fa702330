/*
 * Serves a fixed list of fragments to a view pager and resumes only the current page. Both
 * destroyItem forms are overridden as no-ops, so pages leaving view are not removed. The count is
 * zero for a null list.
 */
package com.zd.cstscrm.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class DefaultViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragmentsList;

    public DefaultViewPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragmentsList) {
        // With this behavior, only the visible page reaches the resumed state, and the others stop
        // at started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragmentsList = fragmentsList;
    }

    @NonNull
    @Override
    public  Fragment getItem(int position) {
        // The position must be within the list, since get throws for any index outside it.
        return fragmentsList.get(position);
    }

    // 不销毁页面,保留已创建的 Fragment
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    }

    /**
     * The older View-based overload is also empty, so neither destroy path removes a page.
     */
    @Override
    public void destroyItem(@NonNull View container, int position, @NonNull Object object) {

    }

    @Override
    public int getCount() {
        return fragmentsList == null ? 0 : fragmentsList.size();
    }
}
