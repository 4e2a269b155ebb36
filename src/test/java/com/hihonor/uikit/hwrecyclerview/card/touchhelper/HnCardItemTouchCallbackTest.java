/*
 * Tests that dragging card rows reorders them. The tests reuse the Rows adapter and list helper
 * from the adapter tests. An anonymous HnCardItemTouchCallback allows vertical drags only and
 * refuses to move a row into a different group. The drag helper simulates a finger: it presses on
 * a row, starts the drag, moves in ten steps and lifts. Dragging the first row down one slot swaps
 * it with its neighbour and updates the card types. Dragging the last row of group 1 toward group
 * 2 leaves the labels unchanged.
 */
package com.hihonor.uikit.hwrecyclerview.card.touchhelper;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapterTest;
import com.hihonor.uikit.hwrecyclerview.card.drawable.HnCardDrawable;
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
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HnCardItemTouchCallbackTest {
    /**
     * The labels list is shared by the adapter and the callback. The callback swaps it in place,
     * and the adapter reads it when rows are rebound.
     */
    private final List<String> labels = new ArrayList<>(Arrays.asList("a", "b", "c", "d"));
    private final List<Integer> groups = new ArrayList<>(Arrays.asList(1, 1, 1, 2));

    private final HnAbsCardAdapterTest.Rows rows = new HnAbsCardAdapterTest.Rows(labels, groups);

    /** The caller's drag rule: rows move only among the rows of their own group. */
    private final HnCardItemTouchCallback callback = new HnCardItemTouchCallback() {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Allows dragging up and down and no swiping.
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
            int a = from.getAdapterPosition();
            int b = to.getAdapterPosition();
            // The group ids are boxed Integers, so equals compares their values. The groups list
            // is never swapped, because a move only happens between positions that already share a
            // group id.
            if (!groups.get(a).equals(groups.get(b))) {
                return false;
            }
            Collections.swap(labels, a, b);
            // After the label swap, notifyItemMoved tells the list that the row moved rather than
            // changed, so the dragged view holder stays attached during the drag.
            rows.notifyItemMoved(a, b);
            return true;
        }
    };

    /**
     * Builds a single-pointer event at x = 100 with both its down time and event time set to now.
     */
    private static MotionEvent touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 100, y, 0);
    }

    private String labelAt(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView).getText().toString();
    }

    /**
     * Presses at the row's vertical centre before startDrag, so the helper has a starting touch
     * point. It then moves by dy / 10 ten times, with 20 ms of looper time after each move so the
     * helper can react. For row 0 (top 0, height 120) and dy = 130, the finger goes from y = 60 to
     * 190. It lifts there and one second more lets the drop animation settle.
     */
    private void drag(HwRecyclerView list, HnItemTouchHelper helper, int position, float dy) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, y));
        helper.startDrag(list.findViewHolderForAdapterPosition(position));
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, y + dy * step / 10));
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, y + dy));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void draggingARowReordersItsGroupAndRedrawsTheCards() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HwRecyclerView list = HnAbsCardAdapterTest.list(activity, rows);
        HnItemTouchHelper helper = new HnItemTouchHelper(callback);
        helper.attachToRecyclerView(list);

        // A 130 px drag carries row 0's centre from 60 to 190, past the centre of row 1 at 180, so
        // "a" and "b" trade places.
        drag(list, helper, 0, 130);
        assertEquals(Arrays.asList("b", "a", "c", "d"), labels);
        assertEquals("a", labelAt(list, 1));
        // After the swap, "b" is the first row of group 1, card type 1, and "a" is a middle row,
        // card type 2.
        assertEquals(1, ((HnCardDrawable) list.findViewHolderForAdapterPosition(0).itemView.getBackground()).getCardType());
        assertEquals(2, ((HnCardDrawable) list.findViewHolderForAdapterPosition(1).itemView.getBackground()).getCardType());

        // Position 2 holds "c", the last row of group 1. The row below it belongs to group 2, so
        // onMove refuses and the labels stay as they were.
        drag(list, helper, 2, 130);
        assertEquals(Arrays.asList("b", "a", "c", "d"), labels);
    }
}
