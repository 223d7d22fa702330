/*
 * Shows one clue's follow-up records in a vertical list that loads one page at a time from the
 * server, keyed by the value stored under "id". lazyLoad fetches the first page with a loading
 * dialog. Pull-to-refresh and load-more go through onPageFresh, which moves page and then calls
 * getHttpData without a dialog. The callback appends rows into listData, the same list the adapter
 * holds, so notifying the adapter is enough to redraw it. pageEntity keeps the server's latest
 * paging info and decides when load-more stops.
 */
package com.zd.cstscrm.ui.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bhm.sdk.rxlibrary.rxjava.RxBuilder;
import com.liaoinstan.springview.widget.SpringView;
import com.zd.cstscrm.R;
import com.zd.cstscrm.adapters.CluesFollowListAdapter;
import com.zd.cstscrm.base.BaseFragment;
import com.zd.cstscrm.base.HttpResponse;
import com.zd.cstscrm.constants.Constants;
import com.zd.cstscrm.entity.ClueFollowEntity;
import com.zd.cstscrm.entity.PageEntity;
import com.zd.cstscrm.interfaces.HttpApi;
import com.zd.cstscrm.interfaces.HttpCallBack;
import com.zd.cstscrm.utils.AppUtils;
import com.zd.cstscrm.utils.DialogUtils;
import com.zd.cstscrm.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ClueDetailsFollowFragment extends BaseFragment {
    @BindView(R.id.spring_view)
    protected SpringView spring_view;
    @BindView(R.id.recycler_view)
    protected RecyclerView recycler_view;
    private CluesFollowListAdapter listAdapter;
    /**
     * The adapter holds this list by reference, so it is only cleared or appended in place and
     * never reassigned here.
     */
    private List<ClueFollowEntity.ClueFollowItemEntity> listData = new ArrayList<>();

    /**
     * Replaced by each response that carries paging info; its total count is compared with the
     * rows held to stop load-more.
     */
    private PageEntity pageEntity = new PageEntity();
    /**
     * One-based page number sent with each request; page 1 means the list starts over.
     */
    private int page = 1;

    @Override
    protected SpringView initSpringView() {
        return spring_view;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_clue_follow;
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

        listAdapter = new CluesFollowListAdapter(listData, activity);
        recycler_view.setAdapter(listAdapter);
    }

    @Override
    public void onPageFresh(boolean isLoadMore) {
        super.onPageFresh(isLoadMore);
        if (isLoadMore) {
            // Example: with a total count of 20 and 20 rows held, loading ends here with no
            // request; with 10 rows held, page goes from 1 to 2 and the next page is fetched.
            if (pageEntity.getTotalCount() <= listData.size()) {
                DialogUtils.toastLong(getResources().getString(R.string.string_load_all));
                spring_view.onFinishFreshAndLoad();
                return;
            } else {
                page++;
            }
        } else {
            // A refresh always restarts at page 1, and the old rows stay until page 1 comes back
            // with data.
            page = 1;
        }
        getHttpData(false);
    }

    @Override
    protected void lazyLoad() {
        LogUtils.wtf("跟进列表刷新");
        getHttpData(true);
    }

    private void getHttpData(boolean showDialog) {
        RxBuilder ibuilder = RxBuilder.newBuilder(activity)
                .setDialogAttribute(showDialog, true, true)
                .setIsDefaultToast(false, rxManager).bindRx();
        HttpApi iService = ibuilder.createApi(HttpApi.class, AppUtils.getHost());
        ibuilder.setCallBack(iService.getClueFollowListData(page, Constants.COUNT, getString("id")),
                new HttpCallBack<HttpResponse<ClueFollowEntity>>(activity) {
            @Override
            public void onSuccess(HttpResponse<ClueFollowEntity> response) {
                if (response != null && response.getData() != null) {
                    if (response.getData().getList() != null && response.getData().getList().size() > 0) {
                        // Only a first page clears the old rows, so a refresh replaces the list
                        // while later pages append to it.
                        if (page == 1) {
                            listData.clear();
                        }
                        listData.addAll(response.getData().getList());
                        showContentView();
                    } else {
                        // An empty later page leaves the list unchanged; only an empty first page
                        // switches to the empty view.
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
                // The refresh or load animation is stopped whatever the response held, then the
                // list is redrawn from listData.
                springView.onFinishFreshAndLoad();
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Throwable e) {
                super.onFail(e);
                // A failed later page leaves the loaded rows visible and steps the page back; only
                // page 1 falls back to the empty view.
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
