/*
 * Lists coupons as tickets. convert sets the source icon, title, amount and store count, and wires
 * a WeChat share that uses a bundled image. It also shows the header above the first row and the
 * footer below the last. The list given to the constructor is kept here so the footer check can
 * compare positions with its size.
 */
package com.zd.cstscrm.adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bhm.sdk.bhmlibrary.utils.TextUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.tendcloud.dot.DotOnclickListener;
import com.zd.cstscrm.R;
import com.zd.cstscrm.base.BaseActivity;
import com.zd.cstscrm.entity.ShareStatisticalEntity;
import com.zd.cstscrm.entity.TicketEntity;
import com.zd.cstscrm.utils.AntiShakeUtils;
import com.zd.cstscrm.utils.AppUtils;
import com.zd.cstscrm.utils.ShareUtils;

import java.util.List;

/**
 * @module：优惠劵
 */
public class PromoteTicketCenterAdapter extends BaseQuickAdapter<TicketEntity.TicketItemEntity, BaseViewHolder> {

    private List<TicketEntity.TicketItemEntity> list;
    private BaseActivity activity;

    public PromoteTicketCenterAdapter(BaseActivity activity,List<TicketEntity.TicketItemEntity> list){
        super(R.layout.item_layout_ticket,list);

        this.list = list;
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, final TicketEntity.TicketItemEntity itemEntity) {
        View header = holder.getView(R.id.header);
        View footer = holder.getView(R.id.footer);
        ImageView iv_ticket_type = holder.getView(R.id.iv_ticket_type);
        TextView tv_title_name = holder.getView(R.id.tv_title_name);
        TextView tv_total = holder.getView(R.id.tv_total);
        TextView tv_how_many = holder.getView(R.id.tv_how_many);
        TextView tv_share = holder.getView(R.id.tv_share);

        // Source 1 shows the bloc ticket image, and any other source shows the shop image.
        if (itemEntity.getSource() == 1) {
            iv_ticket_type.setImageResource(R.drawable.img_ticket_type_bloc);
        }else {
            iv_ticket_type.setImageResource(R.drawable.img_ticket_type_shop);
        }

        tv_title_name.setText(TextUtils.stringIfNull(itemEntity.getTitle()));
        tv_total.setText(String.valueOf(itemEntity.getAmount()));
        tv_how_many.setText(itemEntity.getArea_num() + "个门店可用");
        tv_share.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AntiShakeUtils.isInvalidClick(view)) {
                    return;
                }
                // The share title is prefixed with the user's nickname in brackets when user info
                // exists, e.g. "[abc]送你一张优惠券"; otherwise the bare phrase is sent.
                String nikeName = "";
                if (AppUtils.getUseInfoEntity() != null) {
                    nikeName = "[" + AppUtils.getUseInfoEntity().getNickname() + "]";
                }

                // The share image is decoded from a bundled drawable on each tap rather than taken
                // from the coupon.
                Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.img_share_xcx_ticket);

                ShareStatisticalEntity shareStatisticalEntity = new ShareStatisticalEntity("0", 4,1,
                        1, 4, String.valueOf(itemEntity.getCoupons_id()),
                        itemEntity.getApplet_url(), "");
                ShareUtils.getShareUtils().reqToWx(activity)
                        .shareToWx(nikeName + "送你一张优惠券",
                                nikeName + "送你一张优惠券",
                                itemEntity.getDetail_url(),
                                itemEntity.getApplet_url(),bitmap,true,2,shareStatisticalEntity
                        );
            }
        }));

        // Layout position decides the decorations. With three coupons, row 0 shows the header, row
        // 2 shows the footer and row 1 shows neither; a single coupon shows both. Each branch also
        // hides the view it does not show, since rows are reused.
        int position = holder.getLayoutPosition();

        if(position == 0){
            header.setVisibility(View.VISIBLE);
        }else{
            header.setVisibility(View.GONE);
        }

        if (position == list.size() - 1) {
            footer.setVisibility(View.VISIBLE);
        }else {
            footer.setVisibility(View.GONE);
        }
    }

}
