/*
 * Holds RecyclerView item decorations: one with fixed margins per item, and a nested name for the
 * grid spacing decoration.
 */
package com.zd.cstscrm.views;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView item spacings.
 */
public class RVDividerItemDecoration {

    /**
     * Only a holder for the nested classes; it is never instantiated.
     */
    private RVDividerItemDecoration() {
    }

    /**
     * Gives every item the same fixed margins (pixels) on each side.
     */
    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private final int left, top, right, bottom;

        public SpacesItemDecoration(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            // Every item gets the same margins, so adjacent items add them up: a top of 4 and a
            // bottom of 4 give 8 px between rows.
            outRect.set(left, top, right, bottom);
        }
    }

    /**
     * Same grid spacing as {@link com.zd.cstscrm.views.GridSpacingItemDecoration}.
     */
    public static class GridSpacingItemDecoration extends com.zd.cstscrm.views.GridSpacingItemDecoration {

        /**
         * Adds nothing; the offsets are computed by the parent class unchanged.
         */
        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            super(spanCount, spacing, includeEdge);
        }
    }
}
