/*
 * Feeds promotion tasks into a youth.banner carousel. onCreateHolder inflates one full-size page
 * per task and keeps its views in BannerViewHolder, and onBindView fills that page and wires its
 * four tap targets. The status icon and countdown text come from the task's finish status and task
 * status. The material type decides both the share path and which H5 page a tap opens. Each
 * handler either stores a URL with setValue and calls skipActivity, or passes the task to
 * ShareUtils, AppUtils or DialogUtils.
 */
package com.zd.cstscrm.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bhm.sdk.bhmlibrary.utils.TextUtils;
import com.tendcloud.dot.DotOnclickListener;
import com.youth.banner.adapter.BannerAdapter;
import com.zd.cstscrm.R;
import com.zd.cstscrm.base.BaseActivity;
import com.zd.cstscrm.entity.PromoteTaskEntity;
import com.zd.cstscrm.entity.ShareStatisticalEntity;
import com.zd.cstscrm.ui.activity.WebViewActivity;
import com.zd.cstscrm.utils.AntiShakeUtils;
import com.zd.cstscrm.utils.AppUtils;
import com.zd.cstscrm.utils.DialogUtils;
import com.zd.cstscrm.utils.ShareUtils;
import com.zd.cstscrm.utils.ViewsUtils;

import java.util.List;

public class PromoteTaskBannerAdapter extends BannerAdapter<PromoteTaskEntity.PromoteTaskItemEntity, PromoteTaskBannerAdapter.BannerViewHolder> {

    private BaseActivity activity;

    public PromoteTaskBannerAdapter(BaseActivity baseActivity, List<PromoteTaskEntity.PromoteTaskItemEntity> datas) {
        super(datas);
        activity = baseActivity;
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout root's own size params, so explicit
        // MATCH_PARENT params are set to make each page fill the banner.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_promote_task, null);

        view.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        return new BannerViewHolder(view);
    }

    @Override
    public void onBindView(BannerViewHolder holder, final PromoteTaskEntity.PromoteTaskItemEntity itemEntity, int position, int size) {
        holder.tv_task_status.setText(itemEntity.getSource_text() + "任务");
        holder.tv_task_name.setText(TextUtils.stringIfNull(itemEntity.getTitle()));
        // Finish status 2 shows the _s status image; a null finish status or any other value shows
        // the _f one.
        if (itemEntity.getFinish_status() != null && itemEntity.getFinish_status().getStatus() == 2) {
            holder.iv_task_status.setImageResource(R.drawable.img_promote_task_status_s);
        }else {
            holder.iv_task_status.setImageResource(R.drawable.img_promote_task_status_f);
        }

        // Kept as a final local so the share listener below uses the same URL the image was loaded
        // from.
        final String imageUrl = itemEntity.getPhoto_url();
        ViewsUtils.loadRoundImg(holder.iv_task_content, imageUrl,R.drawable.img_placeholder,0);
        holder.tv_task_content.setText(TextUtils.stringIfNull(itemEntity.getMaterial_name()));

        // Task status 1 (not started) and 3 (ended) show fixed text. Every other status shows a
        // countdown.
        if (itemEntity.getTask_status() == 1) {
            holder.tv_time.setText("任务未开始");
        }else if (itemEntity.getTask_status() == 3) {
            holder.tv_time.setText("任务已结束");
        }
        else {
            // The countdown lists only non-zero units, in day, hour, minute order. A gap of 2
            // days, 0 hours and 5 minutes gives "离任务结束：2天5分", and an all-zero gap leaves just the
            // prefix. The text then goes through ViewsUtils.setTextNumColor.
            StringBuilder sBuilder = new StringBuilder();
            if (itemEntity.getEnd_time_gap() != null) {
                sBuilder.append("离任务结束：");
                if (itemEntity.getEnd_time_gap().getDay() > 0) {
                    sBuilder.append(itemEntity.getEnd_time_gap().getDay());
                    sBuilder.append("天");
                }

                if (itemEntity.getEnd_time_gap().getHour() > 0) {
                    sBuilder.append(itemEntity.getEnd_time_gap().getHour());
                    sBuilder.append("时");
                }

                if (itemEntity.getEnd_time_gap().getMin() > 0) {
                    sBuilder.append(itemEntity.getEnd_time_gap().getMin());
                    sBuilder.append("分");
                }
            }else {
                // A missing end gap shows the not-started text even though the task status is
                // neither 1 nor 3.
                sBuilder.append("任务未开始");
            }

            holder.tv_time.setText(ViewsUtils.setTextNumColor(activity,sBuilder.toString()));
        }


        holder.tv_share.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AntiShakeUtils.isInvalidClick(view)) {
                    return;
                }

