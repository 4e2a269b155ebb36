// Stand-in for the vendor system's window manager extension (com.hihonor.android.view): only the
// display side region is answered, taken from the left and right safe insets of the display
// cutout in the window insets; null when the display has none.
package com.hihonor.android.view;

import android.view.DisplayCutout;
import android.view.WindowInsets;

public final class WindowManagerEx {
    private WindowManagerEx() {
    }

    public static final class LayoutParamsEx {
        private LayoutParamsEx() {
        }

        public static DisplaySideRegionEx getDisplaySideRegion(WindowInsets insets) {
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout == null || (cutout.getSafeInsetLeft() == 0 && cutout.getSafeInsetRight() == 0)) {
                return null;
            }
            return new DisplaySideRegionEx(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight());
        }
    }
}
