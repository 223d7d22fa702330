// Stand-in for the unserved bhm bhmlibrary: ShadowView, written from this app's calls (compile-only use).
package com.bhm.sdk.bhmlibrary.views;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/** Gives the target view a rounded background of the colour (or gradient) and an elevation shadow. */
public class ShadowView {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private View target;
        private int color, shadowColor, radius;
        private int[] gradient;

        public Builder setTargetView(View v) { target = v; return this; }

        public Builder setColor(int c) { color = c; return this; }

        public Builder setShadowColor(int c) { shadowColor = c; return this; }

        public Builder setGradientColorArray(int[] colors) { gradient = colors; return this; }

        public Builder setRadius(int r) { radius = r; return this; }

        public ShadowView build() {
            if (target != null) {
                GradientDrawable d = gradient != null && gradient.length > 1 ? new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradient) : new GradientDrawable();
                if (gradient == null || gradient.length < 2) d.setColor(color);
                d.setCornerRadius(radius);
                target.setBackground(d);
                target.setElevation(radius);
                if (android.os.Build.VERSION.SDK_INT >= 28) target.setOutlineSpotShadowColor(shadowColor);
            }
            return new ShadowView();
        }
    }
}
