/*
 * Binds one clue follow-up log entry per row of a vertical timeline. convert fills the title and
 * formatted creation time, then builds the info line from an HTML string resource. When the event
 * title is one of the phase names in a string array resource, the car and remark rows may be
 * shown; otherwise both are hidden. A cancel-reason row appears only when that reason is
 * non-empty. The connector lines above and below the row's marker are hidden on the first and last
 * rows.
 */
package com.zd.cstscrm.adapters;

import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bhm.sdk.bhmlibrary.utils.TextUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zd.cstscrm.R;
import com.zd.cstscrm.base.BaseActivity;
import com.zd.cstscrm.entity.ClueFollowEntity;
import com.zd.cstscrm.utils.DateUtils;

import java.util.Arrays;
import java.util.List;

public class CluesFollowListAdapter extends BaseQuickAdapter<ClueFollowEntity.ClueFollowItemEntity, BaseViewHolder> {

    /**
     * Supplies the resources and string formatting used in convert.
     */
    private BaseActivity activity;


    public CluesFollowListAdapter(List<ClueFollowEntity.ClueFollowItemEntity> list, BaseActivity activity) {
        super(R.layout.item_clues_follow, list);
        // Keeps the same list handed to super, so convert can compare a row's position with its
        // size to find the last row.
        this.list = list;
        this.activity = activity;

    }

    /**
     * 数据
     */
    private List<ClueFollowEntity.ClueFollowItemEntity> list;


    @Override
    protected void convert(BaseViewHolder holder, ClueFollowEntity.ClueFollowItemEntity entity) {
        TextView tvTitle = holder.getView(R.id.tv_title);
        TextView tvTime = holder.getView(R.id.tv_time);
        TextView tvInfo = holder.getView(R.id.tv_info);

        LinearLayout llCar = holder.getView(R.id.ll_car);
        LinearLayout llRemark = holder.getView(R.id.ll_remark);
        LinearLayout llCancelReason = holder.getView(R.id.ll_cancel_reason);
        TextView tvCar = holder.getView(R.id.tv_car);
        TextView tvRemark = holder.getView(R.id.tv_remark);
        TextView tvCancelReason = holder.getView(R.id.tv_cancel_reason);
        View lineStart = holder.getView(R.id.line_start);
        View lineEnd = holder.getView(R.id.line_end);

        tvTitle.setText(TextUtils.stringIfNull(entity.getLogTitle()));
        tvTime.setText(TextUtils.stringIfNull(DateUtils.getDateFormat(entity.getCreatedDate()), ""));


        // 通过跟进阶段
        if (Arrays.asList(activity.getResources().getStringArray(R.array.string_filtrate_phase)).contains(entity.getEventTitle())) {
            // Phase case: the third format argument is a fixed label and the fourth is the event
            // title; the formatted text is trimmed before HTML parsing.
            tvInfo.setText(Html.fromHtml(activity.getString(R.string.string_follow_content, TextUtils.stringIfNull(entity.getAreaName(), "")
                    , TextUtils.stringIfNull(entity.getCreatedUserName(), ""), "跟进阶段为", TextUtils.stringIfNull(entity.getEventTitle())).trim()));

            // Any metadata object shows the car row, even when both names are null and the text
            // ends up empty; series and model are joined with no separator, so "A" and "B" give
            // "AB".
            if(entity.getMetadata() != null){
                llCar.setVisibility(View.VISIBLE);
                StringBuilder builder = new StringBuilder();
                if (entity.getMetadata().getCarSeriesName() != null) {
                    builder.append(entity.getMetadata().getCarSeriesName());
                }
                if (entity.getMetadata().getModelName() != null) {
                    builder.append(entity.getMetadata().getModelName());
                }
                tvCar.setText(builder.toString());
            }else {
                llCar.setVisibility(View.GONE);
            }

            if (!TextUtils.isNullString(entity.getNote())) {
                llRemark.setVisibility(View.VISIBLE);
                tvRemark.setText(entity.getNote());
            } else {
                llRemark.setVisibility(View.GONE);
            }

        } else {
            // Other events put the event title in the third slot and an empty fourth argument, so
            // the same template reads as a plain event line.
            tvInfo.setText(Html.fromHtml(activity.getString(R.string.string_follow_content, TextUtils.stringIfNull(entity.getAreaName(), "")
                    , TextUtils.stringIfNull(entity.getCreatedUserName(), ""), TextUtils.stringIfNull(entity.getEventTitle()), "").trim()));
            llCar.setVisibility(View.GONE);
            llRemark.setVisibility(View.GONE);
        }


        // 作废原因
        if (!TextUtils.isNullString(entity.getCancelReason())) {
            llCancelReason.setVisibility(View.VISIBLE);
            tvCancelReason.setText(entity.getCancelReason());
        } else {
            llCancelReason.setVisibility(View.GONE);
        }

        int position = holder.getLayoutPosition();


        // INVISIBLE rather than GONE keeps the line's space, so the first row's layout matches the
        // others while the timeline starts with no line above it.
        if (position == 0) {
            lineStart.setVisibility(View.INVISIBLE);
        } else {
            lineStart.setVisibility(View.VISIBLE);
        }

        // For a list of 3 items, position 2 hides the lower line, and the timeline ends there.
        if (position == list.size() - 1) {
            lineEnd.setVisibility(View.INVISIBLE);
        } else {
            lineEnd.setVisibility(View.VISIBLE);

        }


    }
}
