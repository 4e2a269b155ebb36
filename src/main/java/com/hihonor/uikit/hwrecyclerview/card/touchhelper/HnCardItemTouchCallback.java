/*
 * Adds card-background upkeep to the ordinary drag callback. Each onMoved runs the base handling
 * and then passes the target's view to the card background drawer. It sends a spacer payload to
 * the item above the moved range when that item's group boundary changes, and refreshes the cards
 * just outside the range. When the adapter supplies card types and the background is an
 * HnCardDrawable, recover and select use the card animations that also change corners. Otherwise
 * they fall back to the ordinary animations.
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
import com.hihonor.uikit.hwrecyclerview.card.HnCardTypeCallBack;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;
import com.hihonor.uikit.hwrecyclerview.card.drawable.HnCardDrawable;
import com.hihonor.uikit.hwrecyclerview.card.utils.HnCardAnimUtils;
import com.hihonor.uikit.hwrecyclerview.card.utils.HnCardEffectUtils;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

/**
 * 卡片的回调类。
 *
 */
public abstract class HnCardItemTouchCallback extends HnOrdinaryItemTouchCallback {
    /**
     * A separate tag is needed because the parent's TAG is private.
     */
    private static final String TAG2 = "HnCardItemTouchCallback";

    /**
     * 刷新被移动卡片的相邻卡片。
     *
     * @param recyclerView recyclerView
     * @param fromPos 起始位置
     * @param toPos 结束位置
     * @param cardDrawableId 卡片背景id
     */
    private void refreshNeighborCards(RecyclerView recyclerView, int fromPos, int toPos, int cardDrawableId) {
        // 刷新相邻的两个非空卡片的视图
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Neighbour backgrounds depend on card types, so adapters without HnCardTypeCallBack get
        // no neighbour refresh.
        if (!(adapter instanceof HnCardTypeCallBack)) {
            return;
        }
        int cardStart;
        int cardEnd;
        // 移动卡片的前一个卡片
        cardStart = fromPos - toPos < 0 ? fromPos : toPos;
        cardEnd = fromPos - toPos < 0 ? toPos : fromPos;
        int pre = cardStart - 1;
        // The holder is null for positions that are not laid out, and pre may be -1 here; the
        // cardStart check below guards that case.
        RecyclerView.ViewHolder holderPre = recyclerView.findViewHolderForAdapterPosition(pre);
        int post = cardEnd + 1;
        RecyclerView.ViewHolder holderPost = recyclerView.findViewHolderForAdapterPosition(post);
        // cardStart > 0 keeps pre at 0 or above. An off-screen neighbour is rebound through
        // notifyItemChanged instead of being drawn directly.
        if (cardStart > 0) {
            if (holderPre != null) {
                HnCardEffectUtils.drawCardBackground(holderPre.itemView, (HnCardTypeCallBack) adapter, pre,
                        cardDrawableId);
            } else {
                // 对于不可见的pre卡片或post卡片，强制刷新
                adapter.notifyItemChanged(pre);
            }
        }
        // This bound keeps post within the adapter's last position.
        if (cardEnd < recyclerView.getAdapter().getItemCount() - 1) {
            if (holderPost != null) {
                HnCardEffectUtils.drawCardBackground(holderPost.itemView, (HnCardTypeCallBack) adapter, post,
                        cardDrawableId);
            } else {
                adapter.notifyItemChanged(post);
            }
        }
    }

    /**
     * The payload lets the adapter's payload-aware bind update only the spacing instead of doing a
     * full rebind.
     */
    private void notifyCardSpacerChanged(RecyclerView.Adapter adapter, int fromPos) {
        // 卡片尾部间距发生改变
        adapter.notifyItemChanged(fromPos, "CardSpacerPayload");
    }

