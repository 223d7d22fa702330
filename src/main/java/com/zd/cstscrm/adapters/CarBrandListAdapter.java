/*
 * Binds car brands into rows that show a logo, a title and an alphabetical header, keeping its own
 * reference to the list so each row can be compared with its neighbours. The header shows on the
 * first row of each letter run, and the separator line shows only between rows that share a
 * letter.
 */
package com.zd.cstscrm.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bhm.sdk.bhmlibrary.utils.TextUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zd.cstscrm.R;
import com.zd.cstscrm.entity.CarBrandEntity;
import com.zd.cstscrm.utils.ViewsUtils;

import java.util.List;

// 品牌或对应的车型
public class CarBrandListAdapter extends BaseQuickAdapter<CarBrandEntity, BaseViewHolder> {
    /**
     * Same list that is given to super. convert indexes it by the holder's layout position, which
     * lines up with the data only while no header rows sit above the items.
     */
    private List<CarBrandEntity> list;

    public CarBrandListAdapter(List<CarBrandEntity> list) {
        super(R.layout.item_layout_car, list);
        this.list = list;
    }

    @Override
    protected void convert(BaseViewHolder holder, CarBrandEntity bean) {
        TextView tv_letter = holder.getView(R.id.tv_letter);
        ImageView iv_car = holder.getView(R.id.iv_car);
        TextView tv_car = holder.getView(R.id.tv_car);
        View line = holder.getView(R.id.line);
        int position = holder.getLayoutPosition();
        tv_car.setText(TextUtils.stringIfNull(bean.getTitle()));
        ViewsUtils.loadRoundImg(iv_car, bean.getLogo(), R.drawable.img_placeholder, 0.0F);
        tv_letter.setText(TextUtils.stringIfNull(bean.getAlpha(), "#"));
        // The letter header shows only on the first row of each run of equal shown letters ("#"
        // for no alpha), so the list must be sorted by alpha for each letter to appear once.
        if (position == 0) {
            tv_letter.setVisibility(View.VISIBLE);
        } else {
            if (TextUtils.stringIfNull(list.get(position).getAlpha(), "#").equals(TextUtils.stringIfNull(list.get(position - 1).getAlpha(), "#"))) {
                tv_letter.setVisibility(View.GONE);
            } else {
                tv_letter.setVisibility(View.VISIBLE);
            }
        }

        // The separator is hidden on the last row. On middle rows it shows only when the next row
        // has the same alpha, so each letter group ends without a line. Row 0 of a longer list
        // always shows it.
        if (position == list.size() - 1) {
            line.setVisibility(View.GONE);
        } else if (position > 0 && position < list.size() - 1) {
            if (list.get(position).getAlpha().equals(list.get(position + 1).getAlpha())) {
                line.setVisibility(View.VISIBLE);
            } else {
                line.setVisibility(View.GONE);
            }
        } else {
            line.setVisibility(View.VISIBLE);
        }
    }
}
