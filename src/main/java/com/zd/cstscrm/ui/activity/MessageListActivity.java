/*
 * Shows one paged list of push messages whose kind comes from the type extra: values 1, 2 and 3
 * choose the title, and the same value goes to the adapter and the request. init sets up the list
 * and loads page 1 with a loading dialog. Pull-to-refresh resets to page 1, load-more advances the
 * page until the list holds the server's total, and a bus push reloads page 1. Each response
 * either replaces the list on page 1 or appends to it, and updates the paging info that decides
 * whether more pages exist.
 */
package com.zd.cstscrm.ui.activity;

import android.graphics.Typeface;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bhm.sdk.bhmlibrary.views.TitleBar;
import com.bhm.sdk.rxlibrary.rxbus.Subscribe;
import com.bhm.sdk.rxlibrary.rxbus.ThreadMode;
import com.bhm.sdk.rxlibrary.rxjava.RxBuilder;
import com.liaoinstan.springview.widget.SpringView;
import com.zd.cstscrm.R;
import com.zd.cstscrm.adapters.MessageListAdapter;
import com.zd.cstscrm.base.BaseActivity;
import com.zd.cstscrm.base.HttpResponse;
import com.zd.cstscrm.constants.Constants;
import com.zd.cstscrm.constants.RxBusCode;
import com.zd.cstscrm.entity.MessageTypeEntity;
import com.zd.cstscrm.entity.PageEntity;
import com.zd.cstscrm.entity.PushMessageEntity;
import com.zd.cstscrm.interfaces.HttpApi;
import com.zd.cstscrm.interfaces.HttpCallBack;
import com.zd.cstscrm.utils.AntiShakeUtils;
import com.zd.cstscrm.utils.AppUtils;
import com.zd.cstscrm.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    protected TitleBar titleBar;
    @BindView(R.id.spring_view)
    protected SpringView spring_view;
    @BindView(R.id.recycler_view)
    protected RecyclerView recycler_view;

    /**
     * Shared with the adapter, which redraws from it on notifyDataSetChanged; the list is changed
     * in place and never replaced.
     */
    private List<MessageTypeEntity.MessageTypeItemEntity> listData = new ArrayList<>();
    private MessageListAdapter messageListAdapter;
    /**
     * Updated only when a response carries paging info; onPageFresh compares its total count with
     * the loaded size.
     */
    private PageEntity pageEntity = new PageEntity();
    /**
     * Counts from 1; page 1 means a fresh load that replaces the list.
     */
    private int page = 1;

    @Override
    protected SpringView initSpringView() {
        return spring_view;
    }

    @Override
    protected void init() {
        super.init();
        //设置标题
        if (getInt("type") == 1) {
            titleBar.setTitleText("任务动态");
        } else if (getInt("type") == 2) {
            titleBar.setTitleText("询价消息");
        } else if (getInt("type") == 3) {
            titleBar.setTitleText("试驾消息");
        }
        // The title was set only for types 1 to 3, but it is made bold whatever the type.
        titleBar.getTitleView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recycler_view.setLayoutManager(linearLayoutManager);
        messageListAdapter = new MessageListAdapter(listData, getInt("type"), this);
        recycler_view.setAdapter(messageListAdapter);
        getHttpData(true);
    }

    @Override
    protected void initListener() {
        super.initListener();
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that AntiShakeUtils reports as invalid are dropped before the activity
                // finishes.
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                activityFinish();
            }
        });
    }

    @Override
    protected boolean isRxBus() {
        return true;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_common_recycler_view;
    }

    @Override
    protected int setContainerViewId() {
        return R.id.ll_container_view;
    }

    @Override
    protected int setContentViewId() {
        return R.id.recycler_view;
    }

    private void getHttpData(boolean isLoadingDialog) {
        // The first flag of setDialogAttribute is the caller's isLoadingDialog, so only the load
        // from init shows a dialog; refreshes and pushes pass false.
        RxBuilder builder = RxBuilder.newBuilder(this).setDialogAttribute(isLoadingDialog, true, true).setIsDefaultToast(false, rxManager).bindRx();
        // Requests the current page with Constants.COUNT items for the type extra.
        builder.setCallBack(builder.createApi(HttpApi.class, AppUtils.getHost()).getMessageTypeListData(page, Constants.COUNT, getInt("type")),
                new HttpCallBack<HttpResponse<MessageTypeEntity>>(this) {
                    @Override
                    public void onSuccess(HttpResponse<MessageTypeEntity> data) {
                        if (data != null && data.getData() != null) {
                            if (data.getData().getList() != null && data.getData().getList().size() > 0) {
                                // Page 1 replaces the list only when it returns items; an empty
                                // page 1 shows the no-data view without clearing listData, and an
                                // empty later page keeps what is already loaded.
                                if (page == 1) {
                                    listData.clear();
                                }
                                listData.addAll(data.getData().getList());
                                showContentView();
                            } else {
                                if (page == 1) showNoDataView();
                            }
                            if (data.getData().getPage() != null)
                                pageEntity = data.getData().getPage();

                        } else {
                            // A missing body shows the no-data view on any page.
                            showNoDataView();
                        }
                        // The success path ends the spring view's refresh or load animation and
                        // then redraws the list.
                        springView.onFinishFreshAndLoad();
                        messageListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(Throwable mError) {
                        super.onFail(mError);
                        // A failed later page keeps the loaded items on screen and steps the page
                        // back, so the next load-more asks for it again.
                        if (page == 1) showNoDataView();
                        else page--;
                        springView.onFinishFreshAndLoad();
                    }
                });
    }

    @Override
    public void onPageFresh(boolean isLoad) {
        super.onPageFresh(isLoad);
        if (isLoad) {
            // Load-more stops once the loaded count reaches the server's total. For example, with
            // a total of 25 and 20 items loaded, the page rises by one; with 25 loaded, a toast
            // says everything is loaded and no request is sent.
            if (pageEntity.getTotalCount() <= listData.size()) {
                DialogUtils.toastLong(getResources().getString(R.string.string_load_all));
                spring_view.onFinishFreshAndLoad();
                return;
            } else {
                page++;
            }
        } else {
            // A pull-down refresh starts again from page 1, which the success handler treats as a
            // replace.
            page = 1;
        }
        getHttpData(false);
    }

    /**
     * A push reloads from page 1, with no loading dialog.
     */
    @Subscribe(code = RxBusCode.BUSINESS_MESSAGE_CODE, threadMode = ThreadMode.MAIN)
    public void rxBusEvent(PushMessageEntity pushMessageEntity) {
        //通知栏推送刷新数据
        page = 1;
        getHttpData(false);
    }

}
