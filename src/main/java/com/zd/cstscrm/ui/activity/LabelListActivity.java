/*
 * Shows the label groups fetched from the server in a vertical list, pre-checks the child labels
 * whose ids arrive as a JSON list under "checkLabelEntity", and on "done" returns the checked
 * children as JSON. Only `getHttpData` loads data: `init` calls it with a progress dialog and
 * pull-to-refresh calls it without one. The adapter and the success callback share `listData`,
 * which is filled in place so the adapter always sees the same list. A check state set in the list
 * stays there until the next successful fetch replaces the items.
 */
package com.zd.cstscrm.ui.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bhm.sdk.bhmlibrary.utils.DisplayUtil;
import com.bhm.sdk.bhmlibrary.views.TitleBar;
import com.bhm.sdk.rxlibrary.rxjava.RxBuilder;
import com.google.gson.reflect.TypeToken;
import com.liaoinstan.springview.widget.SpringView;
import com.youth.banner.util.LogUtils;
import com.zd.cstscrm.R;
import com.zd.cstscrm.adapters.LabelListAdapter;
import com.zd.cstscrm.base.BaseActivity;
import com.zd.cstscrm.base.HttpResponse;
import com.zd.cstscrm.entity.LabelEntity;
import com.zd.cstscrm.interfaces.HttpApi;
import com.zd.cstscrm.interfaces.HttpCallBack;
import com.zd.cstscrm.utils.AntiShakeUtils;
import com.zd.cstscrm.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class LabelListActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    protected TitleBar titleBar;

    @BindView(R.id.spring_view)
    protected SpringView spring_view;

    @BindView(R.id.recycler_view)
    protected RecyclerView recycler_view;

    private LabelListAdapter labelListAdapter;
    /**
     * Handed to the adapter in `init` and only ever cleared and refilled, never reassigned,
     * because the adapter keeps this same instance.
     */
    private List<LabelEntity> listData = new ArrayList<>();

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

    @Override
    protected SpringView initSpringView() {
        return spring_view;
    }

    /**
     * Returns false, so the base class gets no footer view; the list has no load-more, only
     * pull-to-refresh.
     */
    @Override
    protected boolean hasSpringFooterView() {
        return false;
    }

    @Override
    protected void init() {
        super.init();
        titleBar.setTitleText("编辑标签");
        titleBar.setRightText("完成");
        // The dimension comes back in pixels and is turned into sp before being passed as a text
        // size.
        titleBar.setRightTextSize(DisplayUtil.px2sp(activity, getResources().getDimension(R.dimen.sp_15)));
        titleBar.setRightTextColor(R.color.color_main);
        recycler_view.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
        titleBar.getTitleView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(layoutManager);
        labelListAdapter = new LabelListAdapter(activity, listData);
        recycler_view.setAdapter(labelListAdapter);
        // The first load shows the progress dialog; later refreshes through `onPageFresh` do not.
        getHttpData(true);
    }

    @Override
    protected void initListener() {
        super.initListener();
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click that the anti-shake check rejects as too quick after the last one is
                // dropped.
                if (AntiShakeUtils.isInvalidClick(v)) return;
                activityFinish();
            }
        });
        titleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) return;
                // Walks every group and copies each checked child into a new entity with only its
                // id and tag name. Groups whose children are null are skipped, and groups
                // themselves are never returned. For example, checked children with ids 5 and 9
                // become a two-item JSON array; with none checked the extra holds an empty JSON
                // array.
                List<LabelEntity> listLabel = new ArrayList<>();
                for (int i = 0; i < listData.size(); i++) {
                    if (listData.get(i).getChildren() != null) {
                        for (int j = 0; j < listData.get(i).getChildren().size(); j++) {
                            if (listData.get(i).getChildren().get(j).isCheck()) {
                                LabelEntity labelEntity = new LabelEntity();
                                labelEntity.setId(listData.get(i).getChildren().get(j).getId());
                                labelEntity.setTagName(listData.get(i).getChildren().get(j).getTagName());
                                listLabel.add(labelEntity);
                            }
                        }
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("addLabelEntities", getGson().toJson(listLabel));
                setResult(RESULT_CANCELED, intent);
                activityFinish();
            }
        });
    }

    /**
     * Builds an Rx request with the given progress-dialog flag and the library's default toast
     * turned off, then fetches the label tree from the host returned by `AppUtils.getHost()`.
     */
    private void getHttpData(boolean isShowProgress) {
        RxBuilder builder = RxBuilder.newBuilder(this)
                .setDialogAttribute(isShowProgress, true, true)
                .setIsDefaultToast(false, rxManager)
                .bindRx();
        builder.setCallBack(builder.createApi(HttpApi.class, AppUtils.getHost())
                .getLabelList(), new HttpCallBack<HttpResponse<List<LabelEntity>>>(this) {
                    @Override
                    public void onSuccess(HttpResponse<List<LabelEntity>> response) {
                        // A null response, null data or an empty list leaves `listData` as it was
                        // and shows the no-data view instead of clearing the list.
                        if (response != null && response.getData() != null && response.getData().size() > 0) {
                            listData.clear();
                            listData.addAll(response.getData());
                            try {
                                // Parses the string stored under "checkLabelEntity" as a list of
                                // labels; if reading or parsing throws, the error is logged and
                                // the list is shown with nothing pre-checked.
                                List<LabelEntity> checkLabelEntities = getGson().fromJson(getString("checkLabelEntity"),
                                        new TypeToken<List<LabelEntity>>() {
                                        }.getType());
                                if (checkLabelEntities != null && checkLabelEntities.size() > 0) {
                                    // Marks each non-null child whose id matches an id in the
                                    // passed list. For example, with passed ids 5 and 9, children
                                    // 3 and 5 in group 0 and child 9 in group 1, children 5 and 9
                                    // become checked and child 3 keeps the state the server sent.
                                    // The check is only ever set here, never cleared.
                                    for (int i = 0; i < listData.size(); i++) {
                                        if (listData.get(i).getChildren() != null) {
                                            for (int j = 0; j < listData.get(i).getChildren().size(); j++) {
                                                if (listData.get(i).getChildren().get(j) != null) {
                                                    for (LabelEntity labelEntity : checkLabelEntities) {
                                                        if (labelEntity.getId() == listData.get(i).getChildren().get(j).getId()) {
                                                            listData.get(i).getChildren().get(j).setCheck(true);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                LogUtils.e("没有获取到选择的标签");
                            }
                            showContentView();
                        } else {
                            showNoDataView();
                        }
                        // Ends the spring view's refresh state on both the success and the failure
                        // path, so a pull-to-refresh never stays spinning.
                        springView.onFinishFreshAndLoad();
                        // Runs after both the filled and the empty branch, so the adapter redraws
                        // whatever `listData` now holds.
                        labelListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(Throwable e) {
                        super.onFail(e);
                        showNoDataView();
                        springView.onFinishFreshAndLoad();
                    }
                });
    }

    @Override
    public void onPageFresh(boolean isLoadMore) {
        super.onPageFresh(isLoadMore);
        // Every refresh reloads the whole tree quietly and ignores `isLoadMore`.
        getHttpData(false);
    }
}
