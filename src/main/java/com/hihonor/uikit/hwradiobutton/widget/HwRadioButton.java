/*
 * A RadioButton whose text sizing is handed to HnAdjustTextUtil on every measure, and which can
 * switch font families between the checked and unchecked states. initAttributes reads the minimum
 * size, step, single- and double-line heights, both font families and the auto-size type. It
 * records the resulting text size and builds the util from these values. onMeasure passes the
 * available width, height and height mode to the util before normal measuring. setText requests a
 * new layout when both sizing values are positive, so new text is refit.
 */
package com.hihonor.uikit.hwradiobutton.widget;

import com.hihonor.uikit.hwcommon.utils.HwWidgetInstantiator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hihonor.uikit.hwcommon.utils.HnAdjustTextUtil;
import com.hihonor.uikit.hwradiobutton.R;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;

/**
 * 单选按钮，支持文字大小自动调整
 */
public class HwRadioButton extends RadioButton {
    private static final int INSTANTIATE_ID = 15;

    private static final int INSTANTIATE_FLAG = 1;

    private float autoSizeMinTextSize;

    private float autoSizeStepGranularity;

    private float originalTextSize;

    private boolean autoSizeTextEnabled;

    private int singleLineHeight;

    private int doubleLineHeight;

    private String fontFamily;

    private String checkedFontFamily;

    private HnAdjustTextUtil adjustTextUtil;

    /**
     * Constructs a new instance.
     * 默认构造方法，该方法不支持将当前控件应用于xml布局。
     *
     * @param context The context to be used
     */
    public HwRadioButton(Context context) {
        this(context, null);
    }

    /**
     * Constructs a new instance.
     * 仅传递 Context、AttributeSet 两个参数的构造方法。该方法支持将当前控件应用于xml布局，
     * 同样支持将自定义属性应用于xml布局，但是该方法的样式 defStyleAttr 为R.attr.hwRadioButtonStyle。
     *
     * @param context The context to be used
     * @param attrs   The desired attributes to be applied
     */
    public HwRadioButton(Context context, AttributeSet attrs) {
        // Uses R.attr.hwRadioButtonStyle as the default style attribute, so XML-inflated buttons
        // pick up that theme style.
        this(context, attrs, R.attr.hwRadioButtonStyle);
    }

    /**
     * Constructs a new instance.
     *
     * @param context      The context to be used
     * @param attrs        The desired attributes to be applied
     * @param defStyleAttr An attribute in the current theme that contains a reference to a style resource that
     *                     supplies default values for the view. Can be 0 to not look for defaults.
     */
    public HwRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(wrapWithTheme(context, defStyleAttr), attrs, defStyleAttr);
        initAttributes(super.getContext(), attrs, defStyleAttr);
    }

    private static Context wrapWithTheme(Context context, int attrs) {
        return HwWidgetCompat.wrapContext(context, attrs, R.style.Theme_Magic_HwRadioButton);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HwRadioButton, defStyleAttr,
            R.style.Widget_Magic_HwRadioButton);

        // Dimensions are in pixels; 0 means the attribute was absent or set to zero.
        autoSizeMinTextSize = typedArray.getDimension(R.styleable.HwRadioButton_hnAutoSizeMinTextSize, 0f);
        autoSizeStepGranularity = typedArray.getDimension(R.styleable.HwRadioButton_hnAutoSizeStepGranularity, 0f);

        doubleLineHeight = (int)typedArray.getDimension(R.styleable.HwRadioButton_hnDoubleLineHeight, 0f);
        singleLineHeight = (int)typedArray.getDimension(R.styleable.HwRadioButton_hnSingleLineHeight, 0f);
        fontFamily = typedArray.getString(R.styleable.HwRadioButton_android_fontFamily);
        checkedFontFamily = typedArray.getString(R.styleable.HwRadioButton_hnCheckedFontFamily);

        // Only the value 1, which is also the default, enables the util's auto-size; any other
        // value disables it.
        int autoSizeType = typedArray.getInt(R.styleable.HwRadioButton_hnAutoSizeTextType, 1);
        autoSizeTextEnabled = autoSizeType == 1;

        typedArray.recycle();

        // When neither sizing attribute is given, the platform TextView auto-size minimum and step
        // are used instead. The platform auto-size is then turned off, so only the util changes
        // the size.
        if (autoSizeMinTextSize == 0f && autoSizeStepGranularity == 0f) {
            autoSizeMinTextSize = getAutoSizeMinTextSize();
            autoSizeStepGranularity = getAutoSizeStepGranularity();
            setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_NONE);
        }

        // Read after style and theme attributes are applied; passed to the util as its base text
        // size.
        originalTextSize = getTextSize();

        adjustTextUtil = new HnAdjustTextUtil(originalTextSize, autoSizeMinTextSize, autoSizeStepGranularity,
            autoSizeTextEnabled, this);
        adjustTextUtil.setLineHeight(singleLineHeight, doubleLineHeight);
    }

    /**
     * 创建控件实例
     *
     * @param context 上下文环境
     * @return HwRadioButton
     */
    public static HwRadioButton instantiate(Context context) {
        Object obj = HwWidgetInstantiator.instantiate(context,
            INSTANTIATE_ID, INSTANTIATE_FLAG,
            context, HwRadioButton.class, context, HwRadioButton.class);
        if (obj instanceof HwRadioButton) {
            return (HwRadioButton) obj;
        }
        return null;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        final int specMode = MeasureSpec.getMode(heightMeasureSpec);
        adjustTextUtil.autoText(measuredWidth, measuredHeight, specMode);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setChecked(boolean checked) {
        // The typeface is swapped only when both families are set. Typeface.create resolves each
        // family name with the NORMAL style. During the superclass constructor both fields are
        // still null, so an initial checked state applied there gets no swap.
        if (checkedFontFamily != null && fontFamily != null) {
            setTypeface(checked ? Typeface.create(checkedFontFamily, Typeface.NORMAL)
                : Typeface.create(fontFamily, Typeface.NORMAL));
            super.setChecked(checked);
        } else {
            super.setChecked(checked);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);

        // Both values are 0 if setText runs from the superclass constructor before initAttributes,
        // so no layout is requested then. Afterwards, the layout request makes onMeasure rerun the
        // util for the new text.
        if (autoSizeMinTextSize > 0 && autoSizeStepGranularity > 0) {
            requestLayout();
        }
    }
}
