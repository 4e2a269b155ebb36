/*
 * Caches a view that the subclass locates in getExpandableView when attached, and clears it when
 * detached. It reports that view's measured height, or 0 when there is none. createExpandableView
 * returns ExpandableViewImpl34 on Android 14 (UPSIDE_DOWN_CAKE) and later, and ExpandableViewImpl
 * on older versions.
 */
package com.hihonor.uikit.hwrecyclerview.widget;

import android.os.Build;
import android.view.View;

/**
 * AbstractExpandableView
 *
 */
public abstract class AbstractExpandableView implements ExpandableView {
    /**
     * INVALID_ID
     *
     */
    public static final int INVALID_ID = -1;

    public View mExpandableView;

    /**
     * 获取折叠栏的实例
     *
     * @param view view
     * @return 折叠栏的实例
     */
    public abstract View getExpandableView(View view);

    /**
     * createExpandableView
     *
     */
    public static ExpandableView createExpandableView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return new ExpandableViewImpl34();
        } else {
            return new ExpandableViewImpl();
        }
    }

    @Override
    public boolean isExpandableViewExists() {
        return mExpandableView != null;
    }

    @Override
    public int getTotalExpandHeight() {
        // Reports 0 before attach, after detach, or when the lookup found nothing.
        return mExpandableView != null ? mExpandableView.getMeasuredHeight() : 0;
    }

    @Override
    public void destroyExpandableViewWhenDetached() {
        mExpandableView = null;
    }

    @Override
    public View initExpandableViewWhenAttached(View view) {
        mExpandableView = getExpandableView(view);
        return mExpandableView;
    }
}
