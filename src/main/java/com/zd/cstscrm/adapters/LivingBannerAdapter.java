/*
 * Feeds live-room items into a banner view: onCreateHolder inflates one full-size page layout, and
 * onBindView loads the item's banner image and wires a tap that opens the room. The tap builds a
 * page path from the room id and the user id from AppUtils, then passes it to jumpToXCX on the
 * ShareUtils instance returned by reqToWx with the hosting activity.
 */
package com.zd.cstscrm.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.tendcloud.dot.DotOnclickListener;
import com.youth.banner.adapter.BannerAdapter;
import com.zd.cstscrm.R;
import com.zd.cstscrm.base.BaseActivity;
import com.zd.cstscrm.entity.LivingTypeEntity;
import com.zd.cstscrm.utils.AntiShakeUtils;
import com.zd.cstscrm.utils.AppUtils;
import com.zd.cstscrm.utils.ShareUtils;
import com.zd.cstscrm.utils.ViewsUtils;
import com.zd.cstscrm.views.SelectableRoundedImageView;

import java.util.List;

public class LivingBannerAdapter extends BannerAdapter<LivingTypeEntity.LivingTypeItemEntity, LivingBannerAdapter.BannerViewHolder> {

    private BaseActivity activity;

    public LivingBannerAdapter(BaseActivity activity, List<LivingTypeEntity.LivingTypeItemEntity> datas) {
        //设置数据
        super(datas);
        this.activity = activity;
    }

    //创建ViewHolder
    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root's layout params, so full-size params are set
        // on the next line.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_living_banner, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindView(BannerViewHolder holder, LivingTypeEntity.LivingTypeItemEntity data, int position, int size) {
        ViewsUtils.loadRoundImg(holder.iv_image, data.getLocalBannerImg(), R.drawable.img_placeholder, 8);
        holder.iv_image.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) return;
                // E.g. room 42 and uid 7 give /pages/liveto?roomid=42&sid=7&way=2;
                // LivingTypeAdapter builds the same path.
                String jumpPath = "/pages/liveto?roomid=" + data.getRoomId() + "&sid=" + AppUtils.getUid() + "&way=2";
                ShareUtils.getShareUtils().reqToWx(activity).jumpToXCX(jumpPath);
            }
        }));
    }

    /**
     * Keeps the page and its SelectableRoundedImageView so binding needs no findViewById call.
     */
    static class BannerViewHolder extends RecyclerView.ViewHolder {
        View view;
        SelectableRoundedImageView iv_image;

        BannerViewHolder(View view) {
            super(view);
            this.view = view;
            this.iv_image = view.findViewById(R.id.iv_image);
        }
    }
}
