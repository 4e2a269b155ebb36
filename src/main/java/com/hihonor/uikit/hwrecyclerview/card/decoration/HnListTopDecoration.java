/*
 * Adds a top inset above the first adapter item. The height is given directly or read from a
 * dimension resource.
 */
package com.hihonor.uikit.hwrecyclerview.card.decoration;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.State;

import com.hihonor.uikit.hwrecyclerview.R;

/**
 * Decoration to draw list top
 *
 */
public final class HnListTopDecoration extends RecyclerView.ItemDecoration {
    private int topOffset;

    /**
     * Constructor
     * @param height The height of item decoration.
     */
    public HnListTopDecoration(int height) {
        this.topOffset = height;
    }

    /**
     * Constructor
     * @param context App.
     */
    public HnListTopDecoration(Context context) {
        // A null context or null Resources leaves topOffset at 0.
        if (null == context) {
            return;
        }
        Resources resources = context.getResources();
        if (null == resources) {
            return;
        }
        // getDimension returns pixels as a float, and the cast drops the fraction, so 16.5 becomes
        // 16.
        topOffset = (int) resources.getDimension(R.dimen.magic_dimens_element_vertical_middle_2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView recyclerView, State state) {
        super.getItemOffsets(outRect, view, recyclerView, state);
        int position = recyclerView.getChildAdapterPosition(view);
        // Only adapter position 0 is pushed down by topOffset. Other rows, and views with no
        // adapter position (-1), keep the values set by super.
        if (0 == position) {
            outRect.top = topOffset;
        }
    }
}
