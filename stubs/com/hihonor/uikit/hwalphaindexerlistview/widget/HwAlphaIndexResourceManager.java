// Stand-in for the vendor UI kit's index-bar label lists
// (com.hihonor.uikit.hwalphaindexerlistview.widget.HwAlphaIndexResourceManager): the letters A to Z upright, and
// shorter lists where runs of letters between kept letters are grouped.
package com.hihonor.uikit.hwalphaindexerlistview.widget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class HwAlphaIndexResourceManager {
    private static final HwAlphaIndexResourceManager INSTANCE = new HwAlphaIndexResourceManager();

    private static final int LANDSCAPE_LABEL_COUNT = 18;

    private static final String BULLET = "\u2022";

    private final List<String> letters = new ArrayList<>();

    private HwAlphaIndexResourceManager() {
        for (char c = 'A'; c <= 'Z'; c++) {
            letters.add(String.valueOf(c));
        }
    }

    public static HwAlphaIndexResourceManager getInstance() {
        return INSTANCE;
    }

    public List<String> getPortraitDisplayAlphaIndex() {
        return new ArrayList<>(letters);
    }

    /** The landscape bar: the grouped list, each group shown as a bullet. */
    public List<String> getLandscapeDisplayAlphaIndex() {
        List<String> labels = populateBulletAlphaIndex(LANDSCAPE_LABEL_COUNT, letters);
        for (int i = 0; i < labels.size(); i++) {
            if (labels.get(i).contains(" ")) {
                labels.set(i, BULLET);
            }
        }
        return labels;
    }

    /**
     * At most labelCount labels: the first, the last and evenly spaced letters between them, and between two kept
     * letters the skipped ones joined by spaces.
     */
    public List<String> populateBulletAlphaIndex(int labelCount, List<String> indexes) {
        if (indexes.size() <= labelCount || labelCount < 3) {
            return new ArrayList<>(indexes);
        }
        int kept = (labelCount + 1) / 2;
        List<String> labels = new ArrayList<>();
        int previous = 0;
        labels.add(indexes.get(0));
        for (int i = 1; i < kept; i++) {
            int next = Math.round((float) i * (indexes.size() - 1) / (kept - 1));
            if (next - previous > 1) {
                labels.add(String.join(" ", indexes.subList(previous + 1, next)));
            }
            labels.add(indexes.get(next));
            previous = next;
        }
        return labels;
    }
}
