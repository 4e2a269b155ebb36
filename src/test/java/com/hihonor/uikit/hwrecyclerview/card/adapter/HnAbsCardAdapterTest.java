/*
 * Rows is a minimal HnAbsCardAdapter: each row is a 120 px TextView and takes its group id from a
 * parallel list. The static list helper shows an adapter in a 720 by 1600 HwRecyclerView and is
 * also used by the touch-helper test. The tests check the card type the base class derives from
 * each row's group and its neighbours' groups, and that the bound backgrounds are HnCardDrawables
 * of that type. They also check the spacing the three card decorations add, and that moveCardItem
 * lifts the moved row and redraws the cards after the move.
 */
package com.hihonor.uikit.hwrecyclerview.card.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hwrecyclerview.card.decoration.HnCardSpacerDecoration;
import com.hihonor.uikit.hwrecyclerview.card.decoration.HnListBottomDecoration;
import com.hihonor.uikit.hwrecyclerview.card.decoration.HnListTopDecoration;
import com.hihonor.uikit.hwrecyclerview.card.drawable.HnCardDrawable;
import com.hihonor.uikit.hwrecyclerview.card.touchhelper.HnCardItemAnimator;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HnAbsCardAdapterTest {
    /** A caller's card list: rows of text, each row in the group its id names. */
    public static class Rows extends HnAbsCardAdapter<RecyclerView.ViewHolder> {
        public final List<String> labels;
        public final List<Integer> groups;

        public Rows(List<String> labels, List<Integer> groups) {
            this.labels = labels;
            this.groups = groups;
        }

        @Override
        public int getGroupId(int position) {
            // Positions outside the list get -1 instead of causing an IndexOutOfBoundsException.
            return position >= 0 && position < groups.size() ? groups.get(position) : -1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            // A fixed 120 px height lets up to six rows (720 px) fit inside the 1600 px list.
            // Every row therefore has a bound view holder, which findViewHolderForAdapterPosition
            // needs, and child index equals adapter position.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
            return new RecyclerView.ViewHolder(row) { };
        }

        @Override
        public int getItemCount() {
            return labels.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(labels.get(position));
            // The tests depend on the super call to give each row its HnCardDrawable background;
            // without it, drawnType's instanceof check fails.
            super.onBindViewHolder(holder, position);
        }
    }

    /**
     * Idling the looper after setContentView runs layout, so view holders exist as soon as this
     * returns.
     */
    public static HwRecyclerView list(Activity activity, RecyclerView.Adapter<?> rows) {
        HwRecyclerView list = new HwRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(rows);
        FrameLayout root = new FrameLayout(activity);
        root.addView(list, new FrameLayout.LayoutParams(720, 1600));
        activity.setContentView(root);
        ShadowLooper.idleMainLooper();
        return list;
    }

    /**
     * Fails unless the row's background is an HnCardDrawable, then returns the card type that
     * drawable carries.
     */
    private static int drawnType(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        assertTrue(row.getBackground() instanceof HnCardDrawable);
        return ((HnCardDrawable) row.getBackground()).getCardType();
    }

    @Test
    public void groupedRowsGetCardTypesBackgroundsAndSpacing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Rows rows = new Rows(Arrays.asList("a", "b", "c", "d"), Arrays.asList(5, 5, 5, 7));
        HwRecyclerView list = list(activity, rows);

        // Groups 5, 5, 5, 7 give 1, 2, 3 for the first, middle and last rows of group 5, and 0 for
        // the single row of group 7.
        assertEquals(Arrays.asList(1, 2, 3, 0), Arrays.asList(rows.getCardType(0), rows.getCardType(1),
            rows.getCardType(2), rows.getCardType(3)));
        for (int i = 0; i < 4; i++) {
            assertEquals(rows.getCardType(i), drawnType(list, i));
        }

        // The expected offsets are in dp and are converted here with the display density, rounded
        // as the assertions below do.
        float density = activity.getResources().getDisplayMetrics().density;
        HnCardSpacerDecoration spacer = new HnCardSpacerDecoration(activity);
        HnListTopDecoration top = new HnListTopDecoration(activity);
        HnListBottomDecoration bottom = new HnListBottomDecoration(activity);
        list.addItemDecoration(spacer);
        list.addItemDecoration(top);
        list.addItemDecoration(bottom);
        ShadowLooper.idleMainLooper();
        Rect afterGroup = new Rect();
        // Child 2 is the last row of group 5, which gets the gap after a group; child 1 sits
        // inside the group and gets no gap.
        spacer.getItemOffsets(afterGroup, list.getChildAt(2), list, new RecyclerView.State());
        Rect insideGroup = new Rect();
        spacer.getItemOffsets(insideGroup, list.getChildAt(1), list, new RecyclerView.State());
        Rect first = new Rect();
        top.getItemOffsets(first, list.getChildAt(0), list, new RecyclerView.State());
        Rect last = new Rect();
        bottom.getItemOffsets(last, list.getChildAt(3), list, new RecyclerView.State());

        assertEquals(Math.round(12 * density), afterGroup.bottom);
        assertEquals(0, insideGroup.bottom);
        assertEquals(Math.round(8 * density), first.top);
        assertEquals(Math.round(24 * density), last.bottom);
    }

    @Test
    public void cardTypesFollowTheNeighboursGroups() {
        // Trace: row 0 (group 3) shares a group with neither neighbour, so it is 0. Row 1 (group
        // -1) is 4. Rows 2 and 3 (group 4) are its first and last, 1 and 3. Row 4 (group 9) is
        // alone, so it is 0.
        Rows rows = new Rows(Arrays.asList("a", "b", "c", "d", "e"), Arrays.asList(3, -1, 4, 4, 9));

        assertEquals(0, rows.getCardType(0));
        assertEquals(4, rows.getCardType(1));
        assertEquals(1, rows.getCardType(2));
        assertEquals(3, rows.getCardType(3));
        assertEquals(0, rows.getCardType(4));
    }

    @Test
    public void movingARowMovesItStepByStepAndRedrawsTheCards() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> labels = new ArrayList<>(Arrays.asList("a", "b", "c", "d", "e", "f"));
        Rows rows = new Rows(labels, Arrays.asList(1, 1, 1, 1, 2, 2));
        HwRecyclerView list = list(activity, rows);
        list.setItemAnimator(new HnCardItemAnimator());
        View moved = list.findViewHolderForAdapterPosition(1).itemView;

        // The labels are moved first: two swaps carry "b" from index 1 to 3, giving a, c, d, b.
        // Only after that does moveCardItem report the move, so the bound data already matches it.
        Collections.swap(labels, 1, 2);
        Collections.swap(labels, 2, 3);
        rows.moveCardItem(1, 3);

        // The moved row is lifted above the others, its own elevation kept to put back later.
        assertEquals(0f, (float) moved.getTag(com.hihonor.uikit.hwrecyclerview.R.id.card_effect_item_previous_elevation), 0f);
        assertTrue(moved.getElevation() > 0f);
        // Two seconds of looper time let HnCardItemAnimator finish moving and redrawing the rows
        // before positions are read.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);

        assertEquals("b", ((TextView) list.findViewHolderForAdapterPosition(3).itemView).getText().toString());
        // After the move, position 3 is the last row of group 1, so it is 3, and position 0 is
        // still the first row, so it is 1.
        assertEquals(3, drawnType(list, 3));
        assertEquals(1, drawnType(list, 0));
    }
}
