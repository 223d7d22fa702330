/*
 * Shows one clue's detail fields and a bottom bar with the actions its type allows. type starts as
 * the "type" value at view setup and is replaced by the server's clue type when the details
 * arrive, after which init redraws the bar and initData fills the fields. The buttons open another
 * screen or call the server, and on success the host gets a result code and closes: 0 with
 * returned data after giving up or following up, 1 after conversion, 2 after claiming. The host
 * must be a ClueDetailsActivity, because each details response is passed to it.
 */
package com.zd.cstscrm.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.bhm.sdk.bhmlibrary.utils.TextUtils;
import com.bhm.sdk.rxlibrary.rxjava.RxBuilder;
import com.liaoinstan.springview.widget.SpringView;
import com.noober.background.drawable.DrawableCreator;
import com.zd.cstscrm.R;
import com.zd.cstscrm.base.BaseFragment;
import com.zd.cstscrm.base.HttpResponse;
import com.zd.cstscrm.entity.ClueDetailsInfoEntity;
import com.zd.cstscrm.interfaces.HttpApi;
import com.zd.cstscrm.interfaces.HttpCallBack;
import com.zd.cstscrm.ui.activity.ClueDetailsActivity;
import com.zd.cstscrm.ui.activity.FollowActivity;
import com.zd.cstscrm.ui.activity.GiveUpClueActivity;
import com.zd.cstscrm.utils.AntiShakeUtils;
import com.zd.cstscrm.utils.AppUtils;

public class ClueDetailsInfoFragment extends BaseFragment {
    @BindView(R.id.tv_weChat)
    protected TextView tv_weChat;
    @BindView(R.id.tv_buy_city)
    protected TextView tv_buy_city;
    @BindView(R.id.tv_address)
    protected TextView tv_address;
    @BindView(R.id.tv_note)
    protected TextView tv_note;
    @BindView(R.id.tv_car)
    protected TextView tv_car;
    @BindView(R.id.tv_source)
    protected TextView tv_source;
    @BindView(R.id.tv_update_time)
    protected TextView tv_update_time;

    @BindView(R.id.spring_view)
    protected SpringView spring_view;

    @BindView(R.id.ll_bottom)
    protected LinearLayout ll_bottom;
    @BindView(R.id.btn_left)
    protected TextView btn_left;
    @BindView(R.id.btn_right)
    protected TextView btn_right;
    /**
     * Null until the first successful details request; init and the click handler both read its
     * freeze status.
     */
    private ClueDetailsInfoEntity clueDetailsInfoEntity;
    /**
     * Chooses the bottom bar: 0 hides it, 1 and 2 show both buttons, 3 shows only the right one,
     * and any other value leaves the bar as it was.
     */
    private int type;

    @Override
    protected SpringView initSpringView() {
        return spring_view;
    }

    @Override
    protected boolean hasSpringFooterView() {
        return false;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_clue_details_info;
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // Only this first load shows a progress dialog; refreshes from onPageFresh pass false.
        getHttpData(true);
    }

    @Override
    public void onPageFresh(boolean isLoadMore) {
        super.onPageFresh(isLoadMore);
        getHttpData(false);
    }

    @Override
    protected void initView() {
        super.initView();
        // This value is provisional, because initData replaces it with the clue type the server
        // returns.
        type = getInt("type");
        init();
    }

    /**
     * Runs at view setup and again after each details response, so the bar follows the latest type
     * and freeze status.
     */
    private void init() {
        switch (type) {
            case 0: {
                ll_bottom.setVisibility(View.GONE);
                break;
            }
            case 1: {
                ll_bottom.setVisibility(View.VISIBLE);
                btn_left.setVisibility(View.VISIBLE);
                btn_right.setVisibility(View.VISIBLE);
                btn_left.setText("放弃此线索");
                btn_right.setText("转商机");
                break;
            }
            case 2: {
                ll_bottom.setVisibility(View.VISIBLE);
                btn_left.setVisibility(View.VISIBLE);
                btn_right.setVisibility(View.VISIBLE);
                btn_left.setText("放弃此线索");
                btn_right.setText("添加跟进");
                break;
            }
            case 3: {
                ll_bottom.setVisibility(View.VISIBLE);
                btn_left.setVisibility(View.GONE);
                btn_right.setVisibility(View.VISIBLE);
                // Before the details load, the entity is null, so type 3 first shows the grey
                // frozen state. It switches to the claim label and main colour only when the
                // freeze status is 0.
                if (clueDetailsInfoEntity != null && clueDetailsInfoEntity.getFreezeStatus() == 0) {
                    btn_right.setText("认领");
                    // 创建drawable
                    Drawable drawable = new DrawableCreator.Builder()
                            .setCornersRadius(activity.getResources().getDimension(R.dimen.dp_22))
                            .setSolidColor(ContextCompat.getColor(activity, R.color.color_main))
                            .build();
                    // 设置给TextView
                    btn_right.setBackground(drawable);
                    btn_right.setTextColor(ContextCompat.getColor(activity, R.color.white));
                } else {
                    btn_right.setText("冻结");
                    // 创建drawable
                    Drawable drawable = new DrawableCreator.Builder()
                            .setCornersRadius(activity.getResources().getDimension(R.dimen.dp_22))
                            .setSolidColor(ContextCompat.getColor(activity, R.color.app_bg))
                            .build();
                    // 设置给TextView
                    btn_right.setBackground(drawable);
                    btn_right.setTextColor(ContextCompat.getColor(activity, R.color.color_2f_40));
                }
                break;
            }
        }
    }

