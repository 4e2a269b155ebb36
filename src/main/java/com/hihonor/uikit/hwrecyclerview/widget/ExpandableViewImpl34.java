/*
 * On Android 14 and later, finds the expandable view from the view's root. It first uses the id
 * named hnblurappbar_background_layout and falls back to appbar_layout, both resolved by name in a
 * separate package. It returns null when neither id resolves.
 */
package com.hihonor.uikit.hwrecyclerview.widget;

import android.view.View;

/**
 * ExpandableViewImpl34
 */
public class ExpandableViewImpl34 extends AbstractExpandableView {
    @Override
    public View getExpandableView(View view) {
        View expandableView = null;
        // getIdentifier returns 0 when the resource does not exist
        int hnBlurAppLayoutId = view.getResources().getIdentifier("hnblurappbar_background_layout",
            "id", "androidhnext");
        if (hnBlurAppLayoutId != View.NO_ID && hnBlurAppLayoutId != 0) {
            expandableView = view.getRootView().findViewById(hnBlurAppLayoutId);
        } else {
            int hnappBarLayoutId = view.getResources().getIdentifier("appbar_layout", "id", "androidhnext");
            if (hnappBarLayoutId != View.NO_ID && hnappBarLayoutId != 0) {
                expandableView = view.getRootView().findViewById(hnappBarLayoutId);
            }
        }
        return expandableView;
    }
}
