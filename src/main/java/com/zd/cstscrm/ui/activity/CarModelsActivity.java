/*
 * Shows the paged models of the series whose id arrived as series_id and returns the user's pick.
 * init fills the header and starts getHttpData for page 1. onPageFresh moves page to the next or
 * first page before each request. The response callback clears listData for page 1, appends for
 * later pages, and keeps the server's page info in pageEntity, which onPageFresh uses to stop at
 * the end. Tapping a model finishes with an Intent holding the brand, series and model values,
 * which CarSeriesActivity passes on up.
 */
package com.zd.cstscrm.ui.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bhm.sdk.bhmlibrary.views.TitleBar;
import com.bhm.sdk.rxlibrary.rxjava.RxBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.liaoinstan.springview.widget.SpringView;
import com.zd.cstscrm.R;
import com.zd.cstscrm.adapters.CarModelsListAdapter;
import com.zd.cstscrm.base.BaseActivity;
import com.zd.cstscrm.base.HttpResponse;
import com.zd.cstscrm.constants.Constants;
import com.zd.cstscrm.entity.CarModelsEntity;
import com.zd.cstscrm.entity.PageEntity;
import com.zd.cstscrm.interfaces.HttpApi;
import com.zd.cstscrm.interfaces.HttpCallBack;
import com.zd.cstscrm.utils.AntiShakeUtils;
import com.zd.cstscrm.utils.AppUtils;
import com.zd.cstscrm.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 车型号
 */
public class CarModelsActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    protected TitleBar titleBar;
    @BindView(R.id.spring_view)
    protected SpringView spring_view;
    @BindView(R.id.recycler_view)
    protected RecyclerView recycler_view;
    @BindView(R.id.tv_check)
    protected TextView tv_check;

    private List<CarModelsEntity.CarModelsItemEntity> listData = new ArrayList<CarModelsEntity.CarModelsItemEntity>();
    private CarModelsListAdapter carListAdapter;
    /**
     * 1-based page number; onPageFresh sets it before getHttpData sends it, and onFail steps it
     * back.
     */
    private int page = 1;
    /**
     * Page info from the latest response that carried one; its totalCount bounds load-more.
     */
    private PageEntity pageEntity = new PageEntity();

    @Override
    protected int setLayoutId() {
        // Same layout as the brand and series screens; the ids bound here are titleBar,
        // spring_view, recycler_view and tv_check.
        return R.layout.activity_car_brand;
    }

    @Override
    protected int setContentViewId() {
        return R.id.recycler_view;
    }

    @Override
    protected int setContainerViewId() {
        return R.id.ll_container_view;
    }

    @Override
    protected boolean isRxBus() {
        return true;
    }

    @Override
    protected SpringView initSpringView() {
        return spring_view;
    }

    @Override
    protected void init() {
        super.init();
        titleBar.getTitleView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // The header shows only when a series name came in; with brand A and series B it formats
        // A-B into string_check_car and renders the result as HTML.
        if (TextUtils.isEmpty(getString("series_name"))){
            tv_check.setVisibility(View.GONE);
        }else {
            tv_check.setVisibility(View.VISIBLE);
            String content = activity.getString(R.string.string_check_car, getString("brand_name") + "-" + getString("series_name"));
            tv_check.setText(Html.fromHtml(content));
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(linearLayoutManager);
        carListAdapter = new CarModelsListAdapter(listData);
        recycler_view.setAdapter(carListAdapter);
        // The first page shows the loading dialog; later refresh and load-more calls do not.
        getHttpData(true);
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
        carListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (AntiShakeUtils.isInvalidClick(view)) return;
                // The brand and series values are copied from what CarSeriesActivity stored; the
                // model's getStyleId goes out as model_id and getId as prmModelId.
                Intent intent = new Intent();
                intent.putExtra("brand_name", getString("brand_name"));
                intent.putExtra("brand_id", getInt("brand_id"));
                intent.putExtra("series_name", getString("series_name"));
                intent.putExtra("series_id", getInt("series_id"));
                intent.putExtra("model_name", listData.get(position).getTitle());
                intent.putExtra("model_id", listData.get(position).getStyleId());
                intent.putExtra("prmModelId", listData.get(position).getId());
                // CarSeriesActivity's result callback checks only that data is non-null, so this
                // Intent is passed on even though the code is RESULT_CANCELED.
                setResult(RESULT_CANCELED, intent);
                activityFinish();
            }
        });
    }

    /**
     * Requests page number page with Constants.COUNT rows for the stored series_id.
     */
    private void getHttpData(boolean isShowLoading){
        RxBuilder builder = RxBuilder.newBuilder(this)
                .setDialogAttribute(isShowLoading, true, true)
                .setIsDefaultToast(false, rxManager)
                .bindRx();
        builder.setCallBack(builder.createApi(HttpApi.class, AppUtils.getHost())
                .getCarModelsList(page, Constants.COUNT, getInt("series_id")), new HttpCallBack<HttpResponse<CarModelsEntity>>(this){
            @Override
            public void onSuccess(HttpResponse<CarModelsEntity> result) {
                if (result != null && result.getData() != null){
                    if (result.getData().getList() != null && result.getData().getList().size()>0){
                        // Page 1 replaces the list and later pages append, so a refresh clears old
                        // rows only when page 1 comes back non-empty.
                        if (page == 1){
                            listData.clear();
                        }
                        listData.addAll(result.getData().getList());
                        showContentView();
                    } else {
                        // An empty later page leaves the shown rows alone; only an empty first
                        // page shows the no-data view.
                        if (page == 1) {
                            showNoDataView();
                        }
                    }

                    // Without page info in the response, the previous pageEntity stays in force.
                    if (result.getData().getPage() != null){
                        pageEntity = result.getData().getPage();
                    }
                }else {
                    showNoDataView();
                }
                springView.onFinishFreshAndLoad();
                // Notifies after every success, including the no-data paths.
                carListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Throwable e) {
                super.onFail(e);
                // A failed later page keeps the items already shown and steps the page back, so
                // the next load-more asks for it again.
                if (page == 1){
                    showNoDataView();
                } else {
                    page--;
                }
                springView.onFinishFreshAndLoad();
            }
        });
    }

    /**
     * 刷新分页
     *
     * @param isLoadMore 是否加载下一页
     */
    @Override
    public void onPageFresh(boolean isLoadMore) {
        super.onPageFresh(isLoadMore);
        if (isLoadMore) {
            // 加载更多
            if (pageEntity.getTotalCount() <= listData.size()){
                DialogUtils.toastLong(getResources().getString(R.string.string_load_all));
                spring_view.onFinishFreshAndLoad();
                return;
            }
            page++;
        }else {
            // A refresh restarts at page 1.
            page = 1;
        }
        getHttpData(false);
    }
}
