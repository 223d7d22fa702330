/*
 * Shows a promotion screen with a profile header read from the stored user info, a task banner, an
 * activity banner and a horizontal coupon list, plus shortcuts that open H5 pages in
 * WebViewActivity. Both lazyLoad and pull-to-refresh reload the header and call getData, which
 * sends three separate requests. Each callback either fills its own section or swaps in that
 * section's empty-state layout, and each one finishes the SpringView refresh. The coupon list
 * keeps one adapter and one backing list across refreshes, while the banners get a new adapter on
 * every successful response.
 */
package com.zd.cstscrm.ui.fragment;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bhm.sdk.bhmlibrary.utils.TextUtils;
import com.bhm.sdk.rxlibrary.rxbus.Subscribe;
import com.bhm.sdk.rxlibrary.rxbus.ThreadMode;
import com.bhm.sdk.rxlibrary.rxjava.RxBuilder;
import com.liaoinstan.springview.widget.SpringView;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.zd.cstscrm.R;
import com.zd.cstscrm.adapters.ActivityCenterBannerAdapter;
import com.zd.cstscrm.adapters.PromoteTaskBannerAdapter;
import com.zd.cstscrm.adapters.PromoteTicketCenterAdapter;
import com.zd.cstscrm.base.BaseFragment;
import com.zd.cstscrm.base.HttpResponse;
import com.zd.cstscrm.constants.RxBusCode;
import com.zd.cstscrm.entity.ActivityCenterEntity;
import com.zd.cstscrm.entity.PromoteTaskEntity;
import com.zd.cstscrm.entity.TicketEntity;
import com.zd.cstscrm.entity.UseInfoEntity;
import com.zd.cstscrm.interfaces.HttpApi;
import com.zd.cstscrm.interfaces.HttpCallBack;
import com.zd.cstscrm.ui.activity.WebViewActivity;
import com.zd.cstscrm.utils.AntiShakeUtils;
import com.zd.cstscrm.utils.AppUtils;
import com.zd.cstscrm.utils.LogUtils;
import com.zd.cstscrm.utils.ViewsUtils;
import com.zd.cstscrm.views.GridSpacingItemDecoration;
import com.zd.cstscrm.views.LengthChangeIndicator;

import java.util.ArrayList;
import java.util.List;

//推广页
public class PromoteFragment extends BaseFragment {
    /**
     * The view fields below are assigned by PromoteFragment_ViewBinding and set back to null by
     * its unbind, so they can only be touched while the binding is live.
     */
    @BindView(R.id.iv_head)
    protected ImageView iv_head;
    @BindView(R.id.tv_name)
    protected TextView tv_name;
    @BindView(R.id.tv_role_name)
    protected TextView tv_role_name;
    @BindView(R.id.tv_organization)
    protected TextView tv_organization;
    @BindView(R.id.banner_promote_task)
    protected Banner banner_promote_task;
    @BindView(R.id.banner_promote_activity)
    protected Banner banner_promote_activity;
    @BindView(R.id.rv_ticket)
    protected RecyclerView rv_ticket;

    @BindView(R.id.spring_view)
    protected SpringView spring_view;

    /**
     * Each empty-state layout is shown in place of its section when that section's request fails
     * or returns an empty or null list, and hidden again on a non-empty response.
     */
    @BindView(R.id.ll_no_task)
    protected LinearLayout ll_no_task;
    @BindView(R.id.ll_no_activity)
    protected LinearLayout ll_no_activity;
    @BindView(R.id.ll_no_ticket)
    protected LinearLayout ll_no_ticket;

    /**
     * The adapter holds this same list instance, so initTicketData changes it in place instead of
     * replacing it, and the adapter sees the new items without being rebuilt.
     */
    private PromoteTicketCenterAdapter ticketCenterAdapter;
    private List<TicketEntity.TicketItemEntity> ticketItemEntities = new ArrayList<>();

