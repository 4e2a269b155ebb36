// Stand-in for the vendor UI kit's HwTextView (com.hihonor.uikit.phone.hwtextview.widget): a plain TextView, inflated from layouts.
package com.hihonor.uikit.phone.hwtextview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class HwTextView extends TextView {
    public HwTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
