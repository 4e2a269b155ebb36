// Stand-in for the vendor UI kit's HwImageView (com.hihonor.uikit.phone.hwimageview.widget): a plain ImageView, inflated from layouts.
package com.hihonor.uikit.phone.hwimageview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HwImageView extends ImageView {
    public HwImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