    // Banner指示器高度、圆角、默认宽度及间距;
    private int hei=6;
    // Banner指示器选中宽度;
    private int selectHei=18;
    // Banner指示器底部外边距;
    private int pad=12;

    @Override
    protected SpringView initSpringView() {
        // Hands the bound SpringView to the base class, which drives pull-to-refresh and calls
        // onPageFresh.
        return spring_view;
    }

    @Override
    public void onPageFresh(boolean isLoadMore) {
        // isLoadMore only goes to super. This page reloads the header and all three sections
        // either way, and the footer is turned off in hasSpringFooterView.
        super.onPageFresh(isLoadMore);
        initBaseData(AppUtils.getUseInfoEntity());
        getData();
    }

    @Override
    protected boolean isRxBus() {
        // Returning true makes this fragment take part in the bus, which is what lets rxBusEvent
        // receive UPDATE_USER_INFO.
        return true;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_promote;
    }

    @Override
    protected void initView() {
        super.initView();
        // The field defaults are overwritten with pixel sizes taken from dimens. The (int) cast
        // truncates, so for example 6dp at a density of 2.75 gives 16.5px, which becomes 16.
        hei = (int) getResources().getDimension(R.dimen.dp_6);
        selectHei = (int) getResources().getDimension(R.dimen.dp_18);
        pad = (int) getResources().getDimension(R.dimen.dp_12);
        // Both banners are observed once here; each refresh only sets their data.
        banner_promote_task.addBannerLifecycleObserver(this);
        banner_promote_activity.addBannerLifecycleObserver(this);

        // All three empty-state layouts contain a view with the same id tv_no_data_tips_center, so
        // each lookup is scoped to its own container to reach the right label.
        TextView tv_no_data_task=ll_no_task.findViewById(R.id.tv_no_data_tips_center);
        tv_no_data_task.setText("暂无任务");
        TextView tv_no_data_activity=ll_no_activity.findViewById(R.id.tv_no_data_tips_center);
        tv_no_data_activity.setText("暂无活动");
        TextView tv_no_data_ticket=ll_no_ticket.findViewById(R.id.tv_no_data_tips_center);
        tv_no_data_ticket.setText("暂无优惠券");

        tv_name.setFocusable(true);
        tv_name.setFocusableInTouchMode(true);
        tv_name.requestFocus();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_ticket.setLayoutManager(linearLayoutManager);
        // Spacing between coupons is the dp_10 dimension plus one pixel.
        rv_ticket.addItemDecoration(new GridSpacingItemDecoration(10, (int) getResources().getDimension(R.dimen.dp_10) + 1, false));
        // The number of coupons changes with every response, so the list is not marked as fixed
        // size.
        rv_ticket.setHasFixedSize(false);
        ticketCenterAdapter = new PromoteTicketCenterAdapter(activity, ticketItemEntities);
        rv_ticket.setAdapter(ticketCenterAdapter);
    }

    /**
     * A null entity leaves the header as it was. Text fields pass through stringIfNull before
     * being shown.
     */
    private void initBaseData(UseInfoEntity.DataEntity useInfoEntity) {
        if (null != useInfoEntity) {
            tv_name.setText(TextUtils.stringIfNull(useInfoEntity.getNickname()));
            tv_role_name.setText(TextUtils.stringIfNull(useInfoEntity.getRoleName()));
            tv_organization.setText(TextUtils.stringIfNull(useInfoEntity.getAreaName()));
            // A null or empty avatar is passed as "", so only the R.drawable.img_head_portrait
            // fallback given to loadCircleImg can be shown.
            if (android.text.TextUtils.isEmpty(useInfoEntity.getAvatar())) {
                ViewsUtils.loadCircleImg(iv_head, "", R.drawable.img_head_portrait, false);
            } else {
                ViewsUtils.loadCircleImg(iv_head, useInfoEntity.getAvatar(), R.drawable.img_head_portrait, false);
            }
        }
    }

