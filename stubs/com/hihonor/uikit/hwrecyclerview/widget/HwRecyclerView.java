// Stand-in for the vendor UI kit's list (com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView), the
// parent the card adapters draw on: a plain RecyclerView with the kit's card drawable, no blur and
// the full card effect.
package com.hihonor.uikit.hwrecyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hwrecyclerview.R;

public class HwRecyclerView extends RecyclerView {
    public HwRecyclerView(Context context) {
        this(context, null);
    }

    public HwRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
}
