/*
 * Restyles a list card view by its card type: it adds list-card top and/or bottom padding, raises
 * the minimum height, and installs or refreshes an HnCardDrawable background configured from an
 * HnCardTypeCallBack. Both public entry points first switch to a child with id
 * magic_card_effect_view_id when one exists. They then restore the base padding and minimum height
 * remembered in view tags, capture those base values, apply the type's additions, and write the
 * base values back to the tags. This restore-then-save order stops padding from piling up when a
 * recycled view is bound again. The three static dimension fields are reloaded from resources on
 * every adjustment.
 */
package com.hihonor.uikit.hwrecyclerview.card.utils;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwrecyclerview.card.HnCardTypeCallBack;
import com.hihonor.uikit.hwrecyclerview.card.drawable.HnCardDrawable;

/**
 * HnCardEffectUtils
 */
public class HnCardEffectUtils {
    // 打印的TAG
    private static final String TAG = "HnCardEffectUtils";

    /**
     * Pixel values resolved from resources at the start of each adjustment and overwritten by the
     * next one, so they only hold meaning inside the call that set them.
     */
    private static int listCardPaddingTop;
    private static int listCardPaddingBottom;
    private static int singleCardMinHeight;

    /**
     * Constructor
     */
    private HnCardEffectUtils() {
    }

    /**
     * Undoes an earlier adjustment using the base values saved in tags. The minimum height is
     * restored on its own, but top and bottom padding are restored only when both tags hold
     * Integers, so a view that was never adjusted keeps its current padding. Start and end padding
     * are never changed.
     */
    private static void restoreOldPadding(View cardView) {
        Object objTmp = cardView.getTag(R.id.magic_card_view_old_minimum_height);
        if (objTmp instanceof Integer) {
            cardView.setMinimumHeight((int) objTmp);
        }
        Object top = cardView.getTag(R.id.magic_card_view_old_padding_top);
        Object buttom = cardView.getTag(R.id.magic_card_view_old_padding_bottom);
        if (((top instanceof Integer) && (buttom instanceof Integer))) {
            cardView.setPaddingRelative(cardView.getPaddingStart(), (int) top,
                    cardView.getPaddingEnd(), (int) buttom);
        }
    }

    /**
     * Adds to the current padding, so the caller must restore the base padding first. Type 0 pads
     * both edges, 1 only the top, 3 only the bottom, and 4 drops the background. Any other type, 2
     * included, leaves the view as it is.
     */
    private static void applyCardPadding(View cardView, int type) {
        listCardPaddingTop = (int) cardView.getResources().getDimension(R.dimen.magic_dimens_listcard_padding_top);
        listCardPaddingBottom = (int) cardView
                .getResources().getDimension(R.dimen.magic_dimens_listcard_padding_bottom);
        singleCardMinHeight = (int) cardView.getResources().getDimension(R.dimen.single_card_min_height);
        int minimumHeight = cardView.getMinimumHeight();
        switch (type) {
            case 0:
                // The minimum height becomes the larger of the padded base height and the
                // single-card minimum. With base 0, top 8, bottom 8 and a single-card minimum of
                // 48, the sum is 16, so 48 is used.
                int actualMinimumHeight = minimumHeight + listCardPaddingTop + listCardPaddingBottom;
                if (actualMinimumHeight < singleCardMinHeight) {
                    cardView.setMinimumHeight(singleCardMinHeight);
                } else {
                    cardView.setMinimumHeight(actualMinimumHeight);
                }
                cardView.setPaddingRelative(cardView.getPaddingStart(),
                        cardView.getPaddingTop() + listCardPaddingTop, cardView.getPaddingEnd(),
                        cardView.getPaddingBottom() + listCardPaddingBottom);
                break;
            case 1:
                // Only the top padding counts toward the minimum height for this type.
                cardView.setMinimumHeight(minimumHeight + listCardPaddingTop);
                cardView.setPaddingRelative(cardView.getPaddingStart(),
                        cardView.getPaddingTop() + listCardPaddingTop, cardView.getPaddingEnd(),
                        cardView.getPaddingBottom());
                break;
            case 3:
                cardView.setMinimumHeight(minimumHeight + listCardPaddingBottom);
                cardView.setPaddingRelative(cardView.getPaddingStart(), cardView.getPaddingTop(),
                        cardView.getPaddingEnd(),
                        cardView.getPaddingBottom() + listCardPaddingBottom);
                break;
            case 4:
                // Padding stays at the restored base values. Because the background is now null,
                // saveOldPadding writes no tags afterwards.
                cardView.setBackground(null);
                break;
            default:
                break;
        }
    }

