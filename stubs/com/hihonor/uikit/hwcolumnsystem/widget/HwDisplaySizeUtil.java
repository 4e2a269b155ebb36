// Stand-in for the vendor UI kit's display helper (com.hihonor.uikit.hwcolumnsystem): the display's
// safe insets, which the vendor reads from its system; a plain display has none.
package com.hihonor.uikit.hwcolumnsystem.widget;

import android.graphics.Rect;

public final class HwDisplaySizeUtil {
    private HwDisplaySizeUtil() {
    }

    public static Rect getDisplaySafeInsets() {
        return new Rect();
    }
}
