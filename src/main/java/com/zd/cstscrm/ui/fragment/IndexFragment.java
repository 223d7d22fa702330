/*
 * Builds the home screen: three child fragments (PromoteFragment, LibraryFragment, LivingFragment)
 * shown in a ViewPager under a MagicIndicator tab strip, plus a camera button. initView creates
 * the pages and a matching title array, and gives a CommonNavigator one scaling title per title
 * plus a single line indicator. Tapping a title moves the pager, and ViewPagerHelper ties the two
 * together so swipes also move the tab highlight. lazyLoad calls UpdateAppUtils.checkUpdate, and
 * the camera button asks for camera permission before opening VerificationCameraActivity.
 */
package com.zd.cstscrm.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bhm.sdk.bhmlibrary.utils.DisplayUtil;
import com.tendcloud.dot.DotOnclickListener;
import com.zd.cstscrm.R;
import com.zd.cstscrm.adapters.DefaultViewPagerAdapter;
import com.zd.cstscrm.base.BaseFragment;
import com.zd.cstscrm.ui.activity.VerificationCameraActivity;
import com.zd.cstscrm.utils.AntiShakeUtils;
import com.zd.cstscrm.utils.DialogUtils;
import com.zd.cstscrm.utils.LogUtils;
import com.zd.cstscrm.utils.PermissionUtils;
import com.zd.cstscrm.utils.UpdateAppUtils;
import com.zd.cstscrm.views.ScaleTransitionPagerTitleView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * desc：首页
 */
public class IndexFragment extends BaseFragment {
    /**
     * Tab strip; it receives its navigator in initView and is then bound to view_pager.
     */
    @BindView(R.id.magic_indicator)
    protected MagicIndicator magicIndicator;
    @BindView(R.id.view_pager)
    protected ViewPager view_pager;

    /**
     * Pages in tab order; entry i must correspond to titles[i] in initView, because tapping title
     * i selects pager item i.
     */
    private               List<Fragment> fragments = new ArrayList<>();


    /**
     * 初始化视图
     */
    @Override
    protected void initView() {
        super.initView();
        // The order in which pages are added here (0, 1, 2) is the tab order, so the titles array
        // below must list names in the same order.
        PromoteFragment promoteFragment = new PromoteFragment();
        LibraryFragment libraryFragment = new LibraryFragment();
        LivingFragment livingFragment=new LivingFragment();
        fragments.add(promoteFragment);
        fragments.add(libraryFragment);
        fragments.add(livingFragment);
        String[] titles = {"推广", "素材库", "直播"};
        CommonNavigator commonNavigator = new CommonNavigator(activity);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count comes from titles rather than fragments, so the two must stay the
                // same length or a tab will point at a missing page.
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ScaleTransitionPagerTitleView scaleTransitionPagerTitleView = new ScaleTransitionPagerTitleView(context);
                scaleTransitionPagerTitleView.setText(titles[index]);
                // The sp_19 dimension is read in pixels and converted to sp before it is passed to
                // setTextSize.
                scaleTransitionPagerTitleView.setTextSize(DisplayUtil.px2sp(activity, activity.getResources().getDimension(R.dimen.sp_19)));
                scaleTransitionPagerTitleView.setNormalColor(ContextCompat.getColor(activity, R.color.color_9ba));
                scaleTransitionPagerTitleView.setSelectedColor(Color.BLACK);
                scaleTransitionPagerTitleView.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rapid repeat taps are dropped; any other tap selects the pager page with
                        // the same index as this title.
                        if (AntiShakeUtils.isInvalidClick(v)) return;
                        view_pager.setCurrentItem(index);
                    }
                }));
                return scaleTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed dp_20 width set below, not at the width
                // of the title text.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(activity.getResources().getDimension(R.dimen.dp_5));
                indicator.setLineWidth(activity.getResources().getDimension(R.dimen.dp_20));
                indicator.setRoundRadius(activity.getResources().getDimension(R.dimen.dp_3));
                // The start and end edges use different interpolators, so the line stretches and
                // then catches up as it slides between tabs.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(activity, R.color.color_main));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // With three pages, a limit of 2 keeps every page alive whichever one is current, so
        // switching tabs does not recreate them.
        view_pager.setOffscreenPageLimit(2);
        // The child fragment manager is used because these pages are nested inside this fragment.
        view_pager.setAdapter(new DefaultViewPagerAdapter(getChildFragmentManager(), fragments));
        // Binding happens after the navigator and pager adapter are set, so scrolling the pager
        // keeps the tab highlight in step.
        ViewPagerHelper.bind(magicIndicator, view_pager);
    }


    /**
     * 页面刷新后
     */
    @Override
    protected void lazyLoad() {
        // This method is called by the base class; because setLoadDataOnce returns false, the
        // update check is not limited to the first load.
        LogUtils.wtf("首页刷新---");
        checkUpdate();
    }


    /**
     * 更新APP
     */
    private void checkUpdate() {
        UpdateAppUtils.checkUpdate(activity, true);
    }


    /**
     * 点击事件
     */
    @OnClick({R.id.iv_camera})
    public void onViewClicked(View view) {
        // The switch has a single case, for the camera icon.
        if (AntiShakeUtils.isInvalidClick(view)) return;
        switch (view.getId()) {
            case R.id.iv_camera:
                //实况认证
                PermissionUtils.getCameraPermission(rxPermissions, permission -> {
                    // If camera permission is granted, the verification camera screen opens; if it
                    // is refused, a long toast tells the user to grant it in system settings.
                    if (permission) {
                        skipActivity(VerificationCameraActivity.class);
                    } else {
                        DialogUtils.toastLong("无法获取权限，请在设置中授权");
                    }
                });
                break;
        }
    }


    /**
     * 设置布局
     */
    @Override
    protected int setLayoutId() {
        return R.layout.fragment_index;
    }


    /**
     * 是否只初始化加载一次
     */
    @Override
    protected boolean setLoadDataOnce() {
        // Returns false to the base class's load-once question, so lazyLoad can run again on later
        // loads.
        return false;
    }


}
