/*
 * Adds bottom spacing between card rows, reading each row's card type from an adapter that
 * implements HnCardTypeCallBack. The spacer height comes from a dimension resource at construction
 * or from setSpacerHeight. getItemOffsets applies it only to rows of card type 0 or 3 whose next
 * row is not type 4. Rows tagged as deleted, or carrying an update card type tag, get no spacer.
 */
package com.hihonor.uikit.hwrecyclerview.card.decoration;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.LayoutManager;
import androidx.recyclerview.widget.RecyclerView.State;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwrecyclerview.card.HnCardTypeCallBack;

/**
 * Decoration to draw card spacer
 *
 */
public final class HnCardSpacerDecoration extends RecyclerView.ItemDecoration {
    private static final String LOG_TAG = "HnCardSpacerDecoration";

    private int spacerHeight;

    /**
     * Constructor
     *
     * @param context App Context
     */
    public HnCardSpacerDecoration(Context context) {
        // A null context or null Resources leaves spacerHeight at 0 until setSpacerHeight is
        // called.
        if (context == null) {
            return;
        }
        // If didn't invoke setSpacerHeight, spacer height will be equal to magic_dimens_listcard_middle.
        Resources resources = context.getResources();
        if (resources == null) {
            return;
        }
        spacerHeight = (int) resources.getDimension(R.dimen.magic_dimens_listcard_middle);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView recyclerView, State state) {
        super.getItemOffsets(outRect, view, recyclerView, state);
        int position = recyclerView.getChildAdapterPosition(view);
        Adapter adapter = recyclerView.getAdapter();
        // A view with no adapter position reports a negative value. Such views, and adapters
        // without card types, keep the offsets set by super.
        if (position < 0 || !(adapter instanceof HnCardTypeCallBack)) {
            HnLogger.error(LOG_TAG, "Adapter is not instanceof HnCardTypeCallBack, position = " + position);
            return;
        }
        final int itemCardType = ((HnCardTypeCallBack) adapter).getCardType(position);
        if (itemCardType != 0 && itemCardType != 3) {
            return;
        }

        LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Don't add spacer at bottom of RecyclerView except GridView scene
        if (position >= adapter.getItemCount() - 1 && !(layoutManager instanceof GridLayoutManager)) {
            return;
        }
        int nextItemCardType = ((HnCardTypeCallBack) adapter).getCardType(position + 1);
        if (nextItemCardType == 4) {
            return;
        }

        // The delete tag is cleared once it is read, so its zero spacer lasts for one offset pass.
        // For example, with 10 items, position 4 of type 0 followed by a type 1 row gets
        // spacerHeight unless it is tagged.
        if (Boolean.TRUE.equals(view.getTag(R.id.magic_card_view_delete_item))) {
            HnLogger.info(LOG_TAG, "Get offset of delete view " + view);
            outRect.bottom = 0;
            view.setTag(R.id.magic_card_view_delete_item, null);
        } else if (view.getTag(R.id.update_item_card_type) != null) {
            outRect.bottom = 0;
        } else {
            outRect.bottom = spacerHeight;
        }
    }

    /**
     * Set the height of middle spacer decoration
     *
     * <p>The default value is the dimension magic_dimens_listcard_middle
     *
     * @param height card spacer height
     */
    public void setSpacerHeight(int height) {
        this.spacerHeight = height;
    }
}
