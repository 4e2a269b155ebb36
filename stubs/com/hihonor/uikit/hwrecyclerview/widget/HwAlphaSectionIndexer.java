// Stand-in for the vendor UI kit's section indexer type of the alphabet-index list
// (com.hihonor.uikit.hwrecyclerview.widget.HwAlphaSectionIndexer): a SectionIndexer that also gives its
// HwRecyclerSectionIndexer.
package com.hihonor.uikit.hwrecyclerview.widget;

import android.widget.SectionIndexer;

public interface HwAlphaSectionIndexer extends SectionIndexer {
    HwRecyclerSectionIndexer getIndexer();
}
