/*
 * Static builders for drag animations on list items. On select, a card shrinks to 0.97 over 150 ms
 * while its corners animate; after a 50 ms delay it grows from 0.97 to 1.03 and lifts translationZ
 * to 15 over 50 ms. On recover, scale returns to 1 and translationZ to 0, and the release corner
 * animation moves the card toward its target type. The corner animations also write the mutated
 * HnCardDrawable's card type: -1 when select starts and the target type when release ends. Each
 * builder reads the view's current scale and translationZ at build time, so animations should be
 * built right before they start.
 */
package com.hihonor.uikit.hwrecyclerview.card.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwrecyclerview.card.drawable.HnCardDrawable;

import motion.MotionCurves;
import spring.SpringInterpolator;

/**
 * 动画
 *
 */
public class HnCardAnimUtils {
    /**
     * 卡片恢复时长
     */
    public static final int NORMAL_RECOVER_DURATION = 250;

    /**
     * 单卡片组恢复时长
     */
    public static final int SINGLE_CARD_GROUP_RECOVER_DURATION = 200;
    /**
     * Durations are in milliseconds. A full select takes 150 + 50 delay + 50 = 250 ms.
     */
    private static final int ZOOM_IN_DURATION = 150;
    private static final int ZOOM_OUT_DURATION = 50;
    /**
     * Together with DAMPING this configures the SpringInterpolator, whose getDuration sets the
     * single-group scale durations.
     */
    private static final float STIFFNESS = 300f;

    /**
     * 单卡片组恢复弹簧阻尼系数
     */
    private static final float DAMPING = 30f;
    private static final float ZOOM_OUT_SCALE = 1.03f;
    private static final float ZOOM_IN_SCALE = 0.97f;
    /**
     * This is a translationZ value in pixels, used by both the ordinary select lift and the card
     * zoom-out.
     */
    private static final float SELECT_TRANSLATION_Z = 15;
    private static final String TAG = "HnCardAnimUtils";

    /**
     * 构造方法
     */
    private HnCardAnimUtils() {
    }

    /**
     * 拖起卡片的过程中，还原卡片顶部上下角的弧度角动画。
     *
     * @param view 需要做变换的view
     * @return 修改卡片顶部上下角弧度，还原为xml中正确弧度值的动画
     */
    private static ObjectAnimator createSelectCornerAnim(View view) {
        Drawable background = view.getBackground();
        // A null result means no corner change; callers must accept null for non-card backgrounds.
        if (!(background instanceof HnCardDrawable)) {
            return null;
        }
        // mutate() keeps the card type and corner edits from spreading to other views that share
        // the drawable's state.
        HnCardDrawable cardDrawable = (HnCardDrawable) (background.mutate());
        // 如果已经是动画最终状态了，则不执行动画
        if (cardDrawable.getCardType() == 0) {
            return null;
        }
        // The animator targets type 0, which is why the early return above checks for 0.
        ObjectAnimator selectCornerAnim = cardDrawable.getSelectCornerAnim(0);

        // 动画开始时将卡片类型置为-1
        selectCornerAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                HnLogger.info(TAG, "CornerAnim start.");
                // Setting the type to -1 means a later release animation always runs, because its
                // target type differs unless it is -1.
                cardDrawable.setCardType(-1);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        return selectCornerAnim;
    }

    /**
     * 松手后，上下角弧度从最初值到正确值的动画。
     *
     * @param view 执行动画的子项
     * @param targetType 目标卡片类型
     * @return ObjectAnimator
     */
    private static ObjectAnimator createReleaseCornerAnim(View view, int targetType) {
        Drawable background = view.getBackground();
        if (!(background instanceof HnCardDrawable)) {
            return null;
        }
        HnCardDrawable cardDrawable = (HnCardDrawable) (background.mutate());

        // 卡片类型一样的时候，不需要执行动画
        if (cardDrawable.getCardType() == targetType) {
            return null;
        }

        final int currentCardType = targetType;

        ObjectAnimator releaseCornerAnim = cardDrawable.getReleaseCornerAnim(currentCardType);
        releaseCornerAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                HnLogger.info(TAG, "ReleaseCornerAnim start targetType = " + currentCardType);

                // 在动画的起点调整卡片内边距
                HnCardEffectUtils.adjustCardPadding(view, currentCardType);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                HnLogger.info(TAG, "ReleaseCornerAnim end targetType = " + currentCardType + " current type = "
                    + cardDrawable.getCardType());
                // Android also calls onAnimationEnd after a cancel, so the type is set even when
                // the animation is interrupted.
                cardDrawable.setCardType(currentCardType);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        return releaseCornerAnim;
    }

