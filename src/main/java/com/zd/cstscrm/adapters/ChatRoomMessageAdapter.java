/*
 * Binds chat messages into two row layouts: sendType 2 uses the right-hand layout and any other
 * value uses the left. convert sets the avatar, time and text, and turns face keys in the text
 * into inline image spans. A long press copies the text. On right-hand rows, sendStatus decides
 * whether a progress bar or a retry icon shows. Retry taps go through the listeners map, which
 * callers fill per message with reTryListener.
 */
package com.zd.cstscrm.adapters;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.tendcloud.dot.DotOnclickListener;
import com.zd.cstscrm.R;
import com.zd.cstscrm.base.BaseActivity;
import com.zd.cstscrm.constants.Constants;
import com.zd.cstscrm.entity.ChatMessageEntity;
import com.zd.cstscrm.interfaces.OnRetryListener;
import com.zd.cstscrm.utils.AntiShakeUtils;
import com.zd.cstscrm.utils.AppUtils;
import com.zd.cstscrm.utils.ViewsUtils;
import com.zd.cstscrm.views.VerticalImageSpan;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatRoomMessageAdapter extends BaseMultiItemQuickAdapter<ChatMessageEntity, BaseViewHolder> {

    /**
     * Retry callbacks keyed by message. As HashMap keys they are found through ChatMessageEntity's
     * equals and hashCode.
     */
    private final Map<ChatMessageEntity, OnRetryListener> listeners = new HashMap<>();

    private static final int TEXT_LEFT = 1;  //分别为类型设置唯一id
    private static final int TEXT_RIGHT = 2;
    /**
     * Same list that is given to super; getItemViewType reads it by position.
     */
    private List<ChatMessageEntity> list;
    private BaseActivity activity;
    private int hideDateCount = 0;

    public ChatRoomMessageAdapter(BaseActivity activity, List<ChatMessageEntity> data) {
        super(data);
        this.list = data;
        this.activity = activity;
        addItemType(TEXT_LEFT, R.layout.layout_chat_left);
        addItemType(TEXT_RIGHT, R.layout.layout_chat_right);
    }

    /**
     * Overridden to pick the layout from the list by position, using the two item types registered
     * in the constructor.
     */
    @Override
    public int getItemViewType(int position) {
        //根据消息类型的ID返回layout
        if (list.get(position).getSendType() != 2) {
            //在左侧显示,这里根据自己的需求来区分左右侧
            return TEXT_LEFT;
        } else { //反之,则在右侧显示
            return TEXT_RIGHT;
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, ChatMessageEntity item) {
        TextView tv_time = holder.getView(R.id.tv_time);
        TextView tv_content = holder.getView(R.id.tv_content);
        ImageView iv_head = holder.getView(R.id.iv_head);
        ViewsUtils.loadRoundImg(iv_head, item.getImageUrl(), R.drawable.img_head_portrait, 6.0F, false);
        tv_time.setText(item.getTimeStr());
        // Spans are searched for only when the text contains '['; otherwise the raw text is set.
        if (item.getContent().contains("[")) {
            SpannableString ss = new SpannableString(item.getContent());
            for (int i = 0; i < Constants.FACE_LIST.length; i++) {
                String key = Constants.FACE_LIST[i];
                // Each FACE_LIST entry is searched for in the content as it is. Index i picks the
                // face drawable, so the array order must match the face resources. base holds the
                // end of the last match, which maps later matches back to offsets in the full
                // content.
                String replace_text = item.getContent();
                int base = 0;
                while (replace_text.contains(key)) {
                    // For content ab[k]c[k] and a three-character key [k], the first match is at 2
                    // and base becomes 5. The rest, c[k], has the key at 1, so index is 6 and base
                    // is 9. The rest is then empty and the loop ends.
                    int index = replace_text.indexOf(key) + base;
                    base = index + key.length();
                    ss.setSpan(new VerticalImageSpan(activity, AppUtils.getFaceById(activity, i)), index, base, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    replace_text = item.getContent().substring(base);
                }
            }
            tv_content.setText(ss);
        } else {
            tv_content.setText(item.getContent());
        }
        // Both branches are needed because recycled rows keep their old visibility.
        if (item.isShowDate()) {
            tv_time.setVisibility(View.VISIBLE);
        } else {
            tv_time.setVisibility(View.GONE);
        }
        // Copies the shown text to the clipboard. Returning false leaves the long press
        // unconsumed, so other handlers can still react to it.
        tv_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (cm != null) {
                    ClipData mClipData = ClipData.newPlainText(null, tv_content.getText());
                    cm.setPrimaryClip(mClipData);

                }
                return false;
            }
        });
        // Status 0 shows neither indicator, 1 shows the progress bar and 2 shows the retry icon.
        // Other values leave a recycled row's indicators as they were.
        if (holder.getItemViewType() == TEXT_RIGHT) {
            ProgressBar progressBar = holder.getView(R.id.progress);
            ImageView iv_retry = holder.getView(R.id.iv_retry);
            if (item.getSendStatus() == 0) {
                progressBar.setVisibility(View.GONE);
                iv_retry.setVisibility(View.GONE);
            } else if (item.getSendStatus() == 1) {
                progressBar.setVisibility(View.VISIBLE);
                iv_retry.setVisibility(View.GONE);
            } else if (item.getSendStatus() == 2) {
                progressBar.setVisibility(View.GONE);
                iv_retry.setVisibility(View.VISIBLE);
                // Retry passes true to this message's listener. Nothing happens until
                // reTryListener has set one for it.
                iv_retry.setOnClickListener(DotOnclickListener.getDotOnclickListener(v -> {
                    if(AntiShakeUtils.isInvalidClick(v))return;
                    OnRetryListener listener = listeners.get(item);
                    if (listener != null) {
                        listener.onRetry(true);
                    }
                }));
            }
        }
    }

    /**
     * Registers or replaces the retry callback for a message; nothing in this class removes
     * entries.
     */
    public void reTryListener(ChatMessageEntity item, OnRetryListener listener) {
        listeners.put(item, listener);
    }
}