    @OnClick({R.id.tv_promote_task_more
            , R.id.tv_activity_center_more
            , R.id.tv_ticket_center_more
            , R.id.ll_car_library
            , R.id.ll_make_posters_itself
            , R.id.ll_make_text_image_itself
            , R.id.ll_main_posters
            , R.id.ll_make_car_itself
            , R.id.ll_main_text_image
            , R.id.ll_card_info
    })
    public void onViewClicked(View view) {
        // This is a second guard on top of the DebouncingOnClickListener that the binding already
        // puts on every one of these views.
        if (AntiShakeUtils.isInvalidClick(view))
            //点击事件防抖
            return;
        // Every branch stores baseUrl before calling skipActivity(WebViewActivity.class). Each H5
        // path ends with "?", and some branches append "&sid=" with the user id or "&clip=" with
        // the clipboard text read at click time, URL-encoded.
        switch (view.getId()) {
            //任务列表
            case R.id.tv_promote_task_more:
                setValue("baseUrl", AppUtils.getH5Url("task?"));
                skipActivity(WebViewActivity.class);
                break;
            //推广活动
            case R.id.tv_activity_center_more:
                setValue("baseUrl", AppUtils.getH5Url("active?"));
                skipActivity(WebViewActivity.class);
                break;
            //优惠券列表
            case R.id.tv_ticket_center_more:
                setValue("baseUrl", AppUtils.getH5Url("coupon?"));
                skipActivity(WebViewActivity.class);
                break;
            //车源库
            case R.id.ll_car_library:
                setValue("baseUrl", AppUtils.getH5Url("cart?"));
                skipActivity(WebViewActivity.class);
                break;
            //推广素材--海报
            case R.id.ll_main_posters:
                setValue("baseUrl", AppUtils.getH5Url("siftPoster?"));
                skipActivity(WebViewActivity.class);
                break;
            //推广素材--图文
            case R.id.ll_main_text_image:
                setValue("baseUrl", AppUtils.getH5Url("siftImageText?"));
                skipActivity(WebViewActivity.class);
                break;
            //推广素材--自定义-车
            case R.id.ll_make_car_itself:
                setValue("baseUrl", AppUtils.getH5Url("carryPoster?") + "&sid=" + AppUtils.getUid());
                skipActivity(WebViewActivity.class);
                break;
            //推广素材--自定义-海报
            case R.id.ll_make_posters_itself:
                setValue("baseUrl", AppUtils.getH5Url("createPoster?") + "&sid=" + AppUtils.getUid());
                skipActivity(WebViewActivity.class);
                break;
            //推广素材--自定义-图文
            case R.id.ll_make_text_image_itself:
                // Uri.encode stops characters in the copied text from splitting the query, so
                // "a&b" is sent as "a%26b" and does not start a new parameter.
                setValue("baseUrl", AppUtils.getH5Url("createImageText?") + "&clip=" + Uri.encode(AppUtils.getSystemCopyContent(activity)));
                skipActivity(WebViewActivity.class);
                break;
            //卡片详情
            case R.id.ll_card_info:
                setValue("baseUrl", AppUtils.getH5Url("cardDetail?") + "&sid=" + AppUtils.getUid());
                skipActivity(WebViewActivity.class);
                break;
        }
    }

    @Override
    protected boolean hasSpringFooterView() {
        return false;
    }

    @Override
    protected void lazyLoad() {
        // Runs the same reload as onPageFresh but skips the base refresh handling.
        LogUtils.wtf("推广页刷新---");
        initBaseData(AppUtils.getUseInfoEntity());
        getData();
    }

