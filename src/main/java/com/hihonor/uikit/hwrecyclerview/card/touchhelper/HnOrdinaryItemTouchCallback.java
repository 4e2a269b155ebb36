/*
 * Base callback for drag-only lists. Swipe is switched off and final, onSwiped does nothing, every
 * animation lasts 250 ms, and the drop threshold is 0.8. Entering drag state clears the pressed
 * look and starts whatever getSelectAnim returns, a hook that card subclasses override. Recover
 * lowers scale and translationZ back to rest with the ordinary animation. Moving and movement
 * flags are left to subclasses.
 */
package com.hihonor.uikit.hwrecyclerview.card.touchhelper;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwrecyclerview.card.utils.HnCardAnimUtils;

/**
 * 卡片的回调类。
 *
 */
public abstract class HnOrdinaryItemTouchCallback extends HnItemTouchHelper.Callback {
    private static final String TAG = "HnOrdinaryItemTouchCallback";
    private static final float DROP_TARGET_THRESHOLD = 0.8f;

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        HnLogger.info(TAG, "clearView start");
        // Clearing pressed first stops the released item from keeping its pressed highlight after
        // the drag.
        viewHolder.itemView.setPressed(false);
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public long getAnimationDuration(@NonNull RecyclerView recyclerView, int animationType,
                                     float animateDx, float animateDy) {
        // The duration is fixed regardless of type or distance, and it matches
        // HnCardAnimUtils.NORMAL_RECOVER_DURATION.
        return 250;
    }

    @Override
    public float getChooseDropTargetThreshold() {
        return DROP_TARGET_THRESHOLD;
    }

    @Override
    public Animator getPlayTogetherRecoverAnimator(@NonNull RecyclerView recyclerView,
                                                    @Nullable RecyclerView.ViewHolder viewHolder) {
        HnLogger.info(TAG, "getPlayTogetherAnimator start");
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (viewHolder != null && viewHolder.itemView != null) {
            // The ordinary recover animation is built for any non-null view, so the super fallback
            // is reached only for a null holder or a null view.
            return HnCardAnimUtils.getOrdinaryRecoverAnim(viewHolder.itemView);
        }
        return super.getPlayTogetherRecoverAnimator(recyclerView, viewHolder);
    }

    @Override
    public Interpolator getRecoverAnimatorInterpolator(@NonNull RecyclerView recyclerView) {
        return AnimationUtils.loadInterpolator(recyclerView.getContext(),
                R.anim.hwrecyclerview_cubic_bezier_interpolator_type_0_100);
    }

    @Override
    public final boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        HnLogger.info(TAG, "onSelectedChanged start viewHolder = " + viewHolder + " actionState = " + actionState);
        // 2: 拖拽状态
        if (actionState == 2 && viewHolder != null && viewHolder.itemView != null) {
            // Clearing pressed when the drag starts removes the long-press highlight from the
            // lifted item.
            viewHolder.itemView.setPressed(false);
            AnimatorSet selectAnim = getSelectAnim(viewHolder);
            // The subclass hooks may return null, for example for a non-card background, so the
            // start is guarded.
            if (selectAnim != null) {
                selectAnim.start();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public final void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // 不支持滑动，不操作
    }

    /**
     * Overridable hook; the ordinary version only lifts translationZ and returns null for a null
     * holder.
     */
    public AnimatorSet getSelectAnim(@Nullable RecyclerView.ViewHolder viewHolder) {
        if (viewHolder != null && viewHolder.itemView != null) {
            return HnCardAnimUtils.getOrdinarySelectAnim(viewHolder.itemView);
        }
        return null;
    }
}
