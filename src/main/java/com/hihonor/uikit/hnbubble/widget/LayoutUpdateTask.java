/*
 * Runs a deferred layout refresh picked by a type code. Code 0 refreshes an AnchorLayoutListener,
 * 1 a DropDownLayoutListener and 2 a BubbleLayoutChangeListener. Any other code treats the target
 * as an HnBubbleFrameLayout and calls applyBubblePosition. The target is cast in each branch, so a
 * type and target that do not match throw ClassCastException.
 */
package com.hihonor.uikit.hnbubble.widget;

public final class LayoutUpdateTask implements Runnable {

    public final int type;

    public final Object target;

    public LayoutUpdateTask(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    public final void run() {
        switch (type) {
            case 0:
                AnchorLayoutListener.refreshLayout((AnchorLayoutListener) target);
                break;
            case 1:
                DropDownLayoutListener.refreshLayout((DropDownLayoutListener) target);
                break;
            case 2:
                BubbleLayoutChangeListener.refreshLayoutOf((BubbleLayoutChangeListener) target);
                break;
            default:
                ((HnBubbleFrameLayout) target).applyBubblePosition();
        }
    }
}
