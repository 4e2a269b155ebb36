// Stand-in for the vendor framework's widget com.hihonor.android.widget.ScrollView: a plain android.widget.ScrollView,
// inflated from layouts.
package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ScrollView extends android.widget.ScrollView {
    public ScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
