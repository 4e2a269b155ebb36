/*
 * Interface for finding, measuring and releasing the app bar above a list; implementations pair
 * the lookup on attach with the release on detach.
 */
package com.hihonor.uikit.hwrecyclerview.widget;

import android.view.View;

/**
 * The window's expandable app bar above a list: found when the list is attached, dropped when it
 * is detached, and measured for the height the list can expand by.
 */
public interface ExpandableView {
    boolean isExpandableViewExists();

    int getTotalExpandHeight();

    void destroyExpandableViewWhenDetached();

    View initExpandableViewWhenAttached(View view);
}
