// Stand-in for the unserved bhm manager.library: StatusLayoutManager, written from this app's calls.
package com.bhm.sdk.manager.library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Swaps, inside a container, the content view for a status layout chosen by tag (e.g. "no_data"), and back.
 * Status layouts are given as {layout res -> tag}; the shown one is inflated and added to the container.
 */
public class StatusLayoutManager {
    private final Context context;
    private ViewGroup container;
    private View content;
    private final Map<String, Integer> layouts = new HashMap<>();
    private View statusView;
    private OnViewClickListener listener;

    private StatusLayoutManager(Context context) {
        this.context = context;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final StatusLayoutManager m;
        private View rootView;
        private int containerId, contentId;

        Builder(Context context) {
            m = new StatusLayoutManager(context);
        }

        public Builder rootView(View rootView) { this.rootView = rootView; return this; }

        public Builder containerViewId(int id) { containerId = id; return this; }

        public Builder contentViewId(int id) { contentId = id; return this; }

        public Builder itemViewsId(LinkedHashMap<Integer, Object> layoutToTag) {
            for (Map.Entry<Integer, Object> e : layoutToTag.entrySet()) m.layouts.put(String.valueOf(e.getValue()), e.getKey());
            return this;
        }

        public Builder OnViewClickListener(OnViewClickListener listener) { m.listener = listener; return this; }

        public StatusLayoutManager build() {
            m.container = rootView.findViewById(containerId);
            m.content = rootView.findViewById(contentId);
            return m;
        }
    }

    public void showContent() {
        removeStatusView();
        if (content != null) content.setVisibility(View.VISIBLE);
    }

    /** Hides the content and shows a freshly inflated status layout of that tag (unknown tags are ignored). */
    public void showViewByTag(String tag) {
        Integer layout = layouts.get(tag);
        if (container == null || layout == null) return;
        removeStatusView();
        statusView = LayoutInflater.from(context).inflate(layout, container, false);
        container.addView(statusView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) statusView.setOnClickListener(listener::onClick);
        if (content != null) content.setVisibility(View.GONE);
    }

    /** As showViewByTag(tag), also setting the text of the TextView textViewId inside the status layout. */
    public void showViewByTag(String tag, int textViewId, String text) {
        showViewByTag(tag);
        TextView tv = statusView == null ? null : statusView.findViewById(textViewId);
        if (tv != null) tv.setText(text);
    }

    private void removeStatusView() {
        if (statusView != null && container != null) container.removeView(statusView);
        statusView = null;
    }
}
