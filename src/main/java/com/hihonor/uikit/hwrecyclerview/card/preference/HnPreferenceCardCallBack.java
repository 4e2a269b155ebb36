/*
 * Card type and divider paddings asked of a single preference, so no position argument is needed.
 */
package com.hihonor.uikit.hwrecyclerview.card.preference;

/**
 * A preference drawn as a card row: its card type (0 single, 1 top, 2 middle, 3 bottom, 4 none)
 * and the paddings of its divider.
 */
public interface HnPreferenceCardCallBack {
    int getCardType();

    int getDividerPaddingStart();

    int getDividerPaddingEnd();
}
