/*
 * Decides, while diffing a preference list, whether two Preference entries are the same item and
 * whether their shown content matches. Items match by id alone. Content is compared in this order:
 * the card category's first and last visible entries, then class, detach state, title, summary,
 * icon, enabled and selectable flags, checked state, and DropDownPreference identity.
 */
package com.hihonor.uikit.hwrecyclerview.card;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.preference.DropDownPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.TwoStatePreference;

import b9.w_2;

import com.hihonor.uikit.hwrecyclerview.card.preference.HnCardPreferenceCategory;

/**
 * 用于比较Preference条目更改的实用程序类
 */
public class HnSimplePreferenceComparisonCallback extends w_2 {
    public boolean arePreferenceItemsTheSame(Preference oldItem, Preference newItem) {
        // A preference whose title changed is still the same item here; only its contents are then
        // compared.
        return oldItem.getId() == newItem.getId();
    }

    public boolean arePreferenceContentsTheSame(Preference oldItem, Preference newItem) {
        PreferenceGroup preferenceGroup = oldItem.getParent();
        if (preferenceGroup instanceof HnCardPreferenceCategory) { //判断oldItem是否在卡片分类中
            HnCardPreferenceCategory category = (HnCardPreferenceCategory) preferenceGroup;
            // If oldItem gained or lost the first or last visible slot in its category, it is
            // reported as changed so it gets rebound.
            if (!isLastVisiblePreferenceChanged(category, oldItem)
                    || !isFirstVisiblePreferenceChanged(category, oldItem)) {
                return false;
            }
        }
        //oldItem和newItem是否为同一类型
        if (oldItem.getClass() != newItem.getClass()) {
            return false;
        }
        // A preference compared with itself still counts as changed once it has been detached.
        if (oldItem == newItem && oldItem.wasDetached()) {
            return false;
        }
        //比较标题和摘要是否相同
        if (!TextUtils.equals(oldItem.getTitle(), newItem.getTitle())
                || !TextUtils.equals(oldItem.getSummary(), newItem.getSummary())) {
            return false;
        }
        // Icons match when they are the same reference (both null included) or equals() holds; a
        // null old icon with a non-null new one differs.
        Drawable oldIcon = oldItem.getIcon();
        Drawable newIcon = newItem.getIcon();
        //比较图标、可用状态和可选状态
        if ((oldIcon != newIcon && (oldIcon == null || !oldIcon.equals(newIcon)))
                || oldItem.isEnabled() != newItem.isEnabled()
                || oldItem.isSelectable() != newItem.isSelectable()) {
            return false;
        }
        // The class check above means newItem is also a TwoStatePreference, so this cast cannot
        // fail.
        if (oldItem instanceof TwoStatePreference
                && ((TwoStatePreference) oldItem).isChecked() != ((TwoStatePreference) newItem).isChecked()) {
            return false;
        }

        //DropDownPreference只与自身视为内容相同
        return !(oldItem instanceof DropDownPreference) || oldItem == newItem;
    }

    private boolean isLastVisiblePreferenceChanged(HnCardPreferenceCategory category, Preference oldItem) {
        // Example: the last visible entry was A and is now B; for A, (B==A)=false vs (A==A)=true,
        // so this returns false.
        if (category.mLastVisiblePreference == null || category.mOldLastVisiblePreference == null) {
            return true;
        }
        // oldItem在新旧状态中同为或同不为最后一个可见项时返回true
        return (category.mLastVisiblePreference == oldItem)
                == (category.mOldLastVisiblePreference == oldItem);
    }

    private boolean isFirstVisiblePreferenceChanged(HnCardPreferenceCategory category, Preference oldItem) {
        // With either reference null, the first position is treated as unchanged.
        if (category.mFirstVisiblePreference == null || category.mOldFirstVisiblePreference == null) {
            return true;
        }
        // oldItem在新旧状态中同为或同不为第一个可见项时返回true
        return (category.mFirstVisiblePreference == oldItem)
                == (category.mOldFirstVisiblePreference == oldItem);
    }
}
