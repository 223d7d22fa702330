/*
 * Shows the paged series of the brand whose id arrived as brand_id and lets the user open one to
 * see its models. Paging works as follows: onPageFresh sets page, getHttpData sends it, and the
 * callback replaces or appends listData and keeps pageEntity for the end check. Tapping a series
 * stores the series and brand values under the keys CarModelsActivity reads and opens that screen
 * for a result. Any non-null data it returns is forwarded with RESULT_CANCELED before this screen
 * finishes, so CarBrandActivity receives the model pick.
 */
package com.zd.cstscrm.ui.activity;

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
import com.zd.cstscrm.adapters.CarSeriesListAdapter;
import com.zd.cstscrm.base.BaseActivity;
import com.zd.cstscrm.base.HttpResponse;
import com.zd.cstscrm.constants.Constants;
import com.zd.cstscrm.entity.CarSeriesEntity;
import com.zd.cstscrm.entity.PageEntity;
import com.zd.cstscrm.interfaces.HttpApi;
import com.zd.cstscrm.interfaces.HttpCallBack;
import com.zd.cstscrm.utils.AntiShakeUtils;
import com.zd.cstscrm.utils.AppUtils;
import com.zd.cstscrm.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 车系列
 */
public class CarSeriesActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    protected TitleBar titleBar;
    @BindView(R.id.spring_view)
    protected SpringView spring_view;
    @BindView(R.id.recycler_view)
    protected RecyclerView recycler_view;
    @BindView(R.id.tv_check)
    protected TextView tv_check;

    private List<CarSeriesEntity.CarSeriesItemEntity> listData = new ArrayList<CarSeriesEntity.CarSeriesItemEntity>();
    private CarSeriesListAdapter carListAdapter;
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
        // The header shows only when a brand name came in; brand A is formatted into
        // string_check_car and rendered as HTML.
        if (TextUtils.isEmpty(getString("brand_name"))){
            tv_check.setVisibility(View.GONE);
        }else {
            tv_check.setVisibility(View.VISIBLE);
            String content = activity.getString(R.string.string_check_car, getString("brand_name"));
            tv_check.setText(Html.fromHtml(content));
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(linearLayoutManager);
        carListAdapter = new CarSeriesListAdapter(listData);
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
                setValue("series_name", listData.get(position).getTitle());
                // The series id is taken from getModelId and stored as series_id, which
                // CarModelsActivity sends in its request.
                setValue("series_id", listData.get(position).getModelId());
                // The brand values read from this screen are stored again so CarModelsActivity can
                // read them under the same keys.
                setValue("brand_name", getString("brand_name"));
                setValue("brand_id", getInt("brand_id"));
                skipActivityForResult(CarSeriesActivity.this, CarModelsActivity.class, (resultCode, data) -> {
                    // Non-null data means a model was picked; a null result keeps this list open.
                    if (data!=null){
                        setResult(RESULT_CANCELED, data);
                        activityFinish();
                    }
                });
            }
        });
    }

    private void getHttpData(boolean isShowLoading){
        RxBuilder builder = RxBuilder.newBuilder(this)
                .setDialogAttribute(isShowLoading, true, true)
                .setIsDefaultToast(false, rxManager)
                .bindRx();
        // Requests page number page with Constants.COUNT rows for the stored brand_id.
        builder.setCallBack(builder.createApi(HttpApi.class, AppUtils.getHost())
                .getCarSeriesList(page, Constants.COUNT, getInt("brand_id"), 0), new HttpCallBack<HttpResponse<CarSeriesEntity>>(this){
            @Override
            public void onSuccess(HttpResponse<CarSeriesEntity> result) {
                if (result != null && result.getData() != null){
                    if (result.getData().getList() != null && result.getData().getList().size()>0){
                        // Page 1 replaces the list and later pages append, so a refresh clears old
                        // rows only when page 1 comes back non-empty.
                        if (page == 1){
                            listData.clear();
                        }
                        listData.addAll(result.getData().getList());
                        showContentView();
                    }else {
                        // An empty later page leaves the shown rows alone; only an empty first
                        // page shows the no-data view.
                        if (page == 1){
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
