package com.hihonor.uikit.hnbubble.widget;

import com.hihonor.uikit.hwcommon.utils.HwWidgetInstantiator;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Path;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch;
import com.hihonor.uikit.hnbubble.R;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwcommon.utils.HwReflectUtil;

import java.lang.reflect.Field;

/**
 * The Bubble used to display a text or a control above other components, such as a popup or a drop-down bubble.
 */
public class HnBubblePop extends HnBubbleFrameLayout {
    /**
     * Tag passed to every HnLogger call in this class.
     */
    private static final String LOG_TAG = "HnBubblePop";

    private static final int INT_ONE = 1;

    private static final int INT_TWO = 2;

    /**
     * Bit ORed into the window's privateFlags by applyPrivateFlags; the other bits are kept.
     */
    private static final int WINDOW_PRIVATE_FLAG_BIT = 1 << 6;

    private static final String BLUR_ENABLED_METHOD = "setBlurEnabled";

    private static final String OUTLINE_PATH_METHOD = "setOutlinePath";

    private static final String GET_BLUR_FEATURE_METHOD = "getBlurFeatureEnabled";

    private static final String SET_BLUR_CORNER_RADIUS_METHOD = "setBlurCornerRadius";

    /**
     * Platform classes reached only through HwReflectUtil, so this class also loads on systems
     * that lack them.
     */
    private static final String WINDOW_MANAGER_EX_CLASS = "com.hihonor.android.view.WindowManagerEx";

    private static final String VIEW_EX_CLASS = "com.hihonor.android.view.ViewEx";

    private static final int COLOR_BLACK_OPAQUE = 0xFF000000;

    private static final int COLOR_RGB_MASK = 0xFFFFFF;

    private static final int BLUR_STYLE_GRADE = 109;

    private static final float BLUR_STYLE_SCALE = 2.4f;

    /**
     * Fixed background alpha that setBubbleAlpha applies on every call, whatever the argument.
     */
    private static final float BUBBLE_BACKGROUND_ALPHA = 0.72f;

    /**
     * Parent of this view and content of bubbleWindow; its padding leaves room for the shadow
     * around the bubble.
     */
    private FrameLayout shadowContainer;

    private HnBubbleWindow bubbleWindow;

    private View.OnLayoutChangeListener layoutChangeListener;

    private OnBubbleShowListener showListener;

    private OnBubbleDismissListener dismissListener;

    private FrameLayout.LayoutParams containerLayoutParams;

    private int windowX;

    private int windowY;

    private int anchorOffsetX;

    private int anchorOffsetY;

    private int popupWidth;

    private int popupHeight;

    private int popShadowElevation;

    private int popShadowOffsetX;

    private int popShadowOffsetY;

    /**
     * True from a successful show until resetAndNotifyDismissed runs; guards show, showAsDropDown
     * and dismiss against repeat calls.
     */
    private boolean showing;

    /**
     * Set while an animated dismiss waits on the handler, so a second dismiss does not post the
     * runnable again.
     */
    private boolean dismissPending;

    /**
     * Bound to the thread that builds the pop, so delayed show and dismiss run on that thread.
     */
    private Handler handler = new Handler();

    private Runnable dismissRunnable;

    private Runnable dismissDelayRunnable;

    private Runnable showDelayRunnable;

    /**
     * Context kept for resources and package lookups; show and dismiss return early when it is
     * null.
     */
    private Context context2;

    /**
     * New or upgraded BubblePop of the given context without style.
     *
     * @param context the given context.
     */
    public HnBubblePop(Context context) {
        this(context, null);
    }

    /**
     * Instantiates a HnBubblePop object.
     *
     * @param context the current Activity context.
     * @param layoutId the resource ID of the layout that will be used to fill the content for HnBubblePop.
     */
    public HnBubblePop(Context context, int layoutId) {
        // Fields must be ready before the layout is inflated, so the full constructor runs first.
        this(context, null);
        mLayoutId = layoutId;
        inflateBubbleLayout();
    }

