/*
 * Binds live-room items into cards with a cover, a coloured status badge, a title, a start time
 * and three actions. The live status code picks the badge text, color and time suffix, and whether
 * the animated icon shows; the badge background is rebuilt with that color on each bind. Tapping
 * the card opens the room by path through ShareUtils, the share button sends a share carrying a
 * ShareStatisticalEntity, and the promote button opens WebViewActivity on a poster-share page for
 * the item.
 */
package com.zd.cstscrm.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bhm.sdk.bhmlibrary.utils.TextUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.noober.background.drawable.DrawableCreator;
import com.tendcloud.dot.DotOnclickListener;
import com.zd.cstscrm.R;
import com.zd.cstscrm.base.BaseActivity;
import com.zd.cstscrm.entity.LivingTypeEntity;
import com.zd.cstscrm.entity.ShareStatisticalEntity;
import com.zd.cstscrm.ui.activity.WebViewActivity;
import com.zd.cstscrm.utils.AntiShakeUtils;
import com.zd.cstscrm.utils.AppUtils;
import com.zd.cstscrm.utils.DateUtils;
import com.zd.cstscrm.utils.ShareUtils;
import com.zd.cstscrm.utils.ViewsUtils;
import com.zd.cstscrm.views.SelectableRoundedImageView;

import java.util.List;

public class LivingTypeAdapter extends BaseQuickAdapter<LivingTypeEntity.LivingTypeItemEntity, BaseViewHolder> {

    private BaseActivity activity;

    public LivingTypeAdapter(BaseActivity activity, List<LivingTypeEntity.LivingTypeItemEntity> data) {
        super(R.layout.item_layout_living, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, LivingTypeEntity.LivingTypeItemEntity item) {
        SelectableRoundedImageView ivImage = helper.getView(R.id.iv_image);
        LinearLayout llClickContent = helper.getView(R.id.ll_click_content);
        LinearLayout llStatus = helper.getView(R.id.ll_status);
        TextView tvStatus = helper.getView(R.id.tv_status);
        ImageView ivStatus = helper.getView(R.id.iv_status);
        TextView tvTitle = helper.getView(R.id.tv_title);
        TextView tvTime = helper.getView(R.id.tv_time);
        TextView tvShare = helper.getView(R.id.tv_share);
        TextView tvPromote = helper.getView(R.id.tv_promote);

        ViewsUtils.loadRoundImg(ivImage, item.getLocalShareImg(), R.drawable.img_placeholder, 0);
        int color;
        // Formatted once for every branch; only status 103 shows it without the "开播" suffix.
        String time = DateUtils.getDateFormat(item.getStartTime());
        // recycled views may have hidden the status label
        tvStatus.setVisibility(View.VISIBLE);
        // Status 101 is the only one that shows ivStatus, loading R.drawable.img_living into it
        // through Glide.
        if (item.getLiveStatus() == 101) {
            color = ContextCompat.getColor(activity, R.color.color_toast);
            tvStatus.setText("直播中");
            tvTime.setText(time + "开播");
            ivStatus.setVisibility(View.VISIBLE);
            Glide.with(activity).load(R.drawable.img_living).into(ivStatus);
        } else if (item.getLiveStatus() == 103) {
            // Status 103 uses green and shows the bare time.
            color = ContextCompat.getColor(activity, R.color.color_green);
            tvStatus.setText("回放");
            tvTime.setText(time);
            ivStatus.setVisibility(View.GONE);
        } else if (item.getLiveStatus() == 102) {
            color = ContextCompat.getColor(activity, R.color.color_blue_bg);
            tvStatus.setText("直播预告");
            tvTime.setText(time + "开播");
            ivStatus.setVisibility(View.GONE);
        } else {
            // Any other code keeps the blue color but hides both the status text and the icon,
            // leaving only the time.
            color = ContextCompat.getColor(activity, R.color.color_blue_bg);
            tvTime.setText(time + "开播");
            ivStatus.setVisibility(View.GONE);
            tvStatus.setVisibility(View.GONE);
        }
        // Built fresh each bind so the badge color matches the current item; two of the four
        // corner radii are zero and the others are dp_5 and dp_8.
        llStatus.setBackground(new DrawableCreator.Builder()
                .setCornersRadius(0, activity.getResources().getDimension(R.dimen.dp_5),
                        activity.getResources().getDimension(R.dimen.dp_8), 0)
                .setSolidColor(color)
                .build());
        tvTitle.setText(TextUtils.stringIfNull(item.getName()));
        llClickContent.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) return;
                // Same format as LivingBannerAdapter's path; way is 2 here as well.
                String jumpPath = "/pages/liveto?roomid=" + item.getRoomId() + "&sid=" + AppUtils.getUid() + "&way=2";
                ShareUtils.getShareUtils().reqToWx(activity).jumpToXCX(jumpPath);
            }
        }));
        tvShare.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) return;
                // The item id goes in as a string; the room id is set separately on the next line.
                ShareStatisticalEntity shareStatisticalEntity = new ShareStatisticalEntity("0", 4, 1, 1, 12, String.valueOf(item.getId()), "", "");
                shareStatisticalEntity.setRoomid(item.getRoomId());
                // The name fills both of the first two text arguments, and the image is the same
                // local share image used for the cover.
                ShareUtils.getShareUtils().reqToWx(activity).shareToWx(item.getName(), item.getName(), "", "", item.getLocalShareImg(), 2, shareStatisticalEntity);
            }
        }));
        tvPromote.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) return;
                // Stored under "baseUrl" before skipActivity, so it is already set when
                // WebViewActivity starts; id 8 appends "&type=live&id=8" to
                // getH5Url("posterShare?").
                activity.setValue("baseUrl", AppUtils.getH5Url("posterShare?") +
                        "&type=live&id=" + item.getId());
                activity.skipActivity(WebViewActivity.class);
            }
        }));
    }
}
