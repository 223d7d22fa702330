/*
 * Base screen behaviour that subclasses build on. onCreate inflates the layout id the subclass
 * supplies, then runs init and initListener, which read incoming extras, bind views and optionally
 * set up the status bar, permissions, event bus, a status layout and a pull-to-refresh view, each
 * switched by an overridable boolean hook. Screens pass data through two bundles: getBundle holds
 * the extras this activity received, and putBundle collects values from setValue and is attached
 * by the skipActivity methods. onStop clears putBundle, and onDestroy undoes registrations and
 * drops both bundles.
 */
package com.zd.cstscrm.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.bhm.sdk.bhmlibrary.utils.ActivityStackUtils;
import com.bhm.sdk.manager.library.OnViewClickListener;
import com.bhm.sdk.manager.library.StatusLayoutManager;
import com.bhm.sdk.onresult.ActivityResult;
import com.bhm.sdk.rxlibrary.rxbus.RxBus;
import com.bhm.sdk.rxlibrary.rxjava.RxBuilder;
import com.bhm.sdk.rxlibrary.rxjava.RxManager;
import com.bhm.sdk.rxlibrary.utils.RxLoadingDialog;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.igexin.sdk.PushManager;
import com.liaoinstan.springview.widget.SpringView;
import com.noober.background.BackgroundLibrary;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tendcloud.tenddata.TCAgent;
import com.zd.cstscrm.R;
import com.zd.cstscrm.interfaces.OnFreshListener;
import com.zd.cstscrm.push.UpLoadInfoToServer;
import com.zd.cstscrm.utils.PermissionUtils;
import com.zd.cstscrm.utils.ViewsUtils;
import com.zd.cstscrm.views.SpringFooterView;
import com.zd.cstscrm.views.SpringHeaderView;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * 基类
 */

public abstract class BaseActivity extends MultipleBaseActivity implements OnViewClickListener, OnFreshListener {

    /**
     * Sentinel returned by getInt when no int value could be read.
     */
    public static final int ERROR_CODE = -100;

    protected ImmersionBar mImmersionBar;
    protected View rootView;
    private Gson gson;

    /**
     * getBundle holds the extras received by this activity; putBundle collects outgoing values for
     * the next activity started through the skip methods.
     */
    protected Bundle getBundle, putBundle;
    protected RxPermissions rxPermissions;

    protected BaseActivity activity;

    protected StatusLayoutManager layoutManager;
    protected SpringView springView;

