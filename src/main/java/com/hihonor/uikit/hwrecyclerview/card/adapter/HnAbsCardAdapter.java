package com.hihonor.uikit.hwrecyclerview.card.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hncurvatureround.widget.HnCurvatureRoundUtils;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwrecyclerview.card.HnCardTypeCallBack;
import com.hihonor.uikit.hwrecyclerview.card.drawable.HnCardDrawable;
import com.hihonor.uikit.hwrecyclerview.card.touchhelper.HnCardItemAnimator;
import com.hihonor.uikit.hwrecyclerview.card.utils.HnCardEffectUtils;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.util.List;

/**
 * Abstract adapter class for adapting to card effects.
 */
public abstract class HnAbsCardAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> implements HnCardTypeCallBack {
    /**
     * Payload that makes a partial bind skip all work; only the first payload in the list is
     * checked.
     */
    public static final String CARD_SPACER_PAYLOAD = "CardSpacerPayload";
    private static final String LOG_TAG = "HnAbsCardAdapter";
    /**
     * Added on top of the highest sibling elevation so the moving item draws above every other
     * item.
     */
    private static final float ELEVATION_OFFSET = 0.01f;
    private HwRecyclerView attachedRecyclerView;

    /**
     * The view will apply card effect according to position.
     *
     * @param position The position of view
     * @return Card type
     * @hide
     */
    /**
     * view将根据位置应用卡片效果
     *
     * @param position view的位置
     * @return 返回卡片类型
     */
    @Override
    public int getCardType(int position) {
        return computeCardType(position);
    }

    /**
     * The view will be drawn according to position.
     *
     * @param position The position of view
     * @return The group id
     * @hide
     */
    /**
     * view将根据位置进行绘制
     *
     * @param position view的位置
     * @return 返回组ID
     */
    public final int getCardGroupId(int position) {
        return getGroupId(position);
    }

    /**
     * Get the card group id according to position.
     *
     * @param position The position of view
     * @return Group id of current view
     * @hide
     */
    /**
     * 根据位置获得卡片组的ID
     *
     * @param position view的位置
     * @return 返回当前视图的组ID
     */
    public abstract int getGroupId(int position);

    /**
     * Obtain the start inset of the view.
     *
     * @return Start inset of the view
     * @hide
     */
    /**
     * 获取view的开始插入位置
     *
     * @return 返回view的开始插入点
     */
    @Override
    public int getInsetStartOffset() {
        return 0;
    }

    /**
     * Obtain the end inset of an view.
     *
     * @return End inset of the view
     * @hide
     */
    /**
     * 获取view的结束位置点
     *
     * @return 返回view的结束位置点
     */
    @Override
    public int getInsetEndOffset() {
        return 0;
    }

    /**
     * Obtain the start padding of an view.
     *
     * @param position Position of the view
     * @return Start padding of the view
     * @hide
     */
    /**
     * 获取view的开始填充
     *
     * @param position view的位置
     * @return 返回view的开始填充
     */
    @Override
    public int getCardPaddingStart(int position) {
        return -1;
    }

    /**
     * Obtain the end padding of an view.
     *
     * @param position Position of the view
     * @return End padding of the view
     * @hide
     */
    /**
     * 获取view的结束填充
     *
     * @param position view的位置
     * @return 返回view的结束填充
     */
    @Override
    public int getCardPaddingEnd(int position) {
        return -1;
    }

    /**
     * Obtain the start padding of a divider.
     *
     * @param position Position of the view
     * @return Start padding of the divider
     * @hide
     */
    /**
     * 获取分割线的开始填充
     *
     * @param position view的位置
     * @return 返回分割线开始的填充
     */
    @Override
    public int getDividerPaddingStart(int position) {
        return -1;
    }

    /**
     * Obtain the end padding of a divider.
     *
     * @param position Position of the view
     * @return End padding of the divider
     * @hide
     */
    /**
     * 获取divider的结束填充
     *
     * @param position view的位置
     * @return 返回divider的结束填充
     */