    /**
     * 获取数据
     */
    private void getData() {
        // The three requests do not wait on each other, and every callback ends the refresh
        // itself, so the refresh indicator is finished by whichever response arrives first.
        getPromoteTaskData(new HttpCallBack<HttpResponse<PromoteTaskEntity>>(activity) {
            @Override
            public void onSuccess(HttpResponse<PromoteTaskEntity> response) {
                initPromoteTaskData(response);
                spring_view.onFinishFreshAndLoad();
            }

            @Override
            public void onFail(Throwable e) {
                // After the base error handling, the section is hidden even if an earlier refresh
                // had filled it.
                super.onFail(e);
                ll_no_task.setVisibility(View.VISIBLE);
                banner_promote_task.setVisibility(View.GONE);
                spring_view.onFinishFreshAndLoad();
            }
        });
        getActivityData(new HttpCallBack<HttpResponse<ActivityCenterEntity>>(activity) {
            @Override
            public void onSuccess(HttpResponse<ActivityCenterEntity> response) {
                initActivityCenterData(response);
                spring_view.onFinishFreshAndLoad();
            }

            @Override
            public void onFail(Throwable e) {
                super.onFail(e);
                ll_no_activity.setVisibility(View.VISIBLE);
                banner_promote_activity.setVisibility(View.GONE);
                spring_view.onFinishFreshAndLoad();
            }
        });
        getTicketData(new HttpCallBack<HttpResponse<TicketEntity>>(activity) {
            @Override
            public void onSuccess(HttpResponse<TicketEntity> response) {
                initTicketData(response);
                spring_view.onFinishFreshAndLoad();
            }

            @Override
            public void onFail(Throwable e) {
                super.onFail(e);
                ll_no_ticket.setVisibility(View.VISIBLE);
                rv_ticket.setVisibility(View.GONE);
                spring_view.onFinishFreshAndLoad();
            }
        });
    }


    /**
     * 获取任务中心
     */
    private void getPromoteTaskData(HttpCallBack httpCallBack) {
        // Each request builds its own RxBuilder with the fragment's rxManager. The same pattern is
        // repeated in getActivityData and getTicketData.
        RxBuilder builder = RxBuilder.newBuilder(activity).setDialogAttribute(false, true, true).setIsDefaultToast(false, rxManager).bindRx();
        builder.setCallBack(
                builder.createApi(HttpApi.class, AppUtils.getHost()).getPromoteTaskData(1, 2, 1, 3)
                , httpCallBack
        );
    }

    /**
     * 获取推广活动
     */
    private void getActivityData(HttpCallBack httpCallBack) {
        RxBuilder builder = RxBuilder.newBuilder(activity).setDialogAttribute(false, true, true).setIsDefaultToast(false, rxManager).bindRx();
        builder.setCallBack(
                builder.createApi(HttpApi.class, AppUtils.getHost()).getActivityCenterData(1, 3)
                , httpCallBack
        );
    }

    /**
     * 获取优惠券中心
     */
    private void getTicketData(HttpCallBack httpCallBack) {
        RxBuilder builder = RxBuilder.newBuilder(activity).setDialogAttribute(false, true, true).setIsDefaultToast(false, rxManager).bindRx();
        builder.setCallBack(
                builder.createApi(HttpApi.class, AppUtils.getHost()).getTicketData(1, 3)
                , httpCallBack
        );
    }


