// Stand-in for the vendor UI kit's Button (com.hihonor.uikit.hwbutton): a plain Button, inflated from layouts.
package com.hihonor.uikit.hwbutton.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class HwButton extends Button {
    public HwButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
