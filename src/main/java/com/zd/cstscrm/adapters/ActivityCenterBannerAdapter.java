/*
 * Binds activity-center entries into banner pages: each page shows a rounded cover, a colored type
 * tag, the name and a remaining-time line, and carries three click actions. onCreateHolder
 * inflates the page, and BannerViewHolder caches its views. onBindView reads everything from the
 * item and from the hosting BaseActivity. The item's type code (1, 2 or 3) drives the tag color
 * and text, the share statistics, the poster link keyword and where a tap on the page leads. Every
 * click is filtered by AntiShakeUtils and wrapped by DotOnclickListener before it shares, opens
 * WebViewActivity or calls jumpToXCX.
 */
package com.zd.cstscrm.adapters;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bhm.sdk.bhmlibrary.utils.TextUtils;
import com.noober.background.drawable.DrawableCreator;
import com.tendcloud.dot.DotOnclickListener;
import com.youth.banner.adapter.BannerAdapter;
import com.zd.cstscrm.R;
import com.zd.cstscrm.base.BaseActivity;
import com.zd.cstscrm.entity.ActivityCenterEntity;
import com.zd.cstscrm.entity.ShareStatisticalEntity;
import com.zd.cstscrm.ui.activity.WebViewActivity;
import com.zd.cstscrm.utils.AntiShakeUtils;
import com.zd.cstscrm.utils.AppUtils;
import com.zd.cstscrm.utils.ShareUtils;
import com.zd.cstscrm.utils.ViewsUtils;
import com.zd.cstscrm.views.SelectableRoundedImageView;

import java.util.List;

public class ActivityCenterBannerAdapter extends BannerAdapter<ActivityCenterEntity.ActivityCenterItemEntity, ActivityCenterBannerAdapter.BannerViewHolder> {
    /**
     * Host screen that supplies colors, the setValue store and skipActivity navigation, and is
     * handed to ShareUtils.
     */
    private BaseActivity activity;