    /**
     * Unsubscribed in onDestroy unless isRxManagerUnSubscribeAsActivityDestroyed is overridden to
     * return false.
     */
    protected RxManager rxManager = new RxManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        BackgroundLibrary.inject(this);
        // Runs before super.onCreate and before setContentView, because requestWindowFeature in
        // setFullScreen must be called before any content is added.
        if (isSetFullScreen()) setFullScreen();
        super.onCreate(savedInstanceState);
        //设置activity方向
        if (isScreenOrientationPortrait()) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // A subclass returning 0 gets no content view here and rootView stays null. setLayoutId is
        // called twice, so it must return the same id each time.
        if (setLayoutId() != 0) {
            rootView = LayoutInflater.from(BaseActivity.this).inflate(setLayoutId(), null, false);
            setContentView(rootView);
        }
        // Assigned before init so that init, the listeners and subclass overrides can use the
        // activity field.
        activity = this;
        PushManager.getInstance().initialize(this);
        // init must run before initListener, because initListener sets a listener on the
        // springView that init assigns.
        init();
        initListener();
        ActivityStackUtils.addActivity(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the received extras so that getString, getInt and getBoolean read the new
        // intent. An intent without extras leaves getBundle null and the getters return their
        // defaults.
        if (intent != null)
            getBundle = intent.getExtras();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, getClass().getName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, getClass().getName());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Values set for one navigation do not carry over into the next. The extras were already
        // put on the started intent.
        if (putBundle != null) putBundle.clear();
    }

    protected Bundle getBundle() {
        return getBundle;
    }

    protected void setBundle(Bundle bundle) {
        this.putBundle = bundle;
    }

    /**
     * Only the listed boxed types and arrays are stored. Any other type, and null, fails every
     * instanceof check and is silently ignored.
     */
    public void setValue(String key, Object object) {
        if (putBundle == null) putBundle = new Bundle();
        if (object instanceof Boolean) {
            putBundle.putBoolean(key, (boolean) object);
        } else if (object instanceof boolean[]) {
            putBundle.putBooleanArray(key, (boolean[]) object);
        } else if (object instanceof String) {
            putBundle.putString(key, (String) object);
        } else if (object instanceof String[]) {
            putBundle.putStringArray(key, (String[]) object);
        } else if (object instanceof Integer) {
            putBundle.putInt(key, (int) object);
        } else if (object instanceof int[]) {
            putBundle.putIntArray(key, (int[]) object);
        } else if (object instanceof Long) {
            putBundle.putLong(key, (long) object);
        } else if (object instanceof long[]) {
            putBundle.putLongArray(key, (long[]) object);
        } else if (object instanceof Double) {
            putBundle.putDouble(key, (double) object);
        } else if (object instanceof double[]) {
            putBundle.putDoubleArray(key, (double[]) object);
        } else if (object instanceof Float) {
            putBundle.putFloat(key, (float) object);
        } else if (object instanceof float[]) {
            putBundle.putFloatArray(key, (float[]) object);
        }
    }

    /**
     * Returns "" when there is no bundle or no key. A non-String value makes Bundle.getString
     * return null, so the value is read as an int instead. For example, a stored int 42 gives
     * "42", while a stored long gives "0" because getInt falls back to its default.
     */
    protected String getString(String key) {
        String result = "";
        if (getBundle != null) {
            if (getBundle.containsKey(key)) {
                try {
                    if (getBundle.getString(key) == null) {
                        result = getBundle.getInt(key) + "";
                    } else {
                        result = getBundle.getString(key);
                    }
                } catch (Exception e) {
                    result = getBundle.getInt(key) + "";
                }
            }
        }
        return result;
    }

    /**
     * Returns false for a missing bundle or key; a stored value of another type also yields
     * Bundle's default of false.
     */
    protected boolean getBoolean(String key) {
        boolean flag = false;
        if (getBundle != null) {
            if (getBundle.containsKey(key)) {
                flag = getBundle.getBoolean(key);
            }
        }
        return flag;
    }

    /**
     * A value stored as a String is parsed; any other value is read as an int. ERROR_CODE (-100)
     * marks a missing bundle, a missing key or a failed lookup, so a stored -100 cannot be told
     * apart from an absent value.
     */
    protected int getInt(String key) {
        int result = ERROR_CODE;
        if (getBundle != null) {
            if (getBundle.containsKey(key)) {
                try {
                    // For example, the String "12" parses to 12, while "abc" throws and leads to
                    // ERROR_CODE.
                    if (getBundle.get(key) instanceof String)
                        result = Integer.parseInt(getBundle.getString(key));
                    else result = getBundle.getInt(key);
                } catch (Exception e) {
                    result = ERROR_CODE;
                }
            }
        }
        return result;
    }

    /**
     * Created lazily on first use; BaseFragment.getGson shares this instance.
     */
    public Gson getGson() {
        if (gson == null) gson = new Gson();
        return gson;
    }

    /**
     * Reads the received extras first, then starts putBundle empty. ButterKnife binding works here
     * because onCreate has already set the content view.
     */
    protected void init() {
        if (getIntent() != null) getBundle = getIntent().getExtras();
        putBundle = new Bundle();
        rxPermissions = new RxPermissions(BaseActivity.this);
        ButterKnife.bind(this);
        if (isImmersionBarEnabled()) initImmersionBar();
        // The permission result is ignored; the request is made on each creation while
        // isNeededPermission returns true.
        if (isNeededPermission())
            PermissionUtils.getNeededPermission(rxPermissions, granted -> {});
        if (isRxBus()) RxBus.get().register(this);
        if (isUploadClientId()) UpLoadInfoToServer.upLoadClientID(BaseActivity.this);
        // The status layout is built only when both ids are positive, and it wraps rootView.
        if (setContainerViewId() > 0 && setContentViewId() > 0) {
            layoutManager = StatusLayoutManager.newBuilder(this)
                    .rootView(rootView)
                    .containerViewId(setContainerViewId())
                    .contentViewId(setContentViewId())
                    .itemViewsId(ViewsUtils.getItemViewsId())
                    .OnViewClickListener(this)
                    .build();
        }
        // initSpringView is called twice here and again in initListener, so an override must
        // return the same view on every call. It can use bound views, since binding has already
        // run.
        if (initSpringView() != null) {
            springView = initSpringView();
            if (hasSpringHeaderView()) springView.setHeader(new SpringHeaderView());
            if (hasSpringFooterView()) springView.setFooter(new SpringFooterView());
            springView.setType(getSpringType());
        }
    }

    /**
     * Hides the soft keyboard when a swipe-back gesture settles. Pulls to refresh map to
     * onPageFresh(false) and load-more pulls map to onPageFresh(true).
     */
    protected void initListener() {
        if (mHelper != null && mHelper.getSwipeBackLayout() != null) {
            mHelper.getSwipeBackLayout().addSwipeListener(new SwipeBackLayout.SwipeListener() {
                @Override
                public void onScrollStateChange(int state, float scrollPercent) {
                    if (state == SwipeBackLayout.STATE_SETTLING)
                        ViewsUtils.hideSoftInput(activity, rootView);
                }

                @Override
                public void onEdgeTouch(int edgeFlag) {
                }

                @Override
                public void onScrollOverThreshold() {
                }
            });
        }
        // Relies on init having already assigned springView. The test calls initSpringView again
        // rather than checking the field.
        if (initSpringView() != null) {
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

    protected SpringView initSpringView() {
        return null;
    }

    protected SpringView.Type getSpringType() {
        return SpringView.Type.FOLLOW;
    }

    /**
     * Re-enables the footer so that loading more works again after showNoDataView disabled it.
     */
    protected void showContentView() {
        if (layoutManager != null) layoutManager.showContent();
        if (springView != null && hasSpringFooterView()) springView.setEnableFooter(true);
    }

    protected void showNoDataView() {
        showNoDataView(null);
    }

    /**
     * A null or empty tips shows the default no_data view; otherwise the text is placed in
     * tv_no_data_tips_center.
     */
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
        ViewsUtils.hideSoftInput(this, rootView);
    }

    @Override
    public void onClick(View v) {

    }

    protected boolean isScreenOrientationPortrait() {
        return true;
    }

    protected boolean isImmersionBarEnabled() {
        return true;
    }

    /**
     * The white bar with dark font and fitsSystemWindows applies only when isStatusBarDarkFont is
     * true; keyboard handling and init always apply.
     */
    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        if (isStatusBarDarkFont()) {
            mImmersionBar.fitsSystemWindows(true)
                    .statusBarDarkFont(true, 0.2f)
                    .statusBarColor(R.color.white);
        }
        mImmersionBar.keyboardEnable(true)
                .navigationBarWithKitkatEnable(false)
                .init();
    }

    protected boolean isSetFullScreen() {
        return false;
    }

    private void setFullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    protected boolean isRefusedBackPress() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When isRefusedBackPress is true, back is consumed and nothing happens. Otherwise back
        // runs activityFinish and the event still goes to super.
        if (isRefusedBackPress() && keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        else if (keyCode == KeyEvent.KEYCODE_BACK)
            activityFinish();
        return super.onKeyDown(keyCode, event);
    }

    public void showLoading() {
        // The loading dialog is tied to this activity through RxBuilder.bindRx.
        RxLoadingDialog.getDefaultDialog().showLoading(RxBuilder.newBuilder(BaseActivity.this)
                .bindRx());
    }

    public void dismissLoading() {
        RxLoadingDialog.getDefaultDialog().cancelLoading(BaseActivity.this);
    }

    protected int setContentViewId() {
        return 0;
    }

    protected int setContainerViewId() {
        return 0;
    }

    public void activityFinish() {
        // The exit animation is set right after finish so that it applies to this closing
        // activity; the loading dialog and keyboard are dismissed as well.
        finish();
        dismissLoading();
        ViewsUtils.hideSoftInput(BaseActivity.this, rootView);
        if (isAnimASActivity()) overridePendingTransition(R.anim.activity_last_in, R.anim.activity_last_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxLoadingDialog.getDefaultDialog().cancelLoading(BaseActivity.this);
        ActivityStackUtils.getActivityStack().remove(this);
        // With the hook returning true, pending Rx work is unsubscribed here. Both bundles are
        // then nulled, so the getters return their defaults.
        if (isRxManagerUnSubscribeAsActivityDestroyed()) rxManager.unSubscribe();
        if (isRxBus()) RxBus.get().unRegister(this);
        putBundle = null;
        getBundle = null;
    }

    protected boolean isRxManagerUnSubscribeAsActivityDestroyed() {
        return true;
    }

    protected boolean isRxBus() {
        return false;
    }

    public void skipActivityAndFinish(Activity activity, Class<?> cls) {
        Intent intent = new Intent(activity, cls);
        // The launching activity passed in may differ from this one, but the transition and the
        // finish apply to this activity.
        if (putBundle != null) intent.putExtras(putBundle);
        activity.startActivity(intent);
        if (isAnimASActivity()) overridePendingTransition(R.anim.activity_next_in, R.anim.activity_next_out);
        activityFinish();
    }

    public void skipActivity(Class<?> cls) {
        skipActivity(this, cls);
    }

    public void skipActivity(Activity activity, Class<?> cls) {
        Intent intent = new Intent(activity, cls);
        if (putBundle != null) intent.putExtras(putBundle);
        activity.startActivity(intent);
        if (isAnimASActivity()) overridePendingTransition(R.anim.activity_next_in, R.anim.activity_next_out);
    }

    /**
     * putBundle is not attached here; the caller's intent carries its own extras.
     */
    public void skipActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
        if (isAnimASActivity()) overridePendingTransition(R.anim.activity_next_in, R.anim.activity_next_out);
    }

    public void skipActivityForResult(Activity activity, Class<?> cls, int requestCode) {
        Intent intent = new Intent(activity, cls);
        if (putBundle != null) intent.putExtras(putBundle);
        // Results come back through the given activity's onActivityResult under requestCode.
        activity.startActivityForResult(intent, requestCode);
        if (isAnimASActivity()) overridePendingTransition(R.anim.activity_next_in, R.anim.activity_next_out);
    }

    public void skipActivityForResult(Activity activity, Class<?> cls, ActivityResult.Callback callback) {
        Intent intent = new Intent(activity, cls);
        if (putBundle != null) intent.putExtras(putBundle);
        skipActivityForResult(activity, intent, callback);
    }

    /**
     * Starts through ActivityResult with a callback rather than a request code.
     */
    public void skipActivityForResult(Activity activity, Intent intent, ActivityResult.Callback callback) {
        ActivityResult activityResult = new ActivityResult(activity);
        activityResult.startForResult(intent, callback);
        if (isAnimASActivity()) overridePendingTransition(R.anim.activity_next_in, R.anim.activity_next_out);
    }

    /**
     * Returns the live bundle, so changes to it affect the next skip call until onStop clears it.
     */
    public Bundle getPutBundle() {
        return putBundle;
    }

    public RxManager getRxManager() {
        return rxManager;
    }

    public RxPermissions getRxPermissions() {
        return rxPermissions;
    }

    protected boolean hasSpringHeaderView() {
        return true;
    }

    protected boolean hasSpringFooterView() {
        return true;
    }

    protected boolean isStatusBarDarkFont() {
        return true;
    }

    /**
     * When this returns false, the skip and finish methods run without transition animations.
     */
    protected boolean isAnimASActivity() {
        return true;
    }

    /**
     * The default requests the permissions from PermissionUtils each time any subclass is created.
     */
    protected boolean isNeededPermission() {
        return true;
    }

    /**
     * The default uploads the push client id each time any subclass is created.
     */
    protected boolean isUploadClientId() {
        return true;
    }

    /**
     * Returning 0 skips inflation and leaves rootView null.
     */
    protected abstract int setLayoutId();

}
