// Stand-in for the vendor UI kit's column grid (com.hihonor.uikit.hwcolumnsystem): 4, 8 or 12
// columns by the container's width in dp, with margins and gutters, and the width suggested for a
// widget type (a bubble spans up to 4 columns).
package com.hihonor.uikit.hwcolumnsystem.widget;

import android.content.Context;
import android.util.DisplayMetrics;

public class HwColumnSystem {
    private static final int TYPE_BUBBLE = 16;

    private int columnType;
    private int totalColumns;
    private int gutter;
    private int margin;
    private float singleColumnWidth;
    private int width;

    public HwColumnSystem(Context context) {
        updateConfigation(context);
    }

    public void setColumnType(int type) {
        columnType = type;
    }

    public void updateConfigation(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        updateConfigation(context, dm.widthPixels, dm.heightPixels, dm.density);
    }

    public void updateConfigation(Context context, int widthPx, int heightPx, float density) {
        if (density <= 0) {
            density = context.getResources().getDisplayMetrics().density;
        }
        float widthDp = widthPx / density;
        totalColumns = widthDp < 600 ? 4 : widthDp < 840 ? 8 : 12;
        margin = Math.round((totalColumns == 4 ? 16 : 24) * density);
        gutter = Math.round((totalColumns == 4 ? 16 : 24) * density);
        width = widthPx;
        singleColumnWidth = Math.max(0f,
            (widthPx - 2f * margin - (totalColumns - 1) * gutter) / totalColumns);
    }

    public int getTotalColumnCount() {
        return totalColumns;
    }

    public int getGutter() {
        return gutter;
    }

    public float getSingleColumnWidth() {
        return singleColumnWidth;
    }

    public int getSuggestWidth() {
        int columns = columnType == TYPE_BUBBLE ? Math.min(totalColumns, 4) : totalColumns;
        return Math.min(width, Math.round(columns * singleColumnWidth + (columns - 1) * gutter));
    }
}
