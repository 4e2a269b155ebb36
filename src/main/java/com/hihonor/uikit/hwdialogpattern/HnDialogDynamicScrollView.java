/*
 * Gives a ScrollView the same HnDialogDynamicLayout hooks as the other dialog containers. The
 * helper is created in a shared setup step after the superclass constructor, called before each
 * measure, and given the minimum height and vertical padding after the superclass stores them.
 */
package com.hihonor.uikit.hwdialogpattern;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class HnDialogDynamicScrollView extends ScrollView {
    /**
     * Stays null until setupLayout runs, which each constructor does right after its super call.
     */
    private HnDialogDynamicLayout dynamicLayout;

    public HnDialogDynamicScrollView(Context context) {
        super(context);
        setupLayout(context, null);
    }

    public HnDialogDynamicScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupLayout(context, attrs);
    }

    public HnDialogDynamicScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupLayout(context, attrs);
    }

    public HnDialogDynamicScrollView(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupLayout(context, attrs);
    }

    /**
     * Each constructor calls super with its own arguments instead of chaining through this(...),
     * so ScrollView gets the exact defStyle values it was given. Every constructor path ends here.
     * attrs is null for the one-argument constructor.
     */
    private void setupLayout(Context context, AttributeSet attrs) {
        this.dynamicLayout = new HnDialogDynamicLayout(this);
        this.dynamicLayout.resolveAttributes(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs before the superclass measure, so the helper's result applies to the child measured
        // in this pass.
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
        // Only top and bottom are forwarded to the helper.
        dynamicLayout.updateHostPadding(top, bottom);
    }

    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
        super.setPaddingRelative(start, top, end, bottom);
        dynamicLayout.updateHostPadding(top, bottom);
    }
}