    public ActivityCenterBannerAdapter(BaseActivity activity, List<ActivityCenterEntity.ActivityCenterItemEntity> mDatas) {
        super(mDatas);
        this.activity = activity;
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root's XML layout params are dropped; the next line
        // gives the page MATCH_PARENT in both directions instead.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_activity_center, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindView(BannerViewHolder holder, ActivityCenterEntity.ActivityCenterItemEntity data, int position, int size) {
        String url = data.getActivity_cover();
        // Cover loaded with corner radius 8.0 and the placeholder drawable; url is reused below as
        // the share thumbnail.
        ViewsUtils.loadRoundImg(holder.iv_activity_content, url, R.drawable.img_placeholder, 8.0F);
        String typeTxt = "";
        // Horizontal linear gradient (angle 0). Its two colors are set only for types 1 to 3, so
        // any other type gets a builder with no gradient colors and an empty tag text.
        DrawableCreator.Builder drawable_bg = new DrawableCreator.Builder();
        drawable_bg.setGradient(DrawableCreator.Gradient.Linear).setGradientAngle(0);
        if (data.getType() == 1) {
            drawable_bg.setGradientColor(ContextCompat.getColor(activity, R.color.color_yellow1_80), ContextCompat.getColor(activity, R.color.color_yellow1));
            typeTxt = "活动";
        } else if (data.getType() == 2) {
            drawable_bg.setGradientColor(ContextCompat.getColor(activity, R.color.color_origin_80), ContextCompat.getColor(activity, R.color.color_origin));
            typeTxt = "礼包";
        } else if (data.getType() == 3) {
            drawable_bg.setGradientColor(ContextCompat.getColor(activity, R.color.color_purple_80), ContextCompat.getColor(activity, R.color.color_purple));
            typeTxt = "抽奖";
        }
        // Source 1 or 2 puts its prefix before the type label; any other source shows the label
        // alone, which is empty for an unknown type.
        if (data.getSource() == 1) {
            //集团
            holder.tv_task_status.setText("集团" + typeTxt);
        } else if (data.getSource() == 2) {
            //门店
            holder.tv_task_status.setText("门店" + typeTxt);
        } else {
            holder.tv_task_status.setText(typeTxt);
        }
        Drawable drawable = drawable_bg.build();
        holder.tv_task_status.setBackground(drawable);
        holder.tv_activity_name.setText(TextUtils.stringIfNull(data.getActivity_name()));
        StringBuilder timeStr = new StringBuilder();
        // Zero parts are left out: day 2, hour 0, min 5 gives the prefix followed by 2天5分, and all
        // parts zero leave only the prefix. A null finish_title shows the not-started text
        // instead.
        if (data.getFinish_title() != null) {
            timeStr.append("离活动结束：");
            if (data.getFinish_title().getDay() > 0) {
                timeStr.append(data.getFinish_title().getDay());
                timeStr.append("天");
            }
            if (data.getFinish_title().getHour() > 0) {
                timeStr.append(data.getFinish_title().getHour());
                timeStr.append("时");
            }
            if (data.getFinish_title().getMin() > 0) {
                timeStr.append(data.getFinish_title().getMin());
                timeStr.append("分");
            }
        } else {
            timeStr.append("活动未开始");
        }
        holder.tv_time.setText(ViewsUtils.setTextNumColor(activity, timeStr.toString()));
        // Listeners are set again on every bind and capture this item, so a recycled page never
        // acts on the item it showed before.
        holder.tv_share.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AntiShakeUtils.isInvalidClick(v))return;
                ShareStatisticalEntity shareStatisticalEntity;
                // The statistics differ by type only in the fifth argument: 5 for type 1 and
                // unknown types, 13 for type 2 and 14 for type 3. Types 2 and 3 also get the
                // current area id and share set to "2".
                if (data.getType() == 1) {
                    shareStatisticalEntity = new ShareStatisticalEntity("0",
                            4,
                            1,
                            1,
                            5,
                            String.valueOf(data.getId()),
                            data.getApplet_url(),
                            "");
                } else if (data.getType() == 2) {
                    shareStatisticalEntity = new ShareStatisticalEntity("0",
                            4,
                            1,
                            1,
                            13,
                            String.valueOf(data.getId()),
                            data.getApplet_url(),
                            "");
                    shareStatisticalEntity.setArea_id(String.valueOf(AppUtils.getAreaId()));
                    shareStatisticalEntity.setShare("2");
                } else if (data.getType() == 3) {
                    shareStatisticalEntity = new ShareStatisticalEntity("0",
                            4,
                            1,
                            1,
                            14,
                            String.valueOf(data.getId()),
                            data.getApplet_url(),
                            "");
                    shareStatisticalEntity.setArea_id(String.valueOf(AppUtils.getAreaId()));
                    shareStatisticalEntity.setShare("2");
                } else {
                    shareStatisticalEntity = new ShareStatisticalEntity("0",
                            4,
                            1,
                            1,
                            5,
                            String.valueOf(data.getId()),
                            data.getApplet_url(),
                            "");
                }
                // Shares the name, explain text, detail URL, applet URL and cover URL, with the
                // fixed value 2 and the statistics built above.
                ShareUtils.getShareUtils().reqToWx(activity).shareToWx(data.getActivity_name(), data.getExplain(), data.getDetail_url(), data.getApplet_url(), url, 2, shareStatisticalEntity);
            }
        }));
        holder.tv_promote.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AntiShakeUtils.isInvalidClick(v))return;
                // Unknown types keep type empty, so the poster URL ends with an empty type= value
                // before the id.
                String type = "";
                if (data.getType() == 1) {
                    type = "active";
                } else if (data.getType() == 2) {
                    type = "package";
                } else if (data.getType() == 3) {
                    type = "lottery";
                }
                // The poster URL is handed over through setValue under "baseUrl" just before
                // skipActivity opens WebViewActivity, the same hand-off that the page click uses.
                activity.setValue("baseUrl", AppUtils.getH5Url("posterShare?") + "&type=" + type + "&id=" + data.getId());
                activity.skipActivity(WebViewActivity.class);
            }
        }));
        // Built on every bind but used only when the item is type 1.
        String link_url = AppUtils.getH5Url("activeDetail?") + "&" + "id=" + data.getId();
        holder.fl_content.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AntiShakeUtils.isInvalidClick(v))return;
                // Type 1 opens the H5 detail page in WebViewActivity. Types 2 and 3 pass jumpToXCX
                // a path carrying the item id, the user id as sid and the area id as bindarea. Any
                // other type ignores the tap.
                if (data.getType() == 1) {
                    activity.setValue("baseUrl", link_url);
                    activity.skipActivity(WebViewActivity.class);
                } else if (data.getType() == 2) {
                    String jumpPath = "/pages/sub_pack_2/pages/packageActDetail?id=" + data.getId() + "&sid=" + AppUtils.getUid() + "&way=2&share=2&bindarea=" + AppUtils.getAreaId();
                    ShareUtils.getShareUtils().reqToWx(activity).jumpToXCX(jumpPath);
                } else if (data.getType() == 3) {
                    String jumpPath = "/pages/sub_pack_2/pages/lotteryDetail?id=" + data.getId() + "&sid=" + AppUtils.getUid() + "&way=2&share=2&bindarea=" + AppUtils.getAreaId();
                    ShareUtils.getShareUtils().reqToWx(activity).jumpToXCX(jumpPath);
                }
            }
        }));
    }


    /**
     * Caches the page's views once so onBindView does no lookups; view keeps the root.
     */
    static class BannerViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView tv_task_status;
        TextView tv_activity_name;
        SelectableRoundedImageView iv_activity_content;
        TextView tv_time;
        TextView tv_share;
        TextView tv_promote;
        FrameLayout fl_content;

        BannerViewHolder(@NonNull View view) {
            super(view);
            this.view = view;
            tv_task_status = view.findViewById(R.id.tv_task_status);
            tv_activity_name = view.findViewById(R.id.tv_activity_name);
            iv_activity_content = view.findViewById(R.id.iv_activity_content);
            tv_time = view.findViewById(R.id.tv_time);
            tv_share = view.findViewById(R.id.tv_share);
            tv_promote = view.findViewById(R.id.tv_promote);
            fl_content = view.findViewById(R.id.fl_content);
        }
    }
}
