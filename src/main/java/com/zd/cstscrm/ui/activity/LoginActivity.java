/*
 * Runs the login screen: it pre-fills the account field from saved login records, offers the saved
 * usernames in a drop-down, and sends the account and password to the login API. The login
 * button's colour tracks whether both fields hold text, and the content slides up when the soft
 * keyboard covers it. On success the credentials and token are stored, the old record for that
 * account is replaced, and the app moves to `MainActivity` with this screen's extras forwarded.
 * The "handOut" preference decides whether a saved password is filled in; `successLogin` resets it
 * to false.
 */
package com.zd.cstscrm.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bhm.sdk.bhmlibrary.utils.DeviceUtils;
import com.bhm.sdk.bhmlibrary.utils.SPUtils;
import com.bhm.sdk.rxlibrary.rxjava.RxBuilder;
import com.bhm.sdk.rxlibrary.utils.RxLoadingDialog;
import com.noober.background.drawable.DrawableCreator;
import com.zd.cstscrm.R;
import com.zd.cstscrm.base.BaseActivity;
import com.zd.cstscrm.base.HttpResponse;
import com.zd.cstscrm.entity.UseInfoEntity;
import com.zd.cstscrm.greenDao.GreenDaoManager;
import com.zd.cstscrm.greenDao.GreenDaoOperation;
import com.zd.cstscrm.greenDao.bean.LoginDaoBean;
import com.zd.cstscrm.interfaces.HttpApi;
import com.zd.cstscrm.interfaces.HttpCallBack;
import com.zd.cstscrm.push.UpLoadInfoToServer;
import com.zd.cstscrm.utils.AntiShakeUtils;
import com.zd.cstscrm.utils.AppUtils;
import com.zd.cstscrm.utils.DialogUtils;
import com.zd.cstscrm.utils.ViewsUtils;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.sv_login_scrollView)
    protected NestedScrollView mScrollView;

    @BindView(R.id.ll_login_content)
    protected LinearLayout mContent;

    @BindView(R.id.et_login_mobile)
    protected AutoCompleteTextView mEtMobile;

    @BindView(R.id.et_login__password)
    protected EditText mEtPassword;

    @BindView(R.id.btn_login)
    protected Button btn_login;

    @BindView(R.id.iv_login_show_pwd)
    protected ImageView mIvShowPwd;

    @BindView(R.id.tv_name)
    protected TextView tv_name;


    /**
     * Set in `init` to a third of the screen height; a layout height change larger than this is
     * treated as the keyboard opening or closing.
     */
    private int keyHeight = 0;

    /**
     * Saved usernames, newest record first, that feed the account drop-down.
     */
    private List<String> listNum = new ArrayList<>();
    /**
     * Password of the last saved record, kept only when "handOut" is false; otherwise it stays
     * empty.
     */
    private String lastpasswd = "";


    @Override
    protected boolean isAnimASActivity() {
        return false;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected boolean isSetFullScreen() {
        return true;
    }

    @Override
    protected boolean isUploadClientId() {
        return false;
    }


    @Override
    protected void init() {
        super.init();
        // Clears the stored push client id and its upload flag, so nothing from a previous session
        // counts as uploaded.
        UpLoadInfoToServer.setClientID("");
        UpLoadInfoToServer.isSuccessful = false;
        getSwipeBackLayout().setEnableGesture(false);
        keyHeight = DeviceUtils.getScreenHeight(this) / 3;
        List<LoginDaoBean> listLogin = GreenDaoOperation.queryAll(LoginDaoBean.class);
        if (listLogin != null && listLogin.size() > 0) {
            // Walks the records from the last to the first, so records A, B, C give the drop-down
            // C, B, A. Only the last record, C, fills the account field, with the cursor at the
            // end, and fills the password field with `lastpasswd`.
            for (int i = listLogin.size() - 1; i >= 0; i--) {
                if (listLogin.get(i) != null) {
                    listNum.add(listLogin.get(i).getUsername());
                    if (!(boolean) SPUtils.get(activity, "handOut", false)) {
                        lastpasswd = listLogin.get(listLogin.size() - 1).getPassword();
                    }
                    if (i == listLogin.size() - 1) {
                        mEtMobile.setText(listLogin.get(i).getUsername());
                        mEtMobile.setSelection(listLogin.get(i).getUsername().length());
                        mEtPassword.setText(lastpasswd);
                    }
                }
            }
        }
        // The argument is true when either field is empty, which picks the lighter `color_main_80`
        // background.
        setBtnBg(TextUtils.isEmpty(mEtMobile.getText()) || TextUtils.isEmpty(mEtPassword.getText()));
        // 创建一个ArrayAdapter,指定下拉列表的每拉列表项格式
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, listNum);
        mEtMobile.setDropDownVerticalOffset(2);
        mEtMobile.setAdapter(adapter);
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        // Always passes false, whatever the caller asks for, so swipe-back can never be turned on
        // for this screen.
        super.setSwipeBackEnable(false);
    }

    @Override
    protected void initListener() {
        super.initListener();


        mEtMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the account text equals the newest saved username, the saved password is
                // put back. When "handOut" is true the password field is then emptied, so a
                // remembered password is never shown in that state.
                if (listNum.size() > 0) {
                    for (int i = 0; i < listNum.size(); i++) {
                        if (listNum.get(0).equals(s.toString())) {
                            mEtPassword.setText(lastpasswd);
                        }
                    }
                }
                if ((boolean) SPUtils.get(activity, "handOut", false)) {
                    mEtPassword.setText("");
                }
                setBtnBg(TextUtils.isEmpty(mEtMobile.getText()) || TextUtils.isEmpty(mEtPassword.getText()));

            }
        });
        mEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setBtnBg(TextUtils.isEmpty(mEtMobile.getText()) || TextUtils.isEmpty(mEtPassword.getText()));
            }
        });

        // Returns true for every touch, so the scroll view consumes touches and cannot be scrolled
        // by dragging.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mScrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Both bottoms must be non-zero, which skips the first layout pass. Example: with
                // a 1920 px screen `keyHeight` is 640; if the bottom drops from 1920 to 1100 (820
                // > 640) and the content's bottom is 1300, `dist` is 200 and the content slides to
                // -200 over 300 ms.
                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
                    int dist = mContent.getBottom() - bottom;
                    if (dist > 0) {
                        ObjectAnimator mAnimator = ObjectAnimator.ofFloat(mContent, "translationY", 0.0F, -dist);
                        mAnimator.setDuration(300);
                        mAnimator.setInterpolator(new LinearInterpolator());
                        mAnimator.start();
                    }
                } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
                    if ((mContent.getBottom() - oldBottom) > 0) {
                        ObjectAnimator mAnimator = ObjectAnimator.ofFloat(mContent, "translationY", mContent
                                .getTranslationY(), 0);
                        mAnimator.setDuration(300);
                        mAnimator.setInterpolator(new LinearInterpolator());
                        mAnimator.start();
                    }
                }
            }
        });

        mEtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Go action or an Enter key press from the password field acts as a
                // tap on the login button and is consumed.
                if (actionId == EditorInfo.IME_ACTION_GO
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // 处理事件
                    btn_login.performClick();
                    return true;
                }
                return false;
            }
        });

        tv_name.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

        // Opens the keyboard on the account field 200 ms after setup rather than at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewsUtils.showSoftInput(activity, mEtMobile);
            }
        }, 200);
    }


    /**
     * Builds a new rounded background (corner radius `dp_22`) on each call. A true `isEnable`
     * gives the paler colour; the button stays clickable, and the empty-field checks in
     * `onViewClicked` catch missing input.
     */
    private void setBtnBg(boolean isEnable) {
        Drawable shape = new DrawableCreator.Builder().setCornersRadius(getResources().getDimension(R.dimen.dp_22))
                .setSolidColor(ContextCompat.getColor(LoginActivity.this, isEnable ? R.color.color_main_80 : R.color.color_main)).build();
        btn_login.setBackground(shape);
    }

    @OnClick({R.id.ll_login_show_pwd, R.id.btn_login})
    public void onViewClicked(View v) {
        if (AntiShakeUtils.isInvalidClick(v)) return;
        switch (v.getId()) {
            case R.id.ll_login_show_pwd:
                // Toggles between plain visible text and masked password input and swaps the eye
                // icon to match.
                if (mEtPassword.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    mEtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mIvShowPwd.setImageResource(R.drawable.pass_visuable);
                } else {
                    mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mIvShowPwd.setImageResource(R.drawable.pass_gone);
                }
                String pwd = mEtPassword.getText().toString();
                // Puts the cursor back at the end of the password after the input type changes.
                if (!TextUtils.isEmpty(pwd)) {
                    mEtPassword.setSelection(pwd.length());
                }
                break;
            case R.id.btn_login:
                // Both fields must be non-empty before the request is sent; focus is cleared first
                // so neither field keeps the cursor during the call.
                ViewsUtils.ifHuaweiHideSoftInput(this, mEtPassword);
                if (TextUtils.isEmpty(mEtMobile.getText())) {
                    DialogUtils.toastLong("请输入账号");
                    return;
                }
                if (TextUtils.isEmpty(mEtPassword.getText())) {
                    DialogUtils.toastLong("请输入密码");
                    return;
                }
                ViewsUtils.clearFocus(mEtMobile);
                ViewsUtils.clearFocus(mEtPassword);
                goLogin();
                break;
        }
    }

    private void goLogin() {
        ViewsUtils.hideSoftInput(activity, mEtMobile);
        // Uses the library's default loading dialog, turns off request logging and the default
        // toast, and posts the account and password as typed.
        RxBuilder builder = RxBuilder.newBuilder(this)
                .setLoadingDialog(RxLoadingDialog.getDefaultDialog())
                .setDialogAttribute(true, false, true)
                .setIsLogOutPut(false)
                .setIsDefaultToast(false, rxManager)
                .bindRx();
        builder.setCallBack(builder.createApi(HttpApi.class, AppUtils.getHost())
                .login(mEtMobile.getText().toString(), mEtPassword.getText().toString()),
                new HttpCallBack<HttpResponse<UseInfoEntity>>(this) {
                    @Override
                    public void onSuccess(HttpResponse<UseInfoEntity> response) {
                        // A successful call that returns no user data is treated as a failed login
                        // and only shows a toast.
                        if (response != null && response.getData() != null) {
                            successLogin(response.getData());
                        } else {
                            DialogUtils.toastLong("数据错误，登录失败，请重试");
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        super.onFail(e);
                        // After the base failure handling, "isLogin" is stored as false.
                        SPUtils.put(activity, "isLogin", false);
                    }
                });
    }

    private void successLogin(UseInfoEntity userInfoEntity) {
        LoginDaoBean loginDaoBean = new LoginDaoBean();
        loginDaoBean.setUsername(mEtMobile.getText().toString());
        loginDaoBean.setPassword(mEtPassword.getText().toString());
        loginDaoBean.setToken(userInfoEntity.getToken());
        loginDaoBean.setUserInfo(getGson().toJson(userInfoEntity.getUserInfo()));
        // Looks up records for the same account and deletes the first match before the new record
        // is inserted, so the account does not pile up duplicate rows.
        List<LoginDaoBean> listLogin = GreenDaoOperation.queryByAccount(LoginDaoBean.class, mEtMobile.getText().toString());
        if (listLogin != null && listLogin.size() > 0) {
            GreenDaoManager.getInstance().getSession().getLoginDaoBeanDao().deleteByKey(listLogin.get(0).getId());
        }
        // Stores the token, sets "isLogin" to true and resets "handOut", so the next visit to this
        // screen fills the password again.
        SPUtils.put(this, "token", userInfoEntity.getToken());
        SPUtils.put(this, "isLogin", true);
        SPUtils.put(this, "handOut", false);
        GreenDaoOperation.insert(loginDaoBean);
        // Passes on this screen's extras, if any, before opening `MainActivity` and finishing this
        // activity.
        setBundle(getIntent() != null ? getIntent().getExtras() : null);
        skipActivityAndFinish(activity, MainActivity.class);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent lets a later `successLogin` forward the newest extras rather than
        // those of the first launch.
        setIntent(intent);
        setBundle(getIntent().getExtras());
    }
}
