/*
 * Keeps a bubble shown as a drop-down tracking its anchor view. Each anchor layout change posts a
 * LayoutUpdateTask tagged 1 on the owner. The refresh recomputes the shadow-padded size and
 * absolute position, as the fixed-location listener does. It then turns that position into offsets
 * from the anchor's bottom-left corner, which the anchor-relative window update expects.
 */
package com.hihonor.uikit.hnbubble.widget;

import android.view.View;
import android.widget.PopupWindow;

class DropDownLayoutListener implements View.OnLayoutChangeListener {
    private final HnBubblePop owner;

    public DropDownLayoutListener(HnBubblePop owner) {
        this.owner = owner;
    }

    private void updateLayout() {
        owner.updateBubbleLayout(false);
        HnBubblePop.setPopupWidth(owner, owner.mWidth + HnBubblePop.getShadowElevation2(owner) * 2);
        HnBubblePop.setPopupHeight(owner, owner.mHeight + HnBubblePop.getShadowElevation2(owner) * 2);
        HnBubblePop.setWindowX(owner, owner.mBubblePopOffsetX - (HnBubblePop.getShadowElevation2(owner)
                        - HnBubblePop.getShadowOffsetX2(owner)));
        HnBubblePop.setWindowY(owner, owner.mBubbleOffsetY - (HnBubblePop.getShadowElevation2(owner)
            - HnBubblePop.getShadowOffsetY2(owner)));
        // Horizontal offset from the anchor's left edge, truncated to int: window x 194 with
        // anchor left 150 gives 44.
        HnBubblePop.setAnchorOffsetX(owner,
            (int) (HnBubblePop.getWindowX(owner) - owner.mAnchorRectF.left));
        // Distance from the anchor's bottom up to the window top: bottom 500, window y 300 gives
        // 200. It is negated below, moving the window up from the default spot under the anchor.
        HnBubblePop.setAnchorOffsetY(owner,
            (int) (owner.mAnchorRectF.bottom - HnBubblePop.getWindowY(owner)));
        PopupWindow window = HnBubblePop.getWindow2(owner);
        window.update(owner.mAnchorView, HnBubblePop.getAnchorOffsetX(owner),
            -HnBubblePop.getAnchorOffsetY(owner), HnBubblePop.getPopupWidth(owner),
            HnBubblePop.getPopupHeight(owner));
    }

    public static void refreshLayout(DropDownLayoutListener dropDownLayoutListener) {
        dropDownLayoutListener.updateLayout();
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
        int oldBottom) {
        owner.post(new LayoutUpdateTask(1, this));
    }
}
