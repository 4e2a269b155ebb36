/*
 * Adds a fixed bottom inset below the last adapter item. The height is given directly by the
 * caller or read from a dimension resource.
 */
package com.hihonor.uikit.hwrecyclerview.card.decoration;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.State;

import com.hihonor.uikit.hwrecyclerview.R;

/**
 * Decoration to draw list bottom
 *
 */
public final class HnListBottomDecoration extends RecyclerView.ItemDecoration {
    private int bottomOffset;

    /**
     * Constructor
     * @param height The height of item decoration.
     */
    public HnListBottomDecoration(int height) {
        this.bottomOffset = height;
    }

    /**
     * Constructor
     * @param context App.
     */
    public HnListBottomDecoration(Context context) {
        // A null context or null Resources leaves bottomOffset at 0, so the last item gets no
        // extra space.
        if (null == context) {
            return;
        }
        Resources resources = context.getResources();
        if (null == resources) {
            return;
        }
        bottomOffset = (int) resources.getDimension(R.dimen.magic_dimens_default_bottom_fixed);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView recyclerView, State state) {
        super.getItemOffsets(outRect, view, recyclerView, state);
        int position = recyclerView.getChildAdapterPosition(view);
        Adapter adapter = recyclerView.getAdapter();
        // Only the position equal to itemCount - 1 gets the offset. For example, with 8 items,
        // position 7 gets bottomOffset and positions 0 to 6 keep 0. A null adapter adds nothing.
        if (adapter != null && position == adapter.getItemCount() - 1) {
            outRect.bottom = bottomOffset;
        }
    }
}
