/*
 * Fragment counterpart of BaseActivity built on a lazy-loading fragment. initView binds views on
 * rootView, optionally registers with RxBus, and builds the status layout and pull-to-refresh view
 * the same way the activity does. Bundles, navigation, the loading dialog and Gson are all
 * forwarded to the host activity, which must be a BaseActivity. As a result, values set here fill
 * the host's putBundle, and reads come from the host's received extras rather than from fragment
 * arguments.
 */
package com.zd.cstscrm.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;

import com.bhm.sdk.bhmlibrary.base.LazyLoadFragmentAndroidx;
import com.bhm.sdk.manager.library.OnViewClickListener;
import com.bhm.sdk.manager.library.StatusLayoutManager;
import com.bhm.sdk.onresult.ActivityResult;
import com.bhm.sdk.rxlibrary.rxbus.RxBus;
import com.bhm.sdk.rxlibrary.rxjava.RxManager;
import com.google.gson.Gson;
import com.liaoinstan.springview.widget.SpringView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tendcloud.tenddata.TCAgent;
import com.zd.cstscrm.R;
import com.zd.cstscrm.interfaces.OnFreshListener;
import com.zd.cstscrm.utils.ViewsUtils;
import com.zd.cstscrm.views.SpringFooterView;
import com.zd.cstscrm.views.SpringHeaderView;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends LazyLoadFragmentAndroidx implements OnViewClickListener, OnFreshListener {

    protected BaseActivity activity;

    protected RxPermissions rxPermissions;

    protected StatusLayoutManager layoutManager;
    protected SpringView springView;

    protected RxManager rxManager = new RxManager();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host is not a BaseActivity, and every
        // forwarding method depends on this field.
        activity = (BaseActivity) context;
    }

    @Override
    protected void initView() {
        super.initView();
        rxPermissions = new RxPermissions(activity);
        ButterKnife.bind(this, rootView);
        if (isRxBus()) RxBus.get().register(this);
        if (setContainerViewId() > 0 && setContentViewId() > 0) {
            layoutManager = StatusLayoutManager.newBuilder(activity)
                    .rootView(rootView)
                    .containerViewId(setContainerViewId())
                    .contentViewId(setContentViewId())
                    .itemViewsId(ViewsUtils.getItemViewsId())
                    .OnViewClickListener(this)
                    .build();
        }
        // initSpringView is called twice, so an override must return the same view each time.
        if (initSpringView() != null) {
            springView = initSpringView();
            if (hasSpringHeaderView()) springView.setHeader(new SpringHeaderView());
            if (hasSpringFooterView()) springView.setFooter(new SpringFooterView());
            springView.setType(SpringView.Type.FOLLOW);
            springView.setListener(new SpringView.OnFreshListener() {
                @Override
                public void onRefresh() {
                    onPageFresh(false);
                }

                @Override
                public void onLoadmore() {
                    onPageFresh(true);
                }
            });
        }
    }

    protected void showContentView() {
        if (layoutManager != null) layoutManager.showContent();
        if (springView != null && hasSpringFooterView()) springView.setEnableFooter(true);
    }

    protected void showNoDataView() {
        showNoDataView(null);
    }

    protected void showNoDataView(String tips) {
        if (layoutManager != null) {
            if (TextUtils.isEmpty(tips))
                layoutManager.showViewByTag("no_data");
            else
                layoutManager.showViewByTag("no_data", R.id.tv_no_data_tips_center, tips);
        }
        if (springView != null) springView.setEnableFooter(false);
    }

    @Override
    public void onPageFresh(boolean isLoadMore) {
        ViewsUtils.hideSoftInput(activity, rootView);
    }

    @Override
    public void onClick(View v) {

    }

    protected void showLoading() {
        activity.showLoading();
    }

    protected void dismissLoading() {
        activity.dismissLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics record the fragment's own class name, so a fragment page is tracked separately
        // from its host activity.
        TCAgent.onPageStart(activity, getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(activity, getClass().getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribed unconditionally, unlike the activity, which checks a hook first.
        rxManager.unSubscribe();
        if (isRxBus()) RxBus.get().unRegister(this);
    }

    protected boolean isRxBus() {
        return false;
    }

    public void skipActivityAndFinish(Activity activity, Class<?> cls) {
        this.activity.skipActivityAndFinish(activity, cls);
    }

    /**
     * The host activity acts as the launching activity, so putBundle extras and transitions come
     * from the host.
     */
    public void skipActivity(Class<?> cls) {
        activity.skipActivity(activity, cls);
    }

    public void skipActivity(Activity activity, Class<?> cls) {
        this.activity.skipActivity(activity, cls);
    }

    public void skipActivityForResult(Activity activity, Class<?> cls, int requestCode) {
        this.activity.skipActivityForResult(activity, cls, requestCode);
    }

    public void skipActivityForResult(Class<?> cls, ActivityResult.Callback callback) {
        activity.skipActivityForResult(activity, cls, callback);
    }

    public void skipActivityForResult(Activity activity, Class<?> cls, ActivityResult.Callback callback) {
        this.activity.skipActivityForResult(activity, cls, callback);
    }

    public void skipActivityForResult(Activity activity, Intent intent, ActivityResult.Callback callback) {
        this.activity.skipActivityForResult(activity, intent, callback);
    }

    /**
     * Returns the host's received extras; fragment arguments are not consulted.
     */
    protected Bundle getBundle() {
        return activity.getBundle();
    }

    protected void setBundle(Bundle bundle) {
        activity.setBundle(bundle);
    }

    /**
     * Writes into the host's putBundle, which the next skip call from the host or any of its
     * fragments attaches.
     */
    public void setValue(String key, Object object) {
        activity.setValue(key, object);
    }

    protected String getString(String key) {
        return activity.getString(key);
    }

    protected boolean getBoolean(String key) {
        return activity.getBoolean(key);
    }

    protected int getInt(String key) {
        return activity.getInt(key);
    }

    public Gson getGson() {
        return activity.getGson();
    }

    protected boolean hasSpringHeaderView() {
        return true;
    }

    protected boolean hasSpringFooterView() {
        return true;
    }

    protected SpringView initSpringView() {
        return null;
    }

    protected int setContainerViewId() {
        return 0;
    }

    protected int setContentViewId() {
        return 0;
    }

}