                // Material type 5 is shared straight to WeChat, with its applet URL and the task's
                // own id in the statistics entity. Every other type opens the share dialog with
                // the material id and detail URL instead.
                if (itemEntity.getMaterial_type() == 5) {
                    ShareStatisticalEntity shareStatisticalEntity = new ShareStatisticalEntity("0",4,1,
                            1, 5,String.valueOf(itemEntity.getId()),
                            itemEntity.getApplet_url(), "");
                    ShareUtils.getShareUtils().reqToWx(activity)
                            .shareToWx(
                                    TextUtils.stringIfNull(itemEntity.getMaterial_name()),
                                    TextUtils.stringIfNull(itemEntity.getMaterial_name()),
                                    itemEntity.getDetail_url(),
                                    itemEntity.getApplet_url(),
                                    imageUrl,2,shareStatisticalEntity
                            );
                }else {
                    ShareStatisticalEntity shareStatisticalEntity = new ShareStatisticalEntity("0",4,1,
                            0, itemEntity.getMaterial_type(), String.valueOf(itemEntity.getMaterial_id()),
                            itemEntity.getDetail_url(), "");
                    // Only material type 1 sets template type "1" on the statistics entity.
                    if (itemEntity.getMaterial_type() == 1) {
                        shareStatisticalEntity.setTemplateType("1");
                    }
                    AppUtils.showShareDialog(activity,TextUtils.stringIfNull(itemEntity.getMaterial_name()),TextUtils.stringIfNull(itemEntity.getMaterial_name()),
                            itemEntity.getDetail_url(),itemEntity.getApplet_url(),itemEntity.getPhoto_url(),shareStatisticalEntity);
                }
            }
        }));

        holder.tv_promote.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AntiShakeUtils.isInvalidClick(view)) {
                    return;
                }
                // Material types 1, 3 and 5 map to the poster page's type parameter. Other types
                // send an empty type, so a type 2 material with id 7 ends in "&type=&id=7".
                String type = "";
                if (itemEntity.getMaterial_type() == 1) {
                    type = "imageText";
                }else if (itemEntity.getMaterial_type() == 3) {
                    type = "vidio";
                }else if (itemEntity.getMaterial_type() == 5) {
                    type = "active";
                }
                activity.setValue("baseUrl",AppUtils.getH5Url("posterShare?") + "&type=" + type
                        + "&id=" + itemEntity.getMaterial_id());
                activity.skipActivity(WebViewActivity.class);

            }
        }));

        holder.ll_title.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AntiShakeUtils.isInvalidClick(view)) {
                    return;
                }
                // Tapping the title shows the promotion target dialog for this task.
                DialogUtils.showPromoteTargetDialog(activity,itemEntity);
            }
        }));

        holder.ll_content.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AntiShakeUtils.isInvalidClick(view)) {
                    return;
                }
                // Uses the same type-to-page mapping as the task rows of MessageListAdapter, keyed
                // here by material type and material id; unmatched types leave url empty.
                String url = "";
                if (itemEntity.getMaterial_type() == 1) {
                    url = AppUtils.getH5Url("imageTextDetail?") + "&id=" + itemEntity.getMaterial_id();
                }else if (itemEntity.getMaterial_type() == 2) {
                    url = AppUtils.getH5Url("posterDetail?") + "&id=" + itemEntity.getMaterial_id();
                }else if (itemEntity.getMaterial_type() == 3) {
                    url = AppUtils.getH5Url("vidioDetail?") + "&id=" + itemEntity.getMaterial_id();
                }else if (itemEntity.getMaterial_type() == 5) {
                    url = AppUtils.getH5Url("activeDetail?") + "&id=" + itemEntity.getMaterial_id();
                }

                activity.setValue("baseUrl",url);
                activity.skipActivity(WebViewActivity.class);
            }
        }));

    }

    /**
     * Holds a page's views, looked up once per inflated page so that each bind only sets text,
     * images and listeners.
     */
    static class BannerViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView tv_task_status;
        TextView tv_task_name;
        ImageView iv_task_status;
        ImageView iv_task_content;
        TextView tv_task_content;
        TextView tv_time;
        TextView tv_share;
        TextView tv_promote;
        LinearLayout ll_content;
        LinearLayout ll_title;

        BannerViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            tv_task_status = view.findViewById(R.id.tv_task_status);
            tv_task_name = view.findViewById(R.id.tv_task_name);
            iv_task_status = view.findViewById(R.id.iv_task_status);
            iv_task_content = view.findViewById(R.id.iv_task_content);
            tv_task_content = view.findViewById(R.id.tv_task_content);
            tv_time = view.findViewById(R.id.tv_time);
            tv_share = view.findViewById(R.id.tv_share);
            tv_promote = view.findViewById(R.id.tv_promote);
            ll_content = view.findViewById(R.id.ll_content);
            ll_title = view.findViewById(R.id.ll_title);
        }
    }
}