    /**
     * 处理任务中心数据
     */
    private void initPromoteTaskData(HttpResponse<PromoteTaskEntity> response) {
        // A null response, null data, null list or an empty list all lead to the empty state. The
        // early return leaves the old adapter on the banner, but the banner stays hidden.
        if (null == response || null == response.getData() || null == response.getData().getList() || response.getData().getList().size() < 1) {
            ll_no_task.setVisibility(View.VISIBLE);
            banner_promote_task.setVisibility(View.GONE);
            return;
        }
        ll_no_task.setVisibility(View.GONE);
        banner_promote_task.setVisibility(View.VISIBLE);
        PromoteTaskBannerAdapter promoteTaskBannerAdapter = new PromoteTaskBannerAdapter(activity, response.getData().getList());
        // Passing false as the second argument turns off infinite looping, which matches
        // isAutoLoop(false), so paging stops at the first and last item.
        banner_promote_task.setAdapter(promoteTaskBannerAdapter,false);
        // The indicator uses hei for its height, corner radius, unselected width and spacing, and
        // selectHei for the selected width. With the 6dp and 18dp dimens, the selected mark is
        // three times as wide as the others. The negative bottom margin moves the indicator down
        // by pad.
        banner_promote_task
                // 开始设置banner的属性
                .isAutoLoop(false)
                .setIndicator(new LengthChangeIndicator(activity))
                .setIndicatorHeight(hei)
                .setIndicatorRadius(hei)
                .setIndicatorNormalColorRes(R.color.color_assist_80)
                .setIndicatorSelectedColorRes(R.color.color_assist)
                .setIndicatorNormalWidth(hei)
                .setIndicatorSelectedWidth(selectHei)
                .setIndicatorSpace(hei)
                .setIndicatorMargins(new IndicatorConfig.Margins(0, 0, 0, -pad))
                // 开始进行banner渲染
                .start();
    }

    /**
     * 处理推广活动数据
     */
    private void initActivityCenterData(HttpResponse<ActivityCenterEntity> response) {
        // Uses the same guard and indicator setup as initPromoteTaskData, applied to the activity
        // banner and its empty-state layout.
        if (null == response || null == response.getData() || null == response.getData().getList() || response.getData().getList().size() < 1) {
            ll_no_activity.setVisibility(View.VISIBLE);
            banner_promote_activity.setVisibility(View.GONE);
            return;
        }
        ll_no_activity.setVisibility(View.GONE);
        banner_promote_activity.setVisibility(View.VISIBLE);
        ActivityCenterBannerAdapter activityCenterBannerAdapter = new ActivityCenterBannerAdapter(activity, response.getData().getList());
        banner_promote_activity.setAdapter(activityCenterBannerAdapter,false);
        banner_promote_activity
                // 开始设置banner的属性
                .isAutoLoop(false)
                .setIndicator(new LengthChangeIndicator(activity))
                .setIndicatorHeight(hei)
                .setIndicatorRadius(hei)
                .setIndicatorNormalColorRes(R.color.color_assist_80)
                .setIndicatorSelectedColorRes(R.color.color_assist)
                .setIndicatorNormalWidth(hei)
                .setIndicatorSelectedWidth(selectHei)
                .setIndicatorSpace(hei)
                .setIndicatorMargins(new IndicatorConfig.Margins(0, 0, 0, -pad))
                // 开始进行banner渲染
                .start();
    }

    /**
     * 处理优惠券中心数据
     */
    private void initTicketData(HttpResponse<TicketEntity> response) {
        // Here a non-empty list is required before the previous coupons are replaced. An empty or
        // failed response hides the list but leaves its old items in the adapter.
        if (null == response || null == response.getData() || null == response.getData().getList() || response.getData().getList().size() < 1) {
            ll_no_ticket.setVisibility(View.VISIBLE);
            rv_ticket.setVisibility(View.GONE);
            return;
        }
        ll_no_ticket.setVisibility(View.GONE);
        rv_ticket.setVisibility(View.VISIBLE);
        // Clearing before addAll keeps repeated refreshes from piling up copies. For example, two
        // refreshes of 3 coupons leave 3 items, not 6.
        ticketItemEntities.clear();
        ticketItemEntities.addAll(response.getData().getList());
        ticketCenterAdapter.notifyDataSetChanged();
    }


    /**
     * Bus event UPDATE_USER_INFO reloads only the profile header from
     * AppUtils.getUseInfoEntity(); the banners and coupons are not requested again.
     */
    @Subscribe(code = RxBusCode.UPDATE_USER_INFO, threadMode = ThreadMode.MAIN)
    public void rxBusEvent() {
        initBaseData(AppUtils.getUseInfoEntity());
    }

}
