/*
 * Shows the material library page in three sections (text-image items, posters and videos), each
 * with its own empty-state placeholder and a "more" link that opens a web page. lazyLoad starts a
 * refresh on spring_view, and onPageFresh sends three independent requests; each callback fills or
 * hides only its own section and then ends the refresh. Poster and video rows live in list fields
 * shared with their horizontal adapters and are refilled in place, while text-image items are
 * rebuilt as child views of a container. Tapping a poster or video opens a detail web page whose
 * URL carries that item's id.
 */
package com.zd.cstscrm.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bhm.sdk.rxlibrary.rxjava.RxBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.liaoinstan.springview.widget.SpringView;
import com.zd.cstscrm.R;
import com.zd.cstscrm.adapters.LibraryPostersAdapter;
import com.zd.cstscrm.adapters.LibraryVideoAdapter;
import com.zd.cstscrm.base.BaseFragment;
import com.zd.cstscrm.base.HttpResponse;
import com.zd.cstscrm.entity.PosterEntity;
import com.zd.cstscrm.entity.TextImageEntity;
import com.zd.cstscrm.entity.VideoEntity;
import com.zd.cstscrm.interfaces.HttpApi;
import com.zd.cstscrm.interfaces.HttpCallBack;
import com.zd.cstscrm.interfaces.OnFreshListener;
import com.zd.cstscrm.ui.activity.WebViewActivity;
import com.zd.cstscrm.utils.AntiShakeUtils;
import com.zd.cstscrm.utils.AppUtils;
import com.zd.cstscrm.utils.LogUtils;
import com.zd.cstscrm.utils.ViewsUtils;
import com.zd.cstscrm.views.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * desc： 素材库
 */
public class LibraryFragment extends BaseFragment {
    /**
     * Container holding one child view per text-image item; its children are rebuilt on every
     * successful load.
     */
    @BindView(R.id.ll_text_image)
    protected LinearLayout     ll_text_image;
    @BindView(R.id.rv_posters)
    protected RecyclerView     rv_posters;
    @BindView(R.id.rv_videos)
    protected RecyclerView     rv_videos;
    @BindView(R.id.spring_view)
    protected SpringView       spring_view;
    /**
     * Each placeholder contains a tv_no_data_tips_center label whose text is set in initView, and
     * it is shown in place of its section when that section is empty or its request fails.
     */
    @BindView(R.id.ll_no_text_image)
    protected LinearLayout     ll_no_text_image;
    @BindView(R.id.ll_no_posters)
    protected LinearLayout     ll_no_posters;
    @BindView(R.id.ll_no_videos)
    protected LinearLayout     ll_no_videos;
    private   LibraryPostersAdapter libraryPostersAdapter;
    private   LibraryVideoAdapter   libraryVideoAdapter;
    /**
     * The adapters are created once in initView over these list objects, so each load clears and
     * refills the same lists and then calls notifyDataSetChanged.
     */
    private   List<PosterEntity>    posterEntityList = new ArrayList<>();
    private   List<VideoEntity>     videoEntityList  = new ArrayList<>();

    /**
     * 刷新控件实例化
     */
    @Override
    protected SpringView initSpringView() {
        // Supplies the refresh view for the base class to use.
        return spring_view;
    }


    @Override
    public void onPageFresh(boolean isDrag) {
        // The base handling runs first, and then all three sections are fetched again.
        super.onPageFresh(isDrag);
        getData();
    }

    /**
     * 初始化视图
     */
    @Override
    protected void initView() {
        super.initView();
        ((TextView) ll_no_text_image.findViewById(R.id.tv_no_data_tips_center)).setText("暂无图文");
        ((TextView) ll_no_posters.findViewById(R.id.tv_no_data_tips_center)).setText("暂无海报");
        ((TextView) ll_no_videos.findViewById(R.id.tv_no_data_tips_center)).setText("暂无视频");
        // One decoration instance is shared by both lists; the spacing is the dp_10 size in
        // pixels, truncated to an int, plus 1, so for example 30.0 px becomes 31.
        GridSpacingItemDecoration gridSpacingItemDecoration = new GridSpacingItemDecoration(20, (int) getResources().getDimension(R.dimen.dp_10) + 1, false);
        rv_posters.addItemDecoration(gridSpacingItemDecoration);
        rv_videos.addItemDecoration(gridSpacingItemDecoration);
        // Taking focus in touch mode requires both flags; requestFocus then moves focus to the
        // text-image container.
        ll_text_image.setFocusable(true);
        ll_text_image.setFocusableInTouchMode(true);
        ll_text_image.requestFocus();
        // Each RecyclerView gets its own LinearLayoutManager, because a layout manager can be
        // attached to only one RecyclerView at a time.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_posters.setLayoutManager(linearLayoutManager);
        rv_posters.setHasFixedSize(false);
        // The adapter wraps posterEntityList itself, so initPostersView must change that list in
        // place rather than assign a new one.
        libraryPostersAdapter = new LibraryPostersAdapter(posterEntityList);
        rv_posters.setAdapter(libraryPostersAdapter);
        LinearLayoutManager videoLayoutManager = new LinearLayoutManager(activity);
        videoLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_videos.setLayoutManager(videoLayoutManager);
        rv_videos.setHasFixedSize(false);
        libraryVideoAdapter = new LibraryVideoAdapter(videoEntityList);
        rv_videos.setAdapter(libraryVideoAdapter);
    }


