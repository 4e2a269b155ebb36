/*
 * Extends RadioGroup with an optional sliding indicator, turned on by the
 * hnRadioGroupNeedAnimation attribute. A background drawable is drawn under the checked child.
 * After the first check, each change animates it from its current edges to the new child's edges,
 * with text-color crossfades while the immersive effect is on. The group registers itself as
 * RadioGroup's listener and forwards events to a client listener. checkedId, indicatorLeft and
 * indicatorRight are the state shared by onLayout, the animators and onDraw. An optional
 * HwViewPager follows the checked child's position through the id-to-index map built on first
 * layout.
 */
package com.hihonor.uikit.hwradiobutton.widget;

import com.hihonor.uikit.hwcommon.utils.HwWidgetInstantiator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hweffect.engine.HnShadow;
import com.hihonor.uikit.hwradiobutton.R;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;

import java.util.Arrays;
import java.util.HashMap;

/**
 * 带选中指示器动画的单选按钮组
 */
public class HnRadioGroup extends RadioGroup implements RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "HnRadioGroup";

    private static final int INSTANTIATE_ID = 15;

    private static final int INIT_CHECKED_ID = -1;

    private static final int DEFAULT_ANIMATOR_DURATION = 400;

    private static final int DEFAULT_SHADOW_ALPHA = 183;

    /**
     * Holds the indicator animator plus any color animators. A running set is cancelled before any
     * new check is handled, so two sets never drive the bounds at once. onLayout also leaves the
     * bounds alone while it runs.
     */
    private AnimatorSet animatorSet;

    /**
     * The id the indicator follows. INIT_CHECKED_ID (-1) means no check has been seen yet, which
     * makes the first check snap the indicator instead of animating it.
     */
    private int checkedId = INIT_CHECKED_ID;

    /**
     * Indicator edges in this view's coordinates. -1 means not placed, and onDraw draws only when
     * left >= 0 and right > left.
     */
    private int indicatorLeft = -1;

    private int indicatorRight = -1;

    private ValueAnimator indicatorAnimator;

    private OnCheckedChangeListener checkedChangeListener;

    /**
     * When false, initAttributes sets up no background, duration, shadow or interpolators, and the
     * indicator methods return early.
     */
    private boolean needAnimation;

    private Drawable buttonBackground;

    private int animatorDuration;

    /**
     * Gates the one-time idToIndex build in onLayout. Children added after the first layout get no
     * entry, so selectViewPagerItem and applyBlur ignore them.
     */
    private boolean firstLayout = true;

    private boolean immersiveEnabled = false;

    private HnBlurSwitch blurSwitch;

    private HnBlurSwitch darkBlurSwitch;

    private HwViewPager viewPager;

    /**
     * Maps a child's view id to its child position; children with ids A, B, C map to 0, 1, 2. If
     * two children share an id, the later index wins.
     */
    private final HashMap<Integer, Integer> idToIndex = new HashMap<>();

    /**
     * Background alpha to restore when the immersive effect is turned off. It is updated only from
     * a nonzero alpha and starts at 0.
     */
    private int savedBackgroundAlpha = 0;

    /**
     * Vertical insets for the indicator drawable: padding plus the checked child's top or bottom
     * margin. Both are recomputed on every layout pass.
     */
    private int topInset;

    private int bottomInset;

    private HnShadow shadow;

    private Interpolator textColorInterpolator;

    private Interpolator indicatorInterpolator;

    /**
     * The animated value is an Integer because the color animators are built with
     * ValueAnimator.ofArgb.
     */
    private static void setAnimatedTextColor(TextView textView, ValueAnimator prevAnimator) {
        if (prevAnimator == null) {
            HnLogger.warning(TAG, "Object prevAnimator in getAnimatedValue should not be null.");
            return;
        }
        textView.setTextColor(((Integer) prevAnimator.getAnimatedValue()));
    }

    private static void applyCurrentTextColor(TextView currentTextView, ValueAnimator currentAnimator) {
        if (currentAnimator == null) {
            HnLogger.warning(TAG, "Object currentAnimator in getAnimatedValue should not be null.");
            return;
        }
        currentTextView.setTextColor(((Integer) currentAnimator.getAnimatedValue()));
    }

    /**
     * findViewById also searches deeper descendants and this view itself, so the direct-child scan
     * is needed. It returns -1 for unknown ids and for ids that do not belong to a direct child.
     */
    private int indexOfChildId(int checkId) {
        final View view = findViewById(checkId);
        if (view == null) {
            return -1;
        }

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (view == getChildAt(i)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Passed to the superclass constructor, so getContext() in initAttributes returns the context
     * HwWidgetCompat.wrapContext builds from the caller's context, defStyleAttr and the
     * HnRadioGroup theme.
     */
    private static Context wrapWithTheme(Context context, int attrs) {
        return HwWidgetCompat.wrapContext(context, attrs, R.style.Theme_Magic_HnRadioGroup);
    }

    /**
     * Jump path used for the first check: cancel any running set, record the id and snap the
     * indicator without animating.
     */
    private void setCurrentCheckedId(int checkId) {
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }

        checkedId = checkId;
        updateIndicator();
    }

    /**
     * If the checked child is missing or not yet laid out (width 0), the bounds become -1/-1 and
     * the indicator is hidden until a later pass finds it sized.
     */
    private void updateIndicator() {
        if (!needAnimation) {
            return;
        }

        final View checkedView = super.findViewById(checkedId);
        int checkedLeft = -1;
        int checkedRight = -1;
        if (checkedView != null && checkedView.getWidth() > 0) {
            checkedLeft = checkedView.getLeft();
            checkedRight = checkedView.getRight();
        }
        setIndicatorBounds(checkedLeft, checkedRight);
    }

    /**
     * Animated path for later checks.
     */
    private void setCheckedIdAnimated(int checkId, int duration) {
        if (!needAnimation) {
            return;
        }

        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        // If no view has the new id, checkedId is left as it was and the indicator snaps back to
        // the old child.
        final View checkedView = super.findViewById(checkId);
        if (checkedView == null) {
            updateIndicator();
            return;
        }

        // Both indices are taken before checkedId is overwritten, so prevIndex still refers to the
        // old child.
        final int prevIndex = indexOfChildId(checkedId);
        final int willBeIndex = indexOfChildId(checkId);
        checkedId = checkId;
        selectViewPagerItem(checkId);
        animateIndicator(prevIndex, willBeIndex, duration);
    }

    /**
     * Interpolates both edges by the eased fraction. For example, with start 10→110 and 90→190 at
     * fraction 0.25, the indicator spans 35 to 115.
     */
    private void onIndicatorAnimationUpdate(int startLeft, int endLeft, int startRight, int endRight,
        ValueAnimator currentAnimator) {
        if (currentAnimator == null) {
            HnLogger.warning(TAG, "Object animator in animateIndicatorToPosition should not be null.");
            return;
        }
        float fraction = currentAnimator.getAnimatedFraction();
        int left = (int)((endLeft - startLeft) * fraction + startLeft);
        int right = Math.round(fraction * (endRight - startRight)) + startRight;
        setIndicatorBounds(left, right);
    }

    /**
     * Returns with nothing changed if either index is out of range or either child is not a
     * TextView.
     */
    private void animateIndicator(int prevIndex, int currentIndex, int duration) {
        if (!(currentIndex >= 0 && currentIndex < getChildCount() && prevIndex >= 0 && prevIndex < getChildCount())) {
            HnLogger.warning(TAG, "target or current is IndexOutOfBoundsException: target is " + currentIndex
                + ", current is " + prevIndex + ", size is " + getChildCount());
            return;
        }
        if (!(getChildAt(currentIndex) instanceof TextView && getChildAt(prevIndex) instanceof TextView)) {
            HnLogger.warning(TAG, "radioButton is null or is not TextView");
            return;
        }

        final TextView prevTextView = (TextView) getChildAt(prevIndex);
        final TextView currentTextView = (TextView) getChildAt(currentIndex);
        final int targetLeft = currentTextView.getLeft();
        final int targetRight = currentTextView.getRight();
        // Starts from the indicator's live position, not the old child's edges. A check made
        // mid-animation therefore continues from where the cancelled set left the bounds.
        final int currentLeft = indicatorLeft;
        final int currentRight = indicatorRight;

        // The array grows by copying: one slot for the indicator animator, plus two more for the
        // color animators in immersive mode.
        ValueAnimator[] arrAnimator = new ValueAnimator[0];

        // Nothing is animated when the indicator was never placed (left is -1) or already sits on
        // the target edges.
        if (currentLeft != -1 && (currentLeft != targetLeft || currentRight != targetRight)) {
            indicatorAnimator = new ValueAnimator();
            indicatorAnimator.setInterpolator(indicatorInterpolator);
            indicatorAnimator.setDuration(duration);
            // Animates a 0..1 fraction. The start and target edges are captured in the lambda, so
            // layout changes during the run are not followed.
            indicatorAnimator.setFloatValues(0, 1);
            indicatorAnimator.addUpdateListener(
                animator -> onIndicatorAnimationUpdate(currentLeft, targetLeft, currentRight, targetRight, animator));
            arrAnimator = Arrays.copyOf(arrAnimator, arrAnimator.length + 1);
            arrAnimator[arrAnimator.length - 1] = indicatorAnimator;

            // The old button's text goes from the inverse primary color to the secondary color,
            // and the new one goes the other way, each over 150 ms. The end listeners set the
            // final color; onAnimationEnd also fires after cancel, so an interrupted fade still
            // ends on the target color.
            if (immersiveEnabled) {
                int sourceColor = getResources().getColor(R.color.magic_text_primary_inverse);
                int targetColor = getResources().getColor(R.color.magic_color_text_secondary);

                ValueAnimator prevValueAnimator = ValueAnimator.ofArgb(sourceColor, targetColor);
                prevValueAnimator.setInterpolator(textColorInterpolator);
                prevValueAnimator.setDuration(150);
                prevValueAnimator.addUpdateListener(animation -> onPrevColorUpdate(prevTextView, animation));
                prevValueAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        prevTextView.setTextColor(targetColor);
                    }
                });

                ValueAnimator currentValueAnimator = ValueAnimator.ofArgb(targetColor, sourceColor);
                currentValueAnimator.setInterpolator(indicatorInterpolator);
                currentValueAnimator.setDuration(150);
                currentValueAnimator.addUpdateListener(animation -> onCurrentColorUpdate(currentTextView, animation));
                currentValueAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        currentTextView.setTextColor(sourceColor);
                    }
                });

                arrAnimator = Arrays.copyOf(arrAnimator, arrAnimator.length + 2);
                arrAnimator[arrAnimator.length - 2] = prevValueAnimator;
                arrAnimator[arrAnimator.length - 1] = currentValueAnimator;
            }

            animatorSet = new AnimatorSet();
            // The members start together and each keeps its own duration: animatorDuration for the
            // indicator, 150 ms for the colors.
            animatorSet.playTogether(arrAnimator);
            animatorSet.start();
        }
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Must call super. The override below only stores the client listener, so this line is
        // what routes RadioGroup's events to onCheckedChanged.
        super.setOnCheckedChangeListener(this);

        TypedArray typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.HnRadioGroup, defStyleAttr, R.style.Widget_Magic_HnRadioGroup);

        needAnimation = typedArray.getBoolean(R.styleable.HnRadioGroup_hnRadioGroupNeedAnimation, false);
        // Without animation the typed array is recycled here, and none of the indicator, shadow or
        // interpolator setup below runs.
        if (!needAnimation) {
            typedArray.recycle();
            return;
        }

        buttonBackground = typedArray.getDrawable(R.styleable.HnRadioGroup_hnRadioButtonBg);
        animatorDuration = typedArray.getInt(R.styleable.HnRadioGroup_hnRadioGroupAnimatorDuration,
            DEFAULT_ANIMATOR_DURATION);
        typedArray.recycle();
        setOrientation(LinearLayout.HORIZONTAL);
        // Falls back to the library's default indicator drawable when the attribute is absent.
        if (buttonBackground == null) {
            buttonBackground = getResources().getDrawable(R.drawable.hnradiobutton_animation_bg);
        }

        shadow = new HnShadow(this, attrs, defStyleAttr, 0);
        if (shadow.isShowShadow()) {
            // Outline clipping is turned off so the shadow drawn in onDraw is not cut to the
            // view's outline.
            setClipToOutline(false);
        }

        textColorInterpolator = AnimationUtils.loadInterpolator(context,
            R.anim.hnradiogroup_cubic_bezier_interpolator_type_20_80);
        indicatorInterpolator = AnimationUtils.loadInterpolator(context,
            R.anim.hnradiogroup_cubic_bezier_interpolator_type_0_100);
    }

    /**
     * Constructs a new instance.
     *
     * @param context The context to be used
     */
    public HnRadioGroup(Context context) {
        this(context, null);
    }

    /**
     * Constructs a new instance.
     *
     * @param context The context to be used
     * @param attrs   The desired attributes to be applied
     */
    public HnRadioGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructs a new instance.
     *
     * @param context      The context to be used
     * @param attrs        The desired attributes to be applied
     * @param defStyleAttr An attribute in the current theme that contains a reference to a style resource that
     *                     supplies default values for the view. Can be 0 to not look for defaults.
     */
    public HnRadioGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        // The two-argument super constructor is used, so defStyleAttr reaches only the theme
        // wrapping and obtainStyledAttributes.
        super(wrapWithTheme(context, defStyleAttr), attrs);

        initAttributes(getContext(), attrs, defStyleAttr);
    }

    /**
     * 创建控件实例
     *
     * @param context 上下文环境
     * @return HnRadioGroup
     */
    public static HnRadioGroup instantiate(Context context) {
        // Returns null when HwWidgetInstantiator yields anything other than an HnRadioGroup.
        Object obj = HwWidgetInstantiator.instantiate(context, INSTANTIATE_ID, 1,
            context, HnRadioGroup.class, context, HnRadioGroup.class);
        if (obj instanceof HnRadioGroup) {
            return (HnRadioGroup) obj;
        }
        return null;
    }

    /**
     * getButtonBackground
     *
     * @return the drawable of buttonBackground.
     */
    public Drawable getButtonBackground() {
        return buttonBackground;
    }

    public boolean isEnableG2InDefault() {
        return true;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
        // RadioGroup reports -1 when the check is cleared. This returns before the client
        // listener, so clears are not forwarded and the indicator stays where it is.
        if (checkId == INIT_CHECKED_ID) {
            HnLogger.warning(TAG, "checkedId == INIT_DATA return");
            return;
        }
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(group, checkId);
        }
        // The first real check snaps the indicator; every later one animates over
        // animatorDuration.
        if (checkedId == INIT_CHECKED_ID) {
            setCurrentCheckedId(checkId);
        } else {
            setCheckedIdAnimated(checkId, animatorDuration);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (canvas == null) {
            HnLogger.warning(TAG, "Parameter canvas of draw should not be null.");
            return;
        }
        if (shadow != null && shadow.isShowShadow()) {
            shadow.onDraw(canvas);
        }
        if (!needAnimation) {
            HnLogger.info(TAG, "no need animation");
            return;
        }
        if (buttonBackground == null) {
            HnLogger.error(TAG, "radiobutton animator background is null");
            return;
        }
        // The drawable spans the current indicator edges horizontally. Its vertical extent uses
        // the insets gathered in onLayout, where topInset sets the top and bottomInset is
        // subtracted from the height.
        if (indicatorLeft >= 0 && indicatorRight > indicatorLeft) {
            buttonBackground.setBounds(indicatorLeft, topInset,
                indicatorRight, getHeight() - bottomInset);
            buttonBackground.draw(canvas);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (animatorSet == null || !animatorSet.isRunning()) {
            updateIndicator();
        }

        bottomInset = getPaddingBottom();
        topInset = getPaddingTop();

        if (checkedId != -1) {
            final View checkedView = super.findViewById(checkedId);
            if (checkedView != null && checkedView.getLayoutParams() instanceof MarginLayoutParams) {
                final MarginLayoutParams lp = (MarginLayoutParams) checkedView.getLayoutParams();
                bottomInset += lp.bottomMargin;
                topInset += lp.topMargin;
            }
        }

        // Only on the first pass: build idToIndex, point the ViewPager at the checked child and
        // apply the immersive state. applyBlur needs both the map and laid-out bounds, so this
        // must happen after the map is filled.
        if (firstLayout) {
            idToIndex.clear();
            for (int index = 0; index < getChildCount(); index++) {
                View view = getChildAt(index);
                idToIndex.put(view.getId(), index);
            }
            selectViewPagerItem(getCheckedRadioButtonId());

            firstLayout = false;
            setImmersiveEffect(immersiveEnabled);
        }
    }

    @Override
    public void onSizeChanged(int width, int height, int oldW, int oldH) {
        super.onSizeChanged(width, height, oldW, oldH);

        if (shadow != null && shadow.isShowShadow() && width != 0 && height != 0
            && (width != oldW || height != oldH)) {
            shadow.onApplyViewSize(width, height);
            setImmersiveEffect(immersiveEnabled);
        }
    }

    /**
     * setAnimatorDuration
     *
     * @param duration duration time.
     */
    public void setAnimatorDuration(int duration) {
        this.animatorDuration = duration;
    }

    /**
     * setButtonBackground
     *
     * @param buttonBackground drawable used as button's background.
     */
    public void setButtonBackground(Drawable buttonBackground) {
        this.buttonBackground = buttonBackground;
        invalidate();
    }

    /**
     * setImmersiveEffect
     *
     * @param enable true to enable the immersive effect, false to disable it.
     */
    public void setImmersiveEffect(boolean enable) {
        // Enabling returns early on devices without blur ability, leaving every field unchanged;
        // disabling always proceeds.
        if (enable && !HnBlurSwitch.isDeviceBlurAbilityOn(getContext())) {
            HnLogger.warning(TAG, "setImmersiveEffect, not support device");
            return;
        }

        // A nonzero background alpha is stored before being zeroed, so turning immersion off can
        // restore it.
        if (getBackground() != null) {
            if (getBackground().getAlpha() != 0) {
                savedBackgroundAlpha = getBackground().getAlpha();
            }
            getBackground().setAlpha(enable ? 0 : savedBackgroundAlpha);
        }

        HnBlurSwitch usedBlurSwitch;

        immersiveEnabled = enable;

        // Separate light and dark blur switches are created lazily on first use and then reused,
        // depending on the night mode at the time of the call.
        boolean isDark = (getContext().getResources().getConfiguration().uiMode
            & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        if (isDark) {
            if (darkBlurSwitch == null) {
                darkBlurSwitch = new HnBlurSwitch(getContext(), this, 105);
                darkBlurSwitch.setNeedClipToOutLine(false);
            }
            usedBlurSwitch = darkBlurSwitch;
        } else {
            if (blurSwitch == null) {
                blurSwitch = new HnBlurSwitch(getContext(), this, 101);
                blurSwitch.setNeedClipToOutLine(false);
            }
            usedBlurSwitch = blurSwitch;
        }

        applyBlur(usedBlurSwitch);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    /**
     * setViewPagerFragment
     *
     * @param vp ViewPager
     */
    public void setViewPagerFragment(HwViewPager vp) {
        // Disables user scrolling on the pager so pages change only through checks. Passing null
        // detaches the pager.
        if (vp != null) {
            vp.setScrollable(false);
        }
        viewPager = vp;
    }

    /**
     * The blur outline uses this view's bounds in its parent's coordinates and the corner-radius
     * dimension. Contrast enhancement is toggled only for children recorded in idToIndex, so
     * before the first layout no child is touched.
     */
    private void applyBlur(HnBlurSwitch curBlurSwitch) {
        float valueRadius = getContext().getResources().getDimension(R.dimen.hwradiobutton_corner_radius);
        curBlurSwitch.setBlurOutLine(getLeft(), getTop(), getRight(), getBottom(), valueRadius);
        curBlurSwitch.setBlurOnlyClip(true);
        curBlurSwitch.setViewBlurEnable(immersiveEnabled);
        for (Integer resId : idToIndex.keySet()) {
            View view = findViewById(resId);
            if (view != null) {
                curBlurSwitch.setColorContrastEnhance(view, immersiveEnabled);
            }
        }
    }

    /**
     * Pages are chosen by child position, so the nth child selects page n. An unknown id or a
     * missing pager does nothing.
     */
    private void selectViewPagerItem(int checkId) {
        if (viewPager == null) {
            return;
        }
        Integer index = idToIndex.get(checkId);
        if (index == null) {
            return;
        }
        viewPager.setCurrentItem(index);
    }

    /**
     * Invalidates only when an edge actually changes, so repeated layout passes with the same
     * edges cause no redraw. postInvalidateOnAnimation schedules the redraw for the next frame.
     */
    private void setIndicatorBounds(int left, int right) {
        if (left != indicatorLeft || right != indicatorRight) {
            indicatorLeft = left;
            indicatorRight = right;
            postInvalidateOnAnimation();
        }
    }

    /**
     * Public static entry points, also used by AnimatorUpdateDispatcher modes 0 and 1.
     */
    public static void onPrevColorUpdate(TextView prevTextView, ValueAnimator prevValueAnimator) {
        setAnimatedTextColor(prevTextView, prevValueAnimator);
    }

    public static void onCurrentColorUpdate(TextView currentTextView, ValueAnimator currentValueAnimator) {
        applyCurrentTextColor(currentTextView, currentValueAnimator);
    }
}
