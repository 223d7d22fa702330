/*
 * Shows the clues tab: a header with four entry tiles that each open CluesListActivity with a type
 * from 0 to 3, above a list of recent IM conversations merged with server data. A refresh drives
 * two separate loads. getHttpData sends the stored last-click time of three tiles and shows the
 * returned new-item counts as badges. getConversationList pages conversations from IM by nextSeq,
 * and getNeededData posts their user ids to the server, merges the reply with the conversation
 * data and appends the result to listData. nextSeq and isLoadAll hold the paging state; a
 * pull-down refresh, a return from a chat room and an incoming chat message each reset them to
 * start from the first page.
 */
package com.zd.cstscrm.ui.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bhm.sdk.bhmlibrary.utils.SPUtils;
import com.bhm.sdk.bhmlibrary.utils.TextUtils;
import com.bhm.sdk.onresult.ActivityResult;
import com.bhm.sdk.rxlibrary.rxbus.Subscribe;
import com.bhm.sdk.rxlibrary.rxbus.ThreadMode;
import com.bhm.sdk.rxlibrary.rxjava.RxBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.liaoinstan.springview.widget.SpringView;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tendcloud.dot.DotOnclickListener;
import com.zd.cstscrm.R;
import com.zd.cstscrm.adapters.CluesFragmentListAdapter;
import com.zd.cstscrm.base.BaseFragment;
import com.zd.cstscrm.base.HttpResponse;
import com.zd.cstscrm.constants.RxBusCode;
import com.zd.cstscrm.entity.ChatMessageEntity;
import com.zd.cstscrm.entity.ClueIndexEntity;
import com.zd.cstscrm.entity.IMNeededDataEntity;
import com.zd.cstscrm.interfaces.HttpApi;
import com.zd.cstscrm.interfaces.HttpCallBack;
import com.zd.cstscrm.ui.activity.ChatRoomActivity;
import com.zd.cstscrm.ui.activity.CluesListActivity;
import com.zd.cstscrm.utils.AntiShakeUtils;
import com.zd.cstscrm.utils.AppUtils;
import com.zd.cstscrm.utils.DateUtils;
import com.zd.cstscrm.utils.DialogUtils;
import com.zd.cstscrm.utils.IMUtils;
import com.zd.cstscrm.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CluesFragment extends BaseFragment {
    @BindView(R.id.spring_view)
    protected SpringView spring_view;
    @BindView(R.id.recycler_view)
    protected RecyclerView recycler_view;
    private CluesFragmentListAdapter cluesListAdapter;
    /**
     * The adapter is built on this same list, so every change to it must be followed by
     * notifyDataSetChanged for the rows to update.
     */
    private List<IMNeededDataEntity> listData = new ArrayList<>();
    /**
     * IM paging cursor; 0 marks the first page, and getNeededData clears listData when a first
     * page arrives.
     */
    private long nextSeq = 0;
    /**
     * Set from isFinished of the last page loaded; while true, getConversationList returns without
     * calling IM.
     */
    private boolean isLoadAll = false;

    //未读数量显示与否
    private TextView tv_nearby_people, tv_visitor_add, tv_clue_pool_add, tv_opp_add;
    private RelativeLayout ll_visitor, ll_clue_pool, ll_opp, ll_pub_pool;

    @Override
    protected SpringView initSpringView() {
        return spring_view;
    }

    @Override
    protected void initView() {
        super.initView();
        View headerView = LayoutInflater.from(activity).inflate(R.layout.layout_clues_header, null);
        tv_nearby_people = headerView.findViewById(R.id.tv_nearby_people);
        tv_visitor_add = headerView.findViewById(R.id.tv_visitor_add);
        tv_clue_pool_add = headerView.findViewById(R.id.tv_clue_pool_add);
        tv_opp_add = headerView.findViewById(R.id.tv_opp_add);
        ll_visitor = headerView.findViewById(R.id.ll_visitor);
        ll_clue_pool = headerView.findViewById(R.id.ll_clue_pool);
        ll_opp = headerView.findViewById(R.id.ll_opp);
        ll_pub_pool = headerView.findViewById(R.id.ll_pub_pool);

        //recycleView 设置加载的模式
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recycler_view.setLayoutManager(linearLayoutManager);
        //设置适配器
        cluesListAdapter = new CluesFragmentListAdapter(listData, activity);
        recycler_view.setAdapter(cluesListAdapter);
        // The header holds the tiles and the "nearby people" title, so it scrolls with the
        // conversation rows.
        cluesListAdapter.addHeaderView(headerView);
    }

    @Override
    protected void initListener() {
        super.initListener();
        ll_visitor.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AntiShakeUtils.isInvalidClick(view)) {
                    return;
                }
                //记录访客列表点击时间
                SPUtils.put(activity,"visitorClickDate",System.currentTimeMillis());
                // Type 0 goes with the visitor tile; the clue pool, opportunity and public pool
                // tiles pass 1, 2 and 3 through setValue before skipActivity.
                setValue("type", 0);
                skipActivity(CluesListActivity.class);
            }
        }));
        ll_clue_pool.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AntiShakeUtils.isInvalidClick(view)) {
                    return;
                }
                //记录线索列表点击时间
                SPUtils.put(activity,"clueClickDate",System.currentTimeMillis());

                setValue("type", 1);
                skipActivity(CluesListActivity.class);
            }
        }));
        ll_opp.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AntiShakeUtils.isInvalidClick(view)) {
                    return;
                }
                //记录商机列表点击时间
                SPUtils.put(activity,"businessClickDate",System.currentTimeMillis());
                setValue("type", 2);
                skipActivity(CluesListActivity.class);
            }
        }));
        // Unlike the other three tiles, the public pool stores no click time and getHttpData sends
        // no time for it.
        ll_pub_pool.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AntiShakeUtils.isInvalidClick(view)) {
                    return;
                }
                setValue("type", 3);
                skipActivity(CluesListActivity.class);
            }
        }));

        //列表点击
        cluesListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                if (AntiShakeUtils.isInvalidClick(view)) {
                    return;
                }
                // Chat-room details are read from the clicked row of listData before the chat room
                // opens.
                activity.setValue("clue_id", listData.get(position).getId());
                activity.setValue("clue_phone", listData.get(position).getTel());
                activity.setValue("clue_type", listData.get(position).getClue_type());
                activity.setValue("title", listData.get(position).getNickname());
                activity.setValue("open_id", listData.get(position).getIm_user_id());
                activity.setValue("avatar", listData.get(position).getAvatar());
                activity.skipActivityForResult(activity, ChatRoomActivity.class, new ActivityResult.Callback() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        // After the chat room closes, paging resets so the conversation list
                        // reloads from its first page. The conversation is marked read, and the
                        // counts and conversations are fetched again without the "all loaded"
                        // toast.
                        nextSeq = 0;
                        isLoadAll = false;
                        //设置会话消息已读
                        IMUtils.markC2CMessageAsRead(listData.get(position).getIm_user_id());
                        getHttpData();
                        getConversationList(false);
                    }
                });
            }
        });
    }


    @Override
    protected void lazyLoad() {
        LogUtils.wtf("线索刷新");
        // Returns without refreshing when isFastDealHttp(2000) is true; otherwise starts a refresh
        // through the spring view.
        if (AntiShakeUtils.isFastDealHttp(2000)) {
            return;
        }
        spring_view.callFresh();
    }

    @Override
    public void onPageFresh(boolean isLoad) {
        super.onPageFresh(isLoad);
        // isLoad false is a pull-down refresh and restarts paging; true is load-more and continues
        // from nextSeq. The badge counts are fetched again either way.
        if (!isLoad) {
            nextSeq = 0;
            isLoadAll = false;
        }
        getHttpData();
        getConversationList(true);
    }

    /**
     * 获取接口数据
     */
    private void getHttpData() {
        //记录线索列表点击
        long clueTime = (long) SPUtils.get(activity,"clueClickDate",0L)/1000;
        //记录访客列表点击
        long visitorTime = (long) SPUtils.get(activity,"visitorClickDate",0L)/1000;
        //记录商机列表点击
        long businessTime = (long) SPUtils.get(activity,"businessClickDate",0L)/1000;
        RxBuilder rxBuilder = RxBuilder.newBuilder(activity)
                .setDialogAttribute(false, true, true)
                .setIsDefaultToast(false, rxManager).bindRx();
        rxBuilder.setCallBack(rxBuilder.createApi(HttpApi.class, AppUtils.getHost()).getClueIndexData(visitorTime, clueTime, businessTime), new HttpCallBack<HttpResponse<ClueIndexEntity>>(activity) {
            @Override
            public void onSuccess(HttpResponse<ClueIndexEntity> response) {
                // A null response or null data leaves the badges as they were; only onFail hides
                // them.
                if (response != null && response.getData() != null) {
                    tv_visitor_add.setText(getString(R.string.string_add_count, response.getData().getVisitorCount()));
                    tv_opp_add.setText(getString(R.string.string_add_count, response.getData().getBusinessCount()));
                    tv_clue_pool_add.setText(getString(R.string.string_add_count, response.getData().getClueCount()));

                    // Each badge shows only for a count above 0; with 0 or below its view is GONE,
                    // so it takes no space.
                    if (response.getData().getVisitorCount() > 0) {
                        tv_visitor_add.setVisibility(View.VISIBLE);
                    } else {
                        tv_visitor_add.setVisibility(View.GONE);
                    }
                    if (response.getData().getBusinessCount() > 0) {
                        tv_opp_add.setVisibility(View.VISIBLE);
                    } else {
                        tv_opp_add.setVisibility(View.GONE);
                    }
                    if (response.getData().getClueCount() > 0) {
                        tv_clue_pool_add.setVisibility(View.VISIBLE);
                    } else {
                        tv_clue_pool_add.setVisibility(View.GONE);
                    }
                    cluesListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(Throwable e) {
                super.onFail(e);
                hideAddCounts();
            }
        });
    }

    //获取最近访客列表
    private void getConversationList(boolean isToast) {
        // The false callers reset isLoadAll just before calling, so this branch is reached only
        // from a load-more in onPageFresh. There the toast shows and the spring view's loading
        // state is ended.
        if (isLoadAll) {
            if (isToast) {
                DialogUtils.toastLong("已加载全部最近联系人");
                spring_view.onFinishFreshAndLoad();
            }
            return;
        }
        // Captured before the async call because nextSeq may change before the callback runs; it
        // decides whether listData is replaced or appended to.
        boolean isFirstPage = nextSeq == 0;
        IMUtils.getConversationList(nextSeq, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult v2TIMConversationResult) {
                getNeededData(v2TIMConversationResult, isFirstPage);
            }

            @Override
            public void onError(int i, String s) {

                // On an IM error the list keeps its rows; only the title visibility and the
                // refresh state are updated.
                setDataViewHide();
                spring_view.onFinishFreshAndLoad();
                cluesListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Parses the whole id, or the part from the last "-" onward with the dash kept as a sign. A
     * result of 0, or any failure to parse, makes it invalid. "a-5" gives -5 and is valid; "a-0"
     * gives 0, and "abc" fails to parse, so both are invalid; a null id throws inside the try and
     * is also invalid.
     */
    private boolean checkDataIsInvalid(String openId) {
        int uid;
        try {
            uid = Integer.parseInt(openId.contains("-") ? openId.substring(openId.lastIndexOf("-")) : openId);
        } catch (Exception e) {
            uid = 0;
        }
        return uid == 0;
    }

    /**
     * Time of the conversation's last message; 0, which shows no date and sorts last, when it has
     * none (no messages yet, or history cleared).
     */
    private static long lastMessageTime(V2TIMConversation conversation) {
        return conversation.getLastMessage() == null ? 0 : conversation.getLastMessage().getTimestamp();
    }

    /**
     * 获取接口数据
     */
    private synchronized void getNeededData(V2TIMConversationResult v2TIMConversationResult, boolean isFirstPage) {

        // Runs after IM returns a page: the valid user ids go to the server, and its entries are
        // merged with the conversation fields into a page sorted newest first.
        List<V2TIMConversation> list = v2TIMConversationResult.getConversationList();
        // For an empty page the refresh is ended, while nextSeq, isLoadAll and listData stay
        // unchanged.
        if (list == null || list.size() < 1) {
            spring_view.onFinishFreshAndLoad();
            return;
        }
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            //如果uid全是零，过滤掉当前会话记录
            if (!checkDataIsInvalid(list.get(i).getUserID())) {
                // Keys use the conversation index, so skipped ids leave gaps, e.g. wxId[0] and
                // wxId[2] when entry 1 is invalid.
                map.put("wxId[" + i + "]", list.get(i).getUserID());
            }
        }
        RxBuilder rxBuilder = RxBuilder.newBuilder(activity)
                .setDialogAttribute(false, true, true)
                .setIsDefaultToast(false, rxManager).bindRx();
        rxBuilder.setCallBack(rxBuilder.createApi(HttpApi.class, AppUtils.getHost()).getIMNeededData(map), new HttpCallBack<HttpResponse<List<IMNeededDataEntity>>>(activity) {
            @Override
            public void onSuccess(HttpResponse<List<IMNeededDataEntity>> response) {
                super.onSuccess(response);
                List<IMNeededDataEntity> tempData;
                // When the server returns nothing, rows are built from IM data alone, with no clue
                // id, phone or clue type, so a later click passes those as unset.
                if (response == null || response.getData() == null || response.getData().size() <= 0) {
                    tempData = new ArrayList<>();
                    for (V2TIMConversation v2TIMConversation : list) {
                        //如果uid全是零，过滤掉当前会话记录
                        if (checkDataIsInvalid(v2TIMConversation.getUserID())) {
                            continue;
                        }
                        IMNeededDataEntity entity = new IMNeededDataEntity();
                        entity.setUnReadCount(v2TIMConversation.getUnreadCount());
                        entity.setAvatar(v2TIMConversation.getFaceUrl());
                        entity.setIm_user_id(v2TIMConversation.getUserID());
                        entity.setNickname(v2TIMConversation.getShowName());
                        entity.setLast_mag_date(DateUtils.timestampToString(String.valueOf(lastMessageTime(v2TIMConversation)), "yyyy-MM-dd HH:mm:ss"));
                        entity.setLast_mag_date_tamp(lastMessageTime(v2TIMConversation));
                        tempData.add(entity);
                    }
                } else {
                    // Each conversation is matched to a server entry by im_user_id. A match takes
                    // an avatar fallback, the last message time and the unread count. A valid
                    // conversation with no match is appended as an IM-only row. Server entries
                    // with no matching conversation keep their own values.
                    tempData = response.getData();
                    for (V2TIMConversation v2TIMConversation : list) {
                        boolean isNoHave = true;
                        for (IMNeededDataEntity entity : tempData) {
                            if (entity.getIm_user_id().equals(v2TIMConversation.getUserID())) {
                                if (TextUtils.isNullString(entity.getAvatar())) {
                                    entity.setAvatar(v2TIMConversation.getFaceUrl());
                                } else {
                                    entity.setAvatar(entity.getAvatar());
                                }
                                entity.setLast_mag_date(DateUtils.timestampToString(String.valueOf(lastMessageTime(v2TIMConversation)), "yyyy-MM-dd HH:mm:ss"));
                                entity.setLast_mag_date_tamp(lastMessageTime(v2TIMConversation));
                                entity.setUnReadCount(v2TIMConversation.getUnreadCount());
                                isNoHave = false;
                                break;
                            }
                        }
                        if (isNoHave && !checkDataIsInvalid(v2TIMConversation.getUserID())) {
                            IMNeededDataEntity entity = new IMNeededDataEntity();
                            entity.setUnReadCount(v2TIMConversation.getUnreadCount());
                            entity.setAvatar(v2TIMConversation.getFaceUrl());
                            entity.setIm_user_id(v2TIMConversation.getUserID());
                            entity.setNickname(v2TIMConversation.getShowName());
                            entity.setLast_mag_date(DateUtils.timestampToString(String.valueOf(lastMessageTime(v2TIMConversation)), "yyyy-MM-dd HH:mm:ss"));
                            entity.setLast_mag_date_tamp(lastMessageTime(v2TIMConversation));
                            tempData.add(entity);
                        }
                    }
                }
                // Clearing only after a successful reply keeps the old rows on screen when either
                // the IM or the server call fails.
                if (isFirstPage) {
                    listData.clear();
                }
                // Paging advances only on server success; after onFail nextSeq is unchanged, so
                // the next load asks IM for the same page again.
                nextSeq = v2TIMConversationResult.getNextSeq();
                isLoadAll = v2TIMConversationResult.isFinished();
                //根据最近联系人的时间戳进行排列
                Collections.sort(tempData, (o1, o2) -> {
                    return Double.compare(o2.getLast_mag_date_tamp(), o1.getLast_mag_date_tamp());
                });
                listData.addAll(tempData);
                cluesListAdapter.notifyDataSetChanged();
                // Called after listData changes, so the title reflects the merged list.
                setDataViewHide();
                spring_view.onFinishFreshAndLoad();
            }

            @Override
            public void onFail(Throwable e) {
                super.onFail(e);
                // The list is left as it was, so a failed server call hides nothing already shown.
                setDataViewHide();
                spring_view.onFinishFreshAndLoad();
                cluesListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Used when the counts request fails, so no badge keeps showing a count that may be out of
     * date.
     */
    private void hideAddCounts() {
        tv_visitor_add.setVisibility(View.GONE);
        tv_opp_add.setVisibility(View.GONE);
        tv_clue_pool_add.setVisibility(View.GONE);
    }

    private void setDataViewHide() {
        // The "nearby people" title follows listData alone: hidden when it is empty, shown
        // otherwise.
        if (listData.size() < 1) {
            //没有数据时隐藏最近访客标题
            tv_nearby_people.setVisibility(View.GONE);
        } else {
            tv_nearby_people.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(code = RxBusCode.CHAT_MESSAGE_CODE, threadMode = ThreadMode.MAIN)
    public void rxBusEvent(ChatMessageEntity entity) {
        //短时间内的重复消息不处理
        if (AntiShakeUtils.isFastDealMessage(6000)) {
            return;
        }
        // Only a resumed fragment reloads. It fetches the first page again without a toast and
        // does not refetch badge counts, so listData is replaced by that page alone.
        if (entity != null && isResumed()) {
            nextSeq = 0;
            isLoadAll = false;
            getConversationList(false);
        }
    }

    @Override
    protected boolean isRxBus() {
        return true;
    }

    @Override
    protected boolean setLoadDataOnce() {
        return false;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_clues;
    }
}