    /**
     * -1 means "no group". The result is true only when both ids are real groups and they differ:
     * (2,3) is true, (2,2) is false and (-1,3) is false.
     */
    private boolean isDifferentValidGroup(int index, int targetGroupId) {
        return index != -1 && targetGroupId != -1 && targetGroupId != index;
    }

    @Override
    public Animator getPlayTogetherRecoverAnimator(@NonNull RecyclerView recyclerView,
                                                    @Nullable RecyclerView.ViewHolder viewHolder) {
        HnLogger.info(TAG2, "getPlayTogetherAnimator start");
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // The card recover animation is used only when the adapter supplies types and the
        // background is an HnCardDrawable; otherwise the ordinary recover animation runs.
        if (viewHolder != null && viewHolder.itemView != null && adapter instanceof HnCardTypeCallBack) {
            int type = ((HnCardTypeCallBack) adapter).getCardType(viewHolder.getAdapterPosition());
            if (viewHolder.itemView.getBackground() instanceof HnCardDrawable) {
                return HnCardAnimUtils.getNormalRecoverAnim(viewHolder.itemView, type);
            }
        }
        return super.getPlayTogetherRecoverAnimator(recyclerView, viewHolder);
    }

    @Override
    public Interpolator getRecoverAnimatorInterpolator(@NonNull RecyclerView recyclerView) {
        return AnimationUtils.loadInterpolator(recyclerView.getContext(),
                R.anim.hwrecyclerview_cubic_bezier_interpolator_type_0_100);
    }

    @Override
    public AnimatorSet getSelectAnim(@Nullable RecyclerView.ViewHolder viewHolder) {
        // The result is null when the background is not an HnCardDrawable. The parent's
        // onSelectedChanged then starts nothing.
        if (viewHolder != null && viewHolder.itemView != null) {
            return HnCardAnimUtils.getNormalSelectAnim(viewHolder.itemView);
        }
        return null;
    }

    @Override
    public void onMoved(
            RecyclerView recyclerView,
            RecyclerView.ViewHolder viewHolder,
            int fromPos,
            RecyclerView.ViewHolder target,
            int toPos,
            int x,
            int y) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Without a card adapter and an HwRecyclerView, only the base move handling runs.
        if (adapter == null || !(adapter instanceof HnAbsCardAdapter)
            || !(recyclerView instanceof HwRecyclerView)) {
            HnLogger.warning(TAG2, "Invalid adapter or recyclerView");
            return;
        }
        HnAbsCardAdapter cardAdapter = (HnAbsCardAdapter) adapter;
        int cardDrawableId = ((HwRecyclerView) recyclerView).getCardDrawableId();
        // 移动卡片的view刷新
        HnCardEffectUtils.drawCardBackground(target.itemView, cardAdapter, fromPos, cardDrawableId);
        int cardStartGroupId = cardAdapter.getCardGroupId(fromPos);
        int cardEndGroupId = cardAdapter.getCardGroupId(toPos);
        // top is the position just above the moved range. A move from 4 to 6 and a move from 6 to
        // 4 both give top 3, and top is -1 when the range starts at 0.
        int top = fromPos < toPos ? fromPos - 1 : toPos - 1;
        if (top >= 0) {
            int topGroupId = cardAdapter.getCardGroupId(top);
            boolean isTopGroupValidBeforeChange = isDifferentValidGroup(topGroupId, cardStartGroupId);
            boolean isTopGroupValidAfterChange = isDifferentValidGroup(topGroupId, cardEndGroupId);
            // The spacer is refreshed only when the "top is in a different group" result flips.
            // For example, top group 1, fromPos group 1 and toPos group 2 give false before and
            // true after, so top is notified.
            if (isTopGroupValidAfterChange != isTopGroupValidBeforeChange) {
                // 卡片组之间的间距变化
                notifyCardSpacerChanged(adapter, top);
            }
        }
        // 相邻卡片的背景刷新
        refreshNeighborCards(recyclerView, fromPos, toPos, cardDrawableId);
    }
}
