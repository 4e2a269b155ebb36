// Stand-in for the vendor UI kit's section indexer over list positions
// (com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerSectionIndexer): sections given by title and item count, in
// list order.
package com.hihonor.uikit.hwrecyclerview.widget;

import android.widget.SectionIndexer;

import java.util.Arrays;

public class HwRecyclerSectionIndexer implements SectionIndexer {
    private final String[] sectionTitles;
    private final int[] sectionStarts;
    private final int itemCount;

    public HwRecyclerSectionIndexer(String[] sectionTitles, int[] countsPerSection) {
        this.sectionTitles = sectionTitles;
        sectionStarts = new int[countsPerSection.length];
        int position = 0;
        for (int i = 0; i < countsPerSection.length; i++) {
            sectionStarts[i] = position;
            position += countsPerSection[i];
        }
        itemCount = position;
    }

    @Override
    public Object[] getSections() {
        return sectionTitles;
    }

    /** The first position of the section, or -1 for no such section. */
    @Override
    public int getPositionForSection(int section) {
        return section >= 0 && section < sectionStarts.length ? sectionStarts[section] : -1;
    }

    /** The section holding the position, or -1 outside the list. */
    @Override
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= itemCount) {
            return -1;
        }
        int found = Arrays.binarySearch(sectionStarts, position);
        if (found < 0) {
            return -found - 2;
        }
        // Empty sections start where the next one does: the last of equal starts holds the item.
        while (found + 1 < sectionStarts.length && sectionStarts[found + 1] == position) {
            found++;
        }
        return found;
    }

    public String getSectionTitle(int position) {
        int section = getSectionForPosition(position);
        return section == -1 ? null : sectionTitles[section];
    }

    public boolean isFirstItemInSection(int position) {
        int section = getSectionForPosition(position);
        return section != -1 && sectionStarts[section] == position;
    }
}