    /**
     * A constructor for HnBubblePop class.
     *
     * @param context the current Activity context.
     * @param attrs the attribute set specifying various flags.
     */
    public HnBubblePop(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hnBubbleStyle);
    }

    /**
     * A constructor for HnBubblePop class who view defStyleAttr value can be applied.
     *
     * @param context the current Activity context.
     * @param attrs the attribute set specifying various flags.
     * @param defStyleAttr An attribute in the current theme that contains a reference to a style resource that
     *        supplies default values for the view. Can be 0 to not look for defaults.
     */
    public HnBubblePop(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        context2 = context;
        // The window is built in the constructor, so bubbleWindow is non-null once construction
        // ends.
        initBubbleWindow();
    }

    /**
     * Sets one extra private flag on the shown window's root LayoutParams by reflection. It must
     * run after the window is shown, because only then does the root view hold
     * WindowManager.LayoutParams. Any failure is logged as a warning and the bubble stays shown.
     */
    private void applyPrivateFlags() {
        String errorLog = "no privateFlags field";
        try {
            bubbleWindow.getClass().getSuperclass();
            View bubbleView = bubbleWindow.getContentView();
            View topView = bubbleView.getRootView();
            if (topView != null) {
                WindowManager.LayoutParams wmLp = (WindowManager.LayoutParams) topView.getLayoutParams();
                // getField finds only public fields, so a missing field ends in
                // NoSuchFieldException and the default log message.
                Field field = wmLp.getClass().getField("privateFlags");
                field.setAccessible(true);
                int value = field.getInt(wmLp);
                // OR keeps every private flag already set on the window.
                field.set(wmLp, value | WINDOW_PRIVATE_FLAG_BIT);
            }
            return;
        } catch (IllegalAccessException exception) {
            errorLog = "illegal access";
        } catch (ClassCastException exception) {
            errorLog = "can not cast to WindowManager.LayoutParams";
        } catch (NoSuchFieldException exception) {
            // keeps the default message
        }
        HnLogger.warning(LOG_TAG, errorLog);
    }

    /**
     * Single place that ends a display: it closes the window, clears both state flags, detaches
     * the anchor listener and then notifies the client. Clearing showing before the callback lets
     * the listener call show again.
     */
    private void resetAndNotifyDismissed() {
        bubbleWindow.dismissWindow();
        showing = false;
        dismissPending = false;
        // Only show and showAsDropDown() attach a listener. After the four-argument showAsDropDown
        // this may remove a listener left over from an earlier show.
        if (mAnchorView != null && layoutChangeListener != null) {
            mAnchorView.removeOnLayoutChangeListener(layoutChangeListener);
        }
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
    }

    /**
     * Gives the blur the bubble's outline and corner radius, then swaps the background drawable.
     * It returns early when no bubble path exists yet, so call it only after the layout has been
     * computed.
     */
    private void applyBlurEffect() {
        // Set the blur outline
        if (getBubblePath() == null) {
            HnLogger.error(LOG_TAG, "doBlurEffect: Set blur outline failed");
            return;
        }
        Class [] parameter = new Class[]{View.class, Path.class};
        Object [] parameterValue = new Object[]{this, getBubblePath()};
        HwReflectUtil.callMethod(null, OUTLINE_PATH_METHOD, parameter, parameterValue, VIEW_EX_CLASS);
        // Set blur status
        HwReflectUtil.callMethod(
            null,
            BLUR_ENABLED_METHOD,
            new Class[] {View.class, boolean.class},
            new Object[] {this, getBlurStatus()},
            VIEW_EX_CLASS
        );
        // The same radius is passed for both corner arguments.
        HwReflectUtil.callMethod(
            null,
            SET_BLUR_CORNER_RADIUS_METHOD,
            new Class[] {View.class, int.class, int.class},
            new Object[] {this, getBubbleRadius(), getBubbleRadius()},
            VIEW_EX_CLASS
        );
        Resources resources = context2.getResources();
        setBackground(resources.getDrawable(R.drawable.hnbubble_imageview_default_corner, null));
    }

    /**
     * Wraps this view in shadowContainer and hosts the container in a focusable popup window of
     * wrap-content size. Window animation is off and clipping is disabled, so the bubble may
     * extend past the screen edge.
     */
    private void initBubbleWindow() {
        shadowContainer = new FrameLayout(context2);
        containerLayoutParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        shadowContainer.setLayoutParams(containerLayoutParams);
        // The level is set before addView so the shadow padding is already applied when the
        // container is measured.
        setShadowLevel(INT_ONE);
        shadowContainer.addView(this);
        bubbleWindow = new HnBubbleWindow(shadowContainer,
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, true);
        bubbleWindow.setAnimationStyle(0);
        bubbleWindow.setClippingEnabled(false);
        // Turns an outside dismissal of the window into a normal dismiss, so the state and
        // listeners stay in step. The isShowingState check makes a dismiss the pop started itself
        // a no-op here.
        bubbleWindow.setOnBubbleDismissListener(new HnBubbleWindow.OnBubbleDismissListener() {
            @Override
            public void onDismiss() {
                if (isShowingState(HnBubblePop.this)) {
                    dismiss();
                }
            }
        });
        // Posted by dismiss after the exit animation time, so the window closes only after the
        // animation ends.
        dismissRunnable = new Runnable() {
            @Override
            public void run() {
                finishDismiss(HnBubblePop.this);
                removeCallbacks(this);
            }
        };
        dismissDelayRunnable = new Runnable() {
            @Override
            public void run() {
                dismiss();
                removeCallbacks(this);
            }
        };
        showDelayRunnable = new Runnable() {
            @Override
            public void run() {
                show();
                removeCallbacks(this);
            }
        };
    }
    /**
     * Turns on the window mask color through WindowManagerEx. It does nothing, apart from logging,
     * before the window exists.
     */
    private void enableWindowMaskColor() {
        if (bubbleWindow == null) {
            HnLogger.error(LOG_TAG, "setWindowBlurGrade: Bubble window has not been built");
            return;
        }
        Class [] parameter = new Class[]{View.class, boolean.class};
        Object [] parameterValue = new Object[]{this, true};
        HwReflectUtil.callMethod(null, "setMaskColorEnabled", parameter, parameterValue, WINDOW_MANAGER_EX_CLASS);
    }

    /**
     * Copies the base class shadow values only while the shadow is enabled. With the shadow off
     * all three are 0, so the size and position math below adds no margin.
     */
    private void updateShadowParams() {
        if (mIsShadowEnabled) {
            popShadowElevation = mShadowElevation;
            popShadowOffsetX = mShadowOffsetX;
            popShadowOffsetY = mShadowOffsetY;
        } else {
            popShadowElevation = 0;
            popShadowOffsetX = 0;
            popShadowOffsetY = 0;
        }
    }

    /**
     * The padding offsets the shadow box. For example, elevation 12 and offset X 4 give left 8 and
     * right 16, so the total of 24 equals the 2 × elevation added to popupWidth.
     */
    private void applyShadowPadding() {
        shadowContainer.setPadding(popShadowElevation - popShadowOffsetX, popShadowElevation - popShadowOffsetY,
            popShadowElevation + popShadowOffsetX, popShadowElevation + popShadowOffsetY);
    }

    // Accessors used by the layout change listeners and the window callbacks.
    public static int setAnchorOffsetX(HnBubblePop pop, int value) {
        pop.anchorOffsetX = value;
        return value;
    }

    public static boolean isShowingState(HnBubblePop pop) {
        return pop.showing;
    }

    public static int setAnchorOffsetY(HnBubblePop pop, int value) {
        pop.anchorOffsetY = value;
        return value;
    }

    public static void finishDismiss(HnBubblePop pop) {
        pop.resetAndNotifyDismissed();
    }

    public static int getAnchorOffsetX(HnBubblePop pop) {
        return pop.anchorOffsetX;
    }

    public static int setPopupWidth(HnBubblePop pop, int value) {
        pop.popupWidth = value;
        return value;
    }

    public static int getAnchorOffsetY(HnBubblePop pop) {
        return pop.anchorOffsetY;
    }

    public static int setPopupHeight(HnBubblePop pop, int value) {
        pop.popupHeight = value;
        return value;
    }

    public static int getPopupWidth(HnBubblePop pop) {
        return pop.popupWidth;
    }

    public static int setWindowX(HnBubblePop pop, int value) {
        pop.windowX = value;
        return value;
    }

    public static int getShadowElevation2(HnBubblePop pop) {
        return pop.popShadowElevation;
    }

    public static int setWindowY(HnBubblePop pop, int value) {
        pop.windowY = value;
        return value;
    }

    public static int getPopupHeight(HnBubblePop pop) {
        return pop.popupHeight;
    }

    public static int getWindowX(HnBubblePop pop) {
        return pop.windowX;
    }

    public static int getShadowOffsetX2(HnBubblePop pop) {
        return pop.popShadowOffsetX;
    }

    /**
     * Instantiates HnBubblePop object.
     *
     * @param context the current Activity context.
     * @return HnBubblePop object which was instantiated, if instantiating failed return null.
     */
    public static HnBubblePop instantiate(Context context) {
        // Returns null when the created object is not a HnBubblePop.
        Object obj = HwWidgetInstantiator.instantiate(context, 1, 1, context, HnBubblePop.class, context,
            HnBubblePop.class);
        if (obj instanceof HnBubblePop) {
            return (HnBubblePop) obj;
        }
        return null;
    }

    public static int getWindowY(HnBubblePop pop) {
        return pop.windowY;
    }

    public static int getShadowOffsetY2(HnBubblePop pop) {
        return pop.popShadowOffsetY;
    }

    public static HnBubbleWindow getWindow2(HnBubblePop pop) {
        return pop.bubbleWindow;
    }

    /**
     * Cancels the dismissing of bubble.
     */
    public void removeDismissAction() {
        // Clearing dismissPending lets a later dismiss run again. It also removes a posted close,
        // so the window stays open while showing is still true.
        dismissPending = false;
        handler.removeCallbacks(dismissRunnable);
    }

    /**
     * Gets the bubble window.
     *
     * @return the bubble window.
     */
    public HnBubbleWindow getBubbleWindow() {
        return bubbleWindow;
    }

    /**
     * Get the current shadow elevation.
     *
     * @return the elevation.
     */
    public int getPopShadowElevation() {
        return popShadowElevation;
    }

    /**
     * Get the X-axis offset of the shadow.
     *
     * @return the shadow offset of X axis value.
     */
    public int getPopShadowOffsetX() {
        return popShadowOffsetX;
    }

    /**
     * Get the Y-axis offset of the shadow.
     *
     * @return the shadow offset of Y axis value.
     */
    public int getPopShadowOffsetY() {
        return popShadowOffsetY;
    }

    /**
     * Gets the whether the bubble is focusable.
     *
     * @return true if bubble is focusable, otherwise false.
     */
    public boolean isBubbleFocusable() {
        return bubbleWindow.isFocusable();
    }

    /**
     * Gets the whether the bubble is touchable.
     *
     * @return true if the bubble is touchable, otherwise false.
     */
    public boolean isBubbleTouchable() {
        return bubbleWindow.isTouchable();
    }

    /**
     * Gets the whether the bubble is outside-touchable.
     *
     * @return true if the bubble is outside-touchable, otherwise false.
     */
    public boolean isOutsideTouchable() {
        return bubbleWindow.isOutsideTouchable();
    }

    /**
     * Returns the state of the display.
     *
     * @return true if the popup is showing, false otherwise.
     */
    public boolean isShowing() {
        return showing;
    }

    /**
     * Cancels the delayed dismissing of bubble.
     */
    public void removeDismissDelayAction() {
        handler.removeCallbacks(dismissDelayRunnable);
    }

    /**
     * Cancels the showing of bubble.
     */
    public void removeShowDelayAction() {
        handler.removeCallbacks(showDelayRunnable);
    }

    /**
     * Sets the transparency of the bubble.
     * The value ranges from 0 to 1, the value 1 means completely opaque,
     * the value 0.0 means completely transparent.
     *
     * @param imageAlpha the transparency value.
     */
    @Override
    public void setBubbleAlpha(float imageAlpha) {
        // The background alpha is always reset to BUBBLE_BACKGROUND_ALPHA; only the bubble alpha
        // follows the argument.
        setBackgroundAlpha(BUBBLE_BACKGROUND_ALPHA);
        super.setBubbleAlpha(imageAlpha);
        // With blur on, the whole container fades too, so the shadow follows the bubble alpha.
        if (getBlurStatus()) {
            shadowContainer.setAlpha(imageAlpha);
        }
    }

    /**
     * set the Bubble whether is focusable.
     *
     * @param focusable true if the Bubble is focusable, otherwise false.
     * @return the Bubble object.
     */
    public HnBubblePop setBubbleFocusable(boolean focusable) {
        bubbleWindow.setFocusable(focusable);
        return this;
    }

    /**
     * set the Bubble whether is touchable.
     *
     * @param touchable true if the Bubble is touchable,otherwise false.
     * @return the Bubble object.
     */
    public HnBubblePop setBubbleTouchable(boolean touchable) {
        bubbleWindow.setTouchable(touchable);
        return this;
    }

    /**
     * set OnBubbleDismissListener
     *
     * @param dismissListener a listener for dismissing.
     */
    public void setOnBubbleDismissListener(OnBubbleDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * set OnBubbleShowListener
     *
     * @param showListener a listener for showing.
     */
    public void setOnBubbleShowListener(OnBubbleShowListener showListener) {
        this.showListener = showListener;
    }

    /**
     * Set the Bubble whether is outside-touchable.
     *
     * @param touchable true if the Bubble is outside-touchable, otherwise false.
     * @return the Bubble object.
     */
    public HnBubblePop setOutsideTouchable(boolean touchable) {
        bubbleWindow.setOutsideTouchable(touchable);
        return this;
    }

    /**
     * Set the mode of shadow base.
     *
     * @param mode Invalid for shadow bases mode. The value can be
     *        system values such as {@code HARD_RECT},
     *        {@code SOFT_RECT}, {@code SOFT_RRECT},
     *        {@code HARD_RRECT} and {@code INVALID}.
     * @return the Bubble Pop object.
     */
    @Override
    public HnBubbleFrameLayout setShadowBaseType(int mode) {
        // Each shadow setter below re-derives the pop's shadow values and container padding, so
        // the next show uses the new margins.
        super.setShadowBaseType(mode);
        updateShadowParams();
        applyShadowPadding();
        return this;
    }

    /**
     * Set the shadow elevation.
     *
     * @param shadowElevation which is set.
     * @return the Bubble Pop object.
     */
    @Override
    public HnBubbleFrameLayout setShadowElevation(int shadowElevation) {
        super.setShadowElevation(shadowElevation);
        updateShadowParams();
        applyShadowPadding();
        return this;
    }

    /**
     * Set the shadow level.
     *
     * @param level which is set.
     * @return the Bubble Pop object.
     */
    @Override
    public HnBubbleFrameLayout setShadowLevel(int level) {
        super.setShadowLevel(level);
        updateShadowParams();
        applyShadowPadding();
        return this;
    }

    /**
     * Set the shadow offset X-axis.
     *
     * @param shadowOffsetX which is set.
     * @return the Bubble Pop object.
     */
    @Override
    public HnBubbleFrameLayout setShadowOffsetX(int shadowOffsetX) {
        super.setShadowOffsetX(shadowOffsetX);
        updateShadowParams();
        applyShadowPadding();
        return this;
    }

    /**
     * Set the shadow offset Y-axis.
     *
     * @param shadowOffsetY which is set.
     * @return the Bubble Pop object.
     */
    @Override
    public HnBubbleFrameLayout setShadowOffsetY(int shadowOffsetY) {
        super.setShadowOffsetY(shadowOffsetY);
        updateShadowParams();
        applyShadowPadding();
        return this;
    }

    /**
     * Set the shadow whether is visible.
     *
     * @param show true if the shadow is visible, otherwise false.
     * @return the Bubble Pop object.
     */
    @Override
    public HnBubbleFrameLayout setShowShadow(boolean show) {
        super.setShowShadow(show);
        updateShadowParams();
        applyShadowPadding();
        return this;
    }

    /**
     * Set whether the window blur in the bubble background can be enabled.
     *
     * @param blurEnable true if support window blur, otherwise false.
     */
    public void setWindowBlurEnable(boolean blurEnable) {
        // Blur needs the window; without it, blur is forced off.
        if (bubbleWindow == null) {
            setBlurStatus(false);
            return;
        }

        // Turn off blur when the module is in another theme enviroment.
        if (HnBlurSwitch.isPackageInTheme(context2.getResources(), context2.getPackageName())) {
            HnLogger.error(LOG_TAG, "doBlurEffect: Package in theme");
            return;
        }
        // Check if current ability supports blur feature.
        boolean currentBlurFeatureEnable = false;
        // Blur is enabled only when the platform reports the feature and the API level is at least
        // 34.
        boolean isCurrentSystem = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
        Class [] parameter = null;
        Object [] parameterValue = null;
        Object currentBlurFeatureEnableResult = HwReflectUtil.callMethod(null,
            GET_BLUR_FEATURE_METHOD, parameter, parameterValue, WINDOW_MANAGER_EX_CLASS);
        if (currentBlurFeatureEnableResult instanceof Boolean) {
            currentBlurFeatureEnable = (Boolean) currentBlurFeatureEnableResult;
        }
        if (!(currentBlurFeatureEnable && isCurrentSystem)) {
            // On failure the blur status is left as it was.
            HnLogger.error(LOG_TAG, new StringBuilder("Currently supported versions are : 34 Device ")
                    .append("version is : ").append(android.os.Build.VERSION.SDK_INT).toString());
            HnLogger.error(LOG_TAG, "setWindowBlurEnable:Get PopupWindow's window blur ability fail");
            return;
        }
        setBlurStatus(blurEnable);
    }

    /**
     * Set the window blur grade value.
     *
     * @param grade window blur grade. The value can be system values such as
     * {@code SYSTEM_COMMON}
     */
    public void setWindowBlurGrade(int grade) {
        if (bubbleWindow == null) {
            HnLogger.error(LOG_TAG, "setWindowBlurGrade: Bubble window has not been built");
            return;
        }
        bubbleWindow.setBlurGrade(grade);
    }

    /**
     * Set the background blur mask color.
     *
     * @param color window blur color. The value can be system values such as
     * {@code SYSTEM_COMMON}
     */
    public void setWindowBlurMaskColor(int color) {
        if (bubbleWindow == null) {
            HnLogger.error(LOG_TAG, "setWindowBlurGrade: Bubble window has not been built");
            return;
        }
        // Set color mask
        int mask = COLOR_BLACK_OPAQUE;
        boolean isDarkMode = false;
        if ((context2.getResources().getConfiguration().uiMode &
            Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            isDarkMode = true;
        }
        context2.getResources().getConfiguration();
        if (isDarkMode) {
            mask = (context2.getResources().getColor(R.color.magic_color_blur_card_thick_dark) & ~COLOR_RGB_MASK)
                | (color & COLOR_RGB_MASK);
        } else {
            mask = (context2.getResources().getColor(R.color.magic_color_blur_card_thick) & ~COLOR_RGB_MASK)
                | (color & COLOR_RGB_MASK);
        }

        Class [] parameter = new Class[] {View.class, int.class, float.class, int.class};
        // The grade and scale constants are always used with the mask; only the mask depends on
        // the caller.
        Object [] objectParameterValue = new Object[]{this, BLUR_STYLE_GRADE, BLUR_STYLE_SCALE, mask};
        HwReflectUtil.callMethod(null, "setBlurStyleParams", parameter, objectParameterValue, WINDOW_MANAGER_EX_CLASS);
    }

    /**
     * Show the Bubble pop window basing window location.
     */
    @Override
    public void show() {
        // Repeat calls while shown or while the show animation runs are ignored.
        if (showing || context2 == null || isShowAnimRunning()) {
            HnLogger.error(LOG_TAG, "bubble is showing or context is null");
            return;
        }
        if (mAnchorView == null) {
            HnLogger.error(LOG_TAG, "the anchor view is null");
            return;
        }
        // The bubble layout must be computed first, because mWidth, mHeight and the offsets come
        // from it.
        updateBubbleLayout(false);
        // The window is larger than the bubble by the elevation on each side. For example, mWidth
        // 200 and elevation 12 give 224.
        popupWidth = mWidth + popShadowElevation * INT_TWO;
        popupHeight = mHeight + popShadowElevation * INT_TWO;
        bubbleWindow.setWidth(popupWidth);
        bubbleWindow.setHeight(popupHeight);
        // Moves the window origin back by the left shadow padding so the bubble itself lands at
        // its offset. For example, offset 100, elevation 12 and offset X 4 give 92.
        windowX = mBubblePopOffsetX - (popShadowElevation - popShadowOffsetX);
        windowY = mBubbleOffsetY - (popShadowElevation - popShadowOffsetY);
        bubbleWindow.showAtLocation(mAnchorView, Gravity.TOP | Gravity.LEFT, windowX, windowY);
        // State is set before the listener runs, so isShowing returns true inside onShown.
        showing = true;
        dismissPending = false;
        if (showListener != null) {
            showListener.onShown();
        }
        // A new listener is made on each show; the old one was removed by resetAndNotifyDismissed.
        layoutChangeListener = new AnchorLayoutListener(this);
        mAnchorView.addOnLayoutChangeListener(layoutChangeListener);
        // Blur is applied only in this show path.
        applyPrivateFlags();
        applyBlurEffect();
        super.show();
    }

    /**
     * show the setting location relative to an anchor view.
     */
    public void showAsDropDown() {
        if (showing || context2 == null || isShowAnimRunning()) {
            HnLogger.error(LOG_TAG, "bubble is showing or context is null");
            return;
        }
        if (mAnchorView == null) {
            HnLogger.error(LOG_TAG, "the anchor view is null");
            return;
        }
        updateBubbleLayout(false);
        popupWidth = mWidth + popShadowElevation * INT_TWO;
        popupHeight = mHeight + popShadowElevation * INT_TWO;
        bubbleWindow.setWidth(popupWidth);
        bubbleWindow.setHeight(popupHeight);
        windowX = mBubblePopOffsetX - (popShadowElevation - popShadowOffsetX);
        windowY = mBubbleOffsetY - (popShadowElevation - popShadowOffsetY);
        // Turns the absolute window position into an offset from the anchor's bottom-left corner.
        // It is passed negated because drop-down positions start below the anchor.
        anchorOffsetX = (int) (windowX - mAnchorRectF.left);
        anchorOffsetY = (int) (mAnchorRectF.bottom - windowY);
        bubbleWindow.showAsDropDown(mAnchorView, anchorOffsetX, -anchorOffsetY, Gravity.LEFT);
        showing = true;
        dismissPending = false;
        if (showListener != null) {
            showListener.onShown();
        }
        layoutChangeListener = new DropDownLayoutListener(this);
        mAnchorView.addOnLayoutChangeListener(layoutChangeListener);
        applyPrivateFlags();
        super.show();
    }

    /**
     * show relative to the right bottom of an anchor view.
     *
     * @param anchor the reference.
     * @param xOffset the X-axis offset.
     * @param yOffset the Y-axis offset.
     * @param gravity layout style.
     */
    public void showAsDropDown(View anchor, int xOffset, int yOffset, int gravity) {
        // Only mAnchorView is checked for null; the window is shown against the anchor argument.
        if (showing || context2 == null || isShowAnimRunning()) {
            HnLogger.error(LOG_TAG, "bubble is showing or context is null");
            return;
        }
        if (mAnchorView == null) {
            HnLogger.error(LOG_TAG, "the anchor view is null");
            return;
        }
        updateBubbleLayout(false);
        popupWidth = mWidth + popShadowElevation * INT_TWO;
        popupHeight = mHeight + popShadowElevation * INT_TWO;
        bubbleWindow.setWidth(popupWidth);
        bubbleWindow.setHeight(popupHeight);
        // No layout listener is attached, so this display does not follow later anchor changes.
        bubbleWindow.showAsDropDown(anchor, xOffset, yOffset, gravity);
        showing = true;
        dismissPending = false;
        if (showListener != null) {
            showListener.onShown();
        }
        applyPrivateFlags();
        super.show();
    }

    /**
     * Dismiss PopBubble Window.
     */
    @Override
    public void dismiss() {
        if (!showing || context2 == null) {
            HnLogger.error(LOG_TAG, "the bubble is not displayed or the context is null");
            return;
        }
        // Keeps the dismiss listener from firing twice when dismiss is called during an animated
        // close.
        if (dismissPending || isDismissAnimRunning()) {
            HnLogger.warning(LOG_TAG, "the bubble is dismissing");
            return;
        }
        dismissPending = true;
        // With the show animation on, closing waits mAnimDuration so the exit animation can
        // finish; otherwise it happens at once.
        if (mIsShowAnim) {
            handler.postDelayed(dismissRunnable, mAnimDuration);
        } else {
            resetAndNotifyDismissed();
        }
        super.dismiss();
    }

    /**
     * Dismiss after dismissDelayTime.
     */
    public void dismissDelay(int dismissDelayTime) {
        // Each call posts another runnable; removeDismissDelayAction cancels all pending ones.
        handler.postDelayed(dismissDelayRunnable, dismissDelayTime);
    }

    /**
     * Showing Bubble pop window after showDelayTime.
     */
    public void showDelay(int showDelayTime) {
        handler.postDelayed(showDelayRunnable, showDelayTime);
    }

    /**
     * Update the Bubble pop window basing window location.
     */
    public void updateBubble() {
        updateBubbleLayout(false);
        popupWidth = mWidth + popShadowElevation * INT_TWO;
        popupHeight = mHeight + popShadowElevation * INT_TWO;
        windowX = mBubblePopOffsetX - (popShadowElevation - popShadowOffsetX);
        windowY = mBubbleOffsetY - (popShadowElevation - popShadowOffsetY);
        bubbleWindow.update(windowX, windowY, popupWidth, popupHeight);
    }

    /**
     * Update the Bubble pop window basing prepare location.
     */
    public void updateBubble(int x, int y) {
        updateBubbleLayout(false);
        popupWidth = mWidth + popShadowElevation * INT_TWO;
        popupHeight = mHeight + popShadowElevation * INT_TWO;
        // x and y shift the computed window position; they do not replace it.
        windowX = mBubblePopOffsetX - (popShadowElevation - popShadowOffsetX) + x;
        windowY = mBubbleOffsetY - (popShadowElevation - popShadowOffsetY) + y;
        bubbleWindow.update(windowX, windowY, popupWidth, popupHeight);
    }

    /**
     * Update the Bubble pop above an anchor by specifying the bottom left corner of the popup window.
     *
     * @param anchor the anchor view.
     * @param xOffset the X-axis offset.
     * @param yOffset the Y-axis offset.
     */
    public void updateBubble(View anchor, int xOffset, int yOffset) {
        updateBubbleLayout(false);
        popupWidth = mWidth + popShadowElevation * INT_TWO;
        popupHeight = mHeight + popShadowElevation * INT_TWO;
        // The offsets go to the window unchanged; no shadow adjustment is made.
        bubbleWindow.update(anchor, xOffset, yOffset, popupWidth, popupHeight);
    }

    /**
     * Update the Bubble pop relative to the bottom left point of the anchor view.
     */
    public void updateBubbleAsDropDown() {
        if (mAnchorView == null) {
            HnLogger.error(LOG_TAG, "the anchor view is null");
            return;
        }
        updateBubbleLayout(false);
        popupWidth = mWidth + popShadowElevation * INT_TWO;
        popupHeight = mHeight + popShadowElevation * INT_TWO;
        windowX = mBubblePopOffsetX - (popShadowElevation - popShadowOffsetX);
        windowY = mBubbleOffsetY - (popShadowElevation - popShadowOffsetY);
        anchorOffsetX = (int) (windowX - mAnchorRectF.left);
        anchorOffsetY = (int) (mAnchorRectF.bottom - windowY);
        bubbleWindow.update(mAnchorView, anchorOffsetX, -anchorOffsetY, popupWidth, popupHeight);
    }

    /**
     * A listener that triggers when the Bubble dismisses.
     */
    public interface OnBubbleDismissListener {
        /**
         * This method is automatically called when the bubble is dismissed.
         */
        void onDismissed();
    }

    /**
     * A listener that triggers when the Bubble shows.
     */
    public interface OnBubbleShowListener {
        /**
         * This method is automatically called when the bubble is showing.
         */
        void onShown();
    }
}
