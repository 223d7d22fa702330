/*
 * Shows one paged list of live items for the tab index it receives in its arguments. initView
 * reads that index, registers the root view with a parent LivingFragment and binds the adapter to
 * listData. refresh and lazyLoad clear the list and request a page, and loadMore requests the next
 * page until the reported total is reached. The response handler replaces or extends listData and
 * keeps the latest page info, which loadMore checks.
 */
package com.zd.cstscrm.ui.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bhm.sdk.rxlibrary.rxjava.RxBuilder;
import com.zd.cstscrm.R;
import com.zd.cstscrm.adapters.LivingTypeAdapter;
import com.zd.cstscrm.base.BaseFragment;
import com.zd.cstscrm.base.HttpResponse;
import com.zd.cstscrm.constants.Constants;
import com.zd.cstscrm.entity.LivingTypeEntity;
import com.zd.cstscrm.entity.PageEntity;
import com.zd.cstscrm.interfaces.HttpApi;
import com.zd.cstscrm.interfaces.HttpCallBack;
import com.zd.cstscrm.utils.AppUtils;
import com.zd.cstscrm.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class LivingTypeFragment extends BaseFragment {

    @BindView(R.id.recycler_view)
    protected RecyclerView recycler_view;

    private LivingTypeAdapter adapter;
    /**
     * The adapter shares this list, so changes show only after notifyDataSetChanged.
     */
    private List<LivingTypeEntity.LivingTypeItemEntity> listData = new ArrayList<>();
    private PageEntity pageEntity = new PageEntity();
    /**
     * A 1-based page counter: refresh resets it, loadMore raises it, and a failed later page
     * lowers it again.
     */
    private int page = 1;
    private int position;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_recycler_view;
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
    protected void initView() {
        super.initView();
        // Without arguments, position stays 0, which maps to liveStatus 0.
        if (getArguments() != null) {
            position = getArguments().getInt("position");
        }
        if (getParentFragment() != null && getParentFragment() instanceof LivingFragment) {
            ((LivingFragment) getParentFragment()).setObjectForPosition(rootView, position);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(linearLayoutManager);
        adapter = new LivingTypeAdapter(activity, listData);
        recycler_view.setAdapter(adapter);
        // The no-data view shows until a request returns items.
        showNoDataView();
    }

    /**
     * 下拉刷新
     */
    void refresh() {
        page = 1;
        lazyLoad();
    }

    /**
     * 加载更多
     */
    void loadMore() {
        // Stops once the loaded items reach the last reported total: a total of 20 with 20 loaded
        // shows the toast and sends no request.
        if (pageEntity.getTotalCount() <= listData.size()) {
            DialogUtils.toastLong(getResources().getString(R.string.string_load_all));
            return;
        }
        page++;
        getHttpData();
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // The list is emptied before the request is sent, and the adapter is told of the change
        // only in onSuccess.
        listData.clear();
        getHttpData();
    }

    private void getHttpData() {
        // Indexes 0 to 3 map to 0, 102, 101 and 103; any other index keeps 0.
        int liveStatus = 0;
        if (position == 0) {
            liveStatus = 0;
        } else if (position == 1) {
            liveStatus = 102;
        } else if (position == 2) {
            liveStatus = 101;
        } else if (position == 3) {
            liveStatus = 103;
        }
        RxBuilder rxBuilder = RxBuilder.newBuilder(activity).setDialogAttribute(false, true, true).setIsDefaultToast(false, rxManager).bindRx();
        // Same request as the banner in LivingFragment, but with the page counter, Constants.COUNT
        // items and the extra field localShareImg.
        rxBuilder.setCallBack(rxBuilder.createApi(HttpApi.class, AppUtils.getHost()).getLivingTypeData(page, Constants.COUNT, liveStatus, "id,name,coverImg,liveStatus,startTime,roomId,localBannerImg,localShareImg"), new HttpCallBack<HttpResponse<LivingTypeEntity>>(activity) {
            @Override
            public void onSuccess(HttpResponse<LivingTypeEntity> entityHttpResponse) {
                if (entityHttpResponse != null && entityHttpResponse.getData() != null) {
                    if (entityHttpResponse.getData().getList() != null && entityHttpResponse.getData().getList().size() > 0) {
                        // Page 1 replaces the list and later pages append to it; an empty later
                        // page leaves both the list and the view as they are.
                        if (page == 1) {
                            listData.clear();
                        }
                        listData.addAll(entityHttpResponse.getData().getList());
                        showContentView();
                    } else {
                        if (page == 1) {
                            showNoDataView();
                        }
                    }
                    // Page info is kept only when it is present, so loadMore compares against the
                    // last total received.
                    if (entityHttpResponse.getData().getPage() != null) {
                        pageEntity = entityHttpResponse.getData().getPage();
                    }
                } else {
                    // A null response or null data shows the no-data view on any page, while
                    // listData keeps its items.
                    showNoDataView();
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Throwable throwable) {
                super.onFail(throwable);
                // A failed later page steps the page back, so the next load-more asks for it again.
                if (page == 1) {
                    showNoDataView();
                } else {
                    page--;
                }
            }
        });
    }
}
