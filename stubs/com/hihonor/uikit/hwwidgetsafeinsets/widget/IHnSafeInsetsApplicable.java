// Stand-in for the vendor UI kit's safe-insets interface (com.hihonor.uikit.hwwidgetsafeinsets):
// a view part that shifts its content by the display's start and end safe insets.
package com.hihonor.uikit.hwwidgetsafeinsets.widget;

public interface IHnSafeInsetsApplicable {
    void applySafeInsetOffset(int start, int end);
}
