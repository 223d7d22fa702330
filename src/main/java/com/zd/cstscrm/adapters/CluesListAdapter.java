/*
 * Binds clue rows for four list modes, chosen by the type given to the constructor. Mode 0 groups
 * rows under date headers with dividers, modes 1 and 2 show call and chat icons plus a
 * days-until-overdue notice, and mode 3 hides source and chat and switches between get and freeze
 * markers. Every mode fills the avatar, nickname, visit count with last time, and an optional
 * last-viewed-content line. Except in mode 3, the chat icon is hidden when the parsed IM user id
 * is zero. Each bind also sets a guarded call handler and rebuilds a horizontal label strip, which
 * gets a second stage label only in mode 2.
 */
package com.zd.cstscrm.adapters;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bhm.sdk.bhmlibrary.utils.DisplayUtil;
import com.bhm.sdk.bhmlibrary.utils.TextUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.tendcloud.dot.DotOnclickListener;
import com.zd.cstscrm.R;
import com.zd.cstscrm.base.BaseActivity;
import com.zd.cstscrm.entity.ClueTypeEntity;
import com.zd.cstscrm.entity.LabelsEntity;
import com.zd.cstscrm.utils.AntiShakeUtils;
import com.zd.cstscrm.utils.AppUtils;
import com.zd.cstscrm.utils.DateUtils;
import com.zd.cstscrm.utils.ViewsUtils;
import com.zd.cstscrm.views.RVDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class CluesListAdapter extends BaseQuickAdapter<ClueTypeEntity.ClueTypeItemEntity, BaseViewHolder> {

    private BaseActivity activity;

    /**
     * Mode selector, set only in the constructor. A value outside 0 to 3 matches no mode block
     * below.
     */
    private int type = 0;

    /**
     * One decoration shared by all rows' label lists, with 6dp of spacing.
     */
    private   RVDividerItemDecoration.SpacesItemDecoration spacesItemDecoration;

    public CluesListAdapter(List<ClueTypeEntity.ClueTypeItemEntity> list, int type, BaseActivity activity) {
        super(R.layout.item_layout_clues, list);
        // Kept so the date header and divider logic can compare an entry's last visit date with
        // its neighbours'.
        this.list = list;
        this.type = type;
        this.activity = activity;
        spacesItemDecoration = new RVDividerItemDecoration.SpacesItemDecoration(0, 0, 0, DisplayUtil.dp2px(activity, 6));
    }


    /**
     * 数据
     */
    private List<ClueTypeEntity.ClueTypeItemEntity> list;


    @Override
    protected void convert(BaseViewHolder holder, ClueTypeEntity.ClueTypeItemEntity entity) {

        LinearLayout llTitleDate = holder.getView(R.id.ll_title_date);
        LinearLayout llSource = holder.getView(R.id.ll_source);
        TextView tvTitleDate = holder.getView(R.id.tv_title_date);
        ImageView ivHead = holder.getView(R.id.iv_head);
        TextView tvName = holder.getView(R.id.tv_name);
        RecyclerView recyclerViewLabel = holder.getView(R.id.recycler_view_label);
        TextView tvTime = holder.getView(R.id.tv_time);
        ImageView ivCall = holder.getView(R.id.iv_call);
        ImageView ivWeChat = holder.getView(R.id.iv_weChat);
        TextView tvFirstContent = holder.getView(R.id.tv_first_content);
        TextView tvOverDueTime = holder.getView(R.id.tv_over_due_time);
        TextView tvGet = holder.getView(R.id.tv_get);
        TextView tvFreeze = holder.getView(R.id.tv_freeze);
        TextView tvSource = holder.getView(R.id.tv_source);
        View line = holder.getView(R.id.line);
        // Avatar with corner radius 5.
        ViewsUtils.loadRoundImg(ivHead, entity.getAvatar(), R.drawable.img_head_portrait, 5);
        ViewsUtils.setTextViewFilter(tvName, TextUtils.stringIfNull(entity.getNickname()));

        String lastTimeText = DateUtils.getDateFormat(entity.getLastVisitTime());
        // The template takes the visit count first and the formatted last visit time second.
        tvTime.setText(activity.getString(R.string.string_arrive_count, entity.getVisitCount(), lastTimeText));


        // 浏览查看内容显示
        if(entity.getLastVisitContent() != null){
            // && binds tighter than ||, so the line shows for a title that is non-empty and not
            // "0", or for any duration of at least 1. For example, title "0" with duration 30
            // still shows.
            if(!TextUtils.isNullString(entity.getLastVisitContent().getTitle()) && !"0".equals(entity.getLastVisitContent().getTitle())
                    || entity.getLastVisitContent().getViewDuration() >= 1){
                tvFirstContent.setVisibility(View.VISIBLE);
                tvFirstContent.setText(Html.fromHtml(activity.getString(R.string.string_check_content,
                        entity.getLastVisitContent().getTitle(), AppUtils.changeTime(entity.getLastVisitContent().getViewDuration()))));
            }else {
                tvFirstContent.setVisibility(View.GONE);
            }

        }else {
            tvFirstContent.setVisibility(View.GONE);

        }


        tvSource.setText(TextUtils.stringIfNull(entity.getFromTitle()));
        // type never changes after construction, so the views a mode leaves untouched keep the
        // same state on every recycled row of this adapter.
        if (type == 0) {
            ivWeChat.setVisibility(View.VISIBLE);
            llSource.setVisibility(View.VISIBLE);

            // The layout position indexes list directly to reach the previous and next entries.
            int position = holder.getLayoutPosition();
            String currentDate = DateUtils.getSimpleDateFormat(entity.getLastVisitTime());
            tvTitleDate.setText(currentDate);
            // The first row gets a header whenever its formatted date is non-empty.
            if (position == 0) {

                if (!android.text.TextUtils.isEmpty(currentDate)) {
                    llTitleDate.setVisibility(View.VISIBLE);
                } else {
                    llTitleDate.setVisibility(View.GONE);
                }

            } else {
                // A later row gets a header only when its last visit date differs from the
                // previous row's. Dates D1, D1, D2 give headers on rows 0 and 2.
                if (!list.get(position).getLastVisitDate().equals(list.get(position - 1).getLastVisitDate())) {

                    if (!android.text.TextUtils.isEmpty(currentDate)) {
                        llTitleDate.setVisibility(View.VISIBLE);
                    } else {
                        llTitleDate.setVisibility(View.GONE);
                    }

                } else {
                    llTitleDate.setVisibility(View.GONE);
                }
            }


            // The divider shows between rows of one date; the last row always shows it.
            if (position < list.size() - 1) {
                if (!list.get(position).getLastVisitDate().equals(list.get(position + 1).getLastVisitDate())) {
                    line.setVisibility(View.GONE);
                } else {
                    line.setVisibility(View.VISIBLE);
                }
            } else {
                line.setVisibility(View.VISIBLE);

            }

        } else if (type == 1) {
            ivWeChat.setVisibility(View.VISIBLE);
            ivCall.setVisibility(View.VISIBLE);
            llSource.setVisibility(View.VISIBLE);

            // Only a positive day count shows the overdue notice, formatted into the string
            // resource; zero or less hides it.
            if (entity.getWillOverdueDays() > 0) {
                tvOverDueTime.setVisibility(View.VISIBLE);
                tvOverDueTime.setText(activity.getString(R.string.string_over_due_time, entity.getWillOverdueDays()));
            } else {
                tvOverDueTime.setVisibility(View.GONE);
            }

        } else if (type == 2) {
            ivWeChat.setVisibility(View.VISIBLE);
            ivCall.setVisibility(View.VISIBLE);
            llSource.setVisibility(View.VISIBLE);

            if (entity.getWillOverdueDays() > 0) {
                tvOverDueTime.setVisibility(View.VISIBLE);
                tvOverDueTime.setText(activity.getString(R.string.string_over_due_time, entity.getWillOverdueDays()));
            } else {
                tvOverDueTime.setVisibility(View.GONE);
            }
        } else if (type == 3) {
            ivWeChat.setVisibility(View.GONE);
            llSource.setVisibility(View.GONE);


            // Freeze status 1 shows the freeze marker. Any other value shows the get button
            // instead.
            if(entity.getFreezeStatus() == 1){
                tvGet.setVisibility(View.GONE);
                tvFreeze.setVisibility(View.VISIBLE);
            }else {
                tvGet.setVisibility(View.VISIBLE);
                tvFreeze.setVisibility(View.GONE);
            }

        }


        // 根据 IM 用户 id 决定是否显示微信入口
        if (type != 3) {
            // The id defaults to 0. A null id or unparsable text lands in the catch and leaves 0,
            // which hides the chat icon. When a dash is present, the text from the last dash
            // onward is parsed, dash included, so "u-12" gives -12, which is non-zero and shows
            // the icon.
            int im_user_id = 0;
            try{
                im_user_id = Integer.parseInt(entity.getIm_user_id().contains("-") ? entity.getIm_user_id().substring
                        (entity.getIm_user_id().lastIndexOf("-")) : entity.getIm_user_id());
            }catch (Exception e){

            }
            if(im_user_id == 0){
                ivWeChat.setVisibility(View.GONE);
            }else {
                ivWeChat.setVisibility(View.VISIBLE);
            }
        }

        // A new listener is set on every bind and captures this row's entity, so a recycled icon
        // dials the number of the row it now shows.
        ivCall.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // A repeat click on the same view that AntiShakeUtils judges too soon is dropped.
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }

                // 拨打电话
                ViewsUtils.callPhoneNumber(activity, entity.getTel());
            }
        }));


        // 标签绑定
        List<LabelsEntity> labelsList = new ArrayList<>();
        // The clue type label is always added, even when its title is empty, so the strip is never
        // empty.
        LabelsEntity labelsEntity = AppUtils.getLabelsEntity(entity.getClueTypeTitle());
        labelsEntity.setLabelName(entity.getClueTypeTitle());
        labelsList.add(labelsEntity);

        // The stage label is added only in mode 2, and only when the stage title is non-empty.
        if(!TextUtils.isNullString(entity.getStageTitle()) && type == 2){
            LabelsEntity labelsEntity2 = AppUtils.getLabelsEntity(entity.getStageTitle());
            labelsEntity2.setLabelName(entity.getStageTitle());
            labelsList.add(labelsEntity2);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewLabel.setLayoutManager(linearLayoutManager);
        // Removing before adding keeps one copy of the shared decoration on a recycled strip, so
        // the spacing does not build up.
        recyclerViewLabel.removeItemDecoration(spacesItemDecoration);
        recyclerViewLabel.addItemDecoration(spacesItemDecoration);
        recyclerViewLabel.setHasFixedSize(false);

        if(labelsList.size() > 0){
            recyclerViewLabel.setVisibility(View.VISIBLE);
        }else {
            recyclerViewLabel.setVisibility(View.GONE);
        }

        LabelsRVAdapter labelsRVAdapter = new LabelsRVAdapter(activity, labelsList, 3.5f);
        recyclerViewLabel.setAdapter(labelsRVAdapter);


    }
}
