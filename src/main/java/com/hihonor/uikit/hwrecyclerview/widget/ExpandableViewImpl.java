/*
 * Finds the app bar through a resource id that is resolved at runtime, then searches for it from
 * the root of the given view's tree.
 */
package com.hihonor.uikit.hwrecyclerview.widget;

import android.view.View;

/**
 * The expandable app bar before API 34, where the vendor framework has only the plain app bar
 * layout (API 34 adds the blurred one, see ExpandableViewImpl34).
 */
public class ExpandableViewImpl extends AbstractExpandableView {
    @Override
    public View getExpandableView(View view) {
        int appBarLayoutId = view.getResources().getIdentifier("appbar_layout", "id", "androidhnext");
        // getIdentifier gives 0 when the id is absent, so null here means there is no app bar.
        if (appBarLayoutId == View.NO_ID || appBarLayoutId == 0) {
            return null;
        }
        return view.getRootView().findViewById(appBarLayoutId);
    }
}
