/*
 * Holds one animation keyframe: a start and end value, the frame range they span, and either one
 * interpolator or separate x and y interpolators. getStartProgress and getEndProgress turn that
 * frame range into fractions of the composition's whole frame span. Each result is computed on
 * first call and kept in startProgress or endProgress. getEndProgress calls getStartProgress, so
 * one end query caches both. Without a composition both getters return the fixed bounds 0 and 1
 * and cache nothing. The cached value, frame and point fields are only initialised here.
 */
package app.anim;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import app.helpers.MessageBuilder;

import com.airbnb.lottie.LottieComposition;

public class Keyframe extends com.airbnb.lottie.value.Keyframe {
    public float cachedStartValue;
    /**
     * Nullable. The constructor taking separate x and y interpolators leaves it null, and
     * getEndProgress then treats the keyframe as running to the end of the composition.
     */
    public Float endFrame;
    public Object endValue;
    /**
     * Float.MIN_VALUE here means not yet computed; getEndProgress replaces it on first call when a
     * composition is set.
     */
    public float endProgress;
    public final float startFrame;
    public final Object startValue;
    public float cachedEndValue;
    public final LottieComposition composition;
    public int cachedEndValueFrame;
    public int cachedStartValueFrame;
    public PointF cachedEndPoint;
    public PointF cachedStartPoint;
    public final Interpolator interpolator;
    public final Interpolator xInterpolator;
    public final Interpolator yInterpolator;
    /**
     * Same not-yet-computed marker as endProgress, replaced by getStartProgress.
     */
    public float startProgress;

    /**
     * Static keyframe with the same object as start and end, and no composition or interpolator.
     * The frame range runs from Float.MIN_VALUE to Float.MAX_VALUE, but without a composition the
     * progress getters ignore frames and return 0 and 1.
     */
    public Keyframe(Object obj) {
        super(obj);
        this.cachedStartValue = -3987645.8f;
        this.cachedEndValue = -3987645.8f;
        this.cachedStartValueFrame = 784923401;
        this.cachedEndValueFrame = 784923401;
        this.startProgress = Float.MIN_VALUE;
        this.endProgress = Float.MIN_VALUE;
        this.cachedStartPoint = null;
        this.cachedEndPoint = null;
        this.composition = null;
        this.startValue = obj;
        this.endValue = obj;
        this.interpolator = null;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    /**
     * Start and end values only. A null composition and null interpolator go to the superclass
     * with the same open frame range.
     */
    public Keyframe(Object startValue, Object endValue) {
        super(null, startValue, endValue, null, Float.MIN_VALUE, Float.MAX_VALUE);
        this.cachedStartValue = -3987645.8f;
        this.cachedEndValue = -3987645.8f;
        this.cachedStartValueFrame = 784923401;
        this.cachedEndValueFrame = 784923401;
        this.startProgress = Float.MIN_VALUE;
        this.endProgress = Float.MIN_VALUE;
        this.cachedStartPoint = null;
        this.cachedEndPoint = null;
        this.composition = null;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = null;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    /**
     * Single-interpolator keyframe; xInterpolator and yInterpolator stay null.
     */
    public Keyframe(LottieComposition options, Object startValue, Object endValue, Interpolator interpolator, float startFrame, Float endFrame) {
        super(options, startValue, endValue, interpolator, startFrame, endFrame);
        this.cachedStartValue = -3987645.8f;
        this.cachedEndValue = -3987645.8f;
        this.cachedStartValueFrame = 784923401;
        this.cachedEndValueFrame = 784923401;
        this.startProgress = Float.MIN_VALUE;
        this.endProgress = Float.MIN_VALUE;
        this.cachedStartPoint = null;
        this.cachedEndPoint = null;
        this.composition = options;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * Separate x and y interpolators with a null single interpolator. endFrame is null here, so
     * once a composition is set getEndProgress yields 1.
     */
    public Keyframe(LottieComposition options, Object startValue, Object endValue, Interpolator xInterpolator, Interpolator yInterpolator, float startFrame) {
        super(options, startValue, endValue, xInterpolator, yInterpolator, startFrame, null);
        this.cachedStartValue = -3987645.8f;
        this.cachedEndValue = -3987645.8f;
        this.cachedStartValueFrame = 784923401;
        this.cachedEndValueFrame = 784923401;
        this.startProgress = Float.MIN_VALUE;
        this.endProgress = Float.MIN_VALUE;
        this.cachedStartPoint = null;
        this.cachedEndPoint = null;
        this.composition = options;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = null;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = null;
    }

    /**
     * Point keyframe that keeps all three interpolators.
     */
    public Keyframe(LottieComposition options, PointF startValue, PointF endValue, Interpolator interpolator, Interpolator xInterpolator, Interpolator yInterpolator, float startFrame, Float endFrame) {
        super(options, startValue, endValue, interpolator, xInterpolator, yInterpolator, startFrame, endFrame);
        this.cachedStartValue = -3987645.8f;
        this.cachedEndValue = -3987645.8f;
        this.cachedStartValueFrame = 784923401;
        this.cachedEndValueFrame = 784923401;
        this.startProgress = Float.MIN_VALUE;
        this.endProgress = Float.MIN_VALUE;
        this.cachedStartPoint = null;
        this.cachedEndPoint = null;
        this.composition = options;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public final float getEndProgress() {
        LottieComposition options = this.composition;
        if (options == null) {
            return 1.0F;
        }
        if (this.endProgress == Float.MIN_VALUE) {
            if (this.endFrame == null) {
                this.endProgress = 1.0F;
            } else {
                // Adds this keyframe's share of the composition's frame span to its start
                // progress. Example: composition frames 0 to 100, startFrame 20 and endFrame 50
                // give 0.2 + 30 / 100 = 0.5.
                this.endProgress = getStartProgress() + ((this.endFrame - this.startFrame) / (options.getEndFrame() - options.getStartFrame()));
            }
        }
        return this.endProgress;
    }

    public final float getStartProgress() {
        LottieComposition options = this.composition;
        if (options == null) {
            return 0.0F;
        }
        if (this.startProgress == Float.MIN_VALUE) {
            // Example: composition frames 10 to 110 and startFrame 35 give (35 - 10) / 100 = 0.25.
            this.startProgress = (this.startFrame - options.getStartFrame()) / (options.getEndFrame() - options.getStartFrame());
        }
        return this.startProgress;
    }

    /**
     * True only when none of the three interpolators is set.
     */
    public final boolean hasNoInterpolator() {
        return this.interpolator == null && this.xInterpolator == null && this.yInterpolator == null;
    }

    @Override
    public final String toString() {
        // Shows only the single interpolator; the x and y interpolators are left out.
        return MessageBuilder.start("Keyframe{startValue=").append(this.startValue).append(", endValue=").append(this.endValue).append(", startFrame=").append(this.startFrame).append(", endFrame=").append(this.endFrame).append(", interpolator=").append(this.interpolator).append('}').toString();
    }
}
