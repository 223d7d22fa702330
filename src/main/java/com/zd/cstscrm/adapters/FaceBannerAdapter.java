/*
 * Pages a list of face groups in a banner, each page being a seven-column grid. onCreateHolder
 * builds a bare RecyclerView with margins, a staggered grid layout with scrolling turned off, and
 * a spacing decoration. onBindView gives that grid a new FaceRecyclerViewAdapter over the page's
 * items and passes down the listener from the constructor, so taps reach the caller.
 */
package com.zd.cstscrm.adapters;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.youth.banner.adapter.BannerAdapter;
import com.zd.cstscrm.R;
import com.zd.cstscrm.base.BaseActivity;
import com.zd.cstscrm.entity.FaceEntity;
import com.zd.cstscrm.interfaces.FaceItemClickListener;
import com.zd.cstscrm.views.GridSpacingItemDecoration;
import com.zd.cstscrm.views.MyStaggeredGridLayoutManager;

import java.util.List;

public class FaceBannerAdapter extends BannerAdapter<FaceEntity, FaceBannerAdapter.BannerViewHolder> {

    private BaseActivity activity;

    private FaceItemClickListener listener;

    public FaceBannerAdapter(BaseActivity activity, @NonNull List<FaceEntity> datas, FaceItemClickListener listener) {
        super(datas);
        this.activity = activity;
        this.listener = listener;

    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {

        RecyclerView recyclerView = new RecyclerView(activity);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The margins come from dimension resources, which getDimension converts to pixels; the
        // cast to int truncates any fraction.
        params.leftMargin = (int) activity.getResources().getDimension(R.dimen.dp_15);
        params.rightMargin = (int) activity.getResources().getDimension(R.dimen.dp_8);
        params.topMargin = (int) activity.getResources().getDimension(R.dimen.dp_20);
        params.gravity = Gravity.CENTER;
        recyclerView.setLayoutParams(params);

        // The span count of 7 matches the one given to the spacing decoration below, so the
        // spacing lines up with the columns.
        MyStaggeredGridLayoutManager manager = new MyStaggeredGridLayoutManager(7, StaggeredGridLayoutManager.VERTICAL);
        manager.setScrollEnabled(false);
        recyclerView.setLayoutManager(manager);
        // dp_12 pixels of spacing between cells of the 7-column grid.
        int dist = (int) activity.getResources().getDimension(R.dimen.dp_12);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(7, dist, false));
        return new BannerViewHolder(recyclerView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, FaceEntity data, int position, int size) {
        // Each bind creates a new adapter over this page's list, replacing whatever the recycled
        // holder showed before.
        holder.recyclerView.setAdapter(new FaceRecyclerViewAdapter(activity, data.getList(), listener));

    }


    /**
     * The holder's item view is the grid itself, kept in a field so onBindView can set its
     * adapter.
     */
    static class BannerViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;

        BannerViewHolder(RecyclerView recyclerView) {
            super(recyclerView);
            this.recyclerView = recyclerView;
        }
    }
}
