/*
 * Hover listener that zooms a view to ZOOM_SCALE when the pointer enters and shifts it toward the
 * cursor by up to OFFSET_DP per axis. On exit, or on a reset action, it animates both scale and
 * offset back. onHover turns each event's position into a saved offset and dispatches to the
 * enter, exit, move or reset handlers. These share three AnimatorSet fields and the isZoomed flag,
 * and the enter and exit starts cancel each other's running sets. A system setting read on each
 * hover entry can turn the cursor offset off while keeping the zoom.
 */
package com.hihonor.uikit.hwcommon.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.uikit.hwcommon.anim.HwCubicBezierInterpolator;

/**
 * Fab Button Hover动效
 *
 * <p>调用说明：
 * 1、声明该类的对象
 * 2、若需要监听缩放进度，调用setOnAnimatorListener()
 * 3、调用setDuration设置动效时长
 * 4、调用startHoverEnterAnim()、startHoverExitAnim()播放对应动效
 *
 */
public class HnFabAnimOnHoverListener implements View.OnHoverListener {
    private static final String TAG = "HnFabAnimOnHoverListener";

    private static final float BEZIER_X1 = 0.2f;
    private static final float BEZIER_Y1 = 0.0f;
    private static final float BEZIER_X2 = 0.4f;
    private static final float BEZIER_Y2 = 1.0f;

    /**
     * Largest cursor-follow shift per axis, in dp, before it is multiplied by the view's current
     * scale.
     */
    private static final int OFFSET_DP = 4;
    private static final int DEFAULT_DURATION = 250;

    /**
     * On the reset path the zoom returns to 1 after this delay in ms and takes RESET_DURATION ms.
     */
    private static final int RESET_DELAY = 3000;
    private static final int RESET_DURATION = 200;

    private static final int ACTION_RESET = 65;

    private static final String CURSOR_ANIMATION_SETTING = "cursor_animation";

    /**
     * Scale while hovered; the progress callbacks map scale 1..ZOOM_SCALE to 0..1.
     */
    private static final float ZOOM_SCALE = 1.1f;

    private int duration = DEFAULT_DURATION;

    private Context context;

    private View view;

    private AnimatorSet enterAnimatorSet;
    /**
     * Enter and exit each cancel the other kinds' running sets before starting, so scale and
     * offset have a single driver.
     */
    private AnimatorSet exitAnimatorSet;
    private AnimatorSet resetAnimatorSet;

    /**
     * Cursor offset from the latest hover event, or 0 when the cursor animation setting is off;
     * the enter animation and moves while zoomed read it.
     */
    private float savedTranslationX = 0f;
    private float savedTranslationY = 0f;

    private TimeInterpolator interpolator = new HwCubicBezierInterpolator(
            BEZIER_X1, BEZIER_Y1, BEZIER_X2, BEZIER_Y2);

    private boolean cursorAnimationEnabled = true;

    /**
     * Becomes true as soon as enter starts and false as soon as exit or reset starts, not when
     * they finish.
     */
    private boolean isZoomed = false;

    private OnZoomAnimatorListener zoomListener;

    public HnFabAnimOnHoverListener(View view) {
        if (view != null) {
            this.view = view;
            this.context = view.getContext();
        } else {
            Log.e(TAG, "view is null");
        }
    }

    /**
     * 缩放动画执行进度监听
     */
    public static interface OnZoomAnimatorListener {
        /**
         * 在进入缩放动画执行时，返回动画监听器的执行值
         *
         * @param progress float类型, 动画监听器的执行值
         */
        void onZoomOutUpdate(float progress);

        /**
         * 在退出或复位缩放动画执行时，返回动画监听器的执行值
         *
         * @param progress float类型, 动画监听器的执行值
         */
        void onZoomResetUpdate(float progress);
    }

    /**
     * 设置个动画执行时长
     *
     * @param duration 设置动画实际执行时长
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * 获取动画执行时长
     *
     * @return 动画执行时长
     */
    public int getDuration() {
        return duration;
    }

    /**
     * 设置鼠标事件
     *
     * @param v 事件作用视图
     * @param event 鼠标事件
     * @return true if the listener has consumed the event, false otherwise.
     */
    @Override
    public boolean onHover(View v, MotionEvent event) {
        if (v == null || context == null) {
            return false;
        }

        if (event == null) {
            return false;
        }
        if (!v.isEnabled() || !v.isClickable()) {
            return false;
        }

        float hoverOffsetPx;
        float translationX;
        float translationY;

        // The setting is re-read only on enter, so a change applies from the next hover entry.
        if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
            cursorAnimationEnabled = isCursorAnimationEnabled();
        }

        // Exit and reset events are processed even when they fall outside the bounds.
        if ((event.getAction() == MotionEvent.ACTION_HOVER_ENTER
                || event.getAction() == MotionEvent.ACTION_HOVER_MOVE) && isOutOfView(event)) {
            Log.w(TAG, "hover event is out view.");
            return false;
        }

