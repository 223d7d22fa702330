/*
 * Shows a paged list of clue rows whose title, filter row and right title button depend on the
 * integer "type" extra read in init. init builds the RecyclerView over listData and makes the
 * first request. getHttpData builds each request from page and the from, status and stage filters,
 * then either replaces listData (page 1) or appends to it. onPageFresh moves page forward for
 * load-more or back to 1 for refresh, and the filter dialog, check button, row clicks, claims and
 * RxBus events all lead back to getHttpData or spring_view.callFresh. page, listData and
 * pageEntity are the state that all these paths share; for types 1 and 2, getFollowRules also
 * fills the right title button once the rules arrive.
 */
package com.zd.cstscrm.ui.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bhm.sdk.bhmlibrary.utils.DisplayUtil;
import com.bhm.sdk.bhmlibrary.views.TitleBar;
import com.bhm.sdk.onresult.ActivityResult;
import com.bhm.sdk.rxlibrary.rxbus.Subscribe;
import com.bhm.sdk.rxlibrary.rxbus.ThreadMode;
import com.bhm.sdk.rxlibrary.rxjava.RxBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.liaoinstan.springview.widget.SpringView;
import com.zd.cstscrm.R;
import com.zd.cstscrm.adapters.CluesListAdapter;
import com.zd.cstscrm.base.BaseActivity;
import com.zd.cstscrm.base.HttpResponse;
import com.zd.cstscrm.constants.Constants;
import com.zd.cstscrm.constants.RxBusCode;
import com.zd.cstscrm.entity.ClueTypeEntity;
import com.zd.cstscrm.entity.FollowRulesEntity;
import com.zd.cstscrm.entity.PageEntity;
import com.zd.cstscrm.entity.PushMessageEntity;
import com.zd.cstscrm.interfaces.HttpApi;
import com.zd.cstscrm.interfaces.HttpCallBack;
import com.zd.cstscrm.utils.AntiShakeUtils;
import com.zd.cstscrm.utils.AppUtils;
import com.zd.cstscrm.utils.DialogUtils;
import com.zd.cstscrm.views.CluesFiltrateDialog;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CluesListActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    protected TitleBar titleBar;

    @BindView(R.id.ll_filtrate)
    protected LinearLayout ll_filtrate;

    @BindView(R.id.ll_filtrate_third)
    protected LinearLayout ll_filtrate_third;

    @BindView(R.id.ll_over_due)
    protected LinearLayout ll_over_due;

    @BindView(R.id.tv_over_due)
    protected TextView tv_over_due;

    @BindView(R.id.spring_view)
    protected SpringView spring_view;

    @BindView(R.id.recycler_view)
    protected RecyclerView recycler_view;

    @BindView(R.id.tv_source)
    protected TextView tv_source;

    @BindView(R.id.tv_status)
    protected TextView tv_status;

    @BindView(R.id.tv_phase)
    protected TextView tv_phase;

    /**
     * Screen mode from the "type" extra, one of the four cases in init; it picks the request shape
     * in getHttpData and is passed on to the adapter and to the detail and chat screens.
     */
    private int type;

    /**
     * Handed to cluesListAdapter at construction and changed in place by getHttpData, which then
     * calls notifyDataSetChanged; click handlers index it by adapter position, so rows and this
     * list must stay in step.
     */
    private List<ClueTypeEntity.ClueTypeItemEntity> listData = new ArrayList<>();

    private CluesListAdapter cluesListAdapter;

    /**
     * Paging info from the last successful response that carried one; a response without a page
     * keeps the old value, and onPageFresh compares its total count with listData's size.
     */
    private PageEntity pageEntity = new PageEntity();

    /**
     * 1-based page to request next: set to 1 by refresh, filter changes, search return and push
     * events, raised by onPageFresh for load-more, and lowered by onFail after a later page fails.
     */
    private int page = 1;

    /**
     * Source filter; -1 means unset, and getHttpData adds the "from" key only for values above -1.
     * status and stage follow the same rule.
     */
    private int from = -1;

    /**
     * Also passed into CluesFiltrateDialog.of, and set to 2 directly by the tv_check button.
     */
    private int status = -1;

    private int stage = -1;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_clues_list;
    }

    @Override
    protected SpringView initSpringView() {
        return spring_view;
    }

    @Override
    protected void init() {
        super.init();
        titleBar.getTitleView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        type = getInt("type");
        // Each type sets its own title. Only types 1 and 2 show the filter row and fetch follow
        // rules, and type 1 hides the third filter slot with INVISIBLE, so it still takes up its
        // space. Any other value keeps the layout defaults.
        switch (type) {
            case 0:
                titleBar.setTitleText("访客");
                break;
            case 1:
                titleBar.setTitleText("线索池");
                ll_filtrate.setVisibility(View.VISIBLE);
                ll_filtrate_third.setVisibility(View.INVISIBLE);
                getFollowRules();
                break;
            case 2:
                titleBar.setTitleText("商机");
                ll_filtrate.setVisibility(View.VISIBLE);
                getFollowRules();
                break;
            case 3:
                titleBar.setTitleText("公海池");
                // Type 3 shows a search image on the right title button; its click is handled in
                // initListener.
                titleBar.setRightViewBackgroundResource(R.drawable.img_search);
                titleBar.setTitleViewTitleInCenter();
                break;
        }
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(manager);
        // The adapter gets the type read again from the extras, the same value that is stored in
        // the type field.
        cluesListAdapter = new CluesListAdapter(listData, getInt("type"), this);
        recycler_view.setAdapter(cluesListAdapter);
        // The first load shows the loading dialog; later refreshes through onPageFresh do not.
        getHttpData(true);
    }

    @Override
    protected void initListener() {
        super.initListener();
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click that AntiShakeUtils.isInvalidClick rejects is dropped; every click
                // handler in this class starts with the same check.
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                activityFinish();
            }
        });
        titleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                // This listener acts only for type 3. For types 1 and 2, a successful
                // getFollowRules sets a different listener on the same button.
                if (type == 3) {
                    // Any return from search reloads from page 1 with the loading dialog.
                    skipActivityForResult(activity, PublicPoolSearchActivity.class, (resultCode, data) -> {
                        page = 1;
                        getHttpData(true);
                    });
                }
            }
        });
        cluesListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                if (AntiShakeUtils.isInvalidClick(view)) {
                    return;
                }
                // The detail screen gets the list type and the clicked row's id. It triggers a
                // refresh only when it returns a non-null Intent; a null result leaves the list as
                // it is.
                setValue("type", type);
                setValue("id", listData.get(position).getId());
                skipActivityForResult(activity, ClueDetailsActivity.class, new ActivityResult.Callback() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        if (data != null) {
                            spring_view.callFresh();
                        }
                    }
                });
            }
        });
        // Only tv_get and iv_weChat inside a row report child clicks; the listener below tells
        // them apart by view id.
        cluesListAdapter.addChildClickViewIds(R.id.tv_get);
        cluesListAdapter.addChildClickViewIds(R.id.iv_weChat);
        cluesListAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (AntiShakeUtils.isInvalidClick(view)) {
                    return;
                }
                if (view.getId() == R.id.tv_get) {
                    getClue(listData.get(position).getId());
                } else if (view.getId() == R.id.iv_weChat) {
                    // The chat screen receives the row's id, phone, nickname, IM user id and
                    // avatar, plus the list type, under these keys. As with the detail screen, a
                    // non-null result refreshes the list.
                    activity.setValue("clue_id", listData.get(position).getId());
                    activity.setValue("clue_phone", listData.get(position).getTel());
                    activity.setValue("clue_type", type);
                    activity.setValue("title", listData.get(position).getNickname());
                    activity.setValue("open_id", listData.get(position).getIm_user_id());
                    activity.setValue("avatar", listData.get(position).getAvatar());
                    activity.skipActivityForResult(activity, ChatRoomActivity.class, new ActivityResult.Callback() {
                        @Override
                        public void onActivityResult(int resultCode, Intent data) {
                            if (data != null) {
                                spring_view.callFresh();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Both views are wired to this method through CluesListActivity_ViewBinding, which passes
     * along the clicked view itself.
     */
    @OnClick({R.id.ll_filtrate, R.id.tv_check})
    public void onViewClicked(View view) {
        if (AntiShakeUtils.isInvalidClick(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.ll_filtrate:
                // The dialog opens with the current status, and its first argument is true only
                // for type 2. Each non-null choice overwrites its filter field and label, while a
                // null choice keeps the earlier filter. A reload happens only when click is true,
                // so choices made with click false still apply to the next request.
                CluesFiltrateDialog.of(activity, status).showFiltrateDialog(type == 2,
                        (sourceEntity, statusEntity, phaseEntity, click) -> {
                            if (sourceEntity != null) {
                                from = sourceEntity.getId();
                                tv_source.setText(sourceEntity.getName());
                            }
                            if (statusEntity != null) {
                                status = statusEntity.getId();
                                tv_status.setText(statusEntity.getName());
                            }
                            if (phaseEntity != null) {
                                stage = phaseEntity.getId();
                                tv_phase.setText(phaseEntity.getName());
                            }
                            if (click) {
                                page = 1;
                                getHttpData(true);
                            }
                        });
                break;
            case R.id.tv_check:
                // Sets status to 2 and reloads page 1 with the loading dialog; from and stage keep
                // their current values.
                status = 2;
                page = 1;
                getHttpData(true);
                break;
        }
    }

    // 获取列表数据
    private void getHttpData(boolean isShowLoading) {
        // isShowLoading is the first dialog flag. init, filter changes and the search return pass
        // true. Pull refresh, load-more and push events pass false.
        RxBuilder rxBuilder = RxBuilder.newBuilder(activity).setDialogAttribute(isShowLoading, true, true).setIsDefaultToast(false, rxManager).bindRx();
        HttpApi httpApi = rxBuilder.createApi(HttpApi.class, AppUtils.getHost());
        Observable<HttpResponse<ClueTypeEntity>> observable;
        // Type 3 uses the paged overload with an empty third argument, so the from, status and
        // stage filters are not sent. Every other type sends a map in which unset filters are left
        // out.
        if (type == 3) {
            observable = httpApi.getClueListData(page, Constants.COUNT, "");
        } else {
            HashMap<String, String> maps = new HashMap<>();
            maps.put("page", String.valueOf(page));
            maps.put("count", String.valueOf(Constants.COUNT));
            if (from > -1) {
                maps.put("from", String.valueOf(from));
            }
            if (status > -1) {
                maps.put("status", String.valueOf(status));
            }
            if (stage > -1) {
                maps.put("stage", String.valueOf(stage));
            }
            maps.put("type", String.valueOf(type));
            observable = httpApi.getClueListData(maps);
        }
        rxBuilder.setCallBack(observable, new HttpCallBack<HttpResponse<ClueTypeEntity>>(activity) {
            @Override
            public void onSuccess(HttpResponse<ClueTypeEntity> data) {
                if (data != null && data.getData() != null) {
                    // The overdue banner appears only for types 1 and 2 with a positive count. For
                    // example, a count of 3 shows it for type 2, but for type 0 it stays hidden.
                    if (data.getData().getWillOverdueCount() > 0 && (type == 1 || type == 2)) {
                        ll_over_due.setVisibility(View.VISIBLE);
                        tv_over_due.setText(getString(R.string.string_over_due_count, data.getData().getWillOverdueCount()));
                    } else {
                        ll_over_due.setVisibility(View.GONE);
                    }
                    // A non-empty page 1 replaces the list and a later page appends to it. An
                    // empty page 1 shows the no-data view, while an empty later page changes
                    // nothing.
                    if (data.getData().getList() != null && data.getData().getList().size() > 0) {
                        if (page == 1) {
                            listData.clear();
                        }
                        listData.addAll(data.getData().getList());
                        showContentView();
                    } else if (page == 1) {
                        showNoDataView();
                    }
                    if (data.getData().getPage() != null) {
                        pageEntity = data.getData().getPage();
                    }
                } else {
                    showNoDataView();
                }
                // Both success branches end the refresh or load animation and redraw the adapter,
                // whatever the response held.
                springView.onFinishFreshAndLoad();
                cluesListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
                // A failed later page steps the page back, so the next load-more asks for it again.
                if (page == 1) {
                    showNoDataView();
                } else {
                    page--;
                }
                // The banner is hidden after any failure, even when earlier pages are still
                // listed.
                ll_over_due.setVisibility(View.GONE);
                springView.onFinishFreshAndLoad();
            }
        });
    }

    // 获取跟进规则
    private void getFollowRules() {
        // The rules request shows no loading dialog; the first flag is false.
        RxBuilder rxBuilder = RxBuilder.newBuilder(this).setDialogAttribute(false, true, true).setIsDefaultToast(false, rxManager).bindRx();
        rxBuilder.setCallBack(rxBuilder.createApi(HttpApi.class, AppUtils.getHost()).getFollowRules(type),
                new HttpCallBack<HttpResponse<FollowRulesEntity>>(this) {
                    @Override
                    public void onSuccess(HttpResponse<FollowRulesEntity> data) {
                        // Once rules arrive, the right title becomes a "rules" text label whose
                        // size is converted from the sp_15 dimension with px2sp. rulesEntity is
                        // captured for the click listener below, so later clicks use the rules
                        // from this response.
                        if (data != null && data.getData() != null) {
                            titleBar.setRightText("跟进规则");
                            titleBar.setRightTextSize(DisplayUtil.px2sp(activity, getResources().getDimension(R.dimen.sp_15)));
                            titleBar.setTitleViewTitleInCenter();
                            FollowRulesEntity rulesEntity = data.getData();
                            titleBar.setRightOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (AntiShakeUtils.isInvalidClick(v)) {
                                        return;
                                    }
                                    // Type 1 shows three lines built from the clue rule fields.
                                    // Type 2 shows two lines, the first built from the business
                                    // fields.
                                    if (type == 1) {
                                        List<String> list = new ArrayList<>();
                                        list.add("线索跟进" + rulesEntity.getClueNoticeWillOverdueDays() + "天提醒逾期，" + (rulesEntity.getClueBackPublicDays() + rulesEntity.getClueNoticeWillOverdueDays()) + "天后回流公海");
                                        list.add("逾期回流公海" + rulesEntity.getPublicFreezeDays() + "天内，冻结不能重复认领");
                                        list.add("跟进线索池限制" + rulesEntity.getEveryClueLimit() + "条，超出将回流公海");
                                        DialogUtils.showFlowStatusDialog(activity, list);
                                    } else if (type == 2) {
                                        List<String> list = new ArrayList<>();
                                        // The detailed type 2 line needs at least two entries:
                                        // entry 0 is used as days and entry 1 goes through
                                        // AppUtils.getNameById. With a null or shorter list, a
                                        // fixed fallback line is used instead.
                                        if (rulesEntity.getBusinessNoticeWillOverdueDays() != null && rulesEntity.getBusinessNoticeWillOverdueDays().size() >= 2) {
                                            list.add("商机跟进" + rulesEntity.getBusinessNoticeWillOverdueDays().get(0) + "天未到" +
                                                    AppUtils.getNameById(rulesEntity.getBusinessNoticeWillOverdueDays().get(1)) +
                                                    "后提醒逾期，" + (rulesEntity.getBusinessBackPublicDays() + rulesEntity.getBusinessNoticeWillOverdueDays().get(0)) + "天回流公海");
                                        } else {
                                            list.add("商机跟进0天未到--后提醒逾期，0天回流公海");
                                        }
                                        list.add("逾期回流公海" + rulesEntity.getPublicFreezeDays() + "天内，冻结不能重复认领");
                                        DialogUtils.showFlowStatusDialog(activity, list);
                                    }
                                }
                            });
                        } else {
                            // With no rules data, or on failure, the right text is cleared and the
                            // title recentred; getFollowRules sets no click listener in that case.
                            titleBar.setRightText("");
                            titleBar.setTitleViewTitleInCenter();
                        }
                    }

                    @Override
                    public void onFail(Throwable t) {
                        super.onFail(t);
                        titleBar.setRightText("");
                        titleBar.setTitleViewTitleInCenter();
                    }
                });
    }

    @Override
    public void onPageFresh(boolean isLoadMore) {
        super.onPageFresh(isLoadMore);
        // Load-more stops without a request once totalCount is at most the number of items held.
        // For example, a total of 25 with 25 loaded shows a toast and ends the animation, while 20
        // loaded after page 2 moves page to 3 and then requests it.
        if (isLoadMore) {
            if (pageEntity.getTotalCount() <= listData.size()) {
                DialogUtils.toastLong(getResources().getString(R.string.string_load_all));
                spring_view.onFinishFreshAndLoad();
                return;
            }
            page += 1;
        } else {
            page = 1;
        }
        // Both refresh and load-more request without the loading dialog.
        getHttpData(false);
    }

    // 认领 (id 线索Id)
    private void getClue(String id) {
        // Claiming shows the loading dialog, and success refreshes the whole list through the
        // spring view. Without an onFail override here, a failure gets only HttpCallBack's default
        // handling.
        RxBuilder rxBuilder = RxBuilder.newBuilder(this).setDialogAttribute(true, true, true).setIsDefaultToast(false, rxManager).bindRx();
        rxBuilder.setCallBack(rxBuilder.createApi(HttpApi.class, AppUtils.getHost()).getClue(id),
                new HttpCallBack<HttpResponse<Object>>(this) {
                    @Override
                    public void onSuccess(HttpResponse<Object> data) {
                        spring_view.callFresh();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls the static CluesFiltrateDialog.destroy, the counterpart to the
        // CluesFiltrateDialog.of call made by the filter row.
        CluesFiltrateDialog.destroy();
    }

    @Subscribe(code = RxBusCode.BUSINESS_MESSAGE_CODE, threadMode = ThreadMode.MAIN)
    public void rxBusEvent(PushMessageEntity entity) {
        // A push event reloads from page 1 without a dialog.
        page = 1;
        getHttpData(false);
    }

    @Subscribe(code = RxBusCode.UPDATE_CLUE_INFO, threadMode = ThreadMode.MAIN)
    public void rxBusEvent() {
        // Event UPDATE_CLUE_INFO starts a refresh through the spring view, unlike event
        // BUSINESS_MESSAGE_CODE, which requests directly.
        spring_view.callFresh();
    }

    @Override
    protected boolean isRxBus() {
        return true;
    }

    @Override
    protected int setContainerViewId() {
        return R.id.ll_container_view;
    }

    @Override
    protected int setContentViewId() {
        return R.id.recycler_view;
    }
}
