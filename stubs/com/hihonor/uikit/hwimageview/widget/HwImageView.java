// Stand-in for the vendor UI kit's ImageView (com.hihonor.uikit.hwimageview): a plain ImageView, inflated from layouts.
package com.hihonor.uikit.hwimageview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HwImageView extends ImageView {
    public HwImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
