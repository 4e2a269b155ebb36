/*
 * Per-row queries that a card list answers for card drawing: type and paddings by position, plus
 * list-wide insets and three switches for the card effect.
 */
package com.hihonor.uikit.hwrecyclerview.card;

/**
 * What a card list tells the card drawing about each row: its card type (0 single, 1 top, 2 middle,
 * 3 bottom, 4 none), its paddings and insets, and how the card effect is applied.
 */
public interface HnCardTypeCallBack {
    int getCardType(int position);

    int getInsetStartOffset();

    int getInsetEndOffset();

    int getCardPaddingStart(int position);

    int getCardPaddingEnd(int position);

    int getDividerPaddingStart(int position);

    int getDividerPaddingEnd(int position);

    boolean isNeedSetInterfaceColor();

    boolean isCardEffectEnable();

    boolean isApplyCardEffectByDecoration();
}
