/*
 * Shows one fixed-size image cell per FaceEntity.FaceItemEntity, each loading a bundled PNG asset
 * named by the item's id. onCreateViewHolder builds the cell in code, onBindViewHolder loads the
 * image and wires a click, and clicks reach the FaceItemClickListener with the item and a boolean
 * flag. The list is held by reference, so the count and bound data follow whatever the caller puts
 * in it.
 */
package com.zd.cstscrm.adapters;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.tendcloud.dot.DotOnclickListener;
import com.zd.cstscrm.R;
import com.zd.cstscrm.base.BaseActivity;
import com.zd.cstscrm.entity.FaceEntity;
import com.zd.cstscrm.interfaces.FaceItemClickListener;
import com.zd.cstscrm.utils.AntiShakeUtils;
import com.zd.cstscrm.utils.ViewsUtils;

import java.util.List;

public class FaceRecyclerViewAdapter extends RecyclerView.Adapter<FaceRecyclerViewAdapter.ImageViewHolder> {

    private BaseActivity activity;
    private List<FaceEntity.FaceItemEntity> entityList;
    private FaceItemClickListener listener;

    /**
     * Package-private, so only classes in this package can create it; a null listener makes clicks
     * do nothing.
     */
    FaceRecyclerViewAdapter(BaseActivity activity, List<FaceEntity.FaceItemEntity> entityList, FaceItemClickListener listener) {
        this.activity = activity;
        this.entityList = entityList;
        this.listener = listener;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No XML layout: the bare ImageView is the holder's item view, square on both sides from
        // R.dimen.dp_40 truncated to int pixels.
        ImageView imageView = new ImageView(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.dp_40),
                (int) activity.getResources().getDimension(R.dimen.dp_40));
        layoutParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(layoutParams);
        return new ImageViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        ViewsUtils.loadRoundImg(holder.imageView, "file:///android_asset/" + entityList.get(position).getId() + ".png", 0, 0);
        holder.imageView.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) return;
                if (listener != null) {
                    // Id 99 is the only value that sends true as the second argument; every other
                    // id sends false.
                    if (entityList.get(position).getId() == 99) {
                        listener.itemOnClick(entityList.get(position), true);
                    } else {
                        listener.itemOnClick(entityList.get(position), false);
                    }
                }
            }
        }));
    }

    @Override
    public int getItemCount() {
        return entityList.size();
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ImageViewHolder(ImageView view) {
            super(view);
            imageView = view;
        }
    }
}
