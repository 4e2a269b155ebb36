/*
 * A PopupWindow for bubbles whose dismiss() only notifies a listener; the window actually closes
 * through dismissWindow, so the owner decides when it goes. preInvokePopup uses reflection on the
 * window extension classes named by the constants to flag the window for blur and apply a blur
 * style. When no grade has been set, the style is a card style chosen by night mode. Each failure
 * path records one message, which is logged at the end.
 */
package com.hihonor.uikit.hnbubble.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwcommon.utils.HwReflectUtil;

/**
 * PopupWindow模式的气泡
 *
 */
public class HnBubbleWindow extends PopupWindow {

    /**
     * 提供气泡消失回调监听接口
     */
    public interface OnBubbleDismissListener {

        /**
         * 在气泡消失时，执行回调方法
         */
        void onDismiss();
    }

    /**
     * 类名称
     */
    private static final String BUBBLE_WINDOW_TAG = "HnBubbleWindow";

    private static final String WINDOW_MANAGER_EX_CLASS =
        "com.hihonor.android.view.WindowManagerEx";

    private static final String LAYOUT_PARAMS_EX_CLASS =
        "com.hihonor.android.view.WindowManagerEx$LayoutParamsEx";

    private static final String BLUR_FEATURE_ENABLED_METHOD = "getBlurFeatureEnabled";

    private static final String ADD_HW_FLAGS_METHOD = "addHwFlags";

    private static final String SET_BLUR_STYLE_METHOD = "setBlurStyle";

    private static final int BLUR_WINDOW_FLAG = 0x2000000;

    /**
     * 消失监听器
     */
    private OnBubbleDismissListener dismissListener;

    /**
     * A value of -1 means no grade has been chosen. resolveBlurGrade then fills it from the theme
     * style at most once.
     */
    private int blurGrade = -1;

    private Context context;

    /**
     * 气泡构造函数
     *
     * @param contentView 气泡itemView
     * @param width 气泡宽
     * @param height 气泡高
     * @param focusable 气泡是否可以获取焦点
     */
    public HnBubbleWindow(final View contentView, int width, int height,
        boolean focusable) {
        super(contentView, width, height, focusable);
        // The content view's context is later used for resources, the package name and night mode.
        context = contentView.getContext();
    }

    private void resolveBlurGrade() {
        if (context == null) {
            HnLogger.error(BUBBLE_WINDOW_TAG, "getBlurGrade: Can't get current context");
            return;
        }
        // An explicit grade from setBlurGrade, or one already resolved, takes precedence. Because
        // of this, a later night-mode change does not update the resolved value.
        if (blurGrade != -1) {
            return;
        }
        // Only the night bits of uiMode are kept. UI_MODE_NIGHT_YES selects the dark constant, and
        // any other value selects the light one.
        int currentUIMode = context.getResources().getConfiguration().uiMode
            & Configuration.UI_MODE_NIGHT_MASK;
        Configuration cfg = context.getResources().getConfiguration();
        Object valueObj = HwReflectUtil.getObject(null,
            currentUIMode == Configuration.UI_MODE_NIGHT_YES
                ? "STYLE_CARD_THICK_DARK"
                : "STYLE_CARD_THICK_LIGHT", LAYOUT_PARAMS_EX_CLASS);
        // If the reflected field is missing or is not an Integer, blurGrade stays -1 and
        // preInvokePopup skips setBlurStyle.
        if (valueObj instanceof Integer) {
            blurGrade = (int) valueObj;
        }
    }

    /**
     * 实际关闭弹窗
     */
    public void dismissWindow() {
        super.dismiss();
    }

    /**
     * 通知消失监听器，不直接关闭弹窗
     */
    @Override
    public void dismiss() {
        // This never closes the window. Any call to dismiss(), including one made by PopupWindow
        // itself, only notifies the listener, and does nothing when no listener is set.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * 预调用方法
     *
     * @param decorView 气泡的decorView
     * @param layoutParams decorView的layoutParams
     */
    public void preInvokePopup(FrameLayout decorView, WindowManager.LayoutParams layoutParams) {
        // An empty message means success. Each failing branch below sets its own message.
        String failedLog = "";
        if (decorView == null || layoutParams == null) {
            failedLog = "preInvokePopup: decorView or layoutParams is empty";
        } else {
            if (HnBlurSwitch.isPackageInTheme(context.getResources(), context.getPackageName())) {
                failedLog = "doBlurEffect: Package in theme";
            } else {
                Object obj = HwReflectUtil.callMethod(null,
                    BLUR_FEATURE_ENABLED_METHOD, null, null, WINDOW_MANAGER_EX_CLASS);
                // Blur requires the reflected feature check to return true and the API level to be
                // at least UPSIDE_DOWN_CAKE.
                if (obj instanceof Boolean && (boolean) obj
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    // layoutParams is wrapped in the extension object so that addHwFlags and
                    // setBlurStyle can be called on it.
                    Object layoutParamsEx = HwReflectUtil.getConstructedInstance(
                        LAYOUT_PARAMS_EX_CLASS,
                        new Class[] { WindowManager.LayoutParams.class },
                        new Object[] { layoutParams });
                    if (layoutParamsEx != null) {
                        HwReflectUtil.callMethod(layoutParamsEx, ADD_HW_FLAGS_METHOD,
                            new Class[] {int.class}, new Object[] {BLUR_WINDOW_FLAG},
                            LAYOUT_PARAMS_EX_CLASS);
                        // The grade is resolved after the flag is added. If it stays -1, the
                        // window is flagged for blur but no style is set.
                        resolveBlurGrade();
                        if (blurGrade != -1) {
                            HwReflectUtil.callMethod(layoutParamsEx, SET_BLUR_STYLE_METHOD,
                                new Class[] {int.class}, new Object[] {blurGrade},
                                LAYOUT_PARAMS_EX_CLASS);
                        }
                    } else {
                        failedLog = "preInvokePopup: Get layoutParamsEx fail";
                    }
                } else {
                    failedLog = "preInvokePopup:Get PopupWindow's window blur ability fail";
                }
            }
        }
        if (!TextUtils.isEmpty(failedLog)) {
            HnLogger.error(BUBBLE_WINDOW_TAG, failedLog);
        }
    }

    /**
     * 设置模糊等级
     *
     * @param grade 0到9，超出范围时重置为-1
     */
    public void setBlurGrade(int grade) {
        // For example, 10 or -3 reset the grade to -1, and the next preInvokePopup then resolves
        // the theme card style instead.
        if (grade < 0 || grade > 9) {
            blurGrade = -1;
            return;
        }
        blurGrade = grade;
    }

    /**
     * 设置气泡消失监听
     *
     * @param listener 消失回调监听接口
     */
    public void setOnBubbleDismissListener(OnBubbleDismissListener listener) {
        this.dismissListener = listener;
    }
}
