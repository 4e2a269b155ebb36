/*
 * Groups card preferences and sets the card type its children resolve against, defaulting to 1
 * when hnCardType is absent. Like the item preferences it stores its attributes in a
 * CardEffectPolicy, but it also records its own first and last visible children. Each hierarchy
 * change posts mSyncRunnable to a Handler, and when that runs, syncVisiblePreferences moves the
 * current pair into the mOld fields and rescans. Getters forward to the policy; setters update it
 * and then call notifyChanged.
 */
package com.hihonor.uikit.hwrecyclerview.card.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;

/**
 * HnCardPreferenceCategory库使用时无需理解,仅作为内部功能实现使用。
 *
 */
public class HnCardPreferenceCategory extends PreferenceCategory implements HnPreferenceCardCallBack {
    private static final String TAG = "HnCardPreferenceCategory";
    private CardEffectPolicy policy;
    /**
     * Created along with the category, so it posts to the Looper of the thread that built it.
     */
    public Handler mHandler = new Handler();
    public Preference mFirstVisiblePreference;
    public Preference mLastVisiblePreference;
    /**
     * Hold the pair from before the latest sync, so both the previous and the current ends are
     * kept after each rescan.
     */
    public Preference mOldFirstVisiblePreference;
    public Preference mOldLastVisiblePreference;
    public Runnable mSyncRunnable =  new Runnable() {
        @Override
        public void run() {
            syncVisiblePreferences(HnCardPreferenceCategory.this);
        }
    };

    /**
     * HnCardPreferenceCategory库使用时无需理解,仅作为内部功能实现使用。
     *
     * @param context 类型Context
     */
    public HnCardPreferenceCategory(Context context) {
        this(context, null);
    }

    /**
     * HnCardPreferenceCategory库使用时无需理解,仅作为内部功能实现使用。
     *
     * @param context 类型Context
     * @param attrs AttributeSet 属性
     */
    public HnCardPreferenceCategory(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hnCardPreferenceCategoryStyle);
    }

    /**
     * HnCardPreferenceCategory库使用时无需理解,仅作为内部功能实现使用。
     *
     * @param context 类型Context
     * @param attrs AttributeSet 属性
     * @param defStyle 默认风格
     */
    public HnCardPreferenceCategory(Context context, AttributeSet attrs,
            int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    /**
     * HnCardPreferenceCategory库使用时无需理解,仅作为内部功能实现使用。
     *
     * @param context 类型Context
     * @param attrs AttributeSet 属性
     * @param defStyleAttr int 类型；属性集的缺省认值
     * @param defStyleRes int 类型；属性集的缺省认值
     */
    public HnCardPreferenceCategory(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(wrapThemeContext(context, defStyleAttr), attrs, defStyleAttr,
            defStyleRes);
        TypedArray attributesArray = context.obtainStyledAttributes(attrs,
            R.styleable.HwCardPreference, defStyleAttr, defStyleRes);
        // Unlike the item preferences the default is 1, not -1; under computeEffectType the
        // children of a type 1 category get 3 when last visible and 2 otherwise.
        int cardType = attributesArray.getInt(R.styleable.HwCardPreference_hnCardType, 1);
        int paddingStart = attributesArray.getDimensionPixelSize(
            R.styleable.HwCardPreference_hnDividerPaddingStart, -1);
        int paddingEnd = attributesArray.getDimensionPixelSize(
            R.styleable.HwCardPreference_hnDividerPaddingEnd, -1);
        attributesArray.recycle();
        policy = new CardEffectPolicy(this, cardType, paddingStart, paddingEnd);
    }

    private static Context wrapThemeContext(Context context, int defStyleAttr) {
        return HwWidgetCompat.wrapContext(context, defStyleAttr,
            R.style.Theme_Magic_HnCardPreferenceCategory);
    }

    private void updateVisiblePreferences() {
        // The old values must be saved before the new scan overwrites the current fields.
        mOldFirstVisiblePreference = mFirstVisiblePreference;
        mOldLastVisiblePreference = mLastVisiblePreference;
        // The scan runs over the group passed in, which here is this category's own children.
        mFirstVisiblePreference = policy.findFirstVisiblePreference(this);
        mLastVisiblePreference = policy.findLastVisiblePreference(this);
    }

    public static void syncVisiblePreferences(HnCardPreferenceCategory category) {
        category.updateVisiblePreferences();
    }

    /**
     * 获取卡片样式类型
     *
     * @return 卡片样式类型
     */
    @Override
    public final int getCardType() {
        // If this category's type is -1, it resolves against its own parent only when that parent
        // is also a card category.
        return policy.getCardType();
    }

    /**
     * 获取分割线距卡片右侧距离
     *
     * @return 分割线距卡片右侧距离
     */
    @Override
    public final int getDividerPaddingEnd() {
        return policy.getDividerPaddingEnd();
    }

    /**
     * 获取分割线距卡片左侧距离
     *
     * @return 分割线距卡片左侧距离
     */
    @Override
    public final int getDividerPaddingStart() {
        return policy.getDividerPaddingStart();
    }

    @Override
    public void notifyHierarchyChanged() {
        // 在下一次消息循环中重新计算首尾可见项
        mHandler.removeCallbacks(mSyncRunnable);
        mHandler.post(mSyncRunnable);
        // Super runs right away while the sync is posted for later, so the stored ends stay stale
        // until the runnable executes.
        super.notifyHierarchyChanged();
    }

    /**
     * 设置卡片样式类型
     *
     * @param cardType 卡片样式类型
     */
    public void setCardType(int cardType) {
        policy.setCardType(cardType);
        // Notifies even when the policy kept an unchanged value.
        notifyChanged();
    }

    /**
     * 设置分割线距卡片右侧距离
     *
     * @param paddingEnd 分割线距卡片右侧距离
     */
    public void setDividerPaddingEnd(int paddingEnd) {
        policy.setDividerPaddingEnd(paddingEnd);
        notifyChanged();
    }

    /**
     * 设置分割线距卡片左侧距离
     *
     * @param paddingStart 分割线距卡片左侧距离
     */
    public void setDividerPaddingStart(int paddingStart) {
        policy.setDividerPaddingStart(paddingStart);
        notifyChanged();
    }
}
