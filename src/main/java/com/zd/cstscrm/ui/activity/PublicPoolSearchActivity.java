/*
 * Searches clues by the text in the search field and lets the user claim one from the results.
 * Every route to a request, whether the search key, a pull-to-refresh or load-more on the spring
 * view, or a successful claim, ends in getHttpData. That method fetches one page of
 * Constants.COUNT items for the current text and page number. listData feeds the adapter: page 1
 * replaces its rows and later pages append to it, while pageEntity keeps the paging info that
 * stops load-more. initListener registers the child-click handler on cluesListAdapter, so it
 * depends on init having created the adapter first.
 */
package com.zd.cstscrm.ui.activity;

import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bhm.sdk.rxlibrary.rxjava.RxBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.liaoinstan.springview.widget.SpringView;
import com.zd.cstscrm.R;
import com.zd.cstscrm.adapters.CluesListAdapter;
import com.zd.cstscrm.base.BaseActivity;
import com.zd.cstscrm.base.HttpResponse;
import com.zd.cstscrm.constants.Constants;
import com.zd.cstscrm.entity.ClueTypeEntity;
import com.zd.cstscrm.entity.PageEntity;
import com.zd.cstscrm.interfaces.HttpApi;
import com.zd.cstscrm.interfaces.HttpCallBack;
import com.zd.cstscrm.utils.AntiShakeUtils;
import com.zd.cstscrm.utils.AppUtils;
import com.zd.cstscrm.utils.DialogUtils;
import com.zd.cstscrm.utils.ViewsUtils;

import java.util.ArrayList;
import java.util.List;

public class PublicPoolSearchActivity extends BaseActivity {

    @BindView(R.id.et_search)
    protected EditText et_search;

    @BindView(R.id.recycler_view)
    protected RecyclerView recycler_view;

    @BindView(R.id.iv_clear)
    protected ImageView iv_clear;

    @BindView(R.id.spring_view)
    protected SpringView spring_view;

    private CluesListAdapter cluesListAdapter;

    /**
     * This list is changed in place (cleared, appended) and then notifyDataSetChanged is called.
     * The adapter was built with this same list object.
     */
    private List<ClueTypeEntity.ClueTypeItemEntity> listData = new ArrayList<>();

    /**
     * 1-based page number: reset to 1 on pull-to-refresh, a new search or a claim, and incremented on load-more.
     */
    private int page = 1;

    /**
     * Holds the paging info from the last response that had one, and keeps it when a response has
     * none. Load-more compares its total count with listData.size().
     */
    private PageEntity pageEntity = new PageEntity();

    @Override
    protected int setContainerViewId() {
        return R.id.ll_container_view;
    }

    @Override
    protected int setContentViewId() {
        return R.id.recycler_view;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_public_pool_search;
    }

    @Override
    protected SpringView initSpringView() {
        return spring_view;
    }

    @Override
    protected void init() {
        super.init();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recycler_view.setLayoutManager(layoutManager);
        cluesListAdapter = new CluesListAdapter(listData, 3, this);
        recycler_view.setAdapter(cluesListAdapter);
    }

