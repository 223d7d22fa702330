// Stand-in for the unserved BRVAH library: list adapter over the caller's own List, written from this app's calls.
package com.chad.library.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class BaseQuickAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {
    private static final int HEADER_VIEW = 0x10000111;
    private final int layoutResId;
    private List<T> data;
    private LinearLayout headerLayout;
    private final Set<Integer> childClickIds = new LinkedHashSet<>();
    private com.chad.library.adapter.base.listener.OnItemClickListener itemClickListener;
    private OnItemClickListener oldItemClickListener;
    private OnItemChildClickListener childClickListener;

    /** The older nested listener form, still used by some callers. */
    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data != null ? data : new ArrayList<T>();
    }

    protected abstract void convert(VH holder, T item);

    public List<T> getData() {
        return data;
    }

    public int getHeaderLayoutCount() {
        return headerLayout != null && headerLayout.getChildCount() > 0 ? 1 : 0;
    }

    public void addHeaderView(View header) {
        boolean had = getHeaderLayoutCount() == 1;
        if (headerLayout == null) {
            headerLayout = new LinearLayout(header.getContext());
            headerLayout.setOrientation(LinearLayout.VERTICAL);
            headerLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (header.getParent() instanceof ViewGroup) ((ViewGroup) header.getParent()).removeView(header);
        headerLayout.addView(header);
        if (!had) notifyItemInserted(0);
    }

    public void addChildClickViewIds(int... viewIds) {
        for (int id : viewIds) childClickIds.add(id);
    }

    public void setOnItemClickListener(com.chad.library.adapter.base.listener.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        oldItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        childClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Counts only the header row and the data. Footers, the empty view and load-more rows,
        // which the library adds to this count, are not supported here.
        return getHeaderLayoutCount() + data.size();
    }

    @Override
    public int getItemViewType(int position) {
        int h = getHeaderLayoutCount();
        return position < h ? HEADER_VIEW : getDefItemViewType(position - h);
    }

    protected int getDefItemViewType(int position) {
        return 0;
    }

    protected int getLayoutId(int viewType) {
        return layoutResId;
    }

    @SuppressWarnings("unchecked")
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER_VIEW) {
            if (headerLayout.getParent() instanceof ViewGroup) ((ViewGroup) headerLayout.getParent()).removeView(headerLayout);
            return (VH) new BaseViewHolder(headerLayout);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        // Always builds a plain BaseViewHolder and casts it to VH, unlike the library, which
        // creates the declared VH subclass by reflection. An adapter typed with a subclass fails
        // with ClassCastException once the holder reaches code typed with that subclass.
        final VH holder = (VH) new BaseViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int p = dataPosition(holder);
                if (p < 0) return;
                if (itemClickListener != null) itemClickListener.onItemClick(BaseQuickAdapter.this, v, p);
                if (oldItemClickListener != null) oldItemClickListener.onItemClick(BaseQuickAdapter.this, v, p);
            }
        });
        for (int id : childClickIds) {
            View child = view.findViewById(id);
            if (child == null) continue;
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int p = dataPosition(holder);
                    if (p >= 0 && childClickListener != null) childClickListener.onItemChildClick(BaseQuickAdapter.this, v, p);
                }
            });
        }
        return holder;
    }

    private int dataPosition(RecyclerView.ViewHolder holder) {
        int p = holder.getAdapterPosition();
        return p == RecyclerView.NO_POSITION ? -1 : p - getHeaderLayoutCount();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (holder.getItemViewType() == HEADER_VIEW) return;
        convert(holder, data.get(position - getHeaderLayoutCount()));
    }
}
