// Stand-in for the unserved bhm bhmlibrary: LazyLoadFragmentAndroidx, written from this app's calls.
package com.bhm.sdk.bhmlibrary.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Fragment that inflates setLayoutId() once (then initView, initListener) and calls lazyLoad when it becomes the
 * visible page: on resume (pagers with BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resume only the current page), on
 * setUserVisibleHint(true) while resumed, or when shown again. Once, or every time if setLoadDataOnce() is false.
 */
public abstract class LazyLoadFragmentAndroidx extends Fragment {
    protected View rootView;
    private boolean loaded;

    protected abstract int setLayoutId();

    protected void initView() {
    }

    protected void initListener() {
    }

    protected void lazyLoad() {
    }

    protected boolean setLoadDataOnce() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(setLayoutId(), container, false);
            initView();
            initListener();
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        tryLazyLoad();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) tryLazyLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) tryLazyLoad();
    }

    @SuppressWarnings("deprecation")
    private void tryLazyLoad() {
        if (rootView == null || !getUserVisibleHint() || isHidden()) return;
        if (loaded && setLoadDataOnce()) return;
        loaded = true;
        lazyLoad();
    }
}