    /**
     * Tags are written only while the background is an HnCardDrawable. Otherwise any tags from an
     * earlier call stay in place for the next restore.
     */
    private static void saveOldPadding(View cardView, int minimumHeight, int top, int bottom) {
        if (cardView.getBackground() instanceof HnCardDrawable) {
            cardView.setTag(R.id.magic_card_view_old_minimum_height, minimumHeight);
            cardView.setTag(R.id.magic_card_view_old_padding_top, top);
            cardView.setTag(R.id.magic_card_view_old_padding_bottom, bottom);
        }
    }

    /**
     * Applies the same padding rules as applyCardPadding, then draws the background only for types
     * 0 to 3. Type 2 changes no padding but is still drawn. Type 4 clears the background and
     * stops, and unknown types stop without drawing.
     */
    private static void adjustPaddingAndDrawBackground(View cardItemView, int type, HnCardTypeCallBack hnCardTypeCallBack,
                                                       int position, int backgroundResId) {
        listCardPaddingTop = (int) cardItemView.getResources().getDimension(R.dimen.magic_dimens_listcard_padding_top);
        listCardPaddingBottom = (int) cardItemView
                .getResources().getDimension(R.dimen.magic_dimens_listcard_padding_bottom);
        singleCardMinHeight = (int) cardItemView.getResources().getDimension(R.dimen.single_card_min_height);
        int minimumHeight = cardItemView.getMinimumHeight();
        switch (type) {
            case 0:
                int actualMinimumHeight = minimumHeight + listCardPaddingTop + listCardPaddingBottom;
                if (actualMinimumHeight < singleCardMinHeight) {
                    cardItemView.setMinimumHeight(singleCardMinHeight);
                } else {
                    cardItemView.setMinimumHeight(actualMinimumHeight);
                }
                cardItemView.setPaddingRelative(cardItemView.getPaddingStart(),
                        cardItemView.getPaddingTop() + listCardPaddingTop, cardItemView.getPaddingEnd(),
                        cardItemView.getPaddingBottom() + listCardPaddingBottom);
                break;
            case 1:
                cardItemView.setMinimumHeight(minimumHeight + listCardPaddingTop);
                cardItemView.setPaddingRelative(cardItemView.getPaddingStart(),
                        cardItemView.getPaddingTop() + listCardPaddingTop, cardItemView.getPaddingEnd(),
                        cardItemView.getPaddingBottom());
                break;
            case 2:
                break;
            case 3:
                cardItemView.setMinimumHeight(minimumHeight + listCardPaddingBottom);
                cardItemView.setPaddingRelative(cardItemView.getPaddingStart(), cardItemView.getPaddingTop(),
                        cardItemView.getPaddingEnd(),
                        cardItemView.getPaddingBottom() + listCardPaddingBottom);
                break;
            case 4:
                cardItemView.setBackground(null);
                return;
            default:
                return;
        }
        drawBackground(cardItemView, type, hnCardTypeCallBack, position, backgroundResId);
    }

