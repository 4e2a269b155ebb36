/*
 * Works like the frame-layout variant, but over a LinearLayout. At construction the view hands its
 * attributes to an HnDialogDynamicLayout helper, calls determineHostSize before each measure, and
 * forwards minimum height and vertical padding once the superclass has applied them.
 */
package com.hihonor.uikit.hwdialogpattern;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class HnDialogDynamicLinearLayout extends LinearLayout {
    /**
     * Built with this view as its host once the superclass constructor returns, and kept for the
     * view's lifetime.
     */
    private HnDialogDynamicLayout dynamicLayout = new HnDialogDynamicLayout(this);

    public HnDialogDynamicLinearLayout(Context context) {
        this(context, null);
    }

    public HnDialogDynamicLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HnDialogDynamicLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public HnDialogDynamicLinearLayout(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        dynamicLayout.resolveAttributes(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Placed before the superclass measure, so child measurement sees whatever the helper has
        // just determined.
        dynamicLayout.determineHostSize();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setMinimumHeight(int minHeight) {
        super.setMinimumHeight(minHeight);
        dynamicLayout.updateHostMinimumHeight(minHeight);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        // Horizontal padding values are not passed on; the helper gets only top and bottom.
        dynamicLayout.updateHostPadding(top, bottom);
    }

    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
        super.setPaddingRelative(start, top, end, bottom);
        dynamicLayout.updateHostPadding(top, bottom);
    }
}
