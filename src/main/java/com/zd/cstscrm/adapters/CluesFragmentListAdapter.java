/*
 * Binds rows of nearby clues, showing the avatar, an unread dot, the nickname, the last message
 * time and a horizontal strip with one label. A single spacing decoration is built in the
 * constructor and shared by every row's label list. The label comes from the clue type title, or
 * from a fixed label text when that title is empty. Each bind gives the strip a fresh
 * LabelsRVAdapter.
 */
package com.zd.cstscrm.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bhm.sdk.bhmlibrary.utils.DisplayUtil;
import com.bhm.sdk.bhmlibrary.utils.TextUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zd.cstscrm.R;
import com.zd.cstscrm.base.BaseActivity;
import com.zd.cstscrm.entity.IMNeededDataEntity;
import com.zd.cstscrm.entity.LabelsEntity;
import com.zd.cstscrm.utils.AppUtils;
import com.zd.cstscrm.utils.DateUtils;
import com.zd.cstscrm.utils.ViewsUtils;
import com.zd.cstscrm.views.RVDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class CluesFragmentListAdapter extends BaseQuickAdapter<IMNeededDataEntity, BaseViewHolder> {


    private BaseActivity activity;

    /**
     * Shared by all rows; it carries 6dp of spacing, passed as its fourth argument.
     */
    private   RVDividerItemDecoration.SpacesItemDecoration spacesItemDecoration;

    public CluesFragmentListAdapter(List<IMNeededDataEntity> list, BaseActivity activity) {
        super(R.layout.item_clues_nearby_people, list);
        this.activity = activity;
        spacesItemDecoration = new RVDividerItemDecoration.SpacesItemDecoration(0, 0, 0, DisplayUtil.dp2px(activity, 6));
    }


    @Override
    protected void convert(BaseViewHolder holder, IMNeededDataEntity entity) {

        ImageView ivHead = holder.getView(R.id.iv_head);
        ImageView ivRed = holder.getView(R.id.iv_red);
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tvTime = holder.getView(R.id.tv_time);
        RecyclerView recyclerViewLabel = holder.getView(R.id.recycler_view_label);

        // Loads the avatar with corner radius 8 and uses the portrait drawable as a placeholder.
        ViewsUtils.loadRoundImg(ivHead, entity.getAvatar(), R.drawable.img_head_portrait, 8);

        // Only a count above zero shows the red dot; zero or a negative count hides it.
        if (entity.getUnReadCount() > 0) {
            ivRed.setVisibility(View.VISIBLE);
        } else {
            ivRed.setVisibility(View.GONE);
        }


        tvName.setText(TextUtils.stringIfNull(entity.getNickname()));
        tvTime.setText(TextUtils.stringIfNull(DateUtils.getDateFormat(entity.getLast_mag_date())));

        // 线索标签绑定
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewLabel.setLayoutManager(linearLayoutManager);
        // RecyclerView keeps every decoration added to it. Removing this one first means a
        // recycled row that is bound again still holds one copy, and the gaps do not grow.
        recyclerViewLabel.removeItemDecoration(spacesItemDecoration);
        recyclerViewLabel.addItemDecoration(spacesItemDecoration);
        recyclerViewLabel.setHasFixedSize(false);

        List<LabelsEntity> labelsList = new ArrayList<>();
        // A null or empty type title uses the fixed label text for both the style lookup and the
        // shown name.
        if (TextUtils.isNullString(entity.getClue_type_title())) {
            LabelsEntity labelsEntity = AppUtils.getLabelsEntity("他人线索");
            labelsEntity.setLabelName( "他人线索");
            labelsList.add(labelsEntity);
        } else {
            LabelsEntity labelsEntity = AppUtils.getLabelsEntity(entity.getClue_type_title());
            labelsEntity.setLabelName(entity.getClue_type_title());
            labelsList.add(labelsEntity);
        }

        // Both branches above add exactly one label, so this shows the strip. Setting the
        // visibility still resets any state left on a recycled view.
        if (labelsList.size() > 0) {
            recyclerViewLabel.setVisibility(View.VISIBLE);
        } else {
            recyclerViewLabel.setVisibility(View.GONE);
        }

        // Built with the same 3.5f value that the clue list passes.
        LabelsRVAdapter labelsRVAdapter = new LabelsRVAdapter(activity, labelsList, 3.5f);
        recyclerViewLabel.setAdapter(labelsRVAdapter);


    }


}
