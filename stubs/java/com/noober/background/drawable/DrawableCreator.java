// Stand-in for the unserved BackgroundLibrary: DrawableCreator, builds GradientDrawables in code, written from this app's calls.
package com.noober.background.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class DrawableCreator {
    /**
     * Only Linear exists here, while the library's Gradient also has Radial and Sweep.
     */
    public enum Gradient { Linear }

    public static class Builder {
        private float[] radii;
        private Integer solidColor, startColor, endColor;
        private Gradient gradient;
        private int angle;

        public Builder setCornersRadius(float radius) {
            return setCornersRadius(radius, radius, radius, radius);
        }

        public Builder setCornersRadius(float bottomLeftRadius, float bottomRightRadius, float topLeftRadius, float topRightRadius) {
            radii = new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
                    bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius};
            return this;
        }

        public Builder setSolidColor(int color) { solidColor = color; return this; }
        public Builder setGradient(Gradient gradient) { this.gradient = gradient; return this; }
        /** Degrees, a multiple of 45: 0 runs left to right, 90 bottom to top. */
        public Builder setGradientAngle(int angle) { this.angle = angle; return this; }
        public Builder setGradientColor(int startColor, int endColor) { this.startColor = startColor; this.endColor = endColor; return this; }

        public Drawable build() {
            GradientDrawable d = new GradientDrawable();
            if (radii != null) d.setCornerRadii(radii);
            if (gradient != null && startColor != null) {
                d.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                d.setColors(new int[]{startColor, endColor});
                GradientDrawable.Orientation[] o = {GradientDrawable.Orientation.LEFT_RIGHT, GradientDrawable.Orientation.BL_TR,
                        GradientDrawable.Orientation.BOTTOM_TOP, GradientDrawable.Orientation.BR_TL, GradientDrawable.Orientation.RIGHT_LEFT,
                        GradientDrawable.Orientation.TR_BL, GradientDrawable.Orientation.TOP_BOTTOM, GradientDrawable.Orientation.TL_BR};
                d.setOrientation(o[((angle % 360 + 360) % 360) / 45]);
            } else if (solidColor != null) {
                d.setColor(solidColor);
            }
            return d;
        }
    }
}
