/*
 * Adds card styling to an AndroidX edit-text preference. Every constructor reaches the
 * four-argument one, which gives the superclass a theme-wrapped context, reads the card type and
 * divider paddings from the HwCardPreference attributes and keeps them in its own
 * CardEffectPolicy. The card getters forward to that policy, so a type of -1 is derived from the
 * enclosing card category whenever it is asked for. Each setter updates the policy and then calls
 * notifyChanged so the row is rebound.
 */
package com.hihonor.uikit.hwrecyclerview.card.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.EditTextPreference;

import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;

/**
 * HnCardEditTextPreference库使用时无需理解,仅作为内部功能实现使用。
 *
 */
public class HnCardEditTextPreference extends EditTextPreference implements HnPreferenceCardCallBack {
    private static final String TAG = "HnCardEditTextPreference";
    private CardEffectPolicy policy;

    /**
     * HnCardEditTextPreference库使用时无需理解,仅作为内部功能实现使用。
     *
     * @param context 类型Context
     */
    public HnCardEditTextPreference(Context context) {
        this(context, null);
    }

    /**
     * HnCardEditTextPreference库使用时无需理解,仅作为内部功能实现使用。
     *
     * @param context 类型Context
     * @param attrs AttributeSet 属性
     */
    public HnCardEditTextPreference(Context context, AttributeSet attrs) {
        // Defaults to the edit-text card style attribute, letting the theme supply card settings
        // when the XML has none.
        this(context, attrs, R.attr.hnCardEditTextPreferenceStyle);
    }

    /**
     * HnCardEditTextPreference库使用时无需理解,仅作为内部功能实现使用。
     *
     * @param context 类型Context
     * @param attrs AttributeSet 属性
     * @param defStyle 默认风格
     */
    public HnCardEditTextPreference(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    /**
     * HnCardEditTextPreference库使用时无需理解,仅作为内部功能实现使用。
     *
     * @param context 类型Context
     * @param attrs AttributeSet 属性
     * @param defStyleAttr int 类型；属性集的缺省认值
     * @param defStyleRes int 类型；属性集的缺省认值
     */
    public HnCardEditTextPreference(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        // The superclass is built with the wrapped context; the attribute read below uses the
        // context passed in.
        super(wrapThemeContext(context, defStyleAttr), attrs, defStyleAttr, defStyleRes);
        TypedArray attributesArray = context.obtainStyledAttributes(attrs, R.styleable.HwCardPreference,
                defStyleAttr, defStyleRes);
        // An unset hnCardType stays -1, so the type is resolved from the parent category at read
        // time.
        int cardType = attributesArray.getInt(R.styleable.HwCardPreference_hnCardType, -1);
        // Unset paddings stay -1; set values are dimension resources converted to whole pixels.
        int paddingStart = attributesArray.getDimensionPixelSize(R.styleable.HwCardPreference_hnDividerPaddingStart, -1);
        int paddingEnd = attributesArray.getDimensionPixelSize(R.styleable.HwCardPreference_hnDividerPaddingEnd, -1);
        // Recycles the TypedArray once all three values are held in locals.
        attributesArray.recycle();
        policy = new CardEffectPolicy(this, cardType, paddingStart, paddingEnd);
    }

    private static Context wrapThemeContext(Context context, int defStyleAttr) {
        // Passes the edit-text card theme style along with the constructor's style attribute.
        return HwWidgetCompat.wrapContext(context, defStyleAttr, R.style.Theme_Magic_HnCardEditTextPreference);
    }

    /**
     * 获取卡片样式类型
     *
     * @return 卡片样式类型
     */
    @Override
    public final int getCardType() {
        // A stored -1 makes this rescan the parent's visible children on every call.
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
        // The change notice is sent even when the policy kept the same value.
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
