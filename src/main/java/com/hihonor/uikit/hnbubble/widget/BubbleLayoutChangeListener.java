/*
 * Keeps a shown bubble aligned with its anchor view. Each anchor layout change posts a
 * LayoutUpdateTask of type 2 to the bubble, and when that task runs it calls refreshLayoutOf. That
 * call remeasures the bubble and copies its computed offsets into the margins of its layout
 * params.
 */
package com.hihonor.uikit.hnbubble.widget;

import android.view.View;

/**
 * 气泡锚点layout变化时的监听器
 *
 */
class BubbleLayoutChangeListener implements View.OnLayoutChangeListener {

    /**
     * 所属气泡
     */
    private final HnBubbleView bubble;

    /**
     * 构造方法
     *
     * @param bubble 气泡
     */
    public BubbleLayoutChangeListener(HnBubbleView bubble) {
        this.bubble = bubble;
    }

    /**
     * 重新测量气泡并刷新其LayoutParams
     */
    private void refreshBubbleLayout() {
        // This must run first so that mBubbleOffsetX and mBubbleOffsetY hold fresh values before
        // they are copied into the margins.
        bubble.updateBubbleLayout(false);
        HnBubbleView.getBubbleLayoutParams(bubble).setMarginStart(bubble.mBubbleOffsetX);
        HnBubbleView.getBubbleLayoutParams(bubble).topMargin = bubble.mBubbleOffsetY;
        HnBubbleView.getBubbleView(bubble).setLayoutParams(
                HnBubbleView.getBubbleLayoutParams(bubble));
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The refresh is posted rather than run inside the layout callback. Type 2 selects the
        // BubbleLayoutChangeListener branch of LayoutUpdateTask.run.
        bubble.post(new LayoutUpdateTask(2, this));
    }

    /**
     * 气泡锚点layout变化监听器刷新气泡LayoutParam参数方法
     *
     * @param listener 气泡锚点layout变化时的监听器
     */
    public static void refreshLayoutOf(BubbleLayoutChangeListener listener) {
        listener.refreshBubbleLayout();
    }
}