    /**
     * 获取拖拽结束后，卡片回位动画
     *
     * @param view 需要做变换的view
     * @param cardType 卡片类型
     * @return 卡片恢复的动画，AnimatorSet
     */
    public static AnimatorSet getNormalRecoverAnim(View view, int cardType) {
        if (!(view.getBackground() instanceof HnCardDrawable)) {
            return null;
        }

        // The scale and translationZ recovery come first; the corner animation is added to the
        // same set only when the type actually changes.
        AnimatorSet recoverAnim = getOrdinaryRecoverAnim(view);

        final Animator cornerAnim = createReleaseCornerAnim(view, cardType);
        if (cornerAnim != null) {
            // This replaces whatever interpolator getReleaseCornerAnim supplied.
            cornerAnim.setInterpolator(AnimationUtils.loadInterpolator(view.getContext(),
                    R.anim.hwrecyclerview_cubic_bezier_interpolator_type_33_33));
            recoverAnim.playTogether(cornerAnim);
        }
        return recoverAnim;
    }

    /**
     * 获取拖拽开始后，卡片放大缩小动画
     *
     * @param view 需要做变换的view
     * @return 卡片缩放动画集合
     */
    public static AnimatorSet getNormalSelectAnim(View view) {
        if (!(view.getBackground() instanceof HnCardDrawable)) {
            return null;
        }

        // The zoom-in and the corner animation run together. The set-level 150 ms duration applies
        // to both.
        AnimatorSet selectAnim = getZoomInAnim(view);
        Animator cornerAnim = createSelectCornerAnim(view);
        selectAnim.playTogether(cornerAnim);
        selectAnim.setDuration(ZOOM_IN_DURATION);

        // Built now, this reads the pre-drag scale (for example 1.0) as its start, so the loop
        // below resets the start to 0.97 to avoid a jump. The translationZ child keeps its start
        // value because its name does not begin with "scale".
        AnimatorSet zoomOutAnim = getZoomOutAnim(view);
        // The zoom-out scale starts where the zoom-in phase ends.
        for (Animator child : zoomOutAnim.getChildAnimations()) {
            if (child instanceof ObjectAnimator
                    && ((ObjectAnimator) child).getPropertyName().startsWith("scale")) {
                ((ObjectAnimator) child).setFloatValues(ZOOM_IN_SCALE, ZOOM_OUT_SCALE);
            }
        }
        zoomOutAnim.setDuration(ZOOM_OUT_DURATION);
        // Played in sequence, this gives 150 ms of shrinking, a 50 ms pause, then 50 ms of
        // growing.
        zoomOutAnim.setStartDelay(ZOOM_OUT_DURATION);

        AnimatorSet scaleSet = new AnimatorSet();
        scaleSet.playSequentially(selectAnim, zoomOutAnim);
        return scaleSet;
    }

    /**
     * 获取拖拽结束后，普通卡片组回位动画
     *
     * @param view 动画作用的子项
     * @return 普通卡片组回位动画
     */
    public static AnimatorSet getOrdinaryRecoverAnim(View view) {
        // Starting from the current scale lets recovery continue from wherever select stopped, for
        // example from 1.03 down to 1.
        ObjectAnimator recoverX = ObjectAnimator.ofFloat(view, "scaleX", view.getScaleX(), 1f);
        ObjectAnimator recoverY = ObjectAnimator.ofFloat(view, "scaleY", view.getScaleY(), 1f);
        // translationZ returns to 0, not to any value it had before the drag.
        ObjectAnimator recoverZ = ObjectAnimator.ofFloat(view, "translationZ", view.getTranslationZ(), 0f);
        Interpolator springInterpolator = AnimationUtils.loadInterpolator(view.getContext(),
                R.anim.hwrecyclerview_cubic_bezier_interpolator_type_33_33);

        Interpolator easeInterpolator = AnimationUtils.loadInterpolator(view.getContext(),
                R.anim.hwrecyclerview_cubic_bezier_interpolator_type_0_100);
        recoverX.setInterpolator(easeInterpolator);
        recoverY.setInterpolator(easeInterpolator);
        recoverZ.setInterpolator(springInterpolator);

        AnimatorSet setAnim = new AnimatorSet();
        setAnim.playTogether(recoverX, recoverY, recoverZ);
        setAnim.setDuration(NORMAL_RECOVER_DURATION);
        return setAnim;
    }