    @OnClick({R.id.btn_left, R.id.btn_right})
    public void onViewClicked(View view) {
        // Returns early when the helper reports the click as invalid.
        if (AntiShakeUtils.isInvalidClick(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_left: {
                // Puts the clue id under "id" before opening the give-up screen. A non-null result
                // goes to the host with code 0 and this screen closes; a null result leaves it
                // open.
                setValue("id", getString("id"));
                skipActivityForResult(GiveUpClueActivity.class, (resultCode, data) -> {
                    if (data != null) {
                        activity.setResult(0, data);
                        activity.activityFinish();
                    }
                });
                break;
            }
            case R.id.btn_right: {
                switch (type) {
                    case 1: {
                        changeToBusiness();
                        break;
                    }
                    case 2: {
                        if (clueDetailsInfoEntity != null) {
                            // The current details are passed as JSON only once they have loaded.
                            setValue("data", getGson().toJson(clueDetailsInfoEntity));
                        }
                        skipActivityForResult(FollowActivity.class, (resultCode, data) -> {
                            if (data != null) {
                                activity.setResult(0, data);
                                activity.activityFinish();
                            }
                        });
                        break;
                    }
                    case 3: {
                        // A frozen clue's button does nothing on click; only freeze status 0 sends
                        // the claim request.
                        if (clueDetailsInfoEntity != null && clueDetailsInfoEntity.getFreezeStatus() == 0) {
                            getClue();
                        }
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * isFirst decides only whether the progress dialog is shown.
     */
    public void getHttpData(boolean isFirst) {
        RxBuilder ibuilder = RxBuilder.newBuilder(activity)
                .setDialogAttribute(isFirst, true, true)
                .setIsDefaultToast(false, rxManager).bindRx();
        HttpApi iService = ibuilder.createApi(HttpApi.class, AppUtils.getHost());
        ibuilder.setCallBack(iService.getClueDetailsInfoData(getString("id")),
                new HttpCallBack<HttpResponse<ClueDetailsInfoEntity>>(activity) {
            @Override
            public void onSuccess(HttpResponse<ClueDetailsInfoEntity> response) {
                if (response != null && response.getData() != null) {
                    ((ClueDetailsActivity) activity).initBaseInfo(response.getData());
                    // Stored before initData runs, because initData and init both read this field.
                    clueDetailsInfoEntity = response.getData();
                    initData();
                }
                // The refresh animation stops whether or not the response carried data.
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onFail(Throwable e) {
                super.onFail(e);
                springView.onFinishFreshAndLoad();
            }
        });
    }

    private void changeToBusiness() {
        RxBuilder ibuilder = RxBuilder.newBuilder(activity)
                .setDialogAttribute(true, true, true)
                .setIsDefaultToast(false, rxManager).bindRx();
        HttpApi iService = ibuilder.createApi(HttpApi.class, AppUtils.getHost());
        ibuilder.setCallBack(iService.changeToBusiness(getString("id")),
                new HttpCallBack<HttpResponse<Object>>(activity) {
            @Override
            public void onSuccess(HttpResponse<Object> response) {
                // Result code 1 reports the conversion to the host. Only onSuccess is overridden,
                // so the screen closes only after the request succeeds.
                activity.setResult(1, new Intent());
                activity.activityFinish();
            }
        });
    }

    private void getClue() {
        RxBuilder ibuilder = RxBuilder.newBuilder(activity)
                .setDialogAttribute(true, true, true)
                .setIsDefaultToast(false, rxManager).bindRx();
        HttpApi iService = ibuilder.createApi(HttpApi.class, AppUtils.getHost());
        ibuilder.setCallBack(iService.getClue(getString("id")),
                new HttpCallBack<HttpResponse<Object>>(activity) {
            @Override
            public void onSuccess(HttpResponse<Object> response) {
                // Result code 2 reports a successful claim to the host.
                activity.setResult(2, new Intent());
                activity.activityFinish();
            }
        });
    }

    private void initData() {
        // The server's clue type overrides the one passed at setup, and the bar is redrawn before
        // the fields are filled.
        type = clueDetailsInfoEntity.getClueType();
        init();
        tv_weChat.setText(TextUtils.stringIfNull(clueDetailsInfoEntity.getWxAccount()));
        // Province and city are joined with no separator, and each part first goes through
        // stringIfNull.
        tv_buy_city.setText(TextUtils.stringIfNull(clueDetailsInfoEntity.getProvinceName()) + TextUtils.stringIfNull(clueDetailsInfoEntity.getCityName()));
        tv_address.setText(TextUtils.stringIfNull(clueDetailsInfoEntity.getAddress()));
        tv_note.setText(TextUtils.stringIfNull(clueDetailsInfoEntity.getNote()));
        tv_car.setText(TextUtils.stringIfNull(clueDetailsInfoEntity.getCarSeriesName()) + TextUtils.stringIfNull(clueDetailsInfoEntity.getModelName()));
        tv_source.setText(TextUtils.stringIfNull(clueDetailsInfoEntity.getFromTitle()));
        tv_update_time.setText("最近更新时间: " + clueDetailsInfoEntity.getUpdateDate());
    }
}
