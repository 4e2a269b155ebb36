/*
 * Declares a bubble's configuration: shadow presets and layout ids as shared arrays, an enum of
 * arrow sides, and getters and setters, most setters returning the style so calls can be chained.
 */
package com.hihonor.uikit.hnbubble.widget;

import android.view.View;

import com.hihonor.uikit.hnbubble.R;

/**
 * What a bubble offers: its arrow directions, its shadow levels, the layouts a layout id picks
 * (bits 0-3 of the id index {@link #LAYOUTS}) and its style setters.
 */
public interface HnBubbleStyle {
    /**
     * Shadow levels for blurred bubbles: rows of {offset y (dp), elevation (dp), colour resource}.
     */
    int[][] BLUR_CONFIG = {
        {1, 4, R.color.hnbubble_shadow_light},
        {2, 8, R.color.hnbubble_shadow_light},
        {4, 16, R.color.hnbubble_shadow_medium},
        {8, 24, R.color.hnbubble_shadow_dark},
    };

    /**
     * Shadow levels for solid bubbles, rows as in {@link #BLUR_CONFIG}.
     */
    int[][] SOLID_CONFIG = {
        {1, 4, R.color.hnbubble_shadow_medium},
        {2, 8, R.color.hnbubble_shadow_medium},
        {4, 16, R.color.hnbubble_shadow_dark},
        {8, 24, R.color.hnbubble_shadow_dark},
    };

    /**
     * Bubble layouts: message; title and message; message with a close button; title, message,
     * image and two buttons.
     */
    int[] LAYOUTS = {
        R.layout.hnbubble_layout_message,
        R.layout.hnbubble_layout_title_message,
        R.layout.hnbubble_layout_message_cancel,
        R.layout.hnbubble_layout_full,
    };

    /**
     * Side of the bubble the arrow is on; AUTO picks the side that fits.
     */
    enum ArrowDirection {
        /**
         * Codes run from 0 to 6; AUTO is 0, and it is also what unknown codes map to.
         */
        AUTO(0), TOP(1), BOTTOM(2), LEFT(3), RIGHT(4), START(5), END(6);

        /**
         * The int code that getDirection matches.
         */
        public final int value;

        ArrowDirection(int value) {
            this.value = value;
        }

        /**
         * A linear scan of the seven values: 4 gives RIGHT and 9 gives AUTO, so the result is
         * never null.
         */
        public static ArrowDirection getDirection(int value) {
            for (ArrowDirection direction : values()) {
                if (direction.value == value) {
                    return direction;
                }
            }
            return AUTO;
        }
    }

    boolean isShowShadow();

    int getColumnSuggestWidth();

    /**
     * The anchor position as a pair of ints, beside setAnchorView, which takes a View.
     */
    HnBubbleStyle setAnchorLocation(int anchorX, int anchorY);

    HnBubbleStyle setArrowDirection(ArrowDirection direction);

    ArrowDirection getArrowDirection();

    /**
     * The arrow position can be set as an int offset or, through setArrowOffsetRatio, as a float
     * ratio; only the int has a getter.
     */
    HnBubbleStyle setArrowOffset(int offset);

    int getArrowOffset();

    HnBubbleStyle setArrowOffsetRatio(float arrowOffsetRatio);

    View getAnchorView();

    HnBubbleStyle setAnchorView(View anchorView);

    int getAnimDuration();

    HnBubbleStyle setBubbleColor(int bubbleColor);

    int getBubbleColor();

    /**
     * Bubble and shadow offsets have separate x and y setters, each with its own getter.
     */
    HnBubbleStyle setBubbleOffsetX(int bubbleOffsetX);

    HnBubbleStyle setBubbleOffsetY(int bubbleOffsetY);

    int getBubbleOffsetX();

    int getBubbleOffsetY();

    int getBubbleRadius();

    int getMinHeight();

    int getMinWidth();

    HnBubbleStyle setIsShowAnim(boolean isShowAnim);

    /**
     * Width is bounded by setMaxWidth and set by setDefaultWidth, while the minimums can only be
     * read.
     */
    HnBubbleStyle setMaxWidth(int maxWidth);

    HnBubbleStyle setDefaultWidth(int defaultWidth);

    HnBubbleStyle setMessageColor(int color);

    /**
     * The shadow setters cover level, base type, colour, elevation and x/y offset; setShowShadow
     * takes the on/off flag that isShowShadow reads.
     */
    HnBubbleStyle setShadowBaseType(int baseType);

    HnBubbleStyle setShadowColor(int shadowColor);

    HnBubbleStyle setShadowElevation(int shadowElevation);

    int getShadowElevation();

    HnBubbleStyle setShadowLevel(int level);

    HnBubbleStyle setShadowOffsetX(int shadowOffsetX);

    HnBubbleStyle setShadowOffsetY(int shadowOffsetY);

    int getShadowOffsetX();

    int getShadowOffsetY();

    HnBubbleStyle setShowShadow(boolean isShowShadow);

    HnBubbleStyle setSupportRTL(boolean isSupportRtl);
}
