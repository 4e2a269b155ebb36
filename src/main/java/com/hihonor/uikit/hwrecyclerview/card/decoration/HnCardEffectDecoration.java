/*
 * Paints card backgrounds under each visible row while the list draws. It does this only when the
 * parent is an HwRecyclerView fed by an HnCardPreferenceGroupAdapter that allows card effects
 * through decoration. For each attached child it looks up the row's preference and gets a card
 * type from the adapter. It then passes the child, the type, the adapter, the position and the
 * list's card drawable id to HnCardEffectUtils. Children whose background is then an
 * HnCardDrawable also get the list's item blur.
 */
package com.hihonor.uikit.hwrecyclerview.card.decoration;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnCardPreferenceGroupAdapter;
import com.hihonor.uikit.hwrecyclerview.card.drawable.HnCardDrawable;
import com.hihonor.uikit.hwrecyclerview.card.utils.HnCardEffectUtils;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

/**
 * Decoration to apply card background
 *
 */

public class HnCardEffectDecoration extends RecyclerView.ItemDecoration {
    private static final String LOG_TAG = "HnCardEffectDecoration";

    /**
     * {@inheritDoc}
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // Both casts below depend on this check. Any other adapter or list type logs an error and
        // draws nothing.
        if (!(adapter instanceof HnCardPreferenceGroupAdapter) || !(parent instanceof HwRecyclerView)) {
            HnLogger.error(LOG_TAG, "Out of use HwRecyclerview or HnCardPreferenceGroupAdapter.");
            return;
        }
        HnCardPreferenceGroupAdapter listAdapter = (HnCardPreferenceGroupAdapter) adapter;
        if (!listAdapter.isApplyCardEffectByDecoration()) {
            HnLogger.warning(LOG_TAG, "Not allow to apply card effect by decoration.");
            return;
        }

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View child = parent.getChildAt(i);
            if (child == null) {
                continue;
            }
            int position = parent.getChildAdapterPosition(child);
            // -1 marks an invalid card type
            int cardType = -1;
            Preference preference = listAdapter.getItem(position);
            // A row without a preference, or whose preference has no parent, keeps card type -1
            // instead of asking the adapter.
            if (preference == null || preference.getParent() == null) {
                HnLogger.warning(LOG_TAG, "preference or its parent is null.");
            } else {
                cardType = listAdapter.getCardType(position);
            }
            HnCardEffectUtils.drawCardBackground(child, cardType, listAdapter, position,
                ((HwRecyclerView) parent).getCardDrawableId());

            Drawable drawable = child.getBackground();
            // The background is checked only after drawCardBackground has run, so blur follows
            // whatever background that call left on the child.
            if (drawable instanceof HnCardDrawable) {
                ((HwRecyclerView) parent).setItemViewBlur(child);
            }
        }
    }
}
