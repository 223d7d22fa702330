/*
 * Binds message rows for a RecyclerView list in one of two layouts, chosen by the type fixed at
 * construction. Type 1 shows a completed promotion task with its content; any other type shows a
 * clue with city, name, vehicle details and call and chat icons. convert fills each row from a
 * MessageTypeEntity item and attaches click handlers. Those handlers store values on the hosting
 * BaseActivity with setValue and then open a screen with skipActivity. The call icon first asks
 * the server, through checkClueStatus, whether the clue may still be contacted, and dials when it
 * may or when that answer cannot be read.
 */
package com.zd.cstscrm.adapters;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bhm.sdk.bhmlibrary.utils.TextUtils;
import com.bhm.sdk.rxlibrary.rxjava.RxBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fasterxml.jackson.core.type.TypeReference;
import com.google.gson.JsonObject;
import com.tendcloud.dot.DotOnclickListener;
import com.zd.cstscrm.R;
import com.zd.cstscrm.base.BaseActivity;
import com.zd.cstscrm.base.HttpResponse;
import com.zd.cstscrm.entity.MessageTypeEntity;
import com.zd.cstscrm.interfaces.HttpApi;
import com.zd.cstscrm.interfaces.HttpCallBack;
import com.zd.cstscrm.ui.activity.ChatRoomActivity;
import com.zd.cstscrm.ui.activity.WebViewActivity;
import com.zd.cstscrm.utils.AntiShakeUtils;
import com.zd.cstscrm.utils.AppUtils;
import com.zd.cstscrm.utils.LogUtils;
import com.zd.cstscrm.utils.ShareUtils;
import com.zd.cstscrm.utils.SingleMethodUtils;
import com.zd.cstscrm.utils.ViewsUtils;
import com.zd.cstscrm.views.BaseAlertDialog;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MessageListAdapter extends BaseQuickAdapter<MessageTypeEntity.MessageTypeItemEntity, BaseViewHolder> {

    private List<MessageTypeEntity.MessageTypeItemEntity> list;
    /**
     * Selects the branch of convert for every row of this adapter: 1 takes the task branch and any
     * other value takes the clue branch. It is also passed to the chat screen as clue_type.
     */
    private int type;
    /**
     * Host activity used for resources, for the values stored before navigation, for opening
     * screens, and as the context of the status request and its dialog.
     */
    private BaseActivity activity;

    public MessageListAdapter(List<MessageTypeEntity.MessageTypeItemEntity> list, int type, BaseActivity activity){
        super(R.layout.item_layout_message,list);
        this.type = type;
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, final MessageTypeEntity.MessageTypeItemEntity itemEntity) {
        ImageView iv_head = holder.getView(R.id.iv_head);
        TextView tv_name = holder.getView(R.id.tv_name);
        ImageView iv_call = holder.getView(R.id.iv_call);
        ImageView iv_weChat = holder.getView(R.id.iv_weChat);
        TextView tv_time = holder.getView(R.id.tv_time);
        TextView tv_first_content = holder.getView(R.id.tv_first_content);
        TextView tv_second_name = holder.getView(R.id.tv_second_name);
        ImageView iv_content_image = holder.getView(R.id.iv_content_image);
        TextView tv_content_title = holder.getView(R.id.tv_content_title);
        TextView tv_content_des = holder.getView(R.id.tv_content_des);
        TextView tv_content_price = holder.getView(R.id.tv_content_price);
        LinearLayout ll_content = holder.getView(R.id.ll_content);

        // Every branch below reads getContent(), so an item without content is not bound at all;
        // its row is hidden, so a reused row shows nothing of the item bound to it before.
        holder.itemView.setVisibility(itemEntity.getContent() == null ? View.INVISIBLE : View.VISIBLE);
        if (itemEntity.getContent() == null) {
            return;
        }

        // The content image is loaded in both layouts. The clue layout then resizes its view to 98
        // by 65 dp, while the task layout never changes the size, because all rows of one adapter
        // take the same branch.
        ViewsUtils.loadRoundImg(iv_content_image,itemEntity.getContent().getPic(),R.drawable.img_placeholder,0);

        tv_time.setText(TextUtils.stringIfNull(itemEntity.getCreateDate()));

        if (type == 1) {
            ViewsUtils.loadCircleImg(iv_head,itemEntity.getAuAvatar(),R.drawable.img_head_portrait);
            tv_name.setText(TextUtils.stringIfNull(itemEntity.getAuName()));

            // The task title is wrapped in '#' and coloured #3a69f6 through an HTML font tag, so a
            // title "Spring" renders as a blue "#Spring#" after the fixed prefix.
            tv_first_content.setText(Html.fromHtml("完成了推广任务：" + "<font color=#3a69f6>#" + itemEntity.getContent().getTaskTitle() + "#</font>"));

            iv_call.setVisibility(View.GONE);
            iv_weChat.setVisibility(View.GONE);

            tv_content_title.setVisibility(View.GONE);
            tv_content_price.setVisibility(View.GONE);
            tv_second_name.setVisibility(View.GONE);

            tv_content_des.setText(TextUtils.stringIfNull(itemEntity.getContent().getContentTitle()));
            ll_content.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AntiShakeUtils.isInvalidClick(view)) {
                        return;
                    }
                    // The content type picks the H5 detail page. Types 1, 2, 3 and 5 each map to
                    // their own page with the content id appended as &id=; any other type leaves
                    // url as the empty string it starts with, and the web screen is still opened
                    // with it.
                    String url = "";
                    if (itemEntity.getContent().getContentType() == 1) {
                        url = AppUtils.getH5Url("imageTextDetail?") + "&id=" + itemEntity.getContent().getContentId();
                    }else if (itemEntity.getContent().getContentType() == 2) {
                        url = AppUtils.getH5Url("posterDetail?") + "&id=" + itemEntity.getContent().getContentId();
                    }else if (itemEntity.getContent().getContentType() == 3) {
                        url = AppUtils.getH5Url("vidioDetail?") + "&id=" + itemEntity.getContent().getContentId();
                    }else if (itemEntity.getContent().getContentType() == 5) {
                        url = AppUtils.getH5Url("activeDetail?") + "&id=" + itemEntity.getContent().getContentId();
                    }

                    // baseUrl is stored before skipActivity, the same order every navigation in
                    // these adapters follows.
                    activity.setValue("baseUrl",url);
                    activity.skipActivity(WebViewActivity.class);
                }
            }));
        }else {
            ViewsUtils.loadCircleImg(iv_head,itemEntity.getClueAvatar(),R.drawable.img_head_portrait);
            tv_name.setText(TextUtils.stringIfNull(itemEntity.getClueName()));

            // The view's current layout params are changed in place and then set back with
            // setLayoutParams below, so the new size takes effect.
            ViewGroup.LayoutParams layoutParams = iv_content_image.getLayoutParams();

            tv_first_content.setText("城市：" + TextUtils.stringIfNull(itemEntity.getContent().getCity()));
            tv_second_name.setText("姓名：" + TextUtils.stringIfNull(itemEntity.getUsername()));

            tv_second_name.setVisibility(View.VISIBLE);
            tv_content_title.setVisibility(View.VISIBLE);
            tv_content_price.setVisibility(View.VISIBLE);

            tv_content_title.setText(TextUtils.stringIfNull(itemEntity.getContent().getSeriesName()));
            tv_content_des.setText(TextUtils.stringIfNull(itemEntity.getContent().getModelName()));
            // The price is appended as is between the fixed label and the 万 unit; for example,
            // 12.98 gives "指导价：12.98万".
            tv_content_price.setText("指导价：" + itemEntity.getContent().getPrice() + "万");
            iv_call.setVisibility(View.VISIBLE);

            // openId only decides whether the chat icon shows. It stays 0 when the IM user id is
            // null or not numeric, because any exception from the parse is swallowed. With a dash,
            // the part from the last dash on is parsed, dash included: "u-15" gives "-15", which
            // parses to -15 and so shows the icon, while "abc" fails and hides it. The chat screen
            // receives the raw id, not this number.
            int openId = 0;
            try {
                openId = Integer.parseInt(itemEntity.getIm_user_id().contains("-") ?
                        itemEntity.getIm_user_id().substring(itemEntity.getIm_user_id().lastIndexOf("-")) : itemEntity.getIm_user_id());
            }catch (Exception e) {}

            if (openId == 0) {
                iv_weChat.setVisibility(View.GONE);
            }else {
                iv_weChat.setVisibility(View.VISIBLE);
            }

            // getDimension returns pixels for the current screen density as a float, and the cast
            // drops the fraction.
            layoutParams.width = (int) activity.getResources().getDimension(R.dimen.dp_98);
            layoutParams.height = (int) activity.getResources().getDimension(R.dimen.dp_65);

            iv_content_image.setLayoutParams(layoutParams);

            // Dialing goes through checkClueStatus, so the number is called only after the server
            // replies; the clue id is sent as a string.
            iv_call.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AntiShakeUtils.isInvalidClick(view)) {
                        return;
                    }
                    checkClueStatus(String.valueOf(itemEntity.getContent().getClueId()),itemEntity.getClueTel());
                }
            }));

            iv_weChat.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AntiShakeUtils.isInvalidClick(view)) {
                        return;
                    }
                     // The chat screen receives the clue id, phone, adapter type, clue name as
                     // title, raw IM user id and avatar, all stored before skipActivity opens it.
                     activity.setValue("clue_id",String.valueOf(itemEntity.getContent().getClueId()));
                     activity.setValue("clue_phone",itemEntity.getClueTel());
                     activity.setValue("clue_type",type);
                     activity.setValue("title",itemEntity.getClueName());
                     activity.setValue("open_id",itemEntity.getIm_user_id());
                     activity.setValue("avatar",itemEntity.getClueAvatar());
                     activity.skipActivity(ChatRoomActivity.class);
                }
            }));

            ll_content.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AntiShakeUtils.isInvalidClick(view)) {
                        return;
                    }
                    // Clue content opens the item's view URL with ShareUtils' jumpToXCX after
                    // reqToWx, instead of the web screen used by the task layout.
                    ShareUtils.getShareUtils().reqToWx(activity).jumpToXCX(itemEntity.getContent().getViewUrl());
                }
            }));
        }
    }

    /**
     * Asks the server for a clue's status, and in onSuccess decides whether to dial clue_tel or to
     * show a notice that the clue cannot be contacted. The builder is set up with
     * setDialogAttribute(true,true,true) and default toasts turned off through the activity's
     * RxManager. Failed requests are left to HttpCallBack.
     */
    private void checkClueStatus(String clueId,final String clue_tel) {
        final RxBuilder request = RxBuilder.newBuilder(activity)
                .setDialogAttribute(true,true,true)
                .setIsDefaultToast(false,activity.getRxManager())
                .bindRx();
        request.setCallBack(
                request.createApi(HttpApi.class, AppUtils.getHost()).checkClueStatus(clueId),
                new HttpCallBack<HttpResponse<JsonObject>>(activity){
                    @Override
                    public void onSuccess(HttpResponse<JsonObject> t) {
                        try {
                            // The response data is read again as a map of strings and its isPublic
                            // entry is parsed as an int. A missing entry makes requireNonNull
                            // throw and a non-numeric one makes parseInt throw, so both end up in
                            // the catch below.
                            int isPublic = Integer.parseInt(Objects.requireNonNull(SingleMethodUtils.getInstance()
                                    .getObjectMapper().readValue(t.getData().toString(), new TypeReference<Map<String, String>>() {
                                    }).get("isPublic")));

                            // Only isPublic 1 blocks the call, showing a one-button dialog; 0 or
                            // any other number dials.
                            if (isPublic == 1) {
                                //已回流公海
                                BaseAlertDialog.with(activity)
                                        .initContentView(0)
                                        .setOnlyTitle("该潜客已回流公海，暂无法联系")
                                        .isCanceledOnTouchOutside(true)
                                        .setOnlyCenterButton("知道了",null,true)
                                        .build();
                            }else {
                                ViewsUtils.callPhoneNumber(activity,clue_tel);
                            }
                        }catch (Exception e) {
                            // Any failure to read the status is logged and the number is dialed
                            // anyway, so an unreadable reply never blocks the call.
                            LogUtils.wtf(e.getMessage());

                            ViewsUtils.callPhoneNumber(activity,clue_tel);
                        }
                    }
                });
    }

}
