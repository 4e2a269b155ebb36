// Stand-in for the vendor UI kit's HwColumnLinearLayout (com.hihonor.uikit.phone.hwcolumnlayout.widget): a plain LinearLayout, inflated from layouts.
package com.hihonor.uikit.phone.hwcolumnlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class HwColumnLinearLayout extends LinearLayout {
    public HwColumnLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
