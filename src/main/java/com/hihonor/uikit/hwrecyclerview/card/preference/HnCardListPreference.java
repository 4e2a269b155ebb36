/*
 * Adds card styling to an AndroidX list preference. The constructors chain down to the
 * four-argument one, which hands the superclass a theme-wrapped context, reads hnCardType and the
 * two divider paddings, and stores them in a CardEffectPolicy owned by this preference. The
 * getters forward to the policy, so a type left at -1 is computed from the parent card category on
 * each read. Setters write to the policy and then call notifyChanged so the item is redrawn with
 * the new values.
 */
package com.hihonor.uikit.hwrecyclerview.card.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;

/**
 * HnCardListPreference库使用时无需理解,仅作为内部功能实现使用。
 *
 */
public class HnCardListPreference extends ListPreference implements HnPreferenceCardCallBack {
    private static final String TAG = "HnCardListPreference";
    private CardEffectPolicy policy;

    /**
     * HnCardListPreference库使用时无需理解,仅作为内部功能实现使用。
     *
     * @param context 类型Context
     */
    public HnCardListPreference(Context context) {
        this(context, null);
    }

    /**
     * HnCardListPreference库使用时无需理解,仅作为内部功能实现使用。
     *
     * @param context 类型Context
     * @param attrs AttributeSet 属性
     */
    public HnCardListPreference(Context context, AttributeSet attrs) {
        // The list card style attribute is the default, so card settings can come from the theme.
        this(context, attrs, R.attr.hnCardListPreferenceStyle);
    }

    /**
     * HnCardListPreference库使用时无需理解,仅作为内部功能实现使用。
     *
     * @param context 类型Context
     * @param attrs AttributeSet 属性
     * @param defStyle 默认风格
     */
    public HnCardListPreference(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    /**
     * HnCardListPreference库使用时无需理解,仅作为内部功能实现使用。
     *
     * @param context 类型Context
     * @param attrs AttributeSet 属性
     * @param defStyleAttr int 类型；属性集的缺省认值
     * @param defStyleRes int 类型；属性集的缺省认值
     */
    public HnCardListPreference(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        // Only the superclass sees the wrapped context; the card attributes are read through the
        // caller's context.
        super(wrapThemeContext(context, defStyleAttr), attrs, defStyleAttr, defStyleRes);
        TypedArray attributesArray = context.obtainStyledAttributes(attrs, R.styleable.HwCardPreference,
                defStyleAttr, defStyleRes);
        // Missing hnCardType gives -1, which defers the type to the parent category.
        int cardType = attributesArray.getInt(R.styleable.HwCardPreference_hnCardType, -1);
        // Missing paddings give -1; present ones are converted from dimensions to pixels.
        int paddingStart = attributesArray.getDimensionPixelSize(R.styleable.HwCardPreference_hnDividerPaddingStart, -1);
        int paddingEnd = attributesArray.getDimensionPixelSize(R.styleable.HwCardPreference_hnDividerPaddingEnd, -1);
        // The TypedArray is recycled after its values are copied out.
        attributesArray.recycle();
        policy = new CardEffectPolicy(this, cardType, paddingStart, paddingEnd);
    }

    private static Context wrapThemeContext(Context context, int defStyleAttr) {
        // The list card theme style is passed with the constructor's style attribute.
        return HwWidgetCompat.wrapContext(context, defStyleAttr, R.style.Theme_Magic_HnCardListPreference);
    }

    /**
     * 获取卡片样式类型
     *
     * @return 卡片样式类型
     */
    @Override
    public final int getCardType() {
        // With a stored -1 this walks the parent's children from both ends each time.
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

    /**
     * 设置卡片样式类型
     *
     * @param cardType 卡片样式类型
     */
    public void setCardType(int cardType) {
        policy.setCardType(cardType);
        // Notifies on every call, whether or not the policy's value changed.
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
