/*
 * Variant for a single card group. Every animation type gets the 200 ms single-group duration, and
 * recover uses the spring-scaled single-group animation when the adapter supplies card types and
 * the background is an HnCardDrawable. Otherwise recover falls back to HnCardItemTouchCallback,
 * which in turn falls back to the ordinary animation.
 */
package com.hihonor.uikit.hwrecyclerview.card.touchhelper;

import android.animation.Animator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwrecyclerview.card.HnCardTypeCallBack;
import com.hihonor.uikit.hwrecyclerview.card.drawable.HnCardDrawable;
import com.hihonor.uikit.hwrecyclerview.card.utils.HnCardAnimUtils;

/**
 * 单卡片组的回调类。
 *
 */
public abstract class HnSingleCardGroupTouchCallback extends HnCardItemTouchCallback {
    private static final String TAG3 = "HnSingleCardItemTouchCallback";

    @Override
    public long getAnimationDuration(@NonNull RecyclerView recyclerView, int animationType,
                                     float animateDx, float animateDy) {
        // animationType and the distances are ignored, so drop, swipe and settle all share 200 ms.
        return HnCardAnimUtils.SINGLE_CARD_GROUP_RECOVER_DURATION;
    }

    @Override
    public Animator getPlayTogetherRecoverAnimator(@NonNull RecyclerView recyclerView,
                                                    @Nullable RecyclerView.ViewHolder viewHolder) {
        HnLogger.info(TAG3, "getPlayTogetherAnimator start");
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // No card type is read because this animation leaves corners unchanged, unlike the
        // parent's recover.
        if (viewHolder != null && viewHolder.itemView != null && adapter instanceof HnCardTypeCallBack
            && viewHolder.itemView.getBackground() instanceof HnCardDrawable) {
            return HnCardAnimUtils.getSingleCardGroupRecoverAnim(viewHolder.itemView);
        }
        return super.getPlayTogetherRecoverAnimator(recyclerView, viewHolder);
    }
}
