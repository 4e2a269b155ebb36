/*
 * Adapter for the letter overlay of an alphabet-indexed list. Each row shows one FamilyNameInfo's
 * text, and a click scrolls the indexed HwAlphaIndexerRecyclerView to that entry's position.
 * setArrayList copies the entries, while setAlphaSectionIndexer and setFamilyNameClickListener
 * supply the section indexer and the list to scroll. setFamilyRecyclerView registers the click
 * handler on the overlay list. Each row view carries a FamilyNameViewCache tag, set in
 * onCreateViewHolder and read back on bind and click.
 */
package com.hihonor.uikit.hwrecyclerview.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwrecyclerview.R;

import java.util.ArrayList;

/**
 * 字母索引列表overlay对应的adapter
 *
 */
public class AlphaIndexerOverlayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = AlphaIndexerOverlayAdapter.class.getSimpleName();

    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<FamilyNameInfo> familyNameList;
    private HwAlphaSectionIndexer sectionIndexer;
    private HwAlphaIndexerRecyclerView indexerRecyclerView;
    private HwRecyclerView familyRecyclerView;

    public AlphaIndexerOverlayAdapter(Context context) {
        familyNameList = new ArrayList<FamilyNameInfo>();
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Always returns false, and returns early without scrolling when the row tag, entry, context,
     * target list or indexer is missing. The header height is added unless the entry starts its
     * section or the pinned header is hidden, then the list's top padding is subtracted. For
     * example, with a header of 40 and padding of 100 the offset is -60, and in blur pattern the
     * padding is added back, giving 40.
     */
    private boolean onItemClick(View view, int position, long id) {
        Object objTmp = view.getTag();
        FamilyNameViewCache familyNameViewCache = null;
        if (objTmp instanceof FamilyNameViewCache) {
            familyNameViewCache = (FamilyNameViewCache) objTmp;
        }
        // getItem never returns null; an out-of-range position yields an entry with position -1.
        FamilyNameInfo familyNameInfo = getItem(position);
        if (familyNameInfo == null || familyNameViewCache == null
            || context == null || indexerRecyclerView == null || sectionIndexer == null
            || sectionIndexer.getIndexer() == null) {
            return false;
        }
        boolean flag = true;
        if (sectionIndexer.getIndexer().isFirstItemInSection(familyNameInfo.getPosition())
            || indexerRecyclerView.isPinnedHeaderHide()) {
            flag = false;
        }
        int offset = flag ? context.getResources()
            .getDimensionPixelOffset(R.dimen.alpha_header_view_height) : 0;
        offset = -indexerRecyclerView.getPaddingTop() + offset;
        if (indexerRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager
                = (LinearLayoutManager) indexerRecyclerView.getLayoutManager();
            if (indexerRecyclerView.isUseForBlurPattern()) {
                offset = offset + indexerRecyclerView.getPaddingTop();
            }
            linearLayoutManager.scrollToPositionWithOffset(
                familyNameInfo.getPosition(), offset);
        }
        // GridLayoutManager extends LinearLayoutManager, so a grid gets both the offset scroll
        // above and this grid scroll.
        if (indexerRecyclerView.getLayoutManager() instanceof GridLayoutManager) {
            indexerRecyclerView.scrollToGridPosition(familyNameInfo.getPosition());
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return familyNameList != null ? familyNameList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply their positions.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
        ViewGroup viewGroup, int viewType) {
        View view = layoutInflater.inflate(R.layout.familyname_list_item, viewGroup, false);
        FamilyNameViewCache familyNameViewCache = new FamilyNameViewCache(view);
        view.setTag(familyNameViewCache);
        return new FamilyNameHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (!(viewHolder instanceof FamilyNameHolder)) {
            HnLogger.error(TAG, "holder is not FamilyNameHolder");
            return;
        }
        View view = ((FamilyNameHolder) viewHolder).itemView;
        int singleOverlayHeight = context.getResources()
            .getDimensionPixelOffset(R.dimen.alphaScroller_overlay_height);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The first row is shortened by the section margin, and the same amount becomes bottom
        // padding. With an overlay height of 48 and a margin of 8, it is 40 tall with 32 left for
        // content, against 48 in the other rows.
        if (position == 0) {
            int paddingBottom = context.getResources().getDimensionPixelOffset(
                R.dimen.alpha_overlay_section_margin_bottom);
            layoutParams.height = singleOverlayHeight - paddingBottom;
            view.setLayoutParams(layoutParams);
            view.setPadding(0, 0, 0, paddingBottom);
        } else {
            layoutParams.height = singleOverlayHeight;
            view.setLayoutParams(layoutParams);
            // Padding is reset because a recycled holder may have been the first row before.
            view.setPadding(0, 0, 0, 0);
        }
        Object objTmp = view.getTag();
        FamilyNameViewCache familyNameViewCache = null;
        if (objTmp instanceof FamilyNameViewCache) {
            familyNameViewCache = (FamilyNameViewCache) objTmp;
        }
        FamilyNameInfo familyNameInfo = getItem(position);
        if (familyNameInfo != null && familyNameViewCache != null) {
            familyNameViewCache.getFamilyNameTextView().setText(familyNameInfo.getFamilyNameText());
            familyNameViewCache.setPosition(familyNameInfo.getPosition());
        }
        view.setClickable(false);
    }

    /**
     * Returns a placeholder with empty text and position -1 for a null list or an out-of-range
     * position, never null.
     */
    private FamilyNameInfo getItem(int position) {
        if (familyNameList == null || position < 0 || position >= familyNameList.size()) {
            HnLogger.error(TAG, "getItem mArrayList is null or position is invalid");
            return new FamilyNameInfo();
        }
        return familyNameList.get(position);
    }

    public void setAlphaSectionIndexer(HwAlphaSectionIndexer sectionIndexer) {
        this.sectionIndexer = sectionIndexer;
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list are
     * not seen. A null argument just empties the list, and both cases refresh the whole adapter.
     */
    public void setArrayList(ArrayList<FamilyNameInfo> arrayList) {
        if (familyNameList == null) {
            familyNameList = new ArrayList<FamilyNameInfo>();
        } else {
            familyNameList.clear();
        }
        if (arrayList != null) {
            familyNameList.addAll(arrayList);
        }
        notifyDataSetChanged();
    }

    public void setFamilyNameClickListener(HwAlphaIndexerRecyclerView indexerRecyclerView) {
        this.indexerRecyclerView = indexerRecyclerView;
    }

    public void setFamilyRecyclerView(HwRecyclerView familyRecyclerView) {
        this.familyRecyclerView = familyRecyclerView;
        if (familyRecyclerView != null) {
            familyRecyclerView.setOnItemClickListener((view, position, id) -> onItemClick(view, position, id));
        }
    }

    public class FamilyNameHolder extends RecyclerView.ViewHolder {
        public FamilyNameHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 索引内容
     */
    public static class FamilyNameViewCache {
        /**
         * Position in the indexed list for the entry bound to this row.
         */
        private int position;
        private final TextView familyNameTextView;

        public FamilyNameViewCache(View view) {
            familyNameTextView = view.findViewById(R.id.familyname_list_item);
        }

        public TextView getFamilyNameTextView() {
            return familyNameTextView;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * 索引内容
     */
    public static class FamilyNameInfo {
        /**
         * Text shown in the overlay row and the indexed-list position to scroll to; the
         * no-argument constructor gives empty text and -1.
         */
        private String familyNameText;
        private int position;

        public FamilyNameInfo() {
            this("", -1);
        }

        public FamilyNameInfo(String prefix, int position) {
            this.familyNameText = prefix;
            this.position = position;
        }

        public int getPosition() {
            return position;
        }

        public String getFamilyNameText() {
            return familyNameText;
        }
    }
}
