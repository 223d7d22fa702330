/*
 * Renders each child tag as a CheckBox and caps selections at ten names in the map shared with
 * LabelListAdapter. Binding restores the box from the entity and re-registers checked names in the
 * map; a touch listener blocks new selections at the cap, and check changes go to the
 * OnCheckBoxClickListener with the holder's layout position.
 */
package com.zd.cstscrm.adapters;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.tendcloud.dot.DotOnCheckedChangeListener;
import com.zd.cstscrm.R;
import com.zd.cstscrm.entity.LabelEntity;
import com.zd.cstscrm.interfaces.OnCheckBoxClickListener;
import com.zd.cstscrm.utils.DialogUtils;

import java.util.HashMap;
import java.util.List;

/**
 * <p>标签列表数据适配器子数据
 */
public class LabelListItemAdapter extends BaseQuickAdapter<LabelEntity, BaseViewHolder> {

    private HashMap<String, String> map;

    public LabelListItemAdapter(List<LabelEntity> data, HashMap<String, String> map, OnCheckBoxClickListener listener) {
        super(R.layout.layout_customer_add_label_item, data);
        this.listener = listener;
        this.map = map;
    }

    @Override
    protected void convert(BaseViewHolder helper, LabelEntity item) {
        CheckBox tv_tag_name = helper.getView(R.id.tv_son_tag_name);
        tv_tag_name.setText(item.getTagName());
        tv_tag_name.setChecked(item.isCheck());
        // Re-added on each bind so selections restored from data count toward the cap; as names
        // are keys, repeat binds or equal names add no extra entries.
        if (item.isCheck()) {
            map.put(item.getTagName(), item.getTagName());
        }
        tv_tag_name.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so an unchecked box cannot be checked while
                // the map holds exactly 10 names; unchecking still works.
                if (!tv_tag_name.isChecked() && map.size() == 10) {
                    DialogUtils.toastLong("最多只能选择10个标签");
                    return true;
                }
                return false;
            }
        });
        tv_tag_name.setOnCheckedChangeListener(DotOnCheckedChangeListener.getOnCheckChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onCallBack(helper.getLayoutPosition(), isChecked);
            }
        }));

    }

    private OnCheckBoxClickListener listener;
}