    @Override
    public int getDividerPaddingEnd(int position) {
        return -1;
    }

    /**
     * Whether it is necessary to set the background of the interface.
     *
     * @return The result of current setting interface color
     * @hide
     */
    /**
     * 设置界面背景颜色，是否需要设置
     *
     * @return 返回的是结果
     */
    @Override
    public boolean isNeedSetInterfaceColor() {
        return true;
    }

    /**
     * Whether to enable card effect.
     *
     * @return Whether to enable card effect
     * @hide
     */
    /**
     * 是否启用卡片效果
     *
     * @return 返回是否启用卡片效果默认启用
     */
    @Override
    public boolean isCardEffectEnable() {
        return true;
    }

    /**
     * Set whether to apply the card effect according to ItemDecoration.
     *
     * @return Whether the card effect is implemented according to ItemDecotoration
     * @hide
     */
    /**
     * 是否按照ItemDecoration实现卡片效果
     *
     * @return true表示按照ItemDecotoration实现，false表示不按照ItemDecotoration实现
     */
    @Override
    public boolean isApplyCardEffectByDecoration() {
        return false;
    }

    /**
     * The method of loading the cardview view holder.
     * 加载卡片的持有者视图的方法。
     */
    @CallSuper
    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // Returning early leaves the item background as it is, so a card drawable from an earlier
        // bind stays in place.
        if (!isCardEffectEnable()) {
            HnLogger.info(LOG_TAG, "Card effect is disable.");
            return;
        }
        if (attachedRecyclerView == null) {
            HnLogger.error(LOG_TAG, "Failed to obtain HwRecyclerView.");
            return;
        }
        View itemView = holder.itemView;
        if (itemView != null) {
            HnCurvatureRoundUtils.setG2Enable(itemView, true);
            int cardType;
            //是否为简约卡片效果
            if (attachedRecyclerView.isSimpleCardEffectEnable()) {
                cardType = 2;
            } else {
                cardType = getCardType(position);
            }

            HnCardEffectUtils.drawCardBackground(holder.itemView, cardType, this,
                    position, attachedRecyclerView.getCardDrawableId());
            // Blur is applied only when drawCardBackground actually installed a card drawable.
            if (itemView.getBackground() instanceof HnCardDrawable) {
                attachedRecyclerView.setItemViewBlur(itemView);
            }
        }
    }

    /**
     * Load the  card view holder, here consider the card gap payload for partial freshing.
     */
    /**
     * 如果要加载卡片的持有者视图的方法考虑部分更新以卡片空格为有效负载。
     */
    @Override
    public void onBindViewHolder(@NonNull VH holder, int position, @NonNull List<Object> payloads) {
        // Only the card-spacer payload is handled here; any other payload list, including an empty
        // one, goes to the default bind path.
        if (!payloads.isEmpty() && CARD_SPACER_PAYLOAD.equals(payloads.get(0))) {
            HnLogger.info(LOG_TAG, "Card spacer payload.");
            return;
        }
        super.onBindViewHolder(holder, position, payloads);
    }

    /**
     * Types: 4 for an item without a group (-1), 0 for a single item, 1 for the first of a group,
     * 2 for a middle item, 3 for the last. For example, group ids [5,5,5] give the types 1, 2, 3,
     * and [5,7] give 0, 0.
     */
    private int computeCardType(int position) {
        if (getGroupId(position) == -1) {
            return 4;
        }
        int itemCount = getItemCount();
        int upperPosition = position - 1;
        int nextPosition = position + 1;
        //列表的第一个位置
        if (upperPosition < 0) {
            //列表只有一项
            if (nextPosition >= itemCount) {
                return 0;
            }
            // At the first position the item opens a card when its next neighbour shares its
            // group, otherwise it stands alone.
            return getGroupId(position) == getGroupId(nextPosition) ? 1 : 0;
        }
        //列表的最后一个位置
        if (nextPosition >= itemCount) {
            // At the last position the item closes a card when the item above shares its group,
            // otherwise it stands alone.
            return getGroupId(upperPosition) == getGroupId(position) ? 3 : 0;
        }
        //判断中间位置是否是同一分组
        //上一个位置与当前位置同组
        if (getGroupId(upperPosition) == getGroupId(position)) {
            // 下一个位置是否与当前位置同组
            return getGroupId(position) == getGroupId(nextPosition) ? 2 : 3;
        } else {
            //下一个位置是否与当前位置同组
            return getGroupId(position) == getGroupId(nextPosition) ? 1 : 0;
        }
    }

    /**
     * 移动item时，开启动画，逐个位置依次移动
     */
    public void moveCardItem(int fromPosition, int toPosition) {
        // The move needs the attached HwRecyclerView and its card animator; without them nothing
        // is notified and the adapter data is not moved here either.
        if (attachedRecyclerView == null) {
            HnLogger.warning(LOG_TAG, "Recyclerview is null");
            return;
        }
        RecyclerView.ItemAnimator itemAnimator = attachedRecyclerView.getItemAnimator();
        if (!(itemAnimator instanceof HnCardItemAnimator)) {
            HnLogger.warning(LOG_TAG, "The itemAnimator is not HnCardItemAnimator");
            return;
        }
        ((HnCardItemAnimator) itemAnimator).setChangeDuration(fromPosition, toPosition);

        // The elevation is raised only when fromPosition is laid out and has a view holder.
        RecyclerView.ViewHolder holder = attachedRecyclerView.findViewHolderForAdapterPosition(fromPosition);
        if (holder != null) {
            View holderView = holder.itemView;
            // The old elevation is stored under a tag so that it can be put back after the move.
            holderView.setTag(R.id.card_effect_item_previous_elevation, holderView.getElevation());
            holderView.setElevation(attachedRecyclerView.findMaxElevation(holderView) + ELEVATION_OFFSET);
        }

        // The move is made in single steps so that each neighbour is animated in turn. For
        // example, moving from 2 to 5 sends (2,3), (3,4) and (4,5).
        for (int i = 0; i < Math.abs(fromPosition - toPosition); i++) {
            int afterPsi = fromPosition + (fromPosition < toPosition ? i : -i);
            int beforePsi = fromPosition + (fromPosition < toPosition ? (i + 1) : -(i + 1));
            notifyItemMoved(afterPsi, beforePsi);
        }

        // The neighbours just outside the moved range are rebound because their card type may
        // change; with min = 0 this asks for position -1.
        notifyItemChanged(Math.min(fromPosition, toPosition) - 1);
        notifyItemChanged(Math.max(fromPosition, toPosition) + 1);
        // Every position in the moved range is rebound; for 2 to 5 that is 4 items starting at 2.
        notifyItemRangeChanged(Math.min(fromPosition, toPosition), 1 + Math.abs(fromPosition - toPosition));
    }

    /**
     * 如果连接上RecyclerView，方法会被调用
     *
     * @param recyclerView 连接的RecyclerView
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Card drawing needs an HwRecyclerView; for any other list the field stays unchanged and
        // binding skips the card effect.
        if (recyclerView instanceof HwRecyclerView) {
            attachedRecyclerView = (HwRecyclerView) recyclerView;
        } else {
            HnLogger.error(LOG_TAG, "The attached recyclerview is not HwRecyclerView, recyclerview = "
                    + recyclerView);
        }
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * 如果RecyclerView断开了，就调用此方法
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // The field is cleared only when it was detached from the list it holds.
        if (attachedRecyclerView == recyclerView) {
            attachedRecyclerView = null;
        }
        super.onDetachedFromRecyclerView(recyclerView);
    }
}
