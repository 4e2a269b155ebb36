/*
 * A LinearLayout row that holds a section header view above a container for the item's own views.
 * When the header is visible, adjustListItemSelectionBounds moves the selection rectangle's top
 * down by the header height, so the highlight covers only the item.
 */
package com.hihonor.uikit.hwrecyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.uikit.hwrecyclerview.R;

/**
 *  字母索引RecyclerViewAdapter的Item的公共显示部件
 *  SectionTextView：显示在ListItem上方的分组文字
 *  InnerViewContainer：显示在SectionTextView下方的ListItem内部View列表
 *
 */
public class AlphaIndexerRecyclerItemView extends LinearLayout implements
    HwRecyclerView.SelectionBoundsAdjuster {
    private View sectionTextView;
    private LinearLayout innerViewContainer;

    public AlphaIndexerRecyclerItemView(Context context) {
        this(context, null);
    }

    public AlphaIndexerRecyclerItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlphaIndexerRecyclerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
    }

    @Override
    public void adjustListItemSelectionBounds(Rect rect) {
        if (rect != null && sectionTextView != null && sectionTextView.getVisibility() == View.VISIBLE) {
            rect.top += sectionTextView.getHeight();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Both children are looked up after inflation and stay null when the layout lacks them. In
        // that case selection bounds are left unchanged.
        sectionTextView = findViewById(R.id.section_text);
        innerViewContainer = findViewById(R.id.inner_view_container);
    }

    public LinearLayout getInnerViewContainer() {
        return innerViewContainer;
    }
}
