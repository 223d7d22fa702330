/*
 * Binds PosterEntity items into rows with a rounded image (radius 8, placeholder while loading)
 * and a title. Spacer views named header and footer show only on the first and last rows, padding
 * both ends of the list.
 */
package com.zd.cstscrm.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bhm.sdk.bhmlibrary.utils.TextUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zd.cstscrm.R;
import com.zd.cstscrm.entity.PosterEntity;
import com.zd.cstscrm.utils.ViewsUtils;

import java.util.List;

public class LibraryPostersAdapter extends BaseQuickAdapter<PosterEntity, BaseViewHolder> {
    private List<PosterEntity> list;

    public LibraryPostersAdapter(List<PosterEntity> list) {
        super(R.layout.item_layout_posters, list);
        this.list = list;
    }

    @Override
    protected void convert(BaseViewHolder helper, PosterEntity item) {
        ImageView ivImage = helper.getView(R.id.iv_image);
        TextView tvContent = helper.getView(R.id.tv_content);
        View header = helper.getView(R.id.header);
        View footer = helper.getView(R.id.footer);

        ViewsUtils.loadRoundImg(ivImage, item.getPhoto_url(), R.drawable.img_placeholder,8);
        tvContent.setText(TextUtils.stringIfNull(item.getTitle()));
        // Compared to the size of the list held since construction: for 5 items the header shows
        // at 0 and the footer at 4; a single item shows both.
        int position = helper.getLayoutPosition();
        if (position == 0){
            header.setVisibility(View.VISIBLE);
        }else {
            header.setVisibility(View.GONE);
        }
        // Each branch sets visibility because recycled holders keep the previous row's state.
        if (position == list.size() - 1){
            footer.setVisibility(View.VISIBLE);
        }else {
            footer.setVisibility(View.GONE);
        }
    }
}
