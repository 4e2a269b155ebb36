// Stand-in for the vendor UI kit's HwProgressBar (com.hihonor.uikit.phone.hwprogressbar.widget): a plain ProgressBar, inflated from layouts.
package com.hihonor.uikit.phone.hwprogressbar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class HwProgressBar extends ProgressBar {
    public HwProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
