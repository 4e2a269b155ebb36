// Stand-in for the vendor UI kit's TextView (com.hihonor.uikit.hwtextview): a plain TextView, inflated from layouts.
package com.hihonor.uikit.hwtextview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class HwTextView extends TextView {
    public HwTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
