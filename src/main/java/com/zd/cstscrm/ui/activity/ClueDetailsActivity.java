/*
 * Shows one clue's details: a header with avatar, gender icon, name, phone and a row of labels,
 * above three tab pages held in a ViewPager and driven by a MagicIndicator tab strip. init builds
 * the tabs and pages. The header stays empty until initBaseInfo is handed an entity, which also
 * replaces the clue type read from the launch extras. The title bar's right button sends the
 * current entity as JSON to UpdateClueInfoActivity. A non-null result reloads the info page and
 * marks the screen as updated, so that onDestroy broadcasts UPDATE_CLUE_INFO through RxBus.
 */
package com.zd.cstscrm.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.bhm.sdk.bhmlibrary.utils.DisplayUtil;
import com.bhm.sdk.bhmlibrary.utils.TextUtils;
import com.bhm.sdk.bhmlibrary.views.TitleBar;
import com.bhm.sdk.rxlibrary.rxbus.RxBus;
import com.tendcloud.dot.DotOnclickListener;
import com.zd.cstscrm.R;
import com.zd.cstscrm.adapters.DefaultViewPagerAdapter;
import com.zd.cstscrm.adapters.LabelsRVAdapter;
import com.zd.cstscrm.base.BaseActivity;
import com.zd.cstscrm.constants.RxBusCode;
import com.zd.cstscrm.entity.ClueDetailsInfoEntity;
import com.zd.cstscrm.entity.LabelsEntity;
import com.zd.cstscrm.ui.fragment.ClueDetailsFollowFragment;
import com.zd.cstscrm.ui.fragment.ClueDetailsInfoFragment;
import com.zd.cstscrm.ui.fragment.ClueDetailsVisitFragment;
import com.zd.cstscrm.utils.AntiShakeUtils;
import com.zd.cstscrm.utils.ViewsUtils;
import com.zd.cstscrm.views.RVDividerItemDecoration;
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
 * 线索详情
 */
