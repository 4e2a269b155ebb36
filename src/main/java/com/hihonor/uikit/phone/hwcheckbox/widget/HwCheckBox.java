/*
 * Extends the base check box so that checking and unchecking animate the layers of a LayerDrawable
 * button: a circle background that grows and fades, and a tick that is revealed through its clip
 * level. Value animators write their current values into shared fields through the static setters.
 * onDraw then copies those fields onto the layers, choosing bounds, alpha and level from the
 * enabled and checked state. setChecked compares the requested state with the current one before
 * the base class stores it, and starts either the checked or the unchecked animator set. Set-up
 * runs once, in whichever of initAttributes or setChecked comes first.
 */
package com.hihonor.uikit.phone.hwcheckbox.widget;

import com.hihonor.uikit.hwcommon.utils.HwWidgetInstantiator;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwcommon.anim.HwCubicBezierInterpolator;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;
import com.hihonor.uikit.phone.hwcheckbox.R;

/**
 * HwCheckBox
 *
 */
public class HwCheckBox extends com.hihonor.uikit.hwcheckbox.widget.HwCheckBox {
    private static final String TAG = "HwCheckBox";

    /**
     * Highest Drawable level, at which a ClipDrawable shows its whole content; the tick animation
     * ends here.
     */
    private static final int FULL_LEVEL = 10000;

    private static final int MIN_PROGRESS = 0;

    private static final int OPAQUE_ALPHA = 255;

    /**
     * Duration in milliseconds that each animator set applies to all of its children.
     */
    private static final int ANIMATION_DURATION = 150;

    /**
     * Defaults, as 0..1 fractions, used when the style leaves the disabled-alpha attributes unset;
     * they are multiplied by OPAQUE_ALPHA before use.
     */
    private static final float DISABLED_ALPHA_MIN = 0.2f;
    private static final float UNCHECKED_DISABLED_ALPHA_DEFAULT = 0.3f;

    private static final int PROGRESS_MAX = 100;
    private static final int PROGRESS_STEPS = 100;
    private static final float ZERO_SCALE = 0.0f;
    private static final float FULL_SCALE = 1.0f;
    private static final float UNCHECKED_START_SCALE = 1.0f;
    private static final float CHECKED_END_SCALE = 0.8f;

    private static final float MIN_ALPHA = 0.0f;
    private static final float MAX_ALPHA = 1.0f;
    private static final int WIDGET_TYPE_ID = 15;
    private static final float BEZIER_START_X = 0.4f;
    /**
     * Both curves share their first control point; the standard curve eases out, and the
     * accelerate curve is used for the tick level.
     */
    private static final Interpolator STANDARD_INTERPOLATOR = new HwCubicBezierInterpolator(BEZIER_START_X,
            0F, 0.2f, 1f);
    private static final Interpolator ACCELERATE_INTERPOLATOR = new HwCubicBezierInterpolator(BEZIER_START_X,
            0F, 1f, 1f);

    private float checkedDisabledAlpha;
    private float uncheckedDisabledAlpha;
    private StyleMode styleMode;

    private ValueAnimator checkedAlphaAnimator;
    private ValueAnimator checkedScaleAnimator;
    private ValueAnimator checkedLevelAnimator;
    private ValueAnimator uncheckedScaleAnimator;
    private ValueAnimator uncheckedAlphaAnimator;
    private AnimatorSet checkedAnimatorSet;
    private AnimatorSet uncheckedAnimatorSet;
    private ValueAnimator.AnimatorUpdateListener checkedAlphaListener;
    private ValueAnimator.AnimatorUpdateListener uncheckedAlphaListener;
    private ValueAnimator.AnimatorUpdateListener checkedSizeListener;
    private ValueAnimator.AnimatorUpdateListener uncheckedSizeListener;
    private ValueAnimator.AnimatorUpdateListener checkedLevelListener;

    /**
     * Written by the animator listeners and read in onDraw, so drawing always shows the latest
     * animated frame.
     */
    private float animatedAlpha;
    private int animatedWidth = -1;
    private int animatedHeight = -1;
    /**
     * Starts at the full level so a checked box shows the whole tick before any animation has run.
     */
    private int tickLevel = FULL_LEVEL;

    private boolean noAnimation;

