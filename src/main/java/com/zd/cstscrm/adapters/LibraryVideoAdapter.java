/*
 * Binds VideoEntity items into rows with a rounded thumbnail (radius 6), a title and a duration,
 * with null text shown through stringIfNull. Header and footer spacers appear only on the first
 * and last rows, judged by layout position against the list passed to the constructor.
 */
package com.zd.cstscrm.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bhm.sdk.bhmlibrary.utils.TextUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zd.cstscrm.R;
import com.zd.cstscrm.entity.VideoEntity;
import com.zd.cstscrm.utils.ViewsUtils;

import java.util.List;

public class LibraryVideoAdapter extends BaseQuickAdapter<VideoEntity, BaseViewHolder> {
    private List<VideoEntity> list;
    public LibraryVideoAdapter(List<VideoEntity> data){
        super(R.layout.item_layout_video,data);
        this.list = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoEntity item) {
        ImageView ivImage = helper.getView(R.id.iv_image);
        TextView tvContent = helper.getView(R.id.tv_content);
        TextView tvTime = helper.getView(R.id.tv_time);
        View header = helper.getView(R.id.header);
        View footer = helper.getView(R.id.footer);

        ViewsUtils.loadRoundImg(ivImage, item.getPhoto_url(), R.drawable.img_placeholder,6);
        tvContent.setText(TextUtils.stringIfNull(item.getTitle()));
        tvTime.setText(TextUtils.stringIfNull(item.getDuration()));
        // For 3 items: position 0 shows the header, 2 shows the footer, 1 hides both; every branch
        // sets visibility because recycled holders keep old values.
        int position = helper.getLayoutPosition();
        if (position == 0){
            header.setVisibility(View.VISIBLE);
        }else {
            header.setVisibility(View.GONE);
        }
        if (position == list.size() - 1){
            footer.setVisibility(View.VISIBLE);
        }else {
            footer.setVisibility(View.GONE);
        }
    }
}
