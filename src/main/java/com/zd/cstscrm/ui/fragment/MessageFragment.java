/*
 * Shows a message index with three rows, task dynamic, enquiry and drive, each with a red-dot
 * marker and a text. A pull-to-refresh, a lazy load or a bus event with BUSINESS_MESSAGE_CODE
 * starts a refresh on spring_view. onPageFresh then requests the index and sets each marker and
 * text from its status fields. Tapping a row stores a type number with setValue and then opens
 * MessageListActivity.
 */
package com.zd.cstscrm.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bhm.sdk.rxlibrary.rxbus.Subscribe;
import com.bhm.sdk.rxlibrary.rxbus.ThreadMode;
import com.bhm.sdk.rxlibrary.rxjava.RxBuilder;
import com.liaoinstan.springview.widget.SpringView;
import com.zd.cstscrm.R;
import com.zd.cstscrm.base.BaseFragment;
import com.zd.cstscrm.base.HttpResponse;
import com.zd.cstscrm.constants.RxBusCode;
import com.zd.cstscrm.entity.MessageIndexEntity;
import com.zd.cstscrm.entity.PushMessageEntity;
import com.zd.cstscrm.interfaces.HttpApi;
import com.zd.cstscrm.interfaces.HttpCallBack;
import com.zd.cstscrm.ui.activity.MessageListActivity;
import com.zd.cstscrm.utils.AntiShakeUtils;
import com.zd.cstscrm.utils.AppUtils;
import com.zd.cstscrm.utils.LogUtils;

public class MessageFragment extends BaseFragment {

    @BindView(R.id.iv_task_dynamic_red)
    protected ImageView iv_task_dynamic_red;
    @BindView(R.id.iv_enquiry_red)
    protected ImageView iv_enquiry_red;
    @BindView(R.id.iv_drive_red)
    protected ImageView iv_drive_red;
    @BindView(R.id.tv_task_dynamic)
    protected TextView tv_task_dynamic;
    @BindView(R.id.tv_enquiry)
    protected TextView tv_enquiry;
    @BindView(R.id.tv_drive)
    protected TextView tv_drive;
    @BindView(R.id.spring_view)
    protected SpringView spring_view;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_massage;
    }

    @Override
    protected int setContainerViewId() {
        return R.id.ll_container_view;
    }

    @Override
    protected boolean setLoadDataOnce() {
        return false;
    }

    @Override
    protected SpringView initSpringView() {
        return spring_view;
    }

    /**
     * 下拉刷新
     *
     * @param isLoadMore 是否加载更多
     */
    @Override
    public void onPageFresh(boolean isLoadMore) {
        super.onPageFresh(isLoadMore);
        // Refresh and load-more send the same index request; isLoadMore only reaches the base call
        // above.
        getHttpData();
    }

    @OnClick({R.id.ll_drive, R.id.ll_enquiry, R.id.ll_task_dynamic})
    public void onViewClicked(View view) {
        // When isInvalidClick reports true, the tap is ignored and nothing opens.
        if (AntiShakeUtils.isInvalidClick(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.ll_task_dynamic:
                // Types 1, 2 and 3 go with the task dynamic, enquiry and drive rows; setValue runs
                // before skipActivity so the value is set before MessageListActivity opens.
                setValue("type", 1);
                skipActivity(MessageListActivity.class);
                break;
            case R.id.ll_enquiry:
                setValue("type", 2);
                skipActivity(MessageListActivity.class);
                break;
            case R.id.ll_drive:
                setValue("type", 3);
                skipActivity(MessageListActivity.class);
                break;
            default:
                break;
        }
    }

    private void getHttpData() {
        RxBuilder rxBuilder = RxBuilder.newBuilder(activity).setDialogAttribute(false, true, true).setIsDefaultToast(false, rxManager).bindRx();
        rxBuilder.setCallBack(rxBuilder.createApi(HttpApi.class, AppUtils.getHost()).getMessageIndexData(), new HttpCallBack<HttpResponse<MessageIndexEntity>>(activity) {
            @Override
            public void onSuccess(HttpResponse<MessageIndexEntity> entityHttpResponse) {
                if (entityHttpResponse != null && entityHttpResponse.getData() != null) {
                    MessageIndexEntity indexEntity = entityHttpResponse.getData();
                    // A status of exactly 1 shows the marker, and any other value hides it.
                    if (indexEntity.getTask_status() == 1) {
                        iv_task_dynamic_red.setVisibility(View.VISIBLE);
                    } else {
                        iv_task_dynamic_red.setVisibility(View.GONE);
                    }

                    // For enquiry and drive the status also shows or hides the text, while the
                    // task text depends only on task_describe below.
                    if (indexEntity.getInquiry_status() == 1) {
                        iv_enquiry_red.setVisibility(View.VISIBLE);
                        tv_enquiry.setVisibility(View.VISIBLE);
                    } else {
                        iv_enquiry_red.setVisibility(View.GONE);
                        tv_enquiry.setVisibility(View.GONE);
                    }

                    if (indexEntity.getDrive_status() == 1) {
                        iv_drive_red.setVisibility(View.VISIBLE);
                        tv_drive.setVisibility(View.VISIBLE);
                    } else {
                        iv_drive_red.setVisibility(View.GONE);
                        tv_drive.setVisibility(View.GONE);
                    }

                    // TextUtils.isEmpty treats null as empty, so the task text shows only for a
                    // non-empty description.
                    if (TextUtils.isEmpty(indexEntity.getTask_describe())) {
                        tv_task_dynamic.setVisibility(View.GONE);
                    } else {
                        tv_task_dynamic.setVisibility(View.VISIBLE);
                        tv_task_dynamic.setText(indexEntity.getTask_describe());
                    }
                } else {
                    // A null response or null data hides all three markers and all three texts,
                    // just as a failure does.
                    iv_task_dynamic_red.setVisibility(View.GONE);
                    iv_enquiry_red.setVisibility(View.GONE);
                    iv_drive_red.setVisibility(View.GONE);
                    tv_enquiry.setVisibility(View.GONE);
                    tv_drive.setVisibility(View.GONE);
                    tv_task_dynamic.setVisibility(View.GONE);
                }
                // Finishing here and in onFail stops the refresh indicator on every outcome.
                spring_view.onFinishFreshAndLoad();
            }

            @Override
            public void onFail(Throwable throwable) {
                super.onFail(throwable);
                iv_task_dynamic_red.setVisibility(View.GONE);
                iv_enquiry_red.setVisibility(View.GONE);
                iv_drive_red.setVisibility(View.GONE);
                tv_enquiry.setVisibility(View.GONE);
                tv_drive.setVisibility(View.GONE);
                tv_task_dynamic.setVisibility(View.GONE);
                spring_view.onFinishFreshAndLoad();
            }
        });
    }

    @Override
    protected boolean isRxBus() {
        return true;
    }

    @Subscribe(code = RxBusCode.BUSINESS_MESSAGE_CODE, threadMode = ThreadMode.MAIN)
    public void rxBusEvent(PushMessageEntity event) {
        // Any event with BUSINESS_MESSAGE_CODE starts a refresh on the main thread, and the
        // event's content is not read.
        spring_view.callFresh();
    }

    @Override
    protected boolean hasSpringFooterView() {
        return false;
    }

    @Override
    protected void lazyLoad() {
        LogUtils.wtf("消息刷新");
        // When isFastDealHttp(2000) reports true, this lazy load is skipped; otherwise spring_view
        // starts a refresh.
        if(AntiShakeUtils.isFastDealHttp(2000)){
            return;
        }
        spring_view.callFresh();
    }
}
