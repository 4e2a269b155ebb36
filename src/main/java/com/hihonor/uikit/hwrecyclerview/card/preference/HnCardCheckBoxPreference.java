/*
 * Adds card styling to an AndroidX checkbox preference. The constructors funnel into the
 * four-argument one, which passes a theme-wrapped context to the superclass, reads the card type
 * and divider paddings from the HwCardPreference attributes and hands them to a CardEffectPolicy
 * it owns. The getters forward to that policy, so an unset type (-1) is resolved against the
 * enclosing card category each time it is read. Each setter updates the policy and then calls
 * notifyChanged so the item is bound again with the new values.
 */
package com.hihonor.uikit.hwrecyclerview.card.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.CheckBoxPreference;

import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;

/**
 * HnCardCheckBoxPreference库使用时无需理解,仅作为内部功能实现使用。
 *
 */
public class HnCardCheckBoxPreference extends CheckBoxPreference implements HnPreferenceCardCallBack {
    private static final String TAG = "HnCardCheckBoxPreference";
    private CardEffectPolicy policy;

    /**
     * HnCardCheckBoxPreference库使用时无需理解,仅作为内部功能实现使用。
     *
     * @param context 类型Context
     */
    public HnCardCheckBoxPreference(Context context) {
        this(context, null);
    }

    /**
     * HnCardCheckBoxPreference库使用时无需理解,仅作为内部功能实现使用。
     *
     * @param context 类型Context
     * @param attrs AttributeSet 属性
     */
    public HnCardCheckBoxPreference(Context context, AttributeSet attrs) {
        // Uses the checkbox card style attribute as the default style, so theme settings apply
        // without explicit XML attributes.
        this(context, attrs, R.attr.hnCardCheckBoxPreferenceStyle);
    }

    /**
     * HnCardCheckBoxPreference库使用时无需理解,仅作为内部功能实现使用。
     *
     * @param context 类型Context
     * @param attrs AttributeSet 属性
     * @param defStyle 默认风格
     */
    public HnCardCheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    /**
     * HnCardCheckBoxPreference库使用时无需理解,仅作为内部功能实现使用。
     *
     * @param context 类型Context
     * @param attrs AttributeSet 属性
     * @param defStyleAttr int 类型；属性集的缺省认值
     * @param defStyleRes int 类型；属性集的缺省认值
     */
    public HnCardCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        // The superclass receives the wrapped context, while the card attributes below are read
        // through the caller's context.
        super(wrapThemeContext(context, defStyleAttr), attrs, defStyleAttr, defStyleRes);
        TypedArray attributesArray = context.obtainStyledAttributes(attrs, R.styleable.HwCardPreference,
                defStyleAttr, defStyleRes);
        // A missing hnCardType yields -1, leaving the type to be derived from the parent category.
        int cardType = attributesArray.getInt(R.styleable.HwCardPreference_hnCardType, -1);
        // Missing paddings yield -1; present values are dimensions converted to whole pixels.
        int paddingStart = attributesArray.getDimensionPixelSize(R.styleable.HwCardPreference_hnDividerPaddingStart, -1);
        int paddingEnd = attributesArray.getDimensionPixelSize(R.styleable.HwCardPreference_hnDividerPaddingEnd, -1);
        // The TypedArray must be recycled once its values have been copied out.
        attributesArray.recycle();
        policy = new CardEffectPolicy(this, cardType, paddingStart, paddingEnd);
    }

    private static Context wrapThemeContext(Context context, int defStyleAttr) {
        return HwWidgetCompat.wrapContext(context, defStyleAttr, R.style.Theme_Magic_HnCardCheckBoxPreference);
    }

    /**
     * 获取卡片样式类型
     *
     * @return 卡片样式类型
     */
    @Override
    public final int getCardType() {
        // With a stored -1 this call scans the parent's children twice, once from each end.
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
        // notifyChanged runs even when the policy kept an unchanged value, so every call requests
        // a rebind.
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
