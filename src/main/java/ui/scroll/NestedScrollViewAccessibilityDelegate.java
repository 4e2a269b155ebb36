/*
 * Accessibility delegate that makes a NestedScrollView report itself as a ScrollView. Events carry
 * the scroll position and whether the scroll range is positive. For an enabled view, node info
 * offers backward and up actions when scrolled below the top, and forward and down actions before
 * the range end. Scroll actions move by one visible page, clamped to [0, scrollRange].
 */
package ui.scroll;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

import accessibility.NodeAction;
import accessibility.NodeInfo;
import accessibility.ScrollRecords;
import views.ViewAccessibilityDelegate;

public final class NestedScrollViewAccessibilityDelegate extends ViewAccessibilityDelegate {
    @Override
    public final void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(host, event);
        NestedScrollView nsvHost = (NestedScrollView) host;
        event.setClassName(ScrollView.class.getName());
        // Content that fits has a scroll range of 0 and is reported as not scrollable.
        boolean scrollable = nsvHost.getScrollRange() > 0;
        event.setScrollable(scrollable);
        event.setScrollX(nsvHost.getScrollX());
        event.setScrollY(nsvHost.getScrollY());
        ScrollRecords.setMaxScrollX(event, nsvHost.getScrollX());
        ScrollRecords.setMaxScrollY(event, nsvHost.getScrollRange());
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, NodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        NestedScrollView nsvHost = (NestedScrollView) host;
        info.node.setClassName(ScrollView.class.getName());
        if (nsvHost.isEnabled()) {
            int scrollRange = nsvHost.getScrollRange();
            if (scrollRange > 0) {
                info.node.setScrollable(true);
                // Both directions are offered at once when scrollY lies strictly between 0 and
                // scrollRange.
                if (nsvHost.getScrollY() > 0) {
                    info.addAction(NodeAction.SCROLL_BACKWARD);
                    info.addAction(NodeAction.SCROLL_UP);
                }
                if (nsvHost.getScrollY() < scrollRange) {
                    info.addAction(NodeAction.SCROLL_FORWARD);
                    info.addAction(NodeAction.SCROLL_DOWN);
                }
            }
        }
    }

    @Override
    public final boolean performAccessibilityAction(View host, int action, Bundle args) {
        if (super.performAccessibilityAction(host, action, args)) {
            return true;
        }
        NestedScrollView nsvHost = (NestedScrollView) host;
        if (!nsvHost.isEnabled()) {
            return false;
        }
        int viewportHeight = nsvHost.getHeight();
        Rect scrollBounds = new Rect();
        // The page height is the on-screen visible height when the view has no transform and is
        // partly visible; otherwise it is the full view height.
        if (nsvHost.getMatrix().isIdentity() && nsvHost.getGlobalVisibleRect(scrollBounds)) {
            viewportHeight = scrollBounds.height();
        }
        switch (action) {
            // 4096 and 8192 are the standard ACTION_SCROLL_FORWARD and ACTION_SCROLL_BACKWARD node
            // actions, handled like the down and up ids.
            case 4096:
            case android.R.id.accessibilityActionScrollDown:
                // A page is the viewport minus vertical padding. For example, height 800 with
                // padding 20 and 20, scrollY 1000 and range 1500 gives min(1760, 1500) = 1500.
                int targetHeightDown = viewportHeight - nsvHost.getPaddingBottom() - nsvHost.getPaddingTop();
                int newScrollY = Math.min(nsvHost.getScrollY() + targetHeightDown, nsvHost.getScrollRange());
                if (newScrollY != nsvHost.getScrollY()) {
                    nsvHost.w(0 - nsvHost.getScrollX(), newScrollY - nsvHost.getScrollY(), true);
                    return true;
                }
                break;

            case 8192:
            case android.R.id.accessibilityActionScrollUp:
                int targetHeightUp = viewportHeight - nsvHost.getPaddingBottom() - nsvHost.getPaddingTop();
                // Scrolling up clamps at 0; with the numbers above it goes to 1000 - 760 = 240.
                newScrollY = Math.max(nsvHost.getScrollY() - targetHeightUp, 0);
                if (newScrollY != nsvHost.getScrollY()) {
                    nsvHost.w(0 - nsvHost.getScrollX(), newScrollY - nsvHost.getScrollY(), true);
                    return true;
                }
                break;
        }
        return false;
    }
}
