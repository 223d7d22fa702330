/*
 * Shows a clue's visit records in a vertical list, paged from the server by the value stored under
 * "id". lazyLoad requests the first page with a dialog. Pull-to-refresh resets page to 1 and
 * load-more advances it, both through onPageFresh and then getHttpData without a dialog. Results
 * go into listData, which the adapter holds by reference, so a notify redraws the list. pageEntity
 * carries the server's total count, which tells load-more when everything has been fetched.
 */
package com.zd.cstscrm.ui.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bhm.sdk.rxlibrary.rxjava.RxBuilder;
import com.liaoinstan.springview.widget.SpringView;
import com.zd.cstscrm.R;
import com.zd.cstscrm.adapters.CluesVisitListAdapter;
import com.zd.cstscrm.base.BaseFragment;
import com.zd.cstscrm.base.HttpResponse;
import com.zd.cstscrm.constants.Constants;
import com.zd.cstscrm.entity.ClueVisitEntity;
import com.zd.cstscrm.entity.PageEntity;
import com.zd.cstscrm.interfaces.HttpApi;
import com.zd.cstscrm.interfaces.HttpCallBack;
import com.zd.cstscrm.utils.AppUtils;
import com.zd.cstscrm.utils.DialogUtils;
import com.zd.cstscrm.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ClueDetailsVisitFragment extends BaseFragment {
    @BindView(R.id.spring_view)
    protected SpringView spring_view;
    @BindView(R.id.recycler_view)
    protected RecyclerView recycler_view;
    private CluesVisitListAdapter listAdapter;
    /**
     * The adapter shares this list, so it is only cleared and appended in place, never reassigned
     * here.
     */
    private List<ClueVisitEntity.ClueVisitItemEntity> listData = new ArrayList<>();

    /**
     * Overwritten by each response that includes paging info; only its total count is read here.
     */
    private PageEntity pageEntity = new PageEntity();
    /**
     * One-based page requested next; page 1 means starting over.
     */
    private int page = 1;

    @Override
    protected SpringView initSpringView() {
        return spring_view;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_clue_visit;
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
    protected void initView() {
        super.initView();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(linearLayoutManager);

        listAdapter = new CluesVisitListAdapter(listData, activity);
        recycler_view.setAdapter(listAdapter);
    }

    @Override
    public void onPageFresh(boolean isLoadMore) {
        super.onPageFresh(isLoadMore);
        if (isLoadMore) {
            // Example: with a total count of 15 and 15 rows held, the toast shows and no request
            // is sent; with 10 rows held, page goes from 1 to 2.
            if (pageEntity.getTotalCount() <= listData.size()) {
                DialogUtils.toastLong(getResources().getString(R.string.string_load_all));
                spring_view.onFinishFreshAndLoad();
                return;
            } else {
                page++;
            }
        } else {
            // A refresh always restarts at page 1, and the old rows stay until page 1 returns
            // data.
            page = 1;
        }
        getHttpData(false);
    }

    @Override
    protected void lazyLoad() {
        LogUtils.wtf("访问轨迹刷新");
        getHttpData(true);
    }

    private void getHttpData(boolean showDialog) {
        RxBuilder ibuilder = RxBuilder.newBuilder(activity)
                .setDialogAttribute(showDialog, true, true)
                .setIsDefaultToast(false, rxManager).bindRx();
        HttpApi iService = ibuilder.createApi(HttpApi.class, AppUtils.getHost());
        ibuilder.setCallBack(iService.getClueVisitListData(page, Constants.COUNT, getString("id")),
                new HttpCallBack<HttpResponse<ClueVisitEntity>>(activity) {
            @Override
            public void onSuccess(HttpResponse<ClueVisitEntity> response) {
                if (response != null && response.getData() != null) {
                    if (response.getData().getList() != null && response.getData().getList().size() > 0) {
                        // Clearing only on page 1 makes a refresh replace the list while later
                        // pages append.
                        if (page == 1) {
                            listData.clear();
                        }
                        listData.addAll(response.getData().getList());
                        showContentView();
                    } else {
                        // An empty later page leaves the shown rows alone; only an empty first
                        // page shows the empty view.
                        if (page == 1) {
                            showNoDataView();
                        }
                    }

                    if (response.getData().getPage() != null) {
                        pageEntity = response.getData().getPage();
                    }
                } else {
                    showNoDataView();
                }
                // The pull animation stops for every response, then the adapter redraws from
                // listData.
                springView.onFinishFreshAndLoad();
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Throwable e) {
                super.onFail(e);
                // A failed later page keeps what is loaded and steps the page back; only page 1
                // shows the empty view.
                if (page == 1) {
                    showNoDataView();
                } else {
                    page--;
                }
                springView.onFinishFreshAndLoad();
            }
        });
    }
}
