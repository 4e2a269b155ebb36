// Stand-in for the vendor framework's widget com.hihonor.android.widget.HwToolbar: a plain android.widget.Toolbar,
// inflated from layouts.
package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwToolbar extends android.widget.Toolbar {
    public HwToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