    /**
     * 页面刷新后
     */
    @Override
    protected void lazyLoad() {
        LogUtils.wtf("素材库页刷新---");
        // Starts a refresh on the spring view instead of calling getData directly.
        spring_view.callFresh();
    }


    /**
     * 无加载更多
     */
    @Override
    protected boolean hasSpringFooterView() {
        // Returning false means there is no footer and therefore no load-more; only pull refresh
        // is offered.
        return false;
    }


    /**
     * 点击事件
     */
    @OnClick({R.id.tv_text_image_more, R.id.tv_posters_more, R.id.tv_video_more})
    public void onViewClicked(View view) {
        // After the anti-shake check, each case stores a page address built by AppUtils.getH5Url
        // under baseUrl and then opens WebViewActivity.
        if (AntiShakeUtils.isInvalidClick(view)) return;
        switch (view.getId()) {
            case R.id.tv_text_image_more:
                setValue("baseUrl", AppUtils.getH5Url("imageText?"));
                skipActivity(WebViewActivity.class);
                break;
            case R.id.tv_posters_more:
                setValue("baseUrl", AppUtils.getH5Url("poster?"));
                skipActivity(WebViewActivity.class);
                break;
            case R.id.tv_video_more:
                setValue("baseUrl", AppUtils.getH5Url("vidio?"));
                skipActivity(WebViewActivity.class);
                break;
        }
    }

    /**
     * 获取数据
     */
    private void getData() {
        //获取图文数据
        getTextImageData(new HttpCallBack<HttpResponse<List<TextImageEntity>>>(activity) {
            // The three requests run independently, and a failure in one blanks only its own
            // section. All six success and failure paths call onFinishFreshAndLoad, so the refresh
            // ends whatever the outcome.
            @Override
            public void onSuccess(HttpResponse<List<TextImageEntity>> data) {
                // initTextImageView also handles a successful response with no items by showing
                // the placeholder.
                initTextImageView(data);
                spring_view.onFinishFreshAndLoad();
            }

            @Override
            public void onFail(Throwable e) {
                // super.onFail keeps the callback's default failure handling before the section is
                // swapped for its placeholder.
                super.onFail(e);
                ll_no_text_image.setVisibility(View.VISIBLE);
                ll_text_image.setVisibility(View.GONE);
                spring_view.onFinishFreshAndLoad();
            }
        });
        //获取海报数据
        getPostersData(new HttpCallBack<HttpResponse<List<PosterEntity>>>(activity) {
            @Override
            public void onSuccess(HttpResponse<List<PosterEntity>> data) {
                initPostersView(data);
                spring_view.onFinishFreshAndLoad();
            }

            @Override
            public void onFail(Throwable e) {
                super.onFail(e);
                ll_no_posters.setVisibility(View.VISIBLE);
                rv_posters.setVisibility(View.GONE);
                spring_view.onFinishFreshAndLoad();
            }
        });
        //获取视频数据
        getVideoData(new HttpCallBack<HttpResponse<List<VideoEntity>>>(activity) {
            @Override
            public void onSuccess(HttpResponse<List<VideoEntity>> data) {
                initVideoView(data);
                spring_view.onFinishFreshAndLoad();
            }

            @Override
            public void onFail(Throwable e) {
                super.onFail(e);
                ll_no_videos.setVisibility(View.VISIBLE);
                rv_videos.setVisibility(View.GONE);
                spring_view.onFinishFreshAndLoad();
            }
        });
    }


    /**
     * 图文
     */
    private void getTextImageData(HttpCallBack callBack) {
        // Each of the three request methods builds its own RxBuilder with identical dialog and
        // toast settings, passes the base class's rxManager, and creates HttpApi against
        // AppUtils.getHost().
        RxBuilder rxBuilder = RxBuilder.newBuilder(activity)
                .setDialogAttribute(false, true, true)
                .setIsDefaultToast(false, rxManager)
                .bindRx();
        HttpApi httpApi = rxBuilder.createApi(HttpApi.class, AppUtils.getHost());
        // The response is delivered to the given callback; the int argument differs per section, 3
        // here and 6 for posters and videos.
        rxBuilder.setCallBack(httpApi.getTextImageData(3), callBack);
    }


