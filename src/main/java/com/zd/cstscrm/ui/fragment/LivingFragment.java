/*
 * Shows the live-streaming screen: a banner filled by a living-type request with status 102, above
 * a tab strip and a pager holding four LivingTypeFragment pages. initView builds the pages and the
 * tab styling once. spring_view is handed to the base through initSpringView, and onPageFresh, its
 * refresh handler, reloads the banner and passes the same refresh or load-more on to the page
 * under the current tab. Each page registers its root view through setObjectForPosition, tab
 * selection passes the new index to resetHeight, and setViewPagerMinHeight keeps the pager at
 * least as tall as the screen space left below the other views.
 */
package com.zd.cstscrm.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.bhm.sdk.bhmlibrary.utils.DeviceUtils;
import com.bhm.sdk.rxlibrary.rxjava.RxBuilder;
import com.google.android.material.tabs.TabLayout;
import com.liaoinstan.springview.widget.SpringView;
import com.noober.background.drawable.DrawableCreator;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.zd.cstscrm.R;
import com.zd.cstscrm.adapters.DefaultViewPagerAdapter;
import com.zd.cstscrm.adapters.LivingBannerAdapter;
import com.zd.cstscrm.base.BaseFragment;
import com.zd.cstscrm.base.HttpResponse;
import com.zd.cstscrm.entity.LivingTypeEntity;
import com.zd.cstscrm.interfaces.HttpApi;
import com.zd.cstscrm.interfaces.HttpCallBack;
import com.zd.cstscrm.utils.AppUtils;
import com.zd.cstscrm.utils.LogUtils;
import com.zd.cstscrm.views.AutoHeightViewPager;
import com.zd.cstscrm.views.LengthChangeIndicator;

import java.util.ArrayList;
import java.util.List;

public class LivingFragment extends BaseFragment {

    @BindView(R.id.banner_living)
    protected Banner banner_living;
    @BindView(R.id.tabLayout)
    protected TabLayout tabLayout;
    @BindView(R.id.view_pager)
    protected AutoHeightViewPager listViewPager;
    @BindView(R.id.spring_view)
    protected SpringView spring_view;

