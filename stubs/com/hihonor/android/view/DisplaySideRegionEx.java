// Stand-in for the vendor system's display side region (com.hihonor.android.view): the widths of
// the display's unusable left and right edges.
package com.hihonor.android.view;

import android.graphics.Rect;

public final class DisplaySideRegionEx {
    private final Rect safeInsets;

    DisplaySideRegionEx(int left, int right) {
        safeInsets = new Rect(left, 0, right, 0);
    }

    public Rect getSafeInsets() {
        return new Rect(safeInsets);
    }
}
