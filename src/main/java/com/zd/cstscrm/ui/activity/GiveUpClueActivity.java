/*
 * Lets the user give up a clue. A grid of reasons from a string array is shown with single choice,
 * and picking the last reason reveals a remark box for another reason. Saving requires that remark
 * while the box is visible, then asks for confirmation in a dialog. Only the dialog's confirm
 * button triggers upLoad, which posts the clue id, the reason name and any remark through
 * HttpApi.giveUpClue and closes the screen on success.
 */
package com.zd.cstscrm.ui.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bhm.sdk.bhmlibrary.utils.TextUtils;
import com.bhm.sdk.bhmlibrary.views.TitleBar;
import com.bhm.sdk.rxlibrary.rxjava.RxBuilder;
import com.zd.cstscrm.R;
import com.zd.cstscrm.adapters.CheckItemRecyclerAdapter;
import com.zd.cstscrm.base.BaseActivity;
import com.zd.cstscrm.base.HttpResponse;
import com.zd.cstscrm.entity.CluesFiltrateEntity;
import com.zd.cstscrm.interfaces.HttpApi;
import com.zd.cstscrm.interfaces.HttpCallBack;
import com.zd.cstscrm.interfaces.OnRetryListener;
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

public class GiveUpClueActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    protected TitleBar titleBar;
    @BindView(R.id.recycler_view)
    protected RecyclerView recycler_view;
    @BindView(R.id.et_remark)
    protected EditText et_remark;
    @BindView(R.id.ll_remark)
    protected LinearLayout ll_remark;

    private CheckItemRecyclerAdapter adapter;
    /**
     * Name of the selected reason sent to the server; set to the first entry in init and to each
     * tapped entry afterwards.
     */
    private String reason;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_give_up_clue;
    }

    @Override
    protected void init() {
        super.init();

        titleBar.getTitleView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        // Same three-column grid, with scrolling turned off and the same spacing, as in
        // FollowActivity.
        MyStaggeredGridLayoutManager staggeredGridLayoutManager = new MyStaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setScrollEnabled(false);
        recycler_view.setLayoutManager(staggeredGridLayoutManager);
        int spanCount = 3;
        int spacing = (int) getResources().getDimension(R.dimen.dp_10);
        boolean includeEdge = false;
        recycler_view.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing + 1, includeEdge));

        String[] stringArray = getResources().getStringArray(R.array.string_give_up_clue_type);
        List<CluesFiltrateEntity.ItemEntity> sourceEntities = new ArrayList<>();
        // Only an entry whose id from AppUtils.getIdByName equals 1 starts checked.
        for (String strValue : stringArray) {
            sourceEntities.add(new CluesFiltrateEntity.ItemEntity(AppUtils.getIdByName(strValue), strValue,
                    AppUtils.getIdByName(strValue) == 1));
        }
        // The array must be non-empty, or get(0) throws. reason starts from the first entry's name
        // even when a different entry is the one checked by id.
        reason = sourceEntities.get(0).getName();
        adapter = new CheckItemRecyclerAdapter(this, sourceEntities, new SelectCallBack() {
            @Override
            public void selectBack(int position) {
                // Single choice: clears every check, marks the tapped item and redraws the list.
                for (CluesFiltrateEntity.ItemEntity entity : sourceEntities) {
                    entity.setCheck(false);
                }
                sourceEntities.get(position).setCheck(true);
                adapter.notifyDataSetChanged();

                // 最后一项需要填写其他原因
                if (position == stringArray.length - 1)
                    ll_remark.setVisibility(View.VISIBLE);
                else
                    ll_remark.setVisibility(View.GONE);

                reason = sourceEntities.get(position).getName();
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

    @OnClick({R.id.btn_save})
    public void onViewClicked(View view) {
        if (AntiShakeUtils.isInvalidClick(view)) return;
        if (view.getId() == R.id.btn_save) {
            sure();
        }
    }

    private void sure() {
        // The remark is demanded only while its box is visible, that is, after the last reason was
        // picked; text typed before the box was hidden is ignored here.
        if (TextUtils.isNullString(et_remark.getText().toString()) && ll_remark.getVisibility() == View.VISIBLE) {
            DialogUtils.toastLong("请输入其他原因");
            return;
        }

        // Nothing is sent until the right button's listener runs; the left button has no listener.
        BaseAlertDialog.with(GiveUpClueActivity.this).initContentView(0)
                .setOnlyTitle("确定放弃此线索？放弃后将回流公海池", 15)
                .isCanceledOnTouchOutside(true).setLeftButton("取消", R.color.color_9, null)
                .setRightButton("确定", new OnRetryListener() {
                    @Override
                    public void onRetry(boolean isRetry) {
                        upLoad();
                    }
                }).build();
    }

    // 放弃线索
    private void upLoad() {
        HashMap<String, String> params = new HashMap<>();
        // The clue id is read through getString("id") as a string and sent unchanged.
        params.put("id", getString("id"));
        params.put("reason", reason);
        // other follows the same visibility rule as sure, so text in a hidden box is never sent.
        if (!TextUtils.isNullString(et_remark.getText().toString()) && ll_remark.getVisibility() == View.VISIBLE)
            params.put("other", et_remark.getText().toString());

        RxBuilder builder = RxBuilder.newBuilder(this).setDialogAttribute(true, true, true).setIsDefaultToast(false, rxManager).bindRx();
        builder.setCallBack(builder.createApi(HttpApi.class, AppUtils.getHost()).giveUpClue(params), new HttpCallBack<HttpResponse<Object>>(this) {
            @Override
            public void onSuccess(HttpResponse<Object> httpResponse) {
                // Success closes the screen with RESULT_CANCELED and an empty intent.
                setResult(RESULT_CANCELED, new Intent());
                activityFinish();
            }
        });
    }
}
