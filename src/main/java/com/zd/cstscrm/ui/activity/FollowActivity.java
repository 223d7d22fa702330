/*
 * Records a follow-up on a clue. The screen shows a grid of follow stages taken from a string
 * array, a car model line and a remark box, and posts them through HttpApi.addFollow. The clue
 * passed as JSON under "data" seeds the car fields and the checked stage, and the car picker
 * opened from ll_car replaces the car fields. On save, sure checks that a car is chosen and that
 * something differs from the passed clue before upLoad sends the request and closes the screen on
 * success.
 */
package com.zd.cstscrm.ui.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bhm.sdk.bhmlibrary.utils.TextUtils;
import com.bhm.sdk.bhmlibrary.views.TitleBar;
import com.bhm.sdk.onresult.ActivityResult;
import com.bhm.sdk.rxlibrary.rxjava.RxBuilder;
import com.zd.cstscrm.R;
import com.zd.cstscrm.adapters.CheckItemRecyclerAdapter;
import com.zd.cstscrm.base.BaseActivity;
import com.zd.cstscrm.base.HttpResponse;
import com.zd.cstscrm.entity.ClueDetailsInfoEntity;
import com.zd.cstscrm.entity.CluesFiltrateEntity;
import com.zd.cstscrm.interfaces.HttpApi;
import com.zd.cstscrm.interfaces.HttpCallBack;
import com.zd.cstscrm.interfaces.SelectCallBack;
import com.zd.cstscrm.utils.AntiShakeUtils;
import com.zd.cstscrm.utils.AppUtils;
import com.zd.cstscrm.utils.DialogUtils;
import com.zd.cstscrm.views.BaseAlertDialog;
import com.zd.cstscrm.views.GridSpacingItemDecoration;
import com.zd.cstscrm.views.MyStaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FollowActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    protected TitleBar titleBar;
    @BindView(R.id.recycler_view)
    protected RecyclerView recycler_view;
    @BindView(R.id.tv_car)
    protected TextView tv_car;
    @BindView(R.id.tv_car_tips)
    protected TextView tv_car_tips;
    @BindView(R.id.et_remark)
    protected EditText et_remark;

    /**
     * Car selection, seeded from the passed clue in init and replaced by the CarBrandActivity
     * result; the ints stay 0 when neither source sets them.
     */
    private int brand_id, series_id, model_id, prmModelId;
    private String brand_name, series_name, model_name;

    private CheckItemRecyclerAdapter adapter;
    private ClueDetailsInfoEntity clueDetailsInfoEntity;
    /**
     * Id of the checked follow stage: 2 until init reads the clue's stage, then whichever item the
     * user taps.
     */
    private int checkStage = 2;//跟进状态

    @Override
    protected int setLayoutId() {
        return R.layout.activity_follow;
    }

    @Override
    protected void init() {
        super.init();

        titleBar.getTitleView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        // When parsing yields null, the car fields stay empty, the stage stays 2 and the request
        // later goes out without an id.
        clueDetailsInfoEntity = getGson().fromJson(getString("data"), ClueDetailsInfoEntity.class);
        if (clueDetailsInfoEntity != null) {
            brand_name = clueDetailsInfoEntity.getBrandName();
            brand_id = clueDetailsInfoEntity.getBrandId();
            series_name = clueDetailsInfoEntity.getCarSeriesName();
            series_id = clueDetailsInfoEntity.getCarSeriesId();
            model_name = clueDetailsInfoEntity.getModelName();
            model_id = clueDetailsInfoEntity.getModelId();
            prmModelId = clueDetailsInfoEntity.getPrmModelId();
            setCarText();

            checkStage = clueDetailsInfoEntity.getStage();
        }

        MyStaggeredGridLayoutManager staggeredGridLayoutManager = new MyStaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setScrollEnabled(false);
        recycler_view.setLayoutManager(staggeredGridLayoutManager);
        int spanCount = 3;
        // getDimension returns pixels, and the decoration gets one more, e.g. 30 px for dp_10
        // becomes 31, with three spans and no edge spacing.
        int spacing = (int) getResources().getDimension(R.dimen.dp_10);
        boolean includeEdge = false;
        recycler_view.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing + 1, includeEdge));

        String[] stringArray = getResources().getStringArray(R.array.string_follow_type);
        List<CluesFiltrateEntity.ItemEntity> sourceEntities = new ArrayList<>();
        // Each entry's id comes from AppUtils.getIdByName on its text, and only an entry whose id
        // equals checkStage starts checked, so a stage with no matching entry leaves nothing
        // checked.
        for (String strValue : stringArray) {
            sourceEntities.add(new CluesFiltrateEntity.ItemEntity(AppUtils.getIdByName(strValue), strValue,
                    AppUtils.getIdByName(strValue) == checkStage));
        }
        adapter = new CheckItemRecyclerAdapter(this, sourceEntities, new SelectCallBack() {
            @Override
            public void selectBack(int position) {
                // Single choice: clears every check, marks the tapped item and redraws the whole
                // list.
                for (CluesFiltrateEntity.ItemEntity entity : sourceEntities) {
                    entity.setCheck(false);
                }
                sourceEntities.get(position).setCheck(true);
                adapter.notifyDataSetChanged();

                checkStage = sourceEntities.get(position).getId();

                // Stage ids 6 and 7 give the car label one wording and every other id the other;
                // sure reuses this label text in its toast.
                if (checkStage == 6 || checkStage == 7) {
                    tv_car_tips.setText("成交车型");
                } else {
                    tv_car_tips.setText("意向车型");
                }
            }
        });
        recycler_view.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        super.initListener();
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) return;
                activityFinish();
            }
        });
    }

    @OnClick({R.id.ll_car, R.id.btn_save})
    public void onViewClicked(View view) {

        if (AntiShakeUtils.isInvalidClick(view)) return;
        if (view.getId() == R.id.ll_car) {
            // A null result intent keeps the current car, while a returned one overwrites all
            // seven car fields, with missing ints becoming 0.
            skipActivityForResult(this, CarBrandActivity.class, new ActivityResult.Callback() {
                @Override
                public void onActivityResult(int resultCode, Intent intent) {
                    if (intent != null) {
                        brand_name = intent.getStringExtra("brand_name");
                        brand_id = intent.getIntExtra("brand_id", 0);
                        series_name = intent.getStringExtra("series_name");
                        series_id = intent.getIntExtra("series_id", 0);
                        model_name = intent.getStringExtra("model_name");
                        model_id = intent.getIntExtra("model_id", 0);
                        prmModelId = intent.getIntExtra("prmModelId", 0);

                        setCarText();
                    }
                }
            });
        } else if (view.getId() == R.id.btn_save) {
            sure();
        }
    }

    /**
     * Joins series and model with two spaces, treating null names as empty. The trimmed text only
     * decides whether the 请选择 placeholder is shown; the displayed text stays untrimmed, e.g.
     * series "X" with no model shows "X  ".
     */
    private void setCarText() {
        StringBuilder builder = new StringBuilder();
        builder.append(TextUtils.stringIfNull(series_name, ""));
        builder.append("  ").append(TextUtils.stringIfNull(model_name, ""));
        String carText = builder.toString().trim();
        tv_car.setText(TextUtils.isNullString(carText) ? "请选择" : builder.toString());
    }

    private void sure() {
        // Removing the placeholder leaves an empty string only when no car is chosen; the toast
        // then names the current car label.
        if (android.text.TextUtils.isEmpty(tv_car.getText().toString().replace("请选择", ""))) {
            DialogUtils.toastLong("请选择" + tv_car_tips.getText().toString());
            return;
        }

        // Blocks a submit that matches the passed clue in every car id and in the stage, showing
        // only a dialog. Without a clue this check is skipped, and the remark is never compared.
        if (clueDetailsInfoEntity != null && brand_id == clueDetailsInfoEntity.getBrandId()
                && series_id == clueDetailsInfoEntity.getCarSeriesId()
                && model_id == clueDetailsInfoEntity.getModelId()
                && prmModelId == clueDetailsInfoEntity.getPrmModelId()
                && checkStage == clueDetailsInfoEntity.getStage()) {
            BaseAlertDialog.with(FollowActivity.this).initContentView(0)
                    .setOnlyTitle("添加跟进无修改，请确认后再提交", 15)
                    .isCanceledOnTouchOutside(true).setLeftButton("取消", R.color.color_9, null)
                    .setRightButton("确定", null).build();
            return;
        }

        upLoad();
    }

    // 添加跟进
    private void upLoad() {
        // id is added only when a clue was parsed; name values may be null, which HashMap accepts.
        HashMap<String, String> params = new HashMap<>();
        if (clueDetailsInfoEntity != null)
            params.put("id", String.valueOf(clueDetailsInfoEntity.getId()));

        params.put("stage", String.valueOf(checkStage));
        params.put("brandId", String.valueOf(brand_id));
        params.put("brandName", brand_name);
        params.put("carSeriesId", String.valueOf(series_id));
        params.put("carSeriesName", series_name);
        params.put("modelId", String.valueOf(model_id));
        params.put("prmModelId", String.valueOf(prmModelId));
        params.put("modelName", model_name);
        params.put("note", et_remark.getText().toString());

        RxBuilder builder = RxBuilder.newBuilder(this).setDialogAttribute(true, true, true).setIsDefaultToast(false, rxManager).bindRx();
        builder.setCallBack(builder.createApi(HttpApi.class, AppUtils.getHost()).addFollow(params), new HttpCallBack<HttpResponse<Object>>(this) {
            @Override
            public void onSuccess(HttpResponse<Object> httpResponse) {
                // On success the screen closes with RESULT_CANCELED and an empty intent, which is
                // what the caller receives.
                setResult(RESULT_CANCELED, new Intent());
                activityFinish();
            }
        });
    }
}
