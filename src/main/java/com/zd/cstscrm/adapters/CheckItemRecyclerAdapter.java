/*
 * Shows filter options as a list of centered text cells whose background and text color follow
 * each item's isCheck flag. Cells are built in code rather than inflated. A tap only reports the
 * position to the SelectCallBack; the adapter never changes the flags, so the caller must update
 * the list and notify the adapter before the new state shows.
 */
package com.zd.cstscrm.adapters;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bhm.sdk.bhmlibrary.utils.DisplayUtil;
import com.noober.background.drawable.DrawableCreator;
import com.tendcloud.dot.DotOnclickListener;
import com.zd.cstscrm.R;
import com.zd.cstscrm.base.BaseActivity;
import com.zd.cstscrm.entity.CluesFiltrateEntity;
import com.zd.cstscrm.interfaces.SelectCallBack;
import com.zd.cstscrm.utils.AntiShakeUtils;

import java.util.List;

public class CheckItemRecyclerAdapter extends RecyclerView.Adapter<CheckItemRecyclerAdapter.MyViewHolder> {
    private List<CluesFiltrateEntity.ItemEntity> list;
    private SelectCallBack callBack;
    private BaseActivity activity;

    public CheckItemRecyclerAdapter(BaseActivity activity, List<CluesFiltrateEntity.ItemEntity> list, SelectCallBack callback) {
        this.list = list;
        this.callBack = callback;
        this.activity = activity;
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A plain TextView is the whole cell: full width, wrapped height and centered text.
        TextView textView = new TextView(activity);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setGravity(Gravity.CENTER);
        // getDimension returns pixels while setTextSize(float) expects sp, so px2sp converts the
        // value back to keep the size of sp_14.
        textView.setTextSize(DisplayUtil.px2sp(activity, activity.getResources().getDimension(R.dimen.sp_14)));
        textView.setLayoutParams(lp);
        // Padding of dp_11 above and below, and none at the sides.
        textView.setPadding(0, (int) activity.getResources().getDimension(R.dimen.dp_11), 0, (int) activity.getResources().getDimension(R.dimen.dp_11));
        return new MyViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Checked items get the blue label background with the main text color; other items get
        // the app background with the common text color. Both use dp_4 corners.
        Drawable drawable = new DrawableCreator.Builder()
                .setCornersRadius(activity.getResources().getDimension(R.dimen.dp_4))
                .setSolidColor(ContextCompat.getColor(activity, list.get(position).isCheck() ? R.color.color_label_blue_bg : R.color.app_bg)).build();
        holder.textView.setBackground(drawable);
        holder.textView.setText(list.get(position).getName());
        holder.textView.setTextColor(ContextCompat.getColor(activity, list.get(position).isCheck() ? R.color.color_main : R.color.color_common));
        holder.textView.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AntiShakeUtils.isInvalidClick(v))return;
                // Reports the position captured when the row was bound.
                callBack.selectBack(position);
            }
        }));
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The holder's only view is the cell TextView itself.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        MyViewHolder(@NonNull TextView textView) {
            super(textView);
            this.textView = textView;
        }
    }
}
