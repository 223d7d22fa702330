/*
 * Binds a two-level tag picker: each LabelEntity row shows its group name above a nested
 * four-column grid of its children, driven by a LabelListItemAdapter. One HashMap of selected tag
 * names belongs to this adapter and is handed to every nested adapter, so selections from all
 * groups share one set. Checkbox callbacks update that map and the child's check flag.
 */
package com.zd.cstscrm.adapters;

import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bhm.sdk.bhmlibrary.utils.DisplayUtil;
import com.bhm.sdk.bhmlibrary.utils.TextUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zd.cstscrm.R;
import com.zd.cstscrm.base.BaseActivity;
import com.zd.cstscrm.entity.LabelEntity;
import com.zd.cstscrm.interfaces.OnCheckBoxClickListener;
import com.zd.cstscrm.views.MyStaggeredGridLayoutManager;
import com.zd.cstscrm.views.RVDividerItemDecoration;

import java.util.HashMap;
import java.util.List;

/**
 * <p>标签列表数据适配器
 */
public class LabelListAdapter extends BaseQuickAdapter<LabelEntity, BaseViewHolder> {

    private List<LabelEntity> labelEntities;

    private BaseActivity activity;

    /**
     * Tag name is both key and value; nested adapters read its size to cap selections across all
     * groups.
     */
    private HashMap<String, String> map = new HashMap<>();

    public LabelListAdapter(BaseActivity activity, List<LabelEntity> data) {
        super(R.layout.layout_customer_add_label, data);
        labelEntities = data;
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, LabelEntity item) {
        TextView tvTagName = helper.getView(R.id.tv_tag_name);
        RecyclerView recyclerView = helper.getView(R.id.recycler_view);
        tvTagName.setText(TextUtils.stringIfNull(item.getTagName()));
        MyStaggeredGridLayoutManager layoutManager = new MyStaggeredGridLayoutManager(4, GridLayoutManager.VERTICAL);
        // With scrolling off, the inner grid does not scroll on its own inside the outer list.
        layoutManager.setScrollEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        // Added only when none exists, since a recycled RecyclerView keeps earlier decorations and
        // a second one would add the 10dp spacing again.
        if (recyclerView.getItemDecorationCount() == 0) recyclerView.addItemDecoration(new RVDividerItemDecoration.GridSpacingItemDecoration(4,
                DisplayUtil.dp2px(activity, 10), false));

        // A new nested adapter is made on every bind, given this row's children and the shared
        // map.
        LabelListItemAdapter labelListItemAdapter = new LabelListItemAdapter(item.getChildren(),
                map, new OnCheckBoxClickListener() {
            @Override
            public void onCallBack(int position, boolean isSelect) {
                // The group is found by the holder's current layout position, then the child by
                // the position the nested adapter reports.
                String tagName = labelEntities.get(helper.getLayoutPosition()).getChildren().get(position).getTagName();
                if (isSelect) {
                    map.put(tagName, tagName);
                } else {
                    map.remove(tagName);
                }
                // Writing the flag back lets the check state survive rebinds, since the nested
                // adapter restores isCheck() when binding.
                labelEntities.get(helper.getLayoutPosition()).getChildren().get(position).setCheck(isSelect);
            }
        });
        recyclerView.setAdapter(labelListItemAdapter);
    }


}