    /**
     * 获取拖拽开始后，普通子项放大缩小动画
     *
     * @param view 动画作用的子项
     * @return 普通卡片组选中动画
     */
    public static AnimatorSet getOrdinarySelectAnim(View view) {
        // Ordinary items only lift over 200 ms; they are not scaled and their corners are not
        // changed.
        ObjectAnimator selectZ = ObjectAnimator.ofFloat(view, "translationZ", view.getTranslationZ(),
                SELECT_TRANSLATION_Z);
        AnimatorSet setAnim = new AnimatorSet();
        setAnim.playTogether(selectZ);
        setAnim.setDuration(200L);
        return setAnim;
    }

    /**
     * 获取单卡片组拖拽结束后，回位动画
     *
     * @param view 当前卡片
     * @return 单卡片回位动画
     */
    public static AnimatorSet getSingleCardGroupRecoverAnim(View view) {
        if (!(view.getBackground() instanceof HnCardDrawable)) {
            return null;
        }

        // The keyframes go from the current scale, to 0.97, to 1. For example, 1.03 dips below
        // rest before settling at 1.
        ObjectAnimator recoverX = ObjectAnimator.ofFloat(view, "scaleX", view.getScaleX(), ZOOM_IN_SCALE, 1f);
        ObjectAnimator recoverY = ObjectAnimator.ofFloat(view, "scaleY", view.getScaleY(), ZOOM_IN_SCALE, 1f);

        // 用于缩放带有阻尼效果的插值器
        SpringInterpolator springInterpolator =
                new SpringInterpolator(MotionCurves.STANDARD, STIFFNESS, DAMPING, 1.0f);

        // 设置插值器
        recoverX.setInterpolator(springInterpolator);
        // The spring's computed duration sets each scale animator's duration, while translationZ
        // keeps a fixed 200 ms. The set itself has no duration, so each child keeps its own.
        recoverX.setDuration((int) springInterpolator.getDuration());
        recoverY.setInterpolator(springInterpolator);
        recoverY.setDuration((int) springInterpolator.getDuration());

        // 用于z位移的普通插值器
        ObjectAnimator recoverZ = ObjectAnimator.ofFloat(view, "translationZ", view.getTranslationZ(), 0f);
        recoverZ.setInterpolator(
                AnimationUtils.loadInterpolator(view.getContext(),
                        R.anim.hwrecyclerview_cubic_bezier_interpolator_type_33_33));
        recoverZ.setDuration(SINGLE_CARD_GROUP_RECOVER_DURATION);

        AnimatorSet setAnim = new AnimatorSet();
        setAnim.playTogether(recoverX, recoverY, recoverZ);
        return setAnim;
    }

    /**
     * 获取卡片缩小动画
     *
     * @param view 动画作用的子项
     * @return 卡片缩放动画集合
     */
    public static AnimatorSet getZoomInAnim(View view) {
        // No duration is set here; getNormalSelectAnim sets it on the enclosing set.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", view.getScaleX(), ZOOM_IN_SCALE);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", view.getScaleY(), ZOOM_IN_SCALE);
        AnimatorSet scaleInAnim = new AnimatorSet();
        scaleInAnim.playTogether(scaleX, scaleY);
        scaleInAnim.setInterpolator(
                AnimationUtils.loadInterpolator(view.getContext(),
                        R.anim.hwrecyclerview_cubic_bezier_interpolator_type_33_33));
        return scaleInAnim;
    }

    /**
     * 获取卡片放大动画
     *
     * @param view 动画作用的子项
     * @return 卡片缩放动画集合
     */
    public static AnimatorSet getZoomOutAnim(View view) {
        // Zoom-out also lifts translationZ to the select height, so the item rises while it grows.
        ObjectAnimator scaleXOut = ObjectAnimator.ofFloat(view, "scaleX", view.getScaleX(), ZOOM_OUT_SCALE);
        ObjectAnimator scaleYOut = ObjectAnimator.ofFloat(view, "scaleY", view.getScaleY(), ZOOM_OUT_SCALE);
        ObjectAnimator translationZ =
                ObjectAnimator.ofFloat(view, "translationZ", view.getTranslationZ(), SELECT_TRANSLATION_Z);
        AnimatorSet scaleOutAnim = new AnimatorSet();
        scaleOutAnim.playTogether(scaleXOut, scaleYOut, translationZ);
        scaleOutAnim.setInterpolator(
                AnimationUtils.loadInterpolator(view.getContext(),
                        R.anim.hwrecyclerview_cubic_bezier_interpolator_type_33_33));
        return scaleOutAnim;
    }
}
