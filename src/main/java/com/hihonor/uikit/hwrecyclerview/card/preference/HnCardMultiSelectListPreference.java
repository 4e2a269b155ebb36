/*
 * Adds card styling to an AndroidX multi-select list preference. All constructors lead to the
 * four-argument one, which passes a theme-wrapped context to the superclass, reads the card type
 * and both divider paddings from the HwCardPreference attributes and keeps them in a
 * CardEffectPolicy it owns. Card getters delegate to that policy, so a type of -1 is resolved from
 * the surrounding card category on every read. Each setter updates the policy and then calls
 * notifyChanged so the row is rebound with the new values.
 */
package com.hihonor.uikit.hwrecyclerview.card.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.MultiSelectListPreference;

import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;

/**
 * HnCardMultiSelectListPreference库使用时无需理解,仅作为内部功能实现使用。
 *
 */
public class HnCardMultiSelectListPreference extends MultiSelectListPreference implements HnPreferenceCardCallBack {
    private static final String TAG = "HnMultiSelectListPreference";
    private CardEffectPolicy policy;

    /**
     * HnCardMultiSelectListPreference库使用时无需理解,仅作为内部功能实现使用。
     *
     * @param context 类型Context
     */
    public HnCardMultiSelectListPreference(Context context) {
        this(context, null);
    }

    /**
     * HnCardMultiSelectListPreference库使用时无需理解,仅作为内部功能实现使用。
     *
     * @param context 类型Context
     * @param attrs AttributeSet 属性
     */
    public HnCardMultiSelectListPreference(Context context, AttributeSet attrs) {
        // Defaults to the multi-select list card style attribute, so the theme can supply card
        // values.
        this(context, attrs, R.attr.hnCardMultiSelectListPreferenceStyle);
    }

    /**
     * HnCardMultiSelectListPreference库使用时无需理解,仅作为内部功能实现使用。
     *
     * @param context 类型Context
     * @param attrs AttributeSet 属性
     * @param defStyle 默认风格
     */
    public HnCardMultiSelectListPreference(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    /**
     * HnCardMultiSelectListPreference库使用时无需理解,仅作为内部功能实现使用。
     *
     * @param context 类型Context
     * @param attrs AttributeSet 属性
     * @param defStyleAttr int 类型；属性集的缺省认值
     * @param defStyleRes int 类型；属性集的缺省认值
     */
    public HnCardMultiSelectListPreference(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        // The superclass gets the wrapped context; the card attributes are read through the
        // original one.
        super(wrapThemeContext(context, defStyleAttr), attrs, defStyleAttr, defStyleRes);
        TypedArray attributesArray = context.obtainStyledAttributes(attrs, R.styleable.HwCardPreference,
                defStyleAttr, defStyleRes);
        // An absent hnCardType leaves -1, deferring the type to the parent category.
        int cardType = attributesArray.getInt(R.styleable.HwCardPreference_hnCardType, -1);
        // Absent paddings leave -1; given values are dimensions converted to pixels.
        int paddingStart = attributesArray.getDimensionPixelSize(R.styleable.HwCardPreference_hnDividerPaddingStart, -1);
        int paddingEnd = attributesArray.getDimensionPixelSize(R.styleable.HwCardPreference_hnDividerPaddingEnd, -1);
        // Recycling follows once all values sit in locals.
        attributesArray.recycle();
        policy = new CardEffectPolicy(this, cardType, paddingStart, paddingEnd);
    }

    private static Context wrapThemeContext(Context context, int defStyleAttr) {
        // Passes the multi-select list card theme style together with the style attribute.
        return HwWidgetCompat.wrapContext(context, defStyleAttr, R.style.Theme_Magic_HnCardMultiSelectListPreference);
    }

    /**
     * 获取卡片样式类型
     *
     * @return 卡片样式类型
     */
    @Override
    public final int getCardType() {
        // A stored -1 causes a fresh scan of the parent's visible children per call.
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
        // The notice is sent even if the policy ignored an equal value.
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