    /**
     * Indicator sizes in pixels; initView overwrites these defaults with the dp_6, dp_18 and dp_8
     * dimensions.
     */
    private int hei = 6;
    private int selectHei = 18;
    private int pad = 8;
    /**
     * The four tab pages in tab order; the index in this list is the position argument given to
     * each page and the pager index that onPageFresh looks up.
     */
    private List<Fragment> listFragments = new ArrayList<>();

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_living;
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
        // The banner request runs on load-more as well as on refresh, so each load-more also
        // refetches and rebuilds the banner.
        getData();
        int position = listViewPager.getCurrentItem();
        // The size check keeps get from failing when the pager index has no page in the list, for
        // example before initView has filled it.
        if(listFragments.size() > position) {
            LivingTypeFragment fragment = (LivingTypeFragment) listFragments.get(position);
            if(isLoadMore){
                fragment.loadMore();
            }else{
                fragment.refresh();
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // The number of titles sets how many pages and tabs are built.
        List<String> titles = new ArrayList<>();
        titles.add("推荐");
        titles.add("直播预告");
        titles.add("直播中");
        titles.add("回放");
        // getDimension returns pixels for the current display, and the cast drops any fraction.
        hei = (int) getResources().getDimension(R.dimen.dp_6);
        selectHei = (int) getResources().getDimension(R.dimen.dp_18);
        pad = (int) getResources().getDimension(R.dimen.dp_8);
        // Observed once here; each refresh only sets the banner's data.
        banner_living.addBannerLifecycleObserver(this);
        listFragments.clear();
        // Each page gets its index as the "position" argument, which LivingTypeFragment maps to
        // liveStatus 0, 102, 101 and 103 for indexes 0 to 3.
        for (int i = 0; i < titles.size(); i++) {
            LivingTypeFragment fragment = new LivingTypeFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", i);
            fragment.setArguments(bundle);
            listFragments.add(fragment);
        }
        DefaultViewPagerAdapter viewAdapter = new DefaultViewPagerAdapter(getChildFragmentManager(), listFragments);
        listViewPager.setAdapter(viewAdapter);
        tabLayout.setupWithViewPager(listViewPager);
        // With four pages, a limit of 3 keeps every other page alive beside the current one, so
        // switching tabs does not destroy a page or its loaded list.
        listViewPager.setOffscreenPageLimit(3);
        // One shared rounded background, with radius dp_14 in the main color, marks whichever tab
        // is selected.
        Drawable drawable = new DrawableCreator.Builder()
                .setCornersRadius(activity.getResources().getDimension(R.dimen.dp_14))
                .setSolidColor(ContextCompat.getColor(activity, R.color.color_main))
                .build();
        for (int i = 0; i < listFragments.size(); i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            tabAt.setCustomView(R.layout.layout_tab_layout_title);
            TextView tv_title = tabAt.getCustomView().findViewById(R.id.tv_title);
            tv_title.setText(titles.get(i));
            // Tab 0 is styled as selected by hand because the listener below is only added
            // afterwards, so it does not style the tab that is already selected.
            if (i == 0) {
                tv_title.setTextColor(ContextCompat.getColor(activity, R.color.white));
                tv_title.setBackground(drawable);
            } else {
                tv_title.setTextColor(ContextCompat.getColor(activity, R.color.color_common));
                tv_title.setBackground(null);
            }
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView tv_title = tab.getCustomView().findViewById(R.id.tv_title);
                tv_title.setTextColor(ContextCompat.getColor(activity, R.color.white));
                tv_title.setBackground(drawable);
                // Passes the new index to the pager, which holds the views the pages registered
                // through setObjectForPosition.
                listViewPager.resetHeight(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tv_title = tab.getCustomView().findViewById(R.id.tv_title);
                tv_title.setTextColor(ContextCompat.getColor(activity, R.color.color_common));
                tv_title.setBackground(null);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Each LivingTypeFragment calls this from its initView with its root view and its index, so
     * the pager holds one view per page position.
     */
    public void setObjectForPosition(View view, int position) {
        listViewPager.setObjectForPosition(view, position);
    }

    @Override
    protected void lazyLoad() {
        LogUtils.wtf("直播页刷新---");
        // Starts a refresh on spring_view instead of requesting directly, so the banner and the
        // current page load through the same onPageFresh path.
        spring_view.callFresh();
    }

    private void getData() {
        RxBuilder rxBuilder = RxBuilder.newBuilder(activity).setDialogAttribute(false, true, true).setIsDefaultToast(false, rxManager).bindRx();
        // Requests page 1 with 5 items and status 102, which is the status the page at index 1
        // uses, and asks only for the listed fields.
        rxBuilder.setCallBack(rxBuilder.createApi(HttpApi.class, AppUtils.getHost()).getLivingTypeData(1, 5, 102, "id,name,coverImg,liveStatus,startTime,roomId,localBannerImg"), new HttpCallBack<HttpResponse<LivingTypeEntity>>(activity) {
            @Override
            public void onSuccess(HttpResponse<LivingTypeEntity> entityHttpResponse) {
                // The banner shows only when the list is non-empty; a null response, null data, a
                // null list or an empty list hides it.
                if (entityHttpResponse != null && entityHttpResponse.getData() != null) {
                    if (entityHttpResponse.getData().getList() != null && entityHttpResponse.getData().getList().size() > 0) {
                        banner_living.setVisibility(View.VISIBLE);
                        initBannerData(entityHttpResponse.getData().getList());
                    } else {
                        banner_living.setVisibility(View.GONE);
                    }
                } else {
                    banner_living.setVisibility(View.GONE);
                }
                // The min height depends on whether the banner is visible, so it is recomputed
                // after each outcome, and the refresh is finished on failure as well as on
                // success.
                setViewPagerMinHeight();
                spring_view.onFinishFreshAndLoad();
            }

            @Override
            public void onFail(Throwable throwable) {
                super.onFail(throwable);
                banner_living.setVisibility(View.GONE);
                setViewPagerMinHeight();
                spring_view.onFinishFreshAndLoad();
            }
        });
    }

    private void initBannerData(List<LivingTypeEntity.LivingTypeItemEntity> list) {
        // Each call sets a new adapter for the latest list, while the lifecycle observer added
        // once in initView stays attached. Dots are hei wide and tall with hei spacing, the
        // selected dot is selectHei wide, and the bottom margin is minus pad.
        banner_living.setAdapter(new LivingBannerAdapter(activity, list), true)
                .isAutoLoop(true)
                .setIndicator(new LengthChangeIndicator(activity))
                .setIndicatorHeight(hei)
                .setIndicatorRadius(hei)
                .setIndicatorNormalColorRes(R.color.color_assist_80)
                .setIndicatorSelectedColorRes(R.color.color_assist)
                .setIndicatorNormalWidth(hei)
                .setIndicatorSelectedWidth(selectHei)
                .setIndicatorSpace(hei)
                .setIndicatorMargins(new IndicatorConfig.Margins(0, 0, 0, -pad))
                .start();
    }

    /**
     * Pixel heights from dp resources: 52 for the title bar, 50 each for two other rows, and 173
     * for the banner, which is counted only while the banner is visible.
     */
    private void setViewPagerMinHeight() {
        int titleBarHeight = (int) getResources().getDimension(R.dimen.dp_52);
        int viewPagerHeight = (int) getResources().getDimension(R.dimen.dp_50);
        int tabLayoutHeight = (int) getResources().getDimension(R.dimen.dp_50);
        int bannerHeight = (int) getResources().getDimension(R.dimen.dp_173);
        int allHeight = titleBarHeight + viewPagerHeight + tabLayoutHeight;
        if (banner_living.getVisibility() == View.VISIBLE) {
            allHeight += bannerHeight;
        }
        // Example with one pixel per dp, an 800-pixel screen and a 24-pixel status bar: without
        // the banner 800 - 24 - 152 = 624, and with it 624 - 173 = 451.
        int minHeight = DeviceUtils.getScreenHeight(activity) - DeviceUtils.getStatusHeight(activity) - allHeight;
        listViewPager.setMinHeight(minHeight);
    }
}