public class ClueDetailsActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    protected TitleBar titleBar;
    @BindView(R.id.iv_head)
    protected ImageView iv_head;
    @BindView(R.id.tv_name)
    protected TextView tv_name;
    @BindView(R.id.tv_phone)
    protected TextView tv_phone;
    @BindView(R.id.iv_sex)
    protected ImageView iv_sex;
    @BindView(R.id.recycler_view_label)
    protected RecyclerView recyclerView;
    @BindView(R.id.iv_call)
    protected ImageView iv_call;
    @BindView(R.id.view_pager)
    protected ViewPager view_pager;
    @BindView(R.id.magic_indicator)
    protected MagicIndicator magicIndicator;

    /**
     * Page order is fixed: 0 info, 1 visit, 2 follow. The edit-result callback casts index 0 to
     * ClueDetailsInfoFragment, so reordering the list breaks that cast.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private ClueDetailsInfoEntity clueDetailsInfoEntity;
    /**
     * Clue type comes first from the "type" extra and is then overwritten by getClueType in
     * initBaseInfo. Values 0 to 3 pick how the phone is shown.
     */
    private int type;
    /**
     * Set once an edit result comes back and never cleared, so any number of edits leads to a
     * single broadcast in onDestroy.
     */
    private boolean isUpdate=false;

    @Override
    protected boolean isStatusBarDarkFont() {
        return false;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_clue_details;
    }

    @Override
    protected void init() {
        super.init();
        mImmersionBar.fitsSystemWindows(true)
                .statusBarDarkFont(false)
                .statusBarColor(R.color.color_main)
                .init();
        titleBar.getTitleView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleBar.setTitleViewTitleInCenter();
        type = getInt("type");
        // Only the launch-time type hides the right text here. initBaseInfo never touches the
        // title bar, so a later entity with clue type 3 does not hide it.
        if (type==3){
            titleBar.setIsRightTextViewShow(false);
            titleBar.setTitleViewTitleInCenter();
        }

        ClueDetailsInfoFragment clueDetailsInfoFragment = new ClueDetailsInfoFragment();
        ClueDetailsVisitFragment clueDetailsVisitFragment = new ClueDetailsVisitFragment();
        ClueDetailsFollowFragment clueDetailsFollowFragment = new ClueDetailsFollowFragment();

        fragments.add(clueDetailsInfoFragment);
        fragments.add(clueDetailsVisitFragment);
        fragments.add(clueDetailsFollowFragment);

        // Titles line up by index with the fragments list, and getCount takes its count of 3 from
        // this array, so both must stay the same length.
        final String[] titles = new String[]{"线索信息", "访问轨迹", "跟进记录"};
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode makes the three titles share the strip's width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView scaleTransitionPagerTitleView = new ScaleTransitionPagerTitleView(context, 0.9f);
                scaleTransitionPagerTitleView.setText(titles[index]);
                // getDimension returns pixels, so the value is turned back into sp with px2sp
                // before it is used as the text size.
                scaleTransitionPagerTitleView.setTextSize(DisplayUtil.px2sp(activity, getResources().getDimension(R.dimen.sp_16)));
                scaleTransitionPagerTitleView.setNormalColor(ContextCompat.getColor(activity, R.color.white_99));
                scaleTransitionPagerTitleView.setSelectedColor(Color.WHITE);
                scaleTransitionPagerTitleView.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AntiShakeUtils.isInvalidClick(v)) {
                            return;
                        }
                        view_pager.setCurrentItem(index);
                    }
                }));
                return scaleTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 20dp width set below rather than at the
                // title's width, with 5dp height and 3dp rounded ends.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(getResources().getDimension(R.dimen.dp_5));
                indicator.setLineWidth(getResources().getDimension(R.dimen.dp_20));
                indicator.setRoundRadius(getResources().getDimension(R.dimen.dp_3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(activity, R.color.white));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // A limit of 2 with three pages keeps every page attached whichever tab is shown.
        view_pager.setOffscreenPageLimit(2);
        view_pager.setAdapter(new DefaultViewPagerAdapter(getSupportFragmentManager(), fragments));
        // Binding lets pager swipes move the indicator, while title taps move the pager through
        // the click listener above.
        ViewPagerHelper.bind(magicIndicator, view_pager);

    }

    /**
     * Fills the header from a loaded entity, and a null entity is ignored so the header stays as
     * it was. Each call rebuilds the label list and sets a fresh adapter, so it can run again
     * after a reload.
     */
    public void initBaseInfo(ClueDetailsInfoEntity clueDetailsInfoEntity) {
        if (clueDetailsInfoEntity == null) {
            return;
        }
        // The entity's clue type replaces the launch value before the phone switch and the label
        // rules read it.
        type=clueDetailsInfoEntity.getClueType();
        this.clueDetailsInfoEntity = clueDetailsInfoEntity;

        ViewsUtils.loadRoundImg(iv_head, clueDetailsInfoEntity.getAvatar(), R.drawable.img_head_portrait, 6f);
        // Gender 2 gets img_sex_w, and any other value, including 0, gets img_sex_m.
        if (clueDetailsInfoEntity.getGender() == 2) {
            iv_sex.setImageResource(R.drawable.img_sex_w);
        } else {
            iv_sex.setImageResource(R.drawable.img_sex_m);
        }

        // An empty nickname falls back to getWxNickname through stringIfNull.
        if (TextUtils.isNullString(clueDetailsInfoEntity.getNickname())) {
            tv_name.setText(TextUtils.stringIfNull(clueDetailsInfoEntity.getWxNickname()));
        } else {
            tv_name.setText(clueDetailsInfoEntity.getNickname());
        }

        // Type 0 shows the unauthorized-phone text and hides the call button, 1 and 2 show the
        // phone, and 3 masks it and hides the call button. Any other value leaves both views
        // unchanged. The call button is only ever hidden here and never shown again.
        switch (type) {
            case 0:
                iv_call.setVisibility(View.GONE);
                tv_phone.setText("未授权手机号");
                break;
            case 1:
            case 2:
                tv_phone.setText(TextUtils.stringIfNull(clueDetailsInfoEntity.getTel()));
                break;
            case 3:
                tv_phone.setText("***********");
                iv_call.setVisibility(View.GONE);

                break;
        }

        List<LabelsEntity> entities = new ArrayList<>();
        // Example: clue type 2 with both titles set gives two labels, the clue type title then the
        // stage. Clue type 1 with the same data gives only the first, since the stage label is
        // added only for type 2.
        if (!TextUtils.isNullString(clueDetailsInfoEntity.getClueTypeTitle())){
            LabelsEntity labelsEntity = new LabelsEntity();
            labelsEntity.setBgColor(R.color.white_33);
            labelsEntity.setTextColor(R.color.white);
            labelsEntity.setLabelName(clueDetailsInfoEntity.getClueTypeTitle());
            entities.add(labelsEntity);
        }
        if (!TextUtils.isNullString(clueDetailsInfoEntity.getStageTitle())) {
            if (type==2) {
                LabelsEntity labelsEntity = new LabelsEntity();
                labelsEntity.setBgColor(R.color.white_33);
                labelsEntity.setTextColor(R.color.white);
                labelsEntity.setLabelName(clueDetailsInfoEntity.getStageTitle());
                entities.add(labelsEntity);
            }
        }
        RVDividerItemDecoration.SpacesItemDecoration spacesItemDecoration = new RVDividerItemDecoration.SpacesItemDecoration(0, 0, 0, DisplayUtil.dp2px(this, 6f));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.removeItemDecoration(spacesItemDecoration);
        // A reload of the info keeps the one decoration that the first load added.
        if (recyclerView.getItemDecorationCount() == 0) recyclerView.addItemDecoration(spacesItemDecoration);
        recyclerView.setHasFixedSize(false);
        // With no labels the row is hidden, but an adapter holding the empty list is still set.
        if (entities.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
        recyclerView.setAdapter(new LabelsRVAdapter(this, entities, 3.5f));
    }

    @Override
    protected void initListener() {
        super.initListener();
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // The entity is stored as JSON under "data" only once one has loaded. Before that,
                // the edit screen still opens without it.
                if (clueDetailsInfoEntity!=null){
                    setValue("data",getGson().toJson(clueDetailsInfoEntity));
                }

                // The result code is not checked. Any non-null data intent counts as an edit, sets
                // isUpdate and reloads the info page with getHttpData(true).
                skipActivityForResult(activity, UpdateClueInfoActivity.class, (resultCode, data) -> {
                    if (data!=null){
                        isUpdate=true;
                        ((ClueDetailsInfoFragment)fragments.get(0)).getHttpData(true);
                    }
                });
            }
        });

        iv_call.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                // Dialling uses the entity's tel. For types 0 and 3 the button is hidden rather
                // than guarded here.
                if (clueDetailsInfoEntity!=null){
                    ViewsUtils.callPhoneNumber(activity,clueDetailsInfoEntity.getTel());
                }

            }
        }));
    }

    @Override
    protected void onDestroy() {
        // Event UPDATE_CLUE_INFO is sent only if an edit came back during this screen's life. It
        // is sent before super.onDestroy.
        if (isUpdate){
            RxBus.get().send(RxBusCode.UPDATE_CLUE_INFO);
        }
        super.onDestroy();
    }
}
