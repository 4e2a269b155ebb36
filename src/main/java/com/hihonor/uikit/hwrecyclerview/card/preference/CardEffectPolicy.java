/*
 * Holds the card style type and the two divider paddings for one owning Preference, and works out
 * the type from the owner's place in its group when none was set. Each card preference builds one
 * instance in its constructor and forwards its card getters and setters to it. A stored type of -1
 * makes getCardType call resolveCardType, which has computeEffectType compare the owner with the
 * first and last visible children of its parent HnCardPreferenceCategory. The derived type is
 * recomputed on every read, so it follows current visibility and child order.
 */
package com.hihonor.uikit.hwrecyclerview.card.preference;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import com.hihonor.uikit.hnlogger.widget.HnLogger;

/**
 * 卡片类型管理类
 *
 */
final class CardEffectPolicy {
    private static final String TAG = "HnCardEffectPreferencePolicy";
    /**
     * A value of -1 means the type is not fixed and is derived from the parent category on each
     * read; any other value is returned unchanged.
     */
    private int cardType;
    private int dividerPaddingStart;
    private int dividerPaddingEnd;
    /**
     * The preference whose parent and position decide the derived type; it is compared by
     * reference against the group's children.
     */
    private Preference owner;

    public CardEffectPolicy(Preference owner, int cardType, int paddingStart, int paddingEnd) {
        this.owner = owner;
        this.cardType = cardType;
        this.dividerPaddingStart = paddingStart;
        this.dividerPaddingEnd = paddingEnd;
        HnLogger.info(TAG, "card type = " + this.cardType);
    }

    private int resolveCardType() {
        int parentCardType = 0;
        PreferenceGroup parent = owner.getParent();
        // Both checks must pass before the cast below; an owner outside a card category, or one
        // that is not a card preference, falls back to type 0.
        if (parent instanceof HnCardPreferenceCategory && owner instanceof HnPreferenceCardCallBack) {
            parentCardType = computeEffectType((HnCardPreferenceCategory) parent);
        }
        return parentCardType;
    }

    // 根据所在分组的类型及首尾可见项计算卡片类型
    private int computeEffectType(HnCardPreferenceCategory hnCardCategory) {
        // With no visible children both ends are null, and an owner that is itself hidden matches
        // neither end, so either case lands in the middle-item branch.
        Preference first = findFirstVisiblePreference(hnCardCategory);
        Preference last = findLastVisiblePreference(hnCardCategory);
        // Parent type 4, visible children A, B, C: A gets 1, B gets 2, C gets 3; if only A is
        // visible it is both ends and gets 0.
        if (hnCardCategory.getCardType() == 4) {
            if (owner == first && owner == last) {
                return 0;
            } else if (owner == first) {
                return 1;
            } else if (owner == last) {
                return 3;
            } else {
                return 2;
            }
        } else if (hnCardCategory.getCardType() == 1) {
            if (owner == last) {
                return 3;
            } else {
                return 2;
            }
        } else {
            // Any other parent type is logged and the owner falls through to 0.
            HnLogger.error(TAG, "HnCardPreferenceCategory card type is wrong.");
        }
        return 0;
    }

    /**
     * 查找分组中第一个可见的Preference
     *
     * @param preferenceGroup 分组
     * @return 第一个可见的Preference，没有时为null
     */
    public Preference findFirstVisiblePreference(PreferenceGroup preferenceGroup) {
        int count = preferenceGroup.getPreferenceCount();
        // Hidden children are skipped, so index order decides which visible child counts as first.
        for (int idx = 0; idx < count; ++idx) {
            Preference preference = preferenceGroup.getPreference(idx);
            if (preference.isVisible()) {
                return preference;
            }
        }

        return null;
    }

    /**
     * 设置卡片样式类型
     *
     * @param cardType 卡片样式类型
     */
    public void setCardType(int cardType) {
        // Setting the same value is a no-op here; the owning preference's setter still calls
        // notifyChanged afterwards.
        if (this.cardType == cardType) {
            return;
        }
        this.cardType = cardType;
    }

    /**
     * 获取卡片样式类型，为-1时按所在分组计算
     *
     * @return 卡片样式类型
     */
    public int getCardType() {
        HnLogger.info(TAG, "mCardType = " + this.cardType);
        // The resolved value is not stored, so the sentinel stays and every later read rescans the
        // parent.
        if (this.cardType == -1) {
            return resolveCardType();
        }
        return this.cardType;
    }

    /**
     * 查找分组中最后一个可见的Preference
     *
     * @param preferenceGroup 分组
     * @return 最后一个可见的Preference，没有时为null
     */
    public Preference findLastVisiblePreference(PreferenceGroup preferenceGroup) {
        // Scans from the end so the first visible hit is the last visible child; an empty or fully
        // hidden group gives null.
        for (int i = preferenceGroup.getPreferenceCount() - 1; i >= 0; i--) {
            Preference preference = preferenceGroup.getPreference(i);
            if (preference.isVisible()) {
                return preference;
            }
        }
        return null;
    }

    /**
     * 设置分割线距卡片右侧距离
     *
     * @param dividerPaddingEnd 分割线距卡片右侧距离
     */
    public void setDividerPaddingEnd(int dividerPaddingEnd) {
        if (this.dividerPaddingEnd == dividerPaddingEnd) {
            return;
        }
        this.dividerPaddingEnd = dividerPaddingEnd;
    }

    /**
     * 获取分割线距卡片右侧距离
     *
     * @return 分割线距卡片右侧距离
     */
    public int getDividerPaddingEnd() {
        return dividerPaddingEnd;
    }

    /**
     * 设置分割线距卡片左侧距离
     *
     * @param dividerPaddingStart 分割线距卡片左侧距离
     */
    public void setDividerPaddingStart(int dividerPaddingStart) {
        if (this.dividerPaddingStart == dividerPaddingStart) {
            return;
        }
        this.dividerPaddingStart = dividerPaddingStart;
    }

    /**
     * 获取分割线距卡片左侧距离
     *
     * @return 分割线距卡片左侧距离
     */
    public int getDividerPaddingStart() {
        return dividerPaddingStart;
    }
}
