/*
 * Hosts the app's four main tabs in a pager that cannot be swiped, and sends taps on pushed
 * notifications to the chat screen or a message-list screen. init sets the global HTTP headers,
 * asks for notification permission, checks the IM login and creates notification channels. It then
 * builds the pager and runs dealSkip, unless onNewIntent has already raised isNewIntentCome.
 * onNewIntent replaces the bundle with the new intent's extras and runs dealSkip at once, so a
 * notification opened while the activity is alive is handled there. The back key sends the user to
 * the home screen rather than closing this activity.
 */
package com.zd.cstscrm.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.bhm.sdk.rxlibrary.rxbus.Subscribe;
import com.bhm.sdk.rxlibrary.rxbus.ThreadMode;
import com.bhm.sdk.rxlibrary.rxjava.RxConfig;
import com.bhm.sdk.rxlibrary.utils.RxLoadingDialog;
import com.tendcloud.tenddata.TCAgent;
import com.tendcloud.tenddata.TDAccount;
import com.zd.cstscrm.R;
import com.zd.cstscrm.adapters.DefaultViewPagerAdapter;
import com.zd.cstscrm.base.BaseActivity;
import com.zd.cstscrm.constants.RxBusCode;
import com.zd.cstscrm.entity.PushMessageEntity;
import com.zd.cstscrm.interfaces.OnRetryListener;
import com.zd.cstscrm.ui.fragment.CluesFragment;
import com.zd.cstscrm.ui.fragment.IndexFragment;
import com.zd.cstscrm.ui.fragment.MessageFragment;
import com.zd.cstscrm.ui.fragment.MineFragment;
import com.zd.cstscrm.utils.AppUtils;
import com.zd.cstscrm.utils.IMUtils;
import com.zd.cstscrm.utils.LogUtils;
import com.zd.cstscrm.utils.Notifications;
import com.zd.cstscrm.utils.SingleMethodUtils;
import com.zd.cstscrm.utils.ViewsUtils;
import com.zd.cstscrm.views.BaseAlertDialog;
import com.zd.cstscrm.views.BottomBarView;
import com.zd.cstscrm.views.NoScrollViewPager;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.schedulers.NewThreadScheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MainActivity extends BaseActivity {

    @BindView(R.id.view_pager)
    protected NoScrollViewPager view_pager;
    @BindView(R.id.bottomBarView)
    protected BottomBarView bottomBarView;
    /**
     * The bottom bar's position is passed straight to the pager, so the order of this list is the
     * tab order, index 0 to 3.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Set by onNewIntent so that init skips dealSkip after onNewIntent has already run it; init
     * clears it.
     */
    private boolean isNewIntentCome = false;

    @Override
    protected void init() {
        super.init();
        initRx();
        //检测通知权限
        checkNotificationManager();
        //判断 IM 登录情况
        IMUtils.checkIMLoginStatus(activity, true);

        //TalkingData 事件统计
        TCAgent.onLogin(AppUtils.getIMUid(), TDAccount.AccountType.REGISTERED, AppUtils.getNickName());

        //创建消息通道
        Notifications.getInstance(this).createChannels(this);
        getSwipeBackLayout().setEnableGesture(false);
        mImmersionBar.keyboardEnable(false)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
                .init();

        IndexFragment indexFragment = new IndexFragment();
        CluesFragment cluesFragment = new CluesFragment();
        MessageFragment messageFragment = new MessageFragment();
        MineFragment mineFragment = new MineFragment();
        fragments.add(indexFragment);
        fragments.add(cluesFragment);
        fragments.add(messageFragment);
        fragments.add(mineFragment);

        // With a limit of 3 and four pages, every fragment stays created whichever tab is shown,
        // so switching tabs does not rebuild them.
        view_pager.setAdapter(new DefaultViewPagerAdapter(getSupportFragmentManager(), fragments));
        //设置默认显示Fragment
        view_pager.setCurrentItem(0, false);
        //设置预加载页数
        view_pager.setOffscreenPageLimit(3);
        //设置禁止滑动
        view_pager.setNoScroll(true);
        // A raised flag means dealSkip already ran for this bundle, so the flag is only cleared
        // here.
        if (isNewIntentCome) {
            isNewIntentCome = false;
        } else {
            dealSkip();
        }
    }

    @Override
    protected void onRestart() {
        // 800 ms after a restart the keyboard is toggled if the input method is active and the
        // soft keyboard is showing, which hides it; the timer's result is observed on a new
        // thread, not the main thread.
        super.onRestart();
        //隐藏软键盘
        Observable.timer(800, TimeUnit.MILLISECONDS)
                .observeOn(new NewThreadScheduler())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        InputMethodManager inputMethodManager =
                                (InputMethodManager) getApplication().getSystemService(INPUT_METHOD_SERVICE);
                        if (inputMethodManager.isActive() && ViewsUtils.isSoftShowing(activity)) {
                            inputMethodManager.toggleSoftInput(
                                    InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                });
    }

    /**
     * 初始化Rx请求框架
     */
    private void initRx() {
        //初始化RxHttp请求的全局头部
        HashMap<String, String> headers = new HashMap<>();
        // The token is read once here, so the header keeps this value until initRx runs again.
        headers.put("Authorization", AppUtils.getToken(this));
        headers.put("version", AppUtils.getVersionName(this));
        headers.put("platForm", "android");

        // Builds the library's global config: the default loading dialog, the headers above, and
        // request logging turned off.
        RxConfig.newBuilder()
                //设置RxDialog样式
                .setRxLoadingDialog(RxLoadingDialog.getDefaultDialog())
                .setDialogAttribute(true, false, true)
                //设置全局请求头部
                .setDefaultHeader(headers)
                .isLogOutPut(false)
                .build();
    }

    /**
     * 检测消息通知权限
     */
    private void checkNotificationManager() {
        // The dialog appears only while notifications are disabled; nothing is remembered, so it
        // shows again on each init until they are turned on.
        if (!NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            BaseAlertDialog.with(this).initContentView(0)
                    .setOnlyTitle("通知权限未开启，可能错过重要推送消息，现在开启？", 15)
                    .isCanceledOnTouchOutside(true)
                    .setLeftButton("取消", R.color.color_9, null)
                    .setRightButton("开启", new OnRetryListener() {
                        @Override
                        public void onRetry(boolean isClick) {
                            Intent intent = new Intent();
                            //跳转AppInfo页面，去打开App通知权限
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // The package URI points the settings screen at this app's own details
                            // page.
                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    }).build();
        }
    }

    @Override
    protected boolean isAnimASActivity() {
        return false;
    }

    @Override
    protected boolean isRxBus() {
        return true;
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Each tab change shows the page at the same index without a scroll animation and checks
        // the IM login again, passing false where init passes true.
        bottomBarView.setOnTabChangeListener(new BottomBarView.OnTabChangeListener() {
            @Override
            public void change(int position, ImageView mIvIcon, TextView mTvText) {
                view_pager.setCurrentItem(position, false);
                //点击 tab 时，检测并登录 im
                IMUtils.checkIMLoginStatus(activity, false);
            }
        });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * 按键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back starts the home screen instead of finishing, so this activity stays alive; if the
        // home intent cannot be started, the activity finishes instead. Returning true consumes
        // the key in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            } catch (Exception e) {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 处理跳转逻辑
     * "customerMessage": 客户消息:( 聊天内容, 跳转到聊天中 )
     * "taskMessage": 任务消息:( 任务动态列表 )
     * "enquiryMessage": 询价消息:( 询价消息列表 )
     * "driveMessage": 试驾消息:( 试驾消息列表 )
     */
    private void dealSkip() {
        //判断是否点击通知跳转过来
        if (getBundle() != null && "1".equals(getString("isFromNotification"))) {
            // The payload is parsed with Jackson into PushMessageEntity; a parse error or any
            // other exception is only logged, and no screen opens.
            String json = getString("json");
            try {
                PushMessageEntity entity = SingleMethodUtils.getInstance().getObjectMapper().readValue(json, PushMessageEntity.class);
                if (entity != null) {
                    // Chat messages open ChatRoomActivity; the open id, title and avatar are
                    // passed only when the chat entity is present.
                    if ("customerMessage".equals(entity.getMessageType())) {
                        if (entity.getChatMessageEntity() != null) {
                            activity.setValue("open_id", entity.getChatMessageEntity().getUserID());
                            activity.setValue("title", entity.getChatMessageEntity().getNickName());
                            activity.setValue("avatar", entity.getChatMessageEntity().getImageUrl());
                        }
                        skipActivity(ChatRoomActivity.class);
                    }
                    if ("taskMessage".equals(entity.getMessageType())) {
                        // The three list kinds map to type 1, 2 and 3, which MessageListActivity
                        // reads for its title and request; any other message type opens nothing.
                        setValue("type", 1);
                        skipActivity(MessageListActivity.class);
                    }
                    if ("enquiryMessage".equals(entity.getMessageType())) {
                        setValue("type", 2);
                        skipActivity(MessageListActivity.class);
                    }
                    if ("driveMessage".equals(entity.getMessageType())) {
                        setValue("type", 3);
                        skipActivity(MessageListActivity.class);
                    }
                }
            } catch (Exception e) {
                LogUtils.wtf("MainActivity -> entity is null");
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        isNewIntentCome = true;
        // The new extras replace the stored bundle before dealSkip reads it, so the check sees
        // this notification rather than the one that started the activity.
        setBundle(intent.getExtras());
        dealSkip();
    }

    /**
     * Bus code IM_CODE_LOGOUT fetches the IM user signature on the main thread.
     */
    @Subscribe(code = RxBusCode.IM_CODE_LOGOUT, threadMode = ThreadMode.MAIN)
    public void rxBusEvent() {
        IMUtils.getIMUserSig(activity);
    }

}
