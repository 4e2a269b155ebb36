// Stand-in for the vendor UI kit's cubic Bezier interpolator (com.hihonor.uikit.hwcommon.anim).
package com.hihonor.uikit.hwcommon.anim;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

public class HwCubicBezierInterpolator implements Interpolator {
    private final PathInterpolator path;

    public HwCubicBezierInterpolator(float x1, float y1, float x2, float y2) {
        path = new PathInterpolator(x1, y1, x2, y2);
    }

    @Override
    public float getInterpolation(float input) {
        return path.getInterpolation(input);
    }
}
