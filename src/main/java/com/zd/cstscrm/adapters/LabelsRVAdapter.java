/*
 * Binds LabelsEntity items into rounded CornerTextView chips, optionally recolouring fill and
 * text. The two-argument constructor uses a corner size of 2; the three-argument one takes it from
 * the caller.
 */
package com.zd.cstscrm.adapters;

import android.app.Activity;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zd.cstscrm.R;
import com.zd.cstscrm.entity.LabelsEntity;
import com.zd.cstscrm.views.CornerTextView;

import java.util.List;

/**
 * <p>
 * 标签
 */
public class LabelsRVAdapter extends BaseQuickAdapter<LabelsEntity, BaseViewHolder> {

    private Activity activity;

    private float cornerSize;

    public LabelsRVAdapter(Activity activity, List<LabelsEntity> labelEntities, float cornerSize) {
        super(R.layout.layout_label, labelEntities);
        this.activity = activity;
        this.cornerSize = cornerSize;
    }

    public LabelsRVAdapter(Activity activity, List<LabelsEntity> labelEntities) {
        super(R.layout.layout_label, labelEntities);
        this.activity = activity;
        this.cornerSize = 2;
    }

    @Override
    protected void convert(BaseViewHolder helper, LabelsEntity item) {
        CornerTextView tvLabel = helper.getView(R.id.tv_label);
        tvLabel.setText(item.getLabelName());
        // Colors are resource ids resolved with ContextCompat.getColor; 0 or less keeps the
        // layout's defaults, and the corner size is applied only together with a fill color.
        if (item.getBgColor() > 0) {
            tvLabel.setFilColor(ContextCompat.getColor(activity, item.getBgColor()))
                    .setCornerSize(cornerSize);
        }
        if (item.getTextColor() > 0) {
            tvLabel.setTextColor(ContextCompat.getColor(activity, item.getTextColor()));
        }
    }
}
