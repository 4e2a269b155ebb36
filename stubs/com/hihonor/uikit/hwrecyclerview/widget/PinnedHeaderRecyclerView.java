// Stand-in for the vendor UI kit's list with a pinned section header
// (com.hihonor.uikit.hwrecyclerview.widget.PinnedHeaderRecyclerView), the parent of HwAlphaIndexerRecyclerView:
// a HeaderRecyclerView that shows the section titles in the rows and pins none over the list, without blur.
package com.hihonor.uikit.hwrecyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public class PinnedHeaderRecyclerView extends HeaderRecyclerView {
    public PinnedHeaderRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isPinnedHeaderHide() {
        return false;
    }

    public boolean isSectionTitleHidden() {
        return false;
    }

    public boolean isUseForBlurPattern() {
        return getViewBlurGrade() > 0;
    }

    /** Scrolls a grid so that the row holding the position starts at the top. */
    public void scrollToGridPosition(int position) {
        if (getLayoutManager() instanceof GridLayoutManager) {
            ((GridLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
        }
    }
}
