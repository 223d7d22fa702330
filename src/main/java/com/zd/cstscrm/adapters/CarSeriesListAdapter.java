/*
 * Binds car series into rows of the shared car layout with a cover image and title, and puts a
 * separator under every row except the last.
 */
package com.zd.cstscrm.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bhm.sdk.bhmlibrary.utils.TextUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zd.cstscrm.R;
import com.zd.cstscrm.entity.CarSeriesEntity;
import com.zd.cstscrm.utils.ViewsUtils;

import java.util.List;

// 车系列
public class CarSeriesListAdapter extends BaseQuickAdapter<CarSeriesEntity.CarSeriesItemEntity, BaseViewHolder> {

    /**
     * Same list that is given to super, used only for its size.
     */
    private List<CarSeriesEntity.CarSeriesItemEntity> list;

    public CarSeriesListAdapter(List<CarSeriesEntity.CarSeriesItemEntity> list) {
        super(R.layout.item_layout_car, list);
        this.list = list;
    }

    @Override
    protected void convert(BaseViewHolder holder, CarSeriesEntity.CarSeriesItemEntity bean) {
        ImageView iv_car = holder.getView(R.id.iv_car);
        TextView tv_car = holder.getView(R.id.tv_car);
        View line = holder.getView(R.id.line);
        int position = holder.getLayoutPosition();
        tv_car.setText(TextUtils.stringIfNull(bean.getTitle()));
        // The cover is loaded with radius 0.0, which gives square corners, and with the
        // placeholder drawable.
        ViewsUtils.loadRoundImg(iv_car, bean.getCoverImage(), R.drawable.img_placeholder, 0.0F);
        // Comparing the layout position with size - 1 assumes that no header rows shift the
        // positions.
        if (position == list.size() - 1) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
    }
}
