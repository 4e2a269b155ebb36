/*
 * An HwRecyclerView used in an alphabet-indexed list that keeps the linked indexer's overlay
 * visible while the list is touched. Down and move events cancel any pending dismissal, and every
 * other action posts one. Events are then dispatched as usual, so scrolling is unaffected.
 */
package com.hihonor.uikit.hwrecyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 字母索引列表中的HwRecyclerView
 *
 */
public class FamilyBodyRecyclerView extends HwRecyclerView {

    private HwAlphaIndexerRecyclerView alphaIndexerRecyclerView;

    public FamilyBodyRecyclerView(Context context) {
        super(context);
    }

    public FamilyBodyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FamilyBodyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        int action = ev.getAction();
        // getAction keeps the pointer index bits, so multi-touch pointer actions never equal these
        // values and fall into the dismissal branch.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            if (alphaIndexerRecyclerView != null) {
                alphaIndexerRecyclerView.cancelDismissOverlay();
            }
        } else {
            if (alphaIndexerRecyclerView != null) {
                alphaIndexerRecyclerView.postDismissOverlay();
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    public void setRecyclerView(HwAlphaIndexerRecyclerView indexerRecyclerView) {
        this.alphaIndexerRecyclerView = indexerRecyclerView;
    }
}