    /**
     * 海报
     */
    private void getPostersData(HttpCallBack callBack) {
        RxBuilder rxBuilder = RxBuilder.newBuilder(activity)
                .setDialogAttribute(false, true, true)
                .setIsDefaultToast(false, rxManager)
                .bindRx();
        HttpApi httpApi = rxBuilder.createApi(HttpApi.class, AppUtils.getHost());
        rxBuilder.setCallBack(httpApi.getPostersData(6), callBack);
    }


    /**
     * 视频
     */
    private void getVideoData(HttpCallBack callBack) {
        RxBuilder rxBuilder = RxBuilder.newBuilder(activity)
                .setDialogAttribute(false, true, true)
                .setIsDefaultToast(false, rxManager)
                .bindRx();
        HttpApi httpApi = rxBuilder.createApi(HttpApi.class, AppUtils.getHost());
        rxBuilder.setCallBack(httpApi.getVideoData(6), callBack);
    }

    /**
     * 初始化图文
     */
    private void initTextImageView(HttpResponse<List<TextImageEntity>> data) {
        // A null response, a null list or a list of zero items all show the placeholder and hide
        // the container.
        if (data == null || data.getData() == null || data.getData().size() < 1) {
            ll_no_text_image.setVisibility(View.VISIBLE);
            ll_text_image.setVisibility(View.GONE);
            return;
        }
        ll_no_text_image.setVisibility(View.GONE);
        ll_text_image.setVisibility(View.VISIBLE);
        // Old children are removed first so that a repeat refresh does not append a second copy of
        // the items.
        ll_text_image.removeAllViews();
        for (TextImageEntity textImageEntity : data.getData()) {
            // Null entries are skipped, so the number of child views can be lower than the list
            // size.
            if (textImageEntity != null) {
                // Each item view receives a refresh hook that starts the same spring_view refresh
                // that lazyLoad uses.
                ll_text_image.addView(ViewsUtils.getTextImageItemView(activity, textImageEntity, new OnFreshListener() {
                    @Override
                    public void onPageFresh(boolean isDrag) {
                        spring_view.callFresh();
                    }
                }));
            }
        }
    }


    /**
     * 初始化海报
     */
    private void initPostersView(HttpResponse<List<PosterEntity>> data) {
        // The empty rule is the same as for text-image items: a null response, a null list or an
        // empty list.
        if (data == null || data.getData() == null || data.getData().size() < 1) {
            ll_no_posters.setVisibility(View.VISIBLE);
            rv_posters.setVisibility(View.GONE);
            return;
        }
        ll_no_posters.setVisibility(View.GONE);
        rv_posters.setVisibility(View.VISIBLE);
        // Clearing and refilling keeps the list object the adapter holds; assigning a new list to
        // the field would leave the adapter showing the old rows.
        posterEntityList.clear();
        posterEntityList.addAll(data.getData());
        // The click listener is set again on each successful load, replacing the previous one.
        if (libraryPostersAdapter != null) {
            libraryPostersAdapter.notifyDataSetChanged();
            libraryPostersAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                    if (AntiShakeUtils.isInvalidClick(view)) return;
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(AppUtils.getH5Url("posterDetail?"));
                    stringBuilder.append("&id=");
                    // position indexes the response list captured by this listener, whose items
                    // match posterEntityList after the copy above. For example, a poster whose id
                    // is 42 produces the getH5Url address followed by &id=42.
                    stringBuilder.append(data.getData().get(position).getPoster_id());
                    // The URL is stored through the hosting activity under baseUrl before
                    // WebViewActivity is opened.
                    activity.setValue("baseUrl", stringBuilder.toString());
                    activity.skipActivity(WebViewActivity.class);
                }
            });
        }
    }

    /**
     * 初始化视频
     */
    private void initVideoView(HttpResponse<List<VideoEntity>> data) {
        // Videos use the same null-or-empty check and placeholder swap as posters.
        if (data == null || data.getData() == null || data.getData().size() < 1) {
            ll_no_videos.setVisibility(View.VISIBLE);
            rv_videos.setVisibility(View.GONE);
            return;
        }
        ll_no_videos.setVisibility(View.GONE);
        rv_videos.setVisibility(View.VISIBLE);
        videoEntityList.clear();
        // The list is refilled in place because libraryVideoAdapter holds this exact list object.
        videoEntityList.addAll(data.getData());
        if (libraryVideoAdapter != null) {
            libraryVideoAdapter.notifyDataSetChanged();
            libraryVideoAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                    if (AntiShakeUtils.isInvalidClick(view)) return;
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(AppUtils.getH5Url("vidioDetail?"));
                    stringBuilder.append("&id=");
                    // The id is read from the response list captured for this load; a video whose
                    // id is 7 ends the URL with &id=7.
                    stringBuilder.append(data.getData().get(position).getVideo_id());
                    activity.setValue("baseUrl", stringBuilder.toString());
                    activity.skipActivity(WebViewActivity.class);
                }
            });
        }
    }


    /**
     * 设置布局
     */
    @Override
    protected int setLayoutId() {
        // Layout that supplies every view bound into the fields above.
        return R.layout.fragment_library;
    }


}
