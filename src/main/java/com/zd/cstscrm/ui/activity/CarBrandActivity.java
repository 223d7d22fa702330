/*
 * Lists every car brand from one server request, lets the user jump to a brand by its first
 * letter, and lets them open a brand to see its series. init builds the list over listData and
 * starts getData. The response refills listData and rebuilds letterPositions, which the sidebar
 * listener reads to scroll. Tapping a brand stores its name and id, opens CarSeriesActivity for a
 * result, and when non-null data comes back passes it on with RESULT_CANCELED and finishes. That
 * way a chosen model travels back up the chain. initListener uses carListAdapter, which is created
 * in init, so init has to run first.
 */
package com.zd.cstscrm.ui.activity;

import android.graphics.Typeface;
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
import com.zd.cstscrm.adapters.CarBrandListAdapter;
import com.zd.cstscrm.base.BaseActivity;
import com.zd.cstscrm.base.HttpResponse;
import com.zd.cstscrm.entity.CarBrandEntity;
import com.zd.cstscrm.interfaces.HttpApi;
import com.zd.cstscrm.interfaces.HttpCallBack;
import com.zd.cstscrm.utils.AntiShakeUtils;
import com.zd.cstscrm.utils.AppUtils;
import com.zd.cstscrm.views.SidebarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 车品牌列表
 */
public class CarBrandActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    protected TitleBar titleBar;
    @BindView(R.id.spring_view)
    protected SpringView spring_view;
    @BindView(R.id.recycler_view)
    protected RecyclerView recycler_view;
    @BindView(R.id.textView_dialog)
    protected TextView textView_dialog;
    @BindView(R.id.sidebarView)
    protected SidebarView sidebarView;

    /**
     * Backs the adapter by reference: each load clears and refills this same list and then
     * notifies, so the adapter always sees the current rows.
     */
    private List<CarBrandEntity> listData = new ArrayList<CarBrandEntity>();
    private CarBrandListAdapter carListAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Maps each alpha value to the index of its first brand in listData; for alphas A, A, B it
     * holds A→0 and B→2.
     */
    private HashMap<String, Integer> letterPositions = new HashMap<>();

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

    /**
     * No load-more footer: the brands arrive in a single request, so there is no next page to pull
     * up for.
     */
    @Override
    protected boolean hasSpringFooterView() {
        return false;
    }

    @Override
    protected SpringView initSpringView() {
        return spring_view;
    }

    @Override
    protected void init() {
        super.init();
        titleBar.getTitleView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        sidebarView.setDialog(textView_dialog);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(linearLayoutManager);
        carListAdapter = new CarBrandListAdapter(listData);
        recycler_view.setAdapter(carListAdapter);
        // The first load shows the loading dialog; pull-to-refresh reloads through onPageFresh
        // without it.
        getData(true);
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
        // 选择字母后滚动到该字母的第一个品牌
        sidebarView.setOnLetterSelectedListener(letter -> {
            if (letter==null || carListAdapter == null){
                return;
            }
            // A letter with no brand has no entry, and unboxing that null into the int below would
            // throw, so it is checked first.
            if (letterPositions.get(letter)==null){
                return;
            }
            int position = letterPositions.get(letter);
            if (position < 0){
                return;
            }
            if (linearLayoutManager != null){
                // Offset 0 puts the letter's first brand at the top edge of the list.
                linearLayoutManager.scrollToPositionWithOffset(position, 0);
                linearLayoutManager.setStackFromEnd(false);
            }
        });
        carListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (AntiShakeUtils.isInvalidClick(view)) return;
                // CarSeriesActivity reads these back with getString and getInt under the same
                // keys.
                setValue("brand_name", listData.get(position).getTitle());
                setValue("brand_id", listData.get(position).getBrandId());
                skipActivityForResult(CarBrandActivity.this, CarSeriesActivity.class, (resultCode, data) -> {
                    // Non-null data means a model was picked further down the chain; a null result
                    // keeps this list open.
                    if (data!=null){
                        setResult(RESULT_CANCELED, data);
                        activityFinish();
                    }
                });
            }
        });
    }

    /**
     * Fetches the whole brand list; isShowLoading chooses whether the loading dialog shows, true
     * on the first load and false on refresh.
     */
    private void getData(boolean isShowLoading){
        RxBuilder builder = RxBuilder.newBuilder(activity)
                .setDialogAttribute(isShowLoading, true, true)
                .setIsDefaultToast(false, rxManager)
                .bindRx();
        builder.setCallBack(builder.createApi(HttpApi.class, AppUtils.getHost()).getCarBrandList(), new HttpCallBack<HttpResponse<List<CarBrandEntity>>>(activity){
            @Override
            public void onSuccess(HttpResponse<List<CarBrandEntity>> result) {
                super.onSuccess(result);
                // Only a non-empty list replaces the data; a null or empty result shows the
                // no-data view and hides the sidebar, since there are no letters to jump to.
                if (result!=null && result.getData()!=null && result.getData().size()>=1){
                    showContentView();
                    sidebarView.setVisibility(View.VISIBLE);
                    // The list and letterPositions are cleared together, so no letter keeps an
                    // index from an older load.
                    listData.clear();
                    letterPositions.clear();
                    listData.addAll(result.getData());

                    // Walks the list in server order and keeps only the first index for each
                    // alpha, so later brands with the same letter do not overwrite it.
                    for (int i = 0; i < result.getData().size(); i++) {
                        if (!letterPositions.containsKey(result.getData().get(i).getAlpha())) {
                            letterPositions.put(result.getData().get(i).getAlpha(), i);
                        }
                    }

                    carListAdapter.notifyDataSetChanged();
                }else {
                    showNoDataView();
                    sidebarView.setVisibility(View.GONE);
                }
                // Ends the pull-to-refresh animation on both success paths.
                spring_view.onFinishFreshAndLoad();
            }

            @Override
            public void onFail(Throwable e) {
                super.onFail(e);
                // On failure listData and letterPositions keep their previous contents; only the
                // visible views change.
                showNoDataView();
                sidebarView.setVisibility(View.GONE);
                spring_view.onFinishFreshAndLoad();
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
        // isLoadMore is ignored here: every refresh reloads the full list without the dialog.
        getData(false);
    }
}
