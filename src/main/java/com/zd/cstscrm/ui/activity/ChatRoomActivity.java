/*
 * Runs a one-to-one chat screen with one IM peer, whose id arrives in the intent as open_id. init
 * reads the intent, builds the list and the emoji pager, then starts two loads: clue data from the
 * HTTP API and the first page of IM history. Every row shown lives in entityList, which the
 * adapter reads directly. Rows arrive from history pages (prepended), from local sends (appended),
 * and from RxBus pushes for this peer (appended). After each change, setDateRules recomputes which
 * rows show a time header before the adapter is notified.
 */
package com.zd.cstscrm.ui.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bhm.sdk.bhmlibrary.views.TitleBar;
import com.bhm.sdk.onresult.ActivityResult;
import com.bhm.sdk.rxlibrary.rxbus.Subscribe;
import com.bhm.sdk.rxlibrary.rxbus.ThreadMode;
import com.bhm.sdk.rxlibrary.rxjava.RxBuilder;
import com.google.gson.Gson;
import com.gyf.immersionbar.OnKeyboardListener;
import com.liaoinstan.springview.widget.SpringView;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.youth.banner.Banner;
import com.zd.cstscrm.R;
import com.zd.cstscrm.adapters.ChatRoomMessageAdapter;
import com.zd.cstscrm.adapters.FaceBannerAdapter;
import com.zd.cstscrm.base.BaseActivity;
import com.zd.cstscrm.base.HttpResponse;
import com.zd.cstscrm.constants.RxBusCode;
import com.zd.cstscrm.entity.ChatMessageEntity;
import com.zd.cstscrm.entity.FaceEntity;
import com.zd.cstscrm.entity.IMNeededDataEntity;
import com.zd.cstscrm.entity.PushMessageEntity;
import com.zd.cstscrm.interfaces.FaceItemClickListener;
import com.zd.cstscrm.interfaces.HttpApi;
import com.zd.cstscrm.interfaces.HttpCallBack;
import com.zd.cstscrm.interfaces.OnRetryListener;
import com.zd.cstscrm.utils.AntiShakeUtils;
import com.zd.cstscrm.utils.AppUtils;
import com.zd.cstscrm.utils.DateUtils;
import com.zd.cstscrm.utils.IMUtils;
import com.zd.cstscrm.utils.LogUtils;
import com.zd.cstscrm.utils.Notifications;
import com.zd.cstscrm.utils.ViewsUtils;
import com.zd.cstscrm.views.BaseAlertDialog;
import com.zd.cstscrm.views.LengthChangeIndicator;
import com.zd.cstscrm.views.VerticalImageSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatRoomActivity extends BaseActivity {
    @BindView(R.id.titleBar)
    protected TitleBar titleBar;
    @BindView(R.id.spring_view)
    protected SpringView spring_view;
    @BindView(R.id.recycler_view)
    protected RecyclerView recycler_view;
    @BindView(R.id.et_content)
    protected EditText et_content;
    @BindView(R.id.banner)
    protected Banner banner;
    @BindView(R.id.ll_top)
    protected LinearLayout ll_top;


    private ChatRoomMessageAdapter adapter;
    private List<ChatMessageEntity> entityList = new ArrayList<>();
    private String myImageUrl = "";
    /**
     * Peer id used in four places: as the IM conversation id, as the wxId[0] query parameter, as
     * the send target, and as the source of the notification id.
     */
    private String open_id;//rxBus推送过来的时候，或者外部传过来的时候

    /**
     * Start from the intent values; getNeededData overwrites all three with the first record the
     * server returns.
     */
    private String clue_id;
    private String clue_phone;
    private int clue_type;

    /**
     * Paging cursor for history: null asks for the first page, and each successful page sets it to
     * that page's last message.
     */
    private V2TIMMessage lastMsg = null;

    private LinearLayoutManager linearLayoutManager;

    /**
     * Returns true so this screen receives RxBus events; rxBusEvent depends on it.
     */
    @Override
    protected boolean isRxBus() {
        return true;
    }

    /**
     * With no footer, only the pull-down refresh fires, and onPageFresh uses it to load older
     * history.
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
    protected int setLayoutId() {
        return R.layout.activity_chat_room;
    }

    @Override
    protected void init() {
        super.init();
        titleBar.getTitleView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        //客户id，手机号，线索类型，微信id，接收关键值
        open_id = getString("open_id");
        clue_id = getString("clue_id");
        clue_phone = getString("clue_phone");
        clue_type = getInt("clue_type");

        if (!TextUtils.isEmpty(getString("title"))) {
            titleBar.setTitleText(getString("title"));
        }
        // The notification id is taken from open_id as it was posted: from the last '-' on, dash
        // included. A part that is not numeric throws here and only the clearing is skipped.
        try {
            Notifications.getInstance(activity).clearNotificationForId(activity, Integer.parseInt(open_id.contains("-") ? open_id.substring(open_id.lastIndexOf("-")) : open_id));
        } catch (Exception e) {
            LogUtils.wtf(e.getMessage());
        }

        // The adapter shares entityList itself, so every add to the list must be followed by a
        // notify call.
        adapter = new ChatRoomMessageAdapter(ChatRoomActivity.this, entityList);
        //使RecyclerView从底部开始排列
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setStackFromEnd(true);
        //设置RecyclerView为纵向排列
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recycler_view.setLayoutManager(linearLayoutManager);
        recycler_view.setAdapter(adapter);


        // dp_6 is used for the indicator's height, radius, spacing and unselected width; only the
        // selected dot is stretched to dp_18.
        int indicatorWidth = (int) getResources().getDimension(R.dimen.dp_6);
        int indicatorSelectedWidth = (int) getResources().getDimension(R.dimen.dp_18);
        banner.addBannerLifecycleObserver(this)
                .setAdapter(new FaceBannerAdapter(this, AppUtils.getFaceList(this), faceItemClickListener), false)
                .isAutoLoop(false)
                .setIndicator(new LengthChangeIndicator(this))
                .setIndicatorHeight(indicatorWidth)
                .setIndicatorRadius(indicatorWidth)
                .setIndicatorNormalColorRes(R.color.color_7c_80)
                .setIndicatorSelectedColorRes(R.color.color_7c)
                .setIndicatorNormalWidth(indicatorWidth)
                .setIndicatorSelectedWidth(indicatorSelectedWidth)
                .setIndicatorSpace(indicatorWidth)
                .start();
        // When no user info is available, myImageUrl stays empty and is used as the avatar of
        // outgoing rows.
        if (AppUtils.getUseInfoEntity() != null) {
            myImageUrl = AppUtils.getUseInfoEntity().getAvatar();
        }
        //获取线索数据和历史消息
        getNeededData();
        getHistoryData();
    }

    /**
     * Loads one page of IM history before lastMsg and converts each message into a row. Each
     * message is inserted at index 0, so the page lands ahead of rows already shown, in the
     * reverse of the order the IM call returned it.
     */
    private void getHistoryData() {
        IMUtils.getChatHistoryMessage(open_id, lastMsg, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessageList) {
                // The refresh spinner is stopped and the conversation marked read before the empty
                // check, so an empty page still ends the pull.
                springView.onFinishFreshAndLoad();
                IMUtils.markC2CMessageAsRead(open_id);
                if (v2TIMMessageList.size() > 0) {
                    lastMsg = v2TIMMessageList.get(v2TIMMessageList.size() - 1);
                    for (V2TIMMessage msg : v2TIMMessageList) {
                        ChatMessageEntity entity = new ChatMessageEntity();
                        if (msg.isSelf()) {//如果是自己发的，1是别人发给我
                            entity.setSendType(2);
                            entity.setImageUrl(myImageUrl);
                        } else {
                            entity.setSendType(1);
                            // Incoming rows use the avatar passed in the intent when there is one;
                            // otherwise they use the face URL carried on the message.
                            if (com.bhm.sdk.bhmlibrary.utils.TextUtils.isNullString(getString("avatar"))) {
                                entity.setImageUrl(msg.getFaceUrl());//设置客户图像
                            } else {
                                entity.setImageUrl(getString("avatar"));//设置客户图像
                            }
                        }
                        entity.setContent(msg.getTextElem().getText());
                        // Timestamps with fewer than 13 digits are treated as seconds and scaled
                        // to milliseconds. For example, 1600000000 (10 digits) becomes
                        // 1600000000000, while a 13-digit value is kept as is.
                        if (String.valueOf(msg.getTimestamp()).length() < 13) {
                            entity.setTime(msg.getTimestamp() * 1000L);
                        } else {
                            entity.setTime(msg.getTimestamp());
                        }
                        entity.setTimeStr(DateUtils.getDateFormat(msg.getTimestamp()));
                        entity.setNickName(msg.getNickName());
                        entityList.add(0, entity);
                    }
                    setDateRules();
                    // Passing false skips the scroll so the view is not pulled to the bottom while
                    // older rows are being loaded.
                    notifyDataSetChanged(false);
                }
            }

            @Override
            public void onError(int code, String desc) {
                // For the codes 6014 and 6208, the IM login status is rechecked before the spinner
                // is stopped.
                if (code == 6014 || code == 6208) {
                    IMUtils.checkIMLoginStatus(activity, true);
                }
                springView.onFinishFreshAndLoad();
            }
        });
    }

    /**
     * Fetches clue data for open_id. An empty or missing result hides the top bar holding the clue
     * and call buttons. Otherwise the first record supplies the clue id, phone and type, and
     * replaces the title when it has a nickname.
     */
    private void getNeededData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("wxId[0]", open_id);
        RxBuilder rxBuilder = RxBuilder.newBuilder(activity)
                .setDialogAttribute(true, true, true)
                .setIsDefaultToast(false, rxManager)
                .bindRx();
        rxBuilder
                .setCallBack(rxBuilder.createApi(HttpApi.class, AppUtils.getHost()).getIMNeededData(params), new HttpCallBack<HttpResponse<List<IMNeededDataEntity>>>(activity) {//第一个参数是接口，第二个参数是自定义相应实体类
                    @Override
                    public void onSuccess(HttpResponse<List<IMNeededDataEntity>> entityHttpResponse) {
                        super.onSuccess(entityHttpResponse);
                        if (entityHttpResponse == null || entityHttpResponse.getData() == null || entityHttpResponse.getData().size() <= 0) {
                            ll_top.setVisibility(View.GONE);
                        } else {
                            clue_id = entityHttpResponse.getData().get(0).getId();
                            clue_phone = entityHttpResponse.getData().get(0).getTel();
                            clue_type = entityHttpResponse.getData().get(0).getClue_type();
                            if (!TextUtils.isEmpty(entityHttpResponse.getData().get(0).getNickname())) {
                                titleBar.setTitleText(entityHttpResponse.getData().get(0).getNickname());
                            }
                            ll_top.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Full refresh, used when a row already in the list changes, such as a send status, or after a
     * history page.
     */
    private void notifyDataSetChanged(boolean scrollBottom) {
        adapter.notifyDataSetChanged();
        if (scrollBottom) {
            scrollToBottom();
        }
    }

    /**
     * Notifies only the last position as inserted, so it fits calls that have just appended one
     * row. It then scrolls to the bottom.
     */
    private void notifyDataSetChanged() {
        if (entityList.size() > 0) {
            adapter.notifyItemInserted(entityList.size() - 1);
        } else {
            adapter.notifyDataSetChanged();
        }
        scrollToBottom();
    }

    private void scrollToBottom() {
        // Targets the last adapter position, which is item count minus one.
        linearLayoutManager.scrollToPositionWithOffset(adapter.getItemCount() - 1, Integer.MIN_VALUE);
    }

    /**
     * Marks which rows show a time header. Row 0 always does. A gap of more than 60 000 ms from
     * the previous row forces a header and resets the counter. Otherwise up to 15 rows in a row
     * stay hidden and the next one shows. For example, 20 rows one second apart give headers on
     * rows 0 and 16 only.
     */
    private void setDateRules() {
        int index = 0;
        for (int i = 0; i < entityList.size(); i++) {
            if (i == 0) {
                entityList.get(i).setShowDate(true);
            } else {
                if ((Math.abs(entityList.get(i).getTime() - entityList.get(i - 1).getTime()) > 60 * 1000)) {//有1分钟，强制展示时间
                    entityList.get(i).setShowDate(true);
                    index = 0;
                } else {
                    if (index < 15) {//累计15条
                        entityList.get(i).setShowDate(false);
                        ++index;
                    } else {
                        entityList.get(i).setShowDate(true);
                        index = 0;
                    }
                }
            }
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                activityFinish();
            }
        });
        //点击列表的时候
        recycler_view.setOnTouchListener((v, event) -> {
            if (banner.getVisibility() == View.VISIBLE) {
                banner.setVisibility(View.GONE);
            }
            ViewsUtils.hideSoftInput(activity, et_content);
            return false;
        });
        // Touching the input closes the emoji pager and takes focus so the keyboard can open;
        // returning false keeps normal text handling.
        et_content.setOnTouchListener((v, event) -> {
            if (banner.getVisibility() == View.VISIBLE) {
                banner.setVisibility(View.GONE);
            }
            if (!v.hasFocus()) {
                v.requestFocus();
            }
            return false;
        });

        mImmersionBar.setOnKeyboardListener(new OnKeyboardListener() {
            @Override
            public void onKeyboardChange(boolean isPopup, int keyboardHeight) {
                if (isPopup) {//打开了软键盘
                    scrollToBottom();
                }
            }
        });
    }

    @OnClick({R.id.ll_clue, R.id.ll_call, R.id.iv_face, R.id.tv_send})
    public void onViewClicked(View view) {
        if (AntiShakeUtils.isInvalidClick(view)) {
            return;
        }
        switch (view.getId()) {
            // Passes the clue type and id to the details screen. If that screen returns data, the
            // data is handed on to this screen's caller with RESULT_CANCELED and this screen
            // closes.
            case R.id.ll_clue:
                setValue("type", clue_type);
                setValue("id", clue_id);
                skipActivityForResult(activity, ClueDetailsActivity.class, new ActivityResult.Callback() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        if (data != null) {
                            //跳转查看发送
                            setResult(RESULT_CANCELED, data);
                            activityFinish();
                        }
                    }
                });
                break;
            case R.id.ll_call:
                // Without a phone number, confirming the dialog sends a fixed text asking the peer
                // for one; with a number, the dialer is used.
                if (TextUtils.isEmpty(clue_phone)) {
                    BaseAlertDialog.with(this)
                            .initContentView(0)
                            .setOnlyTitle("客户未提供手机号，确定通过会话询问电话？", 15.0F)
                            .isCanceledOnTouchOutside(true)
                            .setLeftButton("取消", R.color.color_9, null)
                            .setRightButton("确定", new OnRetryListener() {
                                @Override
                                public void onRetry(boolean retry) {
                                    prepareSend("我想联系您，方便提供一下手机号吗？");
                                }
                            })
                            .build();
                } else {
                    ViewsUtils.callPhoneNumber(activity, clue_phone);
                }
                break;
            case R.id.tv_send:
                // Text that is blank after trimming is ignored, but the untrimmed text is what
                // gets sent.
                if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
                    return;
                }
                prepareSend(et_content.getText().toString());
                et_content.setText("");
                break;
            case R.id.iv_face:
                // The face button toggles the emoji pager; when opening it, the keyboard is hidden
                // first so the two don't stack.
                if (banner.getVisibility() == View.VISIBLE) {
                    banner.setVisibility(View.GONE);
                } else {
                    //如果当前键盘是打开的，则先隐藏
                    ViewsUtils.hideSoftInput(activity, et_content);
                    banner.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles taps in the emoji pager: the delete key removes a trailing emoji or one character,
     * and any other key inserts an emoji at the cursor.
     */
    private FaceItemClickListener faceItemClickListener = new FaceItemClickListener() {
        @Override
        public void itemOnClick(FaceEntity.FaceItemEntity entity, boolean isDel) {
            boolean isCheck = false;
            if (isDel) {
                Editable editable = et_content.getEditableText();
                VerticalImageSpan[] imageSpans = editable.getSpans(0, editable.length() - 1, VerticalImageSpan.class);
                for (VerticalImageSpan imageSpan : imageSpans) {
                    // Only an image span that ends exactly at the end of the text counts; deleting
                    // its whole range removes the emoji in one step rather than one character of
                    // its name.
                    if (editable.getSpanEnd(imageSpan) == editable.length()) {
                        editable.delete(editable.getSpanStart(imageSpan), editable.getSpanEnd(imageSpan));
                        isCheck = true;
                        break;
                    }
                }
                // When no trailing emoji was found, only the last character is removed; empty text
                // is left untouched.
                if (editable.length() > 0 && !isCheck) {
                    editable.delete(editable.length() - 1, editable.length());
                }
            } else {
                // The emoji is stored as its name text with an image span over the whole name. The
                // name is what ends up in the sent content, while the picture is only drawn in the
                // input.
                SpannableString spannableString = new SpannableString(entity.getName());
                VerticalImageSpan span = new VerticalImageSpan(ChatRoomActivity.this, AppUtils.getFaceById(ChatRoomActivity.this, entity.getId()));
                spannableString.setSpan(span, 0, entity.getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // 获取光标所在位置添加图片
                int cursor = et_content.getSelectionStart();
                Editable editable = et_content.getEditableText();
                // A cursor inside the text inserts there; a cursor at the end, or a negative one,
                // appends.
                if (cursor >= 0 && cursor < editable.length()) {//如果游标是在两个字符之中
                    editable.insert(cursor, spannableString);
                } else {//如果游标是在最后边
                    editable.append(spannableString);
                }
            }
        }
    };

    /**
     * 发送消息
     */
    private void prepareSend(String content) {
        // New outgoing message: status 1 while sending, 0 once IM has it, 2 when the send failed
        // (the row then shows the retry icon).
        ChatMessageEntity entity = new ChatMessageEntity();
        // Send type 2 marks the row as outgoing, matching how history rows from self are built.
        entity.setSendType(2);
        entity.setContent(content);
        entity.setTime(System.currentTimeMillis());
        entity.setTimeStr(DateUtils.getDateFormat(System.currentTimeMillis()));
        entity.setSendStatus(1);//初始的状态，
        entity.setImageUrl(myImageUrl);
        entity.setNickName(AppUtils.getNickName());
        // The row is appended and shown before the send finishes, so the user sees it right away
        // with status 1.
        entityList.add(entity);
        setDateRules();
        // The retry callback is kept for this entity alone; it resets it to status 1 and resends
        // the same content.
        adapter.reTryListener(entity, new OnRetryListener() {
            @Override
            public void onRetry(boolean retry) {
                entity.setSendStatus(1);
                notifyDataSetChanged(true);//更新RecyclerView
                sendData(entity);
            }
        });
        // Single-insert notify fits here because exactly one row was just appended.
        notifyDataSetChanged();//更新RecyclerView
        sendData(entity);
    }

    /**
     * 发送数据
     */
    private void sendData(ChatMessageEntity sendEntity) {
        // Sends the row's content as text to open_id. The callback only changes that row's status
        // and redraws the list, so the row's position is never changed.
        IMUtils.sendC2CTextMessage(sendEntity.getContent(), open_id, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                // The same two codes as in history loading trigger a login check before the row is
                // marked failed.
                if (code == 6014 || code == 6208) {
                    IMUtils.checkIMLoginStatus(activity, true);
                }
                sendEntity.setSendStatus(2);//发送失败，显示重试
                notifyDataSetChanged(true);//更新RecyclerView
            }

            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                sendEntity.setSendStatus(0);
                notifyDataSetChanged(true);//更新RecyclerView
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    /**
     * Only a pull-down (not load-more) fetches the next older page, using lastMsg as its cursor.
     */
    @Override
    public void onPageFresh(boolean isLoadMore) {
        super.onPageFresh(isLoadMore);
        if (!isLoadMore) {
            getHistoryData();
        }
    }

    /**
     * Receives chat messages pushed over RxBus on the main thread, either for this peer or for
     * another one.
     */
    @Subscribe(code = RxBusCode.CHAT_MESSAGE_CODE, threadMode = ThreadMode.MAIN)
    public void rxBusEvent(ChatMessageEntity chatMessageEntity) {
        if (chatMessageEntity == null) {
            return;
        }
        // A message from the open peer is appended to this screen. Any other sender produces a
        // system notification instead.
        if (chatMessageEntity.getUserID().equals(open_id)) {
            entityList.add(chatMessageEntity);
            setDateRules();
            notifyDataSetChanged();
        } else {
            // Notification id falls back to 1 when the sender id does not parse, by the same rule
            // used in init.
            int notifyID = 1;
            try {
                notifyID = Integer.parseInt(chatMessageEntity.getUserID().contains("-") ? chatMessageEntity.getUserID().substring(chatMessageEntity.getUserID().lastIndexOf("-")) : chatMessageEntity.getUserID());
            } catch (Exception e) {

            }
            // The payload carries the whole message as JSON under the customerMessage type, so
            // tapping the notification opens MainActivity with enough data to route to that chat.
            PushMessageEntity entity = new PushMessageEntity();
            entity.setMessageType("customerMessage");//自定义的跳转动作
            entity.setChatMessageEntity(chatMessageEntity);
            Notifications.getInstance(activity).notifyNotification(activity,
                    notifyID,
                    chatMessageEntity.getNickName(), chatMessageEntity.getContent(),
                        "customerMessage", new Gson().toJson(entity), MainActivity.class);
        }
    }
}