    /**
     * Returns true when the view has no HnCardDrawable, or when the drawable's card type, divider
     * paddings or user inset offsets differ from what the callback reports now. A negative divider
     * padding from the callback is compared as the magic_dimens_max_start or magic_dimens_max_end
     * dimension. For example, a callback value of -1 with a dimension of 24 makes 24 the expected
     * value.
     */
    private static boolean needsBackgroundUpdate(View cardItemView, int type,
                                                 HnCardTypeCallBack hnCardTypeCallBack, int position) {
        Drawable drawableTmp = cardItemView.getBackground();
        if (drawableTmp instanceof HnCardDrawable) {
            HnCardDrawable drawable = (HnCardDrawable) drawableTmp;
            int finalStartPadding = hnCardTypeCallBack.getDividerPaddingStart(position) < 0
                    ? (int) (cardItemView.getResources()
                    .getDimension(R.dimen.magic_dimens_max_start)) : hnCardTypeCallBack.getDividerPaddingStart(position);
            int finalEndPadding = hnCardTypeCallBack.getDividerPaddingEnd(position) < 0
                    ? (int) (cardItemView.getResources()
                    .getDimension(R.dimen.magic_dimens_max_end)) : hnCardTypeCallBack.getDividerPaddingEnd(position);
            if (drawable.getCardType() != type || drawable.getDividerPaddingStart() != finalStartPadding
                    || drawable.getDividerPaddingEnd() != finalEndPadding
                    || drawable.getInsetStartOffsetByUser() != hnCardTypeCallBack.getInsetStartOffset()
                    || drawable.getInsetEndOffsetByUser() != hnCardTypeCallBack.getInsetEndOffset()) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * 调整卡片自带的padding
     *
     * @param cardView 卡片
     * @param type     卡片类型
     */
    public static void adjustCardPadding(View cardView, int type) {
        // A null view is ignored.
        if (cardView == null) {
            return;
        }
        View cardEffectView = cardView.findViewById(R.id.magic_card_effect_view_id);
        if (cardEffectView != null) {
            cardView = cardEffectView;
        }
        // Skips all work when the background is already an HnCardDrawable of the same type.
        if (!isCardTypeChanged(cardView, type)) {
            HnLogger.info(TAG, "There is no need to adjust the card padding. type = " + type);
            return;
        }
        // Restoring first makes the captured values the base ones. For example, a base top of 0
        // already padded to 8 would otherwise be saved as 8 and padded to 16 on the next change.
        restoreOldPadding(cardView);
        int oldPaddingTop = cardView.getPaddingTop();
        int oldPaddingBottom = cardView.getPaddingBottom();
        int oldMinimumHeight = cardView.getMinimumHeight();
        applyCardPadding(cardView, type);
        saveOldPadding(cardView, oldMinimumHeight, oldPaddingTop, oldPaddingBottom);
    }

    /**
     * 画卡片背景
     *
     * @param itemView           卡片
     * @param cardType           卡片类型
     * @param hnCardTypeCallBack 标志位回调接口
     * @param position           卡片位置
     * @param cardResId          资源ID
     */
    private static void drawBackground(View itemView, int cardType, HnCardTypeCallBack hnCardTypeCallBack, int position,
                                       int cardResId) {
        // The up-to-date check runs here only when the callback says the effect is not applied by
        // decoration. In the decoration case, drawCardBackground runs the same check before
        // padding is touched.
        if (!hnCardTypeCallBack.isApplyCardEffectByDecoration()
                && !needsBackgroundUpdate(itemView, cardType, hnCardTypeCallBack, position)) {
            HnLogger.info(TAG, "There is no need to draw the card background. " + " type = " + cardType);
            return;
        }
        // The resource is set only on a view that lacks an HnCardDrawable. Safe-inset offsets
        // stored in tags are copied only when the new background is an HnCardDrawable and both
        // tags are Integers.
        if (!(itemView.getBackground() instanceof HnCardDrawable)) {
            itemView.setBackgroundResource(cardResId);
            Object insetStart = itemView.getTag(R.id.magic_safe_inset_start_offset);
            Object insetEnd = itemView.getTag(R.id.magic_safe_inset_end_offset);
            Drawable cardDrawable = itemView.getBackground();
            if (cardDrawable instanceof HnCardDrawable && insetStart instanceof Integer && insetEnd instanceof Integer) {
                HnCardDrawable cardOffsetDrawable = (HnCardDrawable) cardDrawable;
                cardOffsetDrawable.setSafeInsetStartOffset((int) insetStart);
                cardOffsetDrawable.setSafeInsetEndOffset((int) insetEnd);
            }
        }
        Drawable tmpDrawable = itemView.getBackground();
        if (tmpDrawable instanceof HnCardDrawable) {
            // mutate gives this view its own drawable state, so card settings do not leak into
            // other views created from the same resource.
            HnCardDrawable hnCardDrawable = (HnCardDrawable) tmpDrawable.mutate();
            int cardPaddingStart = hnCardTypeCallBack.getCardPaddingStart(position);
            int cardPaddingEnd = hnCardTypeCallBack.getCardPaddingEnd(position);
            hnCardDrawable.setCardPadding(cardPaddingStart, cardPaddingEnd);
            hnCardDrawable.setCardBackground(cardType, hnCardTypeCallBack.getDividerPaddingStart(position),
                    hnCardTypeCallBack.getDividerPaddingEnd(position),
                    hnCardTypeCallBack.getInsetStartOffset(),
                    hnCardTypeCallBack.getInsetEndOffset());
        }
    }

    /**
     * True when there is no HnCardDrawable or its stored type differs from newType.
     */
    private static boolean isCardTypeChanged(View cardView, int newType) {
        Drawable drawableTmp = cardView.getBackground();
        return !(drawableTmp instanceof HnCardDrawable) || ((HnCardDrawable) drawableTmp).getCardType() != newType;
    }

    /**
     * drawCardBackground
     *
     * @param cardView           View
     * @param type               int
     * @param hnCardTypeCallBack HnCardTypeCallBack
     * @param position           int
     * @param cardResId          int
     */
    public static void drawCardBackground(View cardView, int type, HnCardTypeCallBack hnCardTypeCallBack, int position,
                                          int cardResId) {
        // A zero resource id or a null view is ignored. hnCardTypeCallBack is used without a null
        // check, so callers must pass one.
        if (cardResId == 0 || cardView == null) {
            return;
        }
        View cardEffectView = cardView.findViewById(R.id.magic_card_effect_view_id);
        if (cardEffectView != null) {
            cardView = cardEffectView;
        }
        // In decoration mode an up-to-date drawable ends the call here, leaving padding and tags
        // untouched.
        if (hnCardTypeCallBack.isApplyCardEffectByDecoration()
                && !needsBackgroundUpdate(cardView, type, hnCardTypeCallBack, position)) {
            HnLogger.info(TAG, "There is no need to draw the card background. " + " type = " + type);
            return;
        }

        restoreOldPadding(cardView);
        int oldPaddingTop = cardView.getPaddingTop();
        int oldPaddingBottom = cardView.getPaddingBottom();
        int oldMinimumHeight = cardView.getMinimumHeight();
        adjustPaddingAndDrawBackground(cardView, type, hnCardTypeCallBack, position, cardResId);
        saveOldPadding(cardView, oldMinimumHeight, oldPaddingTop, oldPaddingBottom);
    }

    /**
     * drawCardBackground
     *
     * @param cardView           View
     * @param hnCardTypeCallBack HnCardTypeCallBack
     * @param position           int
     * @param cardResId          int
     */
    public static void drawCardBackground(View cardView, HnCardTypeCallBack hnCardTypeCallBack,
                                          int position, int cardResId) {
        // Reads the card type for this position from the callback and delegates to the full
        // overload.
        int cardType = hnCardTypeCallBack.getCardType(position);
        HnCardEffectUtils.drawCardBackground(cardView, cardType, hnCardTypeCallBack, position, cardResId);
    }
}
