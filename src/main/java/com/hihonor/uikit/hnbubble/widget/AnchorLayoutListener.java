/*
 * Keeps a bubble shown at a fixed window location aligned with its anchor view. Each anchor layout
 * change posts a LayoutUpdateTask tagged 0 on the owner. The refresh then re-lays out the bubble,
 * pads the popup size and position for the shadow, and pushes both into the bubble window.
 */
package com.hihonor.uikit.hnbubble.widget;

import android.view.View;

class AnchorLayoutListener implements View.OnLayoutChangeListener {
    private final HnBubblePop owner;

    public AnchorLayoutListener(HnBubblePop owner) {
        this.owner = owner;
    }

    private void updateLayout() {
        owner.updateBubbleLayout(false);
        // Shadow elevation is added on both sides, so a bubble 100 wide with elevation 8 gives a
        // popup 116 wide.
        HnBubblePop.setPopupWidth(owner, owner.mWidth + HnBubblePop.getShadowElevation2(owner) * 2);
        HnBubblePop.setPopupHeight(owner, owner.mHeight + HnBubblePop.getShadowElevation2(owner) * 2);
        // The window starts shadow padding (elevation minus offset) before the bubble, matching
        // the container's left padding: offset 200, elevation 8, shadow offset 2 gives x 194.
        HnBubblePop.setWindowX(owner, owner.mBubblePopOffsetX - (HnBubblePop.getShadowElevation2(owner)
            - HnBubblePop.getShadowOffsetX2(owner)));
        HnBubblePop.setWindowY(owner, owner.mBubbleOffsetY - (HnBubblePop.getShadowElevation2(owner)
            - HnBubblePop.getShadowOffsetY2(owner)));
        HnBubblePop.getWindow2(owner).update(HnBubblePop.getWindowX(owner), HnBubblePop.getWindowY(owner),
            HnBubblePop.getPopupWidth(owner), HnBubblePop.getPopupHeight(owner));
    }

    public static void refreshLayout(AnchorLayoutListener anchorLayoutListener) {
        anchorLayoutListener.updateLayout();
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
        int oldBottom) {
        owner.post(new LayoutUpdateTask(0, this));
    }
}