    @Override
    protected void initListener() {
        super.initListener();
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the clear icon only on the change from empty to non-empty, and hides it
                // whenever the field becomes empty.
                if (!TextUtils.isEmpty(editable) && iv_clear.getVisibility() == View.GONE) {
                    iv_clear.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(editable)) {
                    iv_clear.setVisibility(View.GONE);
                }
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Accepts both the IME search action and a hardware Enter key; event can be null
                // for IME actions, hence the check. Returning true consumes the action even when
                // the field is empty.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (TextUtils.isEmpty(et_search.getText())) {
                        DialogUtils.toastLong("请输入手机号或姓名");
                    } else {
                        // A new search restarts from page 1 and passes true for isDialog, unlike
                        // the refresh paths.
                        page = 1;
                        getHttpData(true);
                    }
                    return true;
                }
                return false;
            }
        });

        // Opens the soft keyboard on the search field 200 ms after the listeners are set, on the
        // thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewsUtils.showSoftInput(activity, et_search);
            }
        }, 200);
        cluesListAdapter.addChildClickViewIds(R.id.tv_get);
        cluesListAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A repeated tap on the claim view is ignored before any request is made.
                if (AntiShakeUtils.isInvalidClick(view)) {
                    return;
                }
                int id = view.getId();
                if (id == R.id.tv_get) {
                    // position indexes listData directly, which is the list the adapter displays.
                    getClue(listData.get(position).getId());
                }
            }
        });
    }

    @OnClick({R.id.iv_clear, R.id.tv_cancel})
    public void onViewClicked(View view) {
        // Both views reach this method through the binding's click listeners, so the anti-shake
        // check applies to each.
        if (AntiShakeUtils.isInvalidClick(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_cancel:
                activityFinish();
                break;
            case R.id.iv_clear:
                // Clearing the text also fires afterTextChanged, which hides the icon as well. The
                // rows are emptied, but page and pageEntity stay until the next search or refresh.
                et_search.setText("");
                iv_clear.setVisibility(View.GONE);
                listData.clear();
                cluesListAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onPageFresh(boolean isLoadMore) {
        super.onPageFresh(isLoadMore);
        // No request is made without query text. The refresh or load gesture is still finished so
        // the spring view comes back to rest.
        if (TextUtils.isEmpty(et_search.getText())) {
            DialogUtils.toastLong("请输入手机号或姓名");
            spring_view.onFinishFreshAndLoad();
        } else {
            if (isLoadMore) {
                // Example: with a total count of 25 and 25 rows shown, this stops with a toast.
                // With 20 rows shown, page advances, say from 2 to 3, and the next page is
                // fetched.
                if (pageEntity.getTotalCount() <= listData.size()) {
                    DialogUtils.toastLong(getResources().getString(R.string.string_load_all));
                    spring_view.onFinishFreshAndLoad();
                    return;
                }
                page++;
            } else {
                // A refresh asks again from page 1, and getHttpData's page-1 path then replaces
                // the rows already shown.
                page = 1;
            }
            // Passes false for isDialog, unlike the search-key and claim paths.
            getHttpData(false);
        }
    }

    /**
     * 获取列表数据
     */
    private void getHttpData(boolean isDialog) {
        // The query text and page are read when the request is built, so callers must set page
        // first. Default toasts are turned off, and the empty view is handled in the callbacks
        // below.
        RxBuilder rxBuilder = RxBuilder.newBuilder(this)
                .setDialogAttribute(isDialog, true, true)
                .setIsDefaultToast(false, rxManager).bindRx();
        HttpApi serviceApi = rxBuilder.createApi(HttpApi.class, AppUtils.getHost());
        rxBuilder.setCallBack(serviceApi.getClueListData(page, Constants.COUNT, et_search.getText().toString()), new HttpCallBack<HttpResponse<ClueTypeEntity>>(this) {
            @Override
            public void onSuccess(HttpResponse<ClueTypeEntity> response) {
                // A null response or null data shows the empty view whatever the page. An empty
                // list does so only on page 1; on a later page the rows already loaded stay.
                if (response == null || response.getData() == null) {
                    showNoDataView("搜索不到该客户");
                } else {
                    if (response.getData().getList() == null || response.getData().getList().size() <= 0) {
                        if (page == 1) {
                            showNoDataView("搜索不到该客户");
                        }
                    } else {
                        // Old rows are cleared only once page 1 brings new ones, so a page-1
                        // result replaces the previous search.
                        if (page == 1) {
                            listData.clear();
                        }
                        listData.addAll(response.getData().getList());
                        showContentView();
                    }
                    // A response without paging info keeps the previous pageEntity.
                    if (response.getData().getPage() != null) {
                        pageEntity = response.getData().getPage();
                    }
                }
                // Runs in every success branch, so the gesture always ends and the list is
                // redrawn.
                springView.onFinishFreshAndLoad();
                cluesListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Throwable e) {
                super.onFail(e);
                // A failed later page keeps the rows already shown and steps the page back, so the
                // next load-more asks for it again.
                if (page == 1) {
                    showNoDataView("搜索不到该客户");
                } else {
                    page--;
                }
                springView.onFinishFreshAndLoad();
            }
        });
    }

    /**
     * 领取跟进
     */
    private void getClue(String clueId) {
        // Always shows the request dialog. There is no onFail override here, so failures go only
        // through HttpCallBack's own handling.
        RxBuilder rxBuilder = RxBuilder.newBuilder(this)
                .setDialogAttribute(true, true, true)
                .setIsDefaultToast(false, rxManager).bindRx();
        HttpApi serviceApi = rxBuilder.createApi(HttpApi.class, AppUtils.getHost());
        rxBuilder.setCallBack(serviceApi.getClue(clueId), new HttpCallBack<HttpResponse<Object>>(this) {
            @Override
            public void onSuccess(HttpResponse<Object> response) {
                // Reloads the current query from page 1 so the list reflects the claimed clue.
                page = 1;
                getHttpData(true);
            }
        });
    }
}