    /**
     * A mutated copy of the button drawable, so alpha, bounds and level changes here do not leak
     * into other views that share the same drawable.
     */
    private LayerDrawable layerDrawable;

    private boolean initialized;

    public HwCheckBox(Context context) {
        this(context, null);
    }

    public HwCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hwCheckBoxStyle);
    }

    public HwCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        // The context is wrapped before it reaches the super constructor, so the base class
        // already reads the check box theme.
        super(wrapContext(context, defStyleAttr), attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private static Context wrapContext(Context context, int defStyleAttr) {
        return HwWidgetCompat.wrapContext(context, defStyleAttr,
            com.hihonor.uikit.hwcheckbox.R.style.Theme_Magic_HwCheckBox);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Reads from the un-wrapped context passed by the caller.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
            R.styleable.HwCheckBox, defStyleAttr, R.style.Widget_Magic_HwCheckBox);
        checkedDisabledAlpha =
            typedArray.getFloat(R.styleable.HwCheckBox_hnCheckedDisableAlpha, DISABLED_ALPHA_MIN);
        uncheckedDisabledAlpha = typedArray.getFloat(
            R.styleable.HwCheckBox_hnUncheckedDisableAlpha, UNCHECKED_DISABLED_ALPHA_DEFAULT);
        int styleIndex = typedArray.getInt(R.styleable.HwCheckBox_hnCheckboxStyle, 0);
        // The integer attribute is used directly as an index into the enum, so it must be 0, 1 or
        // 2 and keep the declaration order of StyleMode.
        styleMode = StyleMode.values()[styleIndex];
        typedArray.recycle();
        // setChecked has the same guard, so whichever method runs first builds the drawable and
        // animators, and the other skips it.
        if (!initialized) {
            initButtonDrawable();
            initCheckedAnimators();
            initUncheckedAnimators();
            initialized = true;
        }
    }

    private void initButtonDrawable() {
        Drawable buttonDrawable = getButtonDrawable();
        // If the button drawable is not a LayerDrawable, layerDrawable stays null and every layer
        // update below is skipped.
        if (buttonDrawable instanceof LayerDrawable) {
            layerDrawable = (LayerDrawable) buttonDrawable.mutate();
        }
    }

    private void initCheckedAnimators() {
        if (layerDrawable != null) {
            Drawable circleBg = layerDrawable.findDrawableByLayerId(R.id.circle_bg);
            if (circleBg != null) {
                // Scales the circle's intrinsic size by the animated factor; for example, a 48 px
                // circle at 0.8 becomes 38 px after truncation.
                checkedSizeListener = new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float currentValue = (float) animation.getAnimatedValue();
                        setAnimatedHeight(HwCheckBox.this,
                            (int) (circleBg.getIntrinsicHeight() * currentValue));
                        setAnimatedWidth(HwCheckBox.this,
                            (int) (circleBg.getIntrinsicWidth() * currentValue));
                        postInvalidate();
                    }
                };
            }
        }
        // The int animator runs from 0 to 100, and multiplying by 100 maps it onto 0..10000; a
        // value of 50 gives level 5000, about half the tick.
        checkedLevelListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                setTickLevel(HwCheckBox.this, value * PROGRESS_STEPS);
            }
        };

        checkedAlphaListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                setAnimatedAlpha(HwCheckBox.this, currentValue);
            }
        };

        checkedLevelAnimator = ValueAnimator.ofInt(0, PROGRESS_STEPS);
        checkedLevelAnimator.setInterpolator(ACCELERATE_INTERPOLATOR);
        checkedLevelAnimator.addUpdateListener(checkedLevelListener);
        checkedAlphaAnimator = ValueAnimator.ofFloat(MIN_ALPHA, MAX_ALPHA);
        checkedAlphaAnimator.setInterpolator(STANDARD_INTERPOLATOR);
        checkedAlphaAnimator.addUpdateListener(checkedAlphaListener);

        // Without a circle layer, no size listener exists and this animator runs with no visible
        // effect.
        checkedScaleAnimator = ValueAnimator.ofFloat(CHECKED_END_SCALE, FULL_SCALE);
        checkedScaleAnimator.setInterpolator(STANDARD_INTERPOLATOR);
        if (checkedSizeListener != null) {
            checkedScaleAnimator.addUpdateListener(checkedSizeListener);
        }
        checkedAnimatorSet = new AnimatorSet();
        // The set's duration overrides the child animators' own durations, so all three finish
        // together.
        checkedAnimatorSet.setDuration((long) ANIMATION_DURATION);
        checkedAnimatorSet.playTogether(checkedScaleAnimator, checkedAlphaAnimator,
            checkedLevelAnimator);
    }

    private void initUncheckedAnimators() {
        if (layerDrawable != null) {
            Drawable circleBg = layerDrawable.findDrawableByLayerId(R.id.circle_bg);
            if (circleBg != null) {
                uncheckedSizeListener = new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float currentValue = (float) animation.getAnimatedValue();
                        setAnimatedHeight(HwCheckBox.this,
                            (int) (circleBg.getIntrinsicHeight() * currentValue));
                        setAnimatedWidth(HwCheckBox.this,
                            (int) (circleBg.getIntrinsicWidth() * currentValue));
                        postInvalidate();
                    }
                };
            }
        }

        uncheckedAlphaListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                setAnimatedAlpha(HwCheckBox.this, currentValue);
            }
        };

        uncheckedScaleAnimator = ValueAnimator.ofFloat(UNCHECKED_START_SCALE, CHECKED_END_SCALE);
        if (uncheckedSizeListener != null) {
            uncheckedScaleAnimator.addUpdateListener(uncheckedSizeListener);
        }
        // Fades from 1 to 0 even though it uses the scale constants as its bounds.
        uncheckedAlphaAnimator = ValueAnimator.ofFloat(UNCHECKED_START_SCALE, ZERO_SCALE);
        uncheckedAlphaAnimator.addUpdateListener(uncheckedAlphaListener);
        uncheckedAnimatorSet = new AnimatorSet();
        uncheckedAnimatorSet.setDuration((long) ANIMATION_DURATION);
        // Unlike the checked set, the interpolator is applied through the set, which passes it on
        // to both children.
        uncheckedAnimatorSet.setInterpolator(STANDARD_INTERPOLATOR);
        uncheckedAnimatorSet.playTogether(uncheckedScaleAnimator, uncheckedAlphaAnimator);
    }

    private void startCheckedAnimation() {
        // Cancelling first lets a repeated check start again from the first frame instead of being
        // ignored while running.
        if (checkedAnimatorSet.isRunning()) {
            checkedAnimatorSet.cancel();
        }
        if (noAnimation) {
            // end() jumps each animator to its final value and runs its listeners, so the fields
            // hold alpha 1, scale 1.0 and level 10000 straight away.
            checkedAlphaAnimator.end();
            checkedScaleAnimator.end();
            checkedLevelAnimator.end();
        } else {
            checkedAnimatorSet.start();
        }
    }

    private void startUncheckedAnimation() {
        if (uncheckedAnimatorSet.isRunning()) {
            uncheckedAnimatorSet.cancel();
        }
        if (noAnimation) {
            uncheckedAlphaAnimator.end();
            uncheckedScaleAnimator.end();
        } else {
            uncheckedAnimatorSet.start();
        }
    }

    private void updateCircleBackground() {
        Drawable uncheckRing = layerDrawable.findDrawableByLayerId(R.id.uncheck_ring);
        Drawable circleBg = layerDrawable.findDrawableByLayerId(R.id.circle_bg);

        if (uncheckRing == null || circleBg == null) {
            return;
        }

        // set animated background size
        Rect bounds = uncheckRing.getBounds();
        // Centres a rectangle of the animated size on the ring; for a ring from 0 to 40 and an
        // animated width of 32, left = 0 - (32 - 40) / 2 = 4 and right = 36.
        int height = bounds.bottom - bounds.top;
        int width = bounds.right - bounds.left;
        Rect animBgBounds = new Rect();
        animBgBounds.left = bounds.left - (animatedWidth - width) / 2;
        animBgBounds.right = animBgBounds.left + animatedWidth;
        animBgBounds.top = bounds.top - (animatedHeight - height) / 2;
        animBgBounds.bottom = animBgBounds.top + animatedHeight;

        int alpha;
        // Disabled and checked: the circle fills the ring at the fixed disabled alpha, for example
        // 0.2 * 255 = 51. Any enabled state uses the animated size and alpha. Disabled and
        // unchecked: the circle is hidden.
        if (!isEnabled() && isChecked()) {
            circleBg.setBounds(uncheckRing.getBounds());
            alpha = (int) (checkedDisabledAlpha * OPAQUE_ALPHA);
        } else if (isEnabled() || isChecked()) {
            circleBg.setBounds(animBgBounds);
            alpha = (int) (animatedAlpha * OPAQUE_ALPHA);
        } else {
            alpha = 0;
        }
        circleBg.setAlpha(alpha);
    }

    private void updateUncheckRingAlpha() {
        Drawable uncheckRing = layerDrawable.findDrawableByLayerId(R.id.uncheck_ring);
        if (uncheckRing == null) {
            HnLogger.warning(TAG, "the uncheck ring drawable is null");
            return;
        }
        // Only the disabled-checked state is handled here; in other states setAlphaStatus sets the
        // ring alpha when the drawable state changes.
        if (!isEnabled() && isChecked()) {
            uncheckRing.setAlpha(0);
        }
    }

    private void updateTickLevel() {
        Drawable tickInner = layerDrawable.findDrawableByLayerId(R.id.tick_inner);
        if (tickInner == null) {
            HnLogger.warning(TAG, "the tick inner drawable is null");
            return;
        }
        // Level-based reveal needs a ClipDrawable, so any other drawable type is left alone.
        if (!(tickInner instanceof ClipDrawable)) {
            HnLogger.warning(TAG, "tick drawable is not ClipDrawable");
            return;
        }

        ClipDrawable tickDrawable = (ClipDrawable) tickInner;
        // Disabled and unchecked: level 0 hides the tick completely.
        if (!isEnabled() && !isChecked()) {
            tickDrawable.setLevel(MIN_PROGRESS);
        } else if (!isEnabled() && isChecked()) {
            tickDrawable.setLevel(FULL_LEVEL);
            // Disabled and checked: the full tick is shown; only the Light style keeps it opaque.
            if (styleMode == StyleMode.Light) {
                tickDrawable.setAlpha(OPAQUE_ALPHA);
            } else {
                tickDrawable.setAlpha((int) (checkedDisabledAlpha * OPAQUE_ALPHA));
            }
        } else if (isEnabled() && isChecked()) {
            // Enabled states follow the animation: the level grows while checking, and the alpha
            // fades with the circle while unchecking.
            tickDrawable.setAlpha(OPAQUE_ALPHA);
            tickDrawable.setLevel(tickLevel);
        } else if (isEnabled() && !isChecked()) {
            tickDrawable.setAlpha((int) (animatedAlpha * OPAQUE_ALPHA));
            tickDrawable.setLevel(tickLevel);
        }
    }

    /**
     * Static setters used by the anonymous listeners; each stores the value and returns it.
     */
    public static float setAnimatedAlpha(HwCheckBox hwCheckBox, float alpha) {
        return hwCheckBox.animatedAlpha = alpha;
    }

    public static int setAnimatedWidth(HwCheckBox hwCheckBox, int width) {
        return hwCheckBox.animatedWidth = width;
    }

    public static int setAnimatedHeight(HwCheckBox hwCheckBox, int height) {
        return hwCheckBox.animatedHeight = height;
    }

    public static int setTickLevel(HwCheckBox hwCheckBox, int tickLevel) {
        return hwCheckBox.tickLevel = tickLevel;
    }

    /**
     * Get <code>HwCheckBox</code> object.
     *
     * @param context The android.content.Context of the view.
     * @return a <code>HwCheckBox</code> object
     */
    public static com.hihonor.uikit.hwcheckbox.widget.HwCheckBox instantiate(Context context) {
        // Returns null when the object that is built is not an instance of the base check box
        // type.
        Object checkBox = HwWidgetInstantiator.instantiate(context, WIDGET_TYPE_ID, 1,
            context, com.hihonor.uikit.hwcheckbox.widget.HwCheckBox.class,
            context, com.hihonor.uikit.hwcheckbox.widget.HwCheckBox.class);
        if (checkBox instanceof com.hihonor.uikit.hwcheckbox.widget.HwCheckBox) {
            return (com.hihonor.uikit.hwcheckbox.widget.HwCheckBox) checkBox;
        } else {
            return null;
        }
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // The unchecked ring is fully opaque when enabled; when disabled it uses the unchecked
        // disabled fraction, for example 0.3 * 255 = 76.
        setAlphaStatus(isEnabled() ? MAX_ALPHA : uncheckedDisabledAlpha);
        // Forwards the view state to the mutated layer copy so its stateful layers stay in step
        // with the view.
        if (layerDrawable != null && layerDrawable.isStateful()) {
            layerDrawable.setState(getDrawableState());
        }
    }

    private void setAlphaStatus(float alpha) {
        // For a field of this declared type, this check is the same as a null check.
        if (layerDrawable instanceof LayerDrawable) {
            Drawable uncheckDrawable = layerDrawable.findDrawableByLayerId(R.id.uncheck_ring);

            // Only the unchecked ring is changed, and only while unchecked; the checked states set
            // ring alpha in updateUncheckRingAlpha.
            if (!isChecked() && (uncheckDrawable != null)) {
                int enabledAlpha = (int) (alpha * OPAQUE_ALPHA);
                uncheckDrawable.setAlpha(enabledAlpha);
            }
        }

    }

    @Override
    public void onDraw(Canvas canvas) {
        if (canvas == null) {
            HnLogger.warning(TAG, "onDraw canvas is null");
            return;
        }
        // The layers are updated before the base class draws, so the button drawable is painted
        // with this frame's values.
        if (layerDrawable != null) {
            updateUncheckRingAlpha();
            updateCircleBackground();
            updateTickLevel();
        }
        super.onDraw(canvas);
    }

    @Override
    public void setChecked(boolean checked) {
        if (!initialized) {
            initButtonDrawable();
            initCheckedAnimators();
            initUncheckedAnimators();
            initialized = true;
        }
        // Without a usable layer drawable, the call falls back to a plain state change with no
        // animation.
        if (layerDrawable == null) {
            HnLogger.warning(TAG, "button drawable is invalid!");
            super.setChecked(checked);
            return;
        }
        // The request is compared with the current state before super.setChecked stores it;
        // calling the base class first would make both sides equal and start nothing. Setting the
        // state it already has starts no animation.
        if (checked && !isChecked()) {
            startCheckedAnimation();
        } else if (!checked && isChecked()) {
            startUncheckedAnimation();
        }
        super.setChecked(checked);
    }

    /**
     * set Checked of HwCheckBox
     *
     * @param checked Should the checkbox be checked?
     * @param animation Whether the task needs to animate.
     */
    public void setChecked(boolean checked, boolean animation) {
        if (animation) {
            setChecked(checked);
        } else {
            // The non-animated path skips the init guard; layerDrawable stays null until set-up
            // has run, so this check covers that case too.
            if (layerDrawable == null) {
                HnLogger.warning(TAG, "button drawable is invalid!");
                super.setChecked(checked);
                return;
            }
            // Ending the animators leaves the fields at their final values, so the next draw shows
            // the finished look with no transition.
            if (checked && !isChecked()) {
                if (checkedAnimatorSet != null) {
                    checkedAlphaAnimator.end();
                    checkedScaleAnimator.end();
                    checkedLevelAnimator.end();
                }
            } else if (!checked && isChecked()) {
                if (uncheckedAnimatorSet != null) {
                    uncheckedAlphaAnimator.end();
                    uncheckedScaleAnimator.end();
                }
            }
            super.setChecked(checked);
        }
    }

    /**
     * No Animation
     *
     * @param animate Whether to forbid animation.
     */
    public void setNoAnimation(boolean animate) {
        // Passing true makes later setChecked calls jump to the end state instead of animating.
        noAnimation = animate;
    }

    public enum StyleMode {
        /**
         * A full light mode style applied for the <code>HwCheckBox<code/>.
         */
        Light(0),
        /**
         * A full dark mode style applied for the <code>HwCheckBox<code/>.
         */
        Dark(1),
        /**
         * A translucent style applied for the <code>HwCheckBox<code/>.
         */
        Translucent(2);

        /**
         * Each id equals the constant's position in the enum, which matches how initAttributes
         * maps the style attribute.
         */
        private final int id;

        StyleMode(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }
}
