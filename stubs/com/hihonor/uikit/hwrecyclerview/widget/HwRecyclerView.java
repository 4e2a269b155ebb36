// Stand-in for the vendor UI kit's list (com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView), the
// parent the card adapters draw on: a plain RecyclerView with the kit's card drawable, no blur and
// the full card effect; a tap on a row goes to the item click listener.
package com.hihonor.uikit.hwrecyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hwrecyclerview.R;

public class HwRecyclerView extends RecyclerView {
    private boolean scrollTopEnable = true;
    private boolean selectorEnable;
    private OnItemClickListener onItemClickListener;

    public HwRecyclerView(Context context) {
        this(context, null);
    }

    public HwRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isSimpleCardEffectEnable() {
        return false;
    }

    public int getCardDrawableId() {
        return R.drawable.hwrecyclerview_card_drawable;
    }

    public void setItemViewBlur(View itemView) {
    }

    public int getViewBlurGrade() {
        return 0;
    }

    public float findMaxElevation(View except) {
        float max = 0f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != except) {
                max = Math.max(max, child.getElevation());
            }
        }
        return max;
    }

    /** Whether a tap on the status bar scrolls this list to the top (no status bar taps reach it here). */
    public void setScrollTopEnable(boolean enable) {
        scrollTopEnable = enable;
    }

    /** Whether the pressed row is highlighted (rows draw their own pressed state here). */
    public void setSelectorEnable(boolean enable) {
        selectorEnable = enable;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        if (onItemClickListener == null && listener != null) {
            GestureDetector taps = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    View row = findChildViewUnder(e.getX(), e.getY());
                    int position = row == null ? NO_POSITION : getChildAdapterPosition(row);
                    return position != NO_POSITION && onItemClickListener != null
                            && onItemClickListener.onItemClick(row, position, getChildItemId(row));
                }
            });
            addOnItemTouchListener(new SimpleOnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    taps.onTouchEvent(e);
                    return false;
                }
            });
        }
        onItemClickListener = listener;
    }

    /** Tells the list that the row was tapped: true when it handled the tap. */
    public interface OnItemClickListener {
        boolean onItemClick(View view, int position, long id);
    }

    /** A row that narrows the bounds its pressed highlight covers. */
    public interface SelectionBoundsAdjuster {
        void adjustListItemSelectionBounds(Rect bounds);
    }
}
