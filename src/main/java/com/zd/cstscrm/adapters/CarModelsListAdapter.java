/*
 * Binds car models as title-only rows in the shared car row layout, hiding the icon and dropping
 * the separator after the last row.
 */
package com.zd.cstscrm.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bhm.sdk.bhmlibrary.utils.TextUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zd.cstscrm.R;
import com.zd.cstscrm.entity.CarModelsEntity;

import java.util.List;

// 车款
public class CarModelsListAdapter extends BaseQuickAdapter<CarModelsEntity.CarModelsItemEntity, BaseViewHolder> {

    /**
     * Same list that is given to super, read only for its size to find the last row.
     */
    private List<CarModelsEntity.CarModelsItemEntity> list;

    public CarModelsListAdapter(List<CarModelsEntity.CarModelsItemEntity> list) {
        super(R.layout.item_layout_car, list);
        this.list = list;
    }

    @Override
    protected void convert(BaseViewHolder holder, CarModelsEntity.CarModelsItemEntity bean) {
        ImageView iv_car = holder.getView(R.id.iv_car);
        TextView tv_car = holder.getView(R.id.tv_car);
        View line = holder.getView(R.id.line);
        int position = holder.getLayoutPosition();
        tv_car.setText(TextUtils.stringIfNull(bean.getTitle()));
        // The layout's icon is hidden on every bind because model rows load no image.
        iv_car.setVisibility(View.GONE);
        // Only the row at position size - 1 drops its separator; an empty list binds no rows.
        if (position == list.size() - 1) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
    }
}
