/*
 * Adds card styling to an AndroidX dialog preference. All constructors end in the four-argument
 * one, which builds the superclass with a theme-wrapped context, reads hnCardType and both divider
 * paddings, and stores them in a CardEffectPolicy owned by this object. Card getters forward to
 * the policy, so a type left at -1 is worked out from the parent card category on each read.
 * Setters change the policy first and then call notifyChanged, so the shown item picks up the new
 * values.
 */
package com.hihonor.uikit.hwrecyclerview.card.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;

/**
 * HnCardDialogPreference库使用时无需理解,仅作为内部功能实现使用。
 *
 */
public class HnCardDialogPreference extends DialogPreference implements HnPreferenceCardCallBack {
    private static final String TAG = "HnCardDialogPreference";
    private CardEffectPolicy policy;

    /**
     * HnCardDialogPreference库使用时无需理解,仅作为内部功能实现使用。
     *
     * @param context 类型Context
     */
    public HnCardDialogPreference(Context context) {
        this(context, null);
    }

    /**
     * HnCardDialogPreference库使用时无需理解,仅作为内部功能实现使用。
     *
     * @param context 类型Context
     * @param attrs AttributeSet 属性
     */
    public HnCardDialogPreference(Context context, AttributeSet attrs) {
        // Supplies the dialog card style attribute as default, so values can come from the theme
        // when the XML sets none.
        this(context, attrs, R.attr.hnCardDialogPreferenceStyle);
    }

    /**
     * HnCardDialogPreference库使用时无需理解,仅作为内部功能实现使用。
     *
     * @param context 类型Context
     * @param attrs AttributeSet 属性
     * @param defStyle 默认风格
     */
    public HnCardDialogPreference(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    /**
     * HnCardDialogPreference库使用时无需理解,仅作为内部功能实现使用。
     *
     * @param context 类型Context
     * @param attrs AttributeSet 属性
     * @param defStyleAttr int 类型；属性集的缺省认值
     * @param defStyleRes int 类型；属性集的缺省认值
     */
    public HnCardDialogPreference(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        // The wrapped context goes only to the superclass; the card attributes are read through
        // the original context.
        super(wrapThemeContext(context, defStyleAttr), attrs, defStyleAttr, defStyleRes);
        TypedArray attributesArray = context.obtainStyledAttributes(attrs, R.styleable.HwCardPreference,
                defStyleAttr, defStyleRes);
        // Without hnCardType the stored type is -1 and is later derived from the parent category.
        int cardType = attributesArray.getInt(R.styleable.HwCardPreference_hnCardType, -1);
        // Absent paddings give -1; given ones are converted from dimensions to pixel sizes.
        int paddingStart = attributesArray.getDimensionPixelSize(R.styleable.HwCardPreference_hnDividerPaddingStart, -1);
        int paddingEnd = attributesArray.getDimensionPixelSize(R.styleable.HwCardPreference_hnDividerPaddingEnd, -1);
        // Recycling is required after the values are copied into locals.
        attributesArray.recycle();
        policy = new CardEffectPolicy(this, cardType, paddingStart, paddingEnd);
    }

    private static Context wrapThemeContext(Context context, int defStyleAttr) {
        // The dialog card theme style is passed together with the style attribute from the
        // constructor.
        return HwWidgetCompat.wrapContext(context, defStyleAttr, R.style.Theme_Magic_HnCardDialogPreference);
    }

    /**
     * 获取卡片样式类型
     *
     * @return 卡片样式类型
     */
    @Override
    public final int getCardType() {
        // For a stored -1, each call looks up the first and last visible siblings again.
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
        // Always notifies, even if the policy ignored an equal value.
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