        hoverOffsetPx = dpToPx(OFFSET_DP);
        // Maps the cursor from 0..width to -1..1 and scales by the offset: width 100, x 75,
        // density 3 (12 px) and scaleX 1.1 give 0.5 × 12 × 1.1 = 6.6 px.
        translationX = (event.getX() * 2f / this.view.getWidth() - 1f)
                * hoverOffsetPx * this.view.getScaleX();
        translationY = (event.getY() * 2f / this.view.getHeight() - 1f)
                * hoverOffsetPx * this.view.getScaleY();
        savedTranslationX = cursorAnimationEnabled ? translationX : 0f;
        savedTranslationY = cursorAnimationEnabled ? translationY : 0f;

        // Overwrites any value from setDuration, so a custom duration lasts only until the next
        // hover event gets here.
        setDuration(DEFAULT_DURATION);

        switch (event.getAction()) {
            case MotionEvent.ACTION_HOVER_ENTER:
                startHoverEnterAnim();
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                startHoverExitAnim();
                break;
            case MotionEvent.ACTION_HOVER_MOVE:
                onHoverMove();
                break;
            case ACTION_RESET:
                startHoverResetAnim();
                break;
            default:
                break;
        }

        // Never consumes the event, so the view's other hover handling still runs.
        return false;
    }

    /**
     * 鼠标移动事件响应
     */
    private void onHoverMove() {
        if (view == null || context == null) {
            return;
        }
        // A running enter is left to finish; a running exit is cancelled and this move stops
        // there, so re-zooming waits for the next move; a running reset is cancelled and handling
        // continues.
        if (enterAnimatorSet != null && enterAnimatorSet.isRunning()) {
            return;
        }
        if (exitAnimatorSet != null && exitAnimatorSet.isRunning()) {
            exitAnimatorSet.cancel();
            return;
        }
        if (resetAnimatorSet != null && resetAnimatorSet.isRunning()) {
            resetAnimatorSet.cancel();
        }
        if (!isZoomed) {
            startHoverEnterAnim();
        } else {
            // While zoomed, the offset is applied directly, without animation, so the view tracks
            // the cursor.
            view.setTranslationX(savedTranslationX);
            view.setTranslationY(savedTranslationY);
            view.invalidate();
        }
    }

    /**
     * 设置动效监听器
     *
     * @param onZoomListener OnZoomAnimatorListener接口类，执行动效进度回调接口
     */
    public void setOnAnimatorListener(OnZoomAnimatorListener onZoomListener) {
        this.zoomListener = onZoomListener;
    }

    /**
     * 开始 Hover 进入动画
     */
    public void startHoverEnterAnim() {
        if (view == null || context == null) {
            return;
        }
        if (enterAnimatorSet != null && enterAnimatorSet.isRunning()) {
            return;
        }
        if (exitAnimatorSet != null && exitAnimatorSet.isRunning()) {
            exitAnimatorSet.cancel();
        }
        if (resetAnimatorSet != null && resetAnimatorSet.isRunning()) {
            resetAnimatorSet.cancel();
        }
        // A fresh set is built each time so the animation starts from the view's current scale.
        enterAnimatorSet = createZoomInAnimator();
        enterAnimatorSet.setDuration(duration);
        enterAnimatorSet.setInterpolator(interpolator);
        enterAnimatorSet.start();
        isZoomed = true;
    }

    /**
     * 开始 Hover 退出动画
     */
    public void startHoverExitAnim() {
        if (view == null || context == null) {
            return;
        }
        if (exitAnimatorSet != null && exitAnimatorSet.isRunning()) {
            return;
        }
        if (enterAnimatorSet != null && enterAnimatorSet.isRunning()) {
            enterAnimatorSet.cancel();
        }
        if (resetAnimatorSet != null && resetAnimatorSet.isRunning()) {
            resetAnimatorSet.cancel();
        }
        exitAnimatorSet = new AnimatorSet();
        // Cancelling enter above fires its end listener, which snaps the scale to ZOOM_SCALE
        // before this animator reads its starting scale.
        AnimatorSet zoomResetSet = createZoomResetAnimator();
        AnimatorSet translateAnimatorSet = createTranslateToOriginAnimator();

        exitAnimatorSet.playTogether(zoomResetSet, translateAnimatorSet);
        exitAnimatorSet.setDuration(duration);
        exitAnimatorSet.setInterpolator(interpolator);
        exitAnimatorSet.start();
        isZoomed = false;
    }

    /**
     * 开始 Hover 复位动画
     */
    private void startHoverResetAnim() {
        if (view == null || context == null) {
            return;
        }

        AnimatorSet translateAnimatorSet = createTranslateToOriginAnimator();
        // The offset returns at 50 ms per dp of the larger axis: 12 px at density 3 is 4 dp,
        // giving 200 ms. The zoom starts RESET_DELAY ms later, and running enter or exit sets are
        // not cancelled here.
        int translateDuration = (int) (Math.max(
                Math.abs(view.getTranslationX()), Math.abs(view.getTranslationY()))
                / dpToPx(1.0f) * 50f);
        translateAnimatorSet.setDuration(translateDuration);
        translateAnimatorSet.setInterpolator(interpolator);

        AnimatorSet zoomResetSet = createZoomResetAnimator();
        zoomResetSet.setDuration(RESET_DURATION);
        zoomResetSet.setInterpolator(interpolator);
        zoomResetSet.setStartDelay(RESET_DELAY);

        resetAnimatorSet = new AnimatorSet();
        resetAnimatorSet.playTogether(translateAnimatorSet, zoomResetSet);
        resetAnimatorSet.start();

        isZoomed = false;
    }

    private int dpToPx(float dp) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float px = dp * displayMetrics.density;
        // Rounds half away from zero, so negative values round the same way as positive ones;
        // without a context it returns 0.
        return (int) (dp >= 0 ? (px + 0.5f) : (px - 0.5f));
    }

    private AnimatorSet createTranslateToOriginAnimator() {
        // Start values are captured now, so the animation runs from the offset at creation time to
        // 0.
        ObjectAnimator translateXAnimator = ObjectAnimator.ofFloat(view, "translationX",
                view.getTranslationX(), 0f);
        ObjectAnimator translateYAnimator = ObjectAnimator.ofFloat(view, "translationY",
                view.getTranslationY(), 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translateXAnimator, translateYAnimator);
        return animatorSet;
    }

    private boolean isOutOfView(MotionEvent event) {
        if ((view == null) || (context == null)) {
            return true;
        }
        if (event.getX() < 0 || event.getY() < 0) {
            return true;
        }
        // Points exactly on the right or bottom edge count as inside.
        if (event.getX() > view.getWidth() || event.getY() > view.getHeight()) {
            return true;
        }
        return false;
    }

    private AnimatorSet createZoomInAnimator() {
        ValueAnimator zoomXAnimator = ObjectAnimator.ofFloat(view, "scaleX",
                view.getScaleX(), ZOOM_SCALE);
        ValueAnimator zoomYAnimator = ObjectAnimator.ofFloat(view, "scaleY",
                view.getScaleY(), ZOOM_SCALE);

        // Only the X animator has an update listener; both axes share timing, so it drives the
        // offset and progress for both.
        zoomXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The offset grows with the interpolated fraction and reaches the saved cursor
                // offset when the zoom ends.
                view.setTranslationX(savedTranslationX * animation.getAnimatedFraction());
                view.setTranslationY(savedTranslationY * animation.getAnimatedFraction());
                if (zoomListener != null) {
                    // Progress is derived from the current scale, so scaleX 1.05 gives 0.5;
                    // clamping keeps it within 0..1 when the zoom starts outside 1..ZOOM_SCALE.
                    float progress = (view.getScaleX() - 1)
                            / (ZOOM_SCALE - 1);
                    progress = Math.min(progress, 1);
                    progress = Math.max(progress, 0);
                    zoomListener.onZoomOutUpdate(progress);
                }
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(zoomXAnimator, zoomYAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The end callback also runs on cancel, so a cancelled enter still leaves the view
                // at full zoom.
                view.setScaleX(ZOOM_SCALE);
                view.setScaleY(ZOOM_SCALE);
            }
        });
        return animatorSet;
    }

    private AnimatorSet createZoomResetAnimator() {
        ValueAnimator zoomXAnimator = ObjectAnimator.ofFloat(view, "scaleX",
                view.getScaleX(), 1f);
        ValueAnimator zoomYAnimator = ObjectAnimator.ofFloat(view, "scaleY",
                view.getScaleY(), 1f);

        zoomXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (zoomListener != null) {
                    // Inverse of the enter mapping: scaleX 1.1 gives 0 and 1.0 gives 1.
                    float progress = (ZOOM_SCALE
                            - view.getScaleX()) / (ZOOM_SCALE - 1);
                    progress = Math.min(progress, 1);
                    progress = Math.max(progress, 0);
                    zoomListener.onZoomResetUpdate(progress);
                }
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(zoomXAnimator, zoomYAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Forces scale exactly 1 at the end, including after a cancel.
                view.setScaleX(1f);
                view.setScaleY(1f);
            }
        });
        return animatorSet;
    }

    private boolean isCursorAnimationEnabled() {
        // A missing setting counts as 1 (enabled); any other value turns the cursor offset off.
        return Settings.Global.getInt(this.context.getContentResolver(),
                CURSOR_ANIMATION_SETTING, 1) == 1;
    }
}
