// Stand-in for the vendor UI kit's curvature-corner helper (com.hihonor.uikit.hncurvatureround):
// plain circular corners.
package com.hihonor.uikit.hncurvatureround.widget;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

public final class HnCurvatureRoundUtils {
    public static final int ROUND_TYPE_CIRCULAR = 0;

    private HnCurvatureRoundUtils() {
    }

    public static int getWidgetsRoundType(View view) {
        return ROUND_TYPE_CIRCULAR;
    }

    public static Path getRoundPathWithType(Context context, Path path, int type, RectF rect, int radius) {
        Path out = path != null ? path : new Path();
        out.addRoundRect(rect, radius, radius, Path.Direction.CW);
        return out;
    }

    public static void setG2Enable(View view, boolean enable) {
    }
}
