/*
 * Animates RecyclerView changes for grouped card lists. The animate* callbacks only queue holders;
 * runPendingAnimations then passes removals to animateRemoveItems and additions to
 * animateAddItems, and both share one snapshot of moves and changes. Each path gives whole card
 * groups a scale-and-fade AnimatorSet around a shared pivot. The remaining runs of adjacent cards
 * are driven by one ValueAnimator whose listener clips cards, shifts moving and changing holders,
 * and reshapes HnCardDrawable corners and blur. Holders stay in running lists until their end
 * callbacks, which is what isRunning and dispatchFinishedIfIdle read. The public collapse, expand
 * and dynamic methods set durations, head state and group sizes before notifying the adapter.
 */
package com.hihonor.uikit.hwrecyclerview.card;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;
import com.hihonor.uikit.hwrecyclerview.card.drawable.HnCardDrawable;
import com.hihonor.uikit.hwrecyclerview.card.utils.HnCardEffectUtils;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adapter.GroupedCardAdapter;

import interpolator.CardAnimInterpolator;

/**
 * HnCardDefaultItemAnimator
 */
public class HnCardDefaultItemAnimator extends SimpleItemAnimator {
    private static final String LOG_TAG = "HnCardDefaultItemAnim";

    /**
     * 动态添加或删除item动画时长200ms
     */
    public static final int DYNAMIC_APPEAR_OR_DISAPPEAR_DURATION = 200;

    /**
     * 收起效果删除动画时长250ms
     */
    public static final int CARD_COLLAPSE_DURATION = 250;

    /**
     * 展开效果添加动画时长350ms
     */
    public static final int CARD_EXPAND_DURATION = 350;

    /**
     * 整体出现或消失动画时长150ms
     */
    public static final int OVERALL_APPEAR_OR_DISAPPEAR_DURATION = 150;

    /**
     * 动画插值器，作用于所有属性动画
     */
    private static TimeInterpolator sInterpolator;

    /**
     * scaleX和scaleY的初始比例
     */
    private static final float SCALE_START_VALUE = 0.9f;

    // 无模糊等级
    private static final int NO_BLUR_GRADE = -1;

    // 卡片上边缘过渡阈值
    private static final int TOP_EDGE_LIMIT = 2;

    // 无卡片类型
    private static final int NO_CARD_TYPE = -1;

    // 卡片下边缘过渡阈值
    private static final int BOTTOM_EDGE_LIMIT = 2;

    // 卡片高度变化过度阈值
    private static final float PROGRESS_SWITCH_THRESHOLD = 0.9f;

    // 单独卡片
    private static final int CARD_ALONE = 0;

    // 卡片组的顶部卡片
    private static final int CARD_TOP = 1;

    // 卡片组的中间卡片
    private static final int CARD_MIDDLE = 2;

    // 卡片组的底部卡片
    private static final int CARD_BOTTOM = 3;

    /**
     * Recyclerview对象
     */
    private RecyclerView mRecyclerView;

    /**
     * 圆角半径
     */
    private float mCornerRadius;

    /**
     * 是否扩展模式
     */
    private boolean mExpandMode;

    /**
     * 是否收起模式
     */
    private boolean mCollapseMode;

    /**
     * 保存移除的RecyclerView.ViewHolder
     */
    private List<RecyclerView.ViewHolder> mPendingRemovals = new ArrayList<>();

    /**
     * 保存添加的RecyclerView.ViewHolder
     */
    private List<RecyclerView.ViewHolder> mPendingAdditions = new ArrayList<>();

    /**
     * 保存待移动的MoveInfo信息队列，
     */
    private List<MoveInfo> mPendingMoves = new ArrayList<>();

    /**
     *保存待变化的ChangeInfo队列
     */
    private List<ChangeInfo> mPendingChanges = new ArrayList<>();

    /**
     * 正在添加的RecyclerView.ViewHolder
     */
    private List<RecyclerView.ViewHolder> mAddingHolders = new ArrayList<>();

    /**
     * 正在移动的RecyclerView.ViewHolder
     */
    private List<RecyclerView.ViewHolder> mMovingHolders = new ArrayList<>();

    /**
     * 正在移除的RecyclerView.ViewHolder
     */
    private List<RecyclerView.ViewHolder> mRemovingHolders = new ArrayList<>();

    /**
     * 正在变化的RecyclerView.ViewHolder
     */
    private List<RecyclerView.ViewHolder> mChangingHolders = new ArrayList<>();

    /**
     * 保存出现动画的卡片组的大小
     */
    private Map<Integer, Integer> mAppearGroupSizes = new HashMap<>();

    /**
     * 保存消失动画的卡片组的大小
     */
    private Map<Integer, Integer> mDisappearGroupSizes = new HashMap<>();

    /**
     * 是否需要给item进行paddingTop处理标识
     */
    private boolean mPaddingApplied;

    /**
     * 是否需要对第一个顶部卡片的切裁圆角的标识
     */
    private boolean mHeadAnimating;

    /**
     * 移除动画
     */
    private ValueAnimator mRemoveAnimator;

    /**
     * 添加动画
     */
    private ValueAnimator mAddAnimator;

    /**
     * 正在运行的整体缩放动画
     */
    private List<Animator> mScaleAnimators = new ArrayList<>();


    /**
     * Receives onCardAnimFinished(false) when a remove or add ValueAnimator starts or is
     * cancelled, and onCardAnimFinished(true) when one ends. The group scale animations never
     * notify it, and a null value means no notifications at all.
     */
    private CardItemAnimatorListener mCardListener;

    /**
     * 构造函数
     *
     * @param recyclerView recyclerView对象
     * @param context 上下文对象
     */
    public HnCardDefaultItemAnimator(RecyclerView recyclerView, Context context) {
        // Kept for adapter type checks, scroll-state checks and the blur grade lookup; the
        // collapse, expand and dynamic entry points log and do nothing when it is null.
        mRecyclerView = recyclerView;
        if (context != null) {
            // Without a context mCornerRadius stays 0f, so every radius threshold used below (clip
            // amounts, alpha swaps, edge tests) becomes zero.
            mCornerRadius = context.getResources().getDimension(R.dimen.magic_corner_radius_listcard);
        }
    }

    /**
     * 比较两个Holder
     *
     * @param a holder1
     * @param b holder2
     * @return 比较结果
     */
    private static int compareAdapterPosition(RecyclerView.ViewHolder a, RecyclerView.ViewHolder b) {
        // Returns -1 only when a has the smaller adapter position and 0 in every other case,
        // including when a comes after b; animateAddItems sorts pending additions with it through
        // compareByAdapterPosition.
        int result = 0;
        if (a.getAdapterPosition() < b.getAdapterPosition()) {
            result = -1;
        }
        return result;
    }

    /**
     * 创建卡片模糊工具类
     *
     * @param view 当前视图
     * @return HnBlurSwitch
     */
    private HnBlurSwitch createBlurSwitch(View view) {
        // Yields null unless a view is given, the list is an HwRecyclerView and its blur grade
        // differs from NO_BLUR_GRADE. Callers hand the result straight to initBlurSwitch, so a new
        // HnBlurSwitch is built on every call, including on every animation frame.
        HnBlurSwitch blurSwitch = null;
        if (view != null && mRecyclerView != null && mRecyclerView instanceof HwRecyclerView) {
            int grade = ((HwRecyclerView) mRecyclerView).getViewBlurGrade();
            if (grade != NO_BLUR_GRADE) {
                blurSwitch = new HnBlurSwitch(view.getContext(), view, grade);
            }
        }
        return blurSwitch;
    }

    /**
     * 更新保存item的卡片组和卡片效果信息
     * 从groupHead->groupTail 是 startIndex->endIndex
     * 由头部到尾部遍历更新offset，高度累加
     * 每个item的groupHead和groupSpan都要更新为groupSpan的值
     *
     * @param startIndex startIndex
     * @param endIndex endIndex
     * @param items 需要处理的item
     */
    private void updateSavedAddInfo(int startIndex, int endIndex, List<CardViewInfo> items) {
        // Lays out one run of adjacent added cards from the top down. Offsets accumulate from the
        // head, so heights 100, 60 and 80 give offsets 0, 100 and 160 and a group span of 240,
        // which lets AddUpdateListener reveal the head first. An invalid range is only logged and
        // leaves the entries untouched.
        if (startIndex <= endIndex && endIndex < items.size()) {
            int offset = 0;
            for (int i = startIndex; i <= endIndex; ++i) {
                CardViewInfo.setOffset(items.get(i), offset);
                offset += CardViewInfo.getHeight(items.get(i));
            }
            // The group-head flag for every entry in the run is taken from the tail alone: it is
            // true when the last card's background is a CARD_BOTTOM HnCardDrawable.
            boolean isBottom = isBottomCard(items.get(endIndex));
            for (int i = startIndex; i <= endIndex; ++i) {
                CardViewInfo.setGroupSpan(items.get(i), offset);
                CardViewInfo.setGroupHead(items.get(i), isBottom);
            }
        } else {
            HnLogger.error(LOG_TAG, "updateSavedAddInfo: index is invalid.");
        }
    }

    /**
     * 记录当前列表对应的卡片组信息
     *
     * @param startPosition 当前卡片组起始索引
     * @param size 当前卡片组大小
     * @param isDisappear 是否为disappear动画
     */
    private void recordGroupSize(int startPosition, int size, boolean isDisappear) {
        // A later call with the same start position overwrites the earlier size in whichever map
        // is chosen.
        if (isDisappear) {
            mDisappearGroupSizes.put(startPosition, size);
        } else {
            mAppearGroupSizes.put(startPosition, size);
        }
    }

    /**
     * 上移disappear的高度
     *
     * @param view 卡片视图
     * @param disappearHeight disappear高度
     */
    private void applyCardPadding(View view, int disappearHeight) {
        HnCardEffectUtils.adjustCardPadding(view, disappearHeight);
    }

    /**
     * 查询视图更改目标状态的动画状态相关变量
     *
     * @param holder 视图持有者
     */
    private void prepareForAnimation(RecyclerView.ViewHolder holder) {
        // The interpolator is created once from a default ValueAnimator and shared by all
        // instances through the static field.
        if (sInterpolator == null) {
            sInterpolator = new ValueAnimator().getInterpolator();
        }
        holder.itemView.animate().setInterpolator(sInterpolator);
        // 取消正在移动的动画
        endAnimation(holder);
        // Together with the endAnimation call just before it, this drops the holder's pending and
        // running records and cancels the running add and remove ValueAnimators. Queuing a new
        // animation for one holder therefore cuts short the whole card batch in flight.
        endAnimator();
    }

    /**
     * 运行添加缩放动画
     *
     * @param holder item视图持有者
     * @param position position
     */
    private void runAddScaleAnimation(final RecyclerView.ViewHolder holder, int position) {
        // Registers the holder in mAddingHolders first so isRunning stays true until the set's end
        // callback removes it. The card then scales up from SCALE_START_VALUE and fades in over
        // OVERALL_APPEAR_OR_DISAPPEAR_DURATION.
        final View view = holder.itemView;
        mAddingHolders.add(holder);
        view.setPivotX(view.getWidth() / 2);
        // position is a y value in this view's own coordinates, computed by positionGroupForAdd as
        // the group's vertical centre. All cards of one group therefore scale around the same
        // point, and the value is negative for lower cards.
        view.setPivotY(position);
        final ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", SCALE_START_VALUE, 1.0f);
        final ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", SCALE_START_VALUE, 1.0f);
        final TimeInterpolator mMagicInterpolator = new CardAnimInterpolator();
        scaleXAnimator.setInterpolator(mMagicInterpolator);
        scaleYAnimator.setInterpolator(mMagicInterpolator);
        final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0, 1.0f);
        alphaAnimator.setInterpolator(mMagicInterpolator);
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator);
        animatorSet.setDuration(OVERALL_APPEAR_OR_DISAPPEAR_DURATION);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                dispatchAddStarting(holder);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Listeners are removed first so nothing reaches this set again. The holder must
                // leave mAddingHolders before dispatchFinishedIfIdle runs, or isRunning would
                // still report work.
                animator.removeAllListeners();
                mScaleAnimators.remove(animator);
                dispatchAddFinished(holder);
                mAddingHolders.remove(holder);
                dispatchFinishedIfIdle();
            }

            // Animator.cancel also calls onAnimationEnd afterwards, so this handler only snaps the
            // visual values; dispatching and list cleanup happen in onAnimationEnd.
            @Override
            public void onAnimationCancel(Animator animator) {
                // Set the view to final values.
                view.setAlpha(1);
                view.setScaleX(1);
                view.setScaleY(1);
            }
        });
        // Tracked so cancelPendingAnimations can cancel every group scale set that is still
        // running.
        mScaleAnimators.add(animatorSet);
        animatorSet.start();
    }

    /**
     * 结束变化动画，复位新旧holder的状态
     *
     * @param info 变化属性
     */
    private void applyChangeCardStates(ChangeInfo info) {
        // Each removeChangeHolder call clears its slot, resets alpha and translation and
        // dispatches change-finished. Both holders are released, and the info is left holding
        // none.
        if (ChangeInfo.getOldHolder(info) != null) {
            removeChangeHolder(info, ChangeInfo.getOldHolder(info));
        }
        if (ChangeInfo.getNewHolder(info) != null) {
            removeChangeHolder(info, ChangeInfo.getNewHolder(info));
        }
    }

    /**
     * Card风格类型还原
     *
     * @param info 移动属性
     * @param offset 动画的偏移距离
     */
    private void applyChangeOffset(ChangeInfo info, int offset) {
        // Takes one of two paths. A reused holder whose view carries a saved card type from
        // animateChange goes to applyCardTypeRestore. Otherwise an ALONE or BOTTOM background has
        // its corners flattened and is clipped by mCornerRadius minus offset; for example, radius
        // 24 and offset 10 give a clip of 14.
        View view = null;
        RecyclerView.ViewHolder holder = ChangeInfo.getNewHolder(info);
        if (holder != null) {
            view = holder.itemView;
        }
        if ((view != null) && (view.getTag(R.id.update_item_card_type) != null)
                && ((int) view.getTag(R.id.update_item_card_type) != NO_CARD_TYPE)) {
            applyCardTypeRestore(view, offset);
        } else {
            if (view != null) {
                // AddUpdateListener passes NO_CARD_TYPE (-1) as the offset on its first frame;
                // without a saved card type there is nothing to do at that point.
                if (offset == NO_CARD_TYPE) {
                    return;
                }
                Drawable drawable = view.getBackground();
                if (!(drawable instanceof HnCardDrawable)) {
                    return;
                }

                int cardType = ((HnCardDrawable) drawable).getCardType();
                // Only ALONE and BOTTOM backgrounds are reshaped, and TOP and MIDDLE ones are left
                // as they are. While clipping, the last two radii are zeroed; ALONE keeps its
                // first two radii and BOTTOM has all four zeroed.
                if (cardType == CARD_BOTTOM || cardType == CARD_ALONE) {
                    if (cardType == CARD_ALONE) {
                        ((HnCardDrawable) drawable).setCornerRadii(mCornerRadius, mCornerRadius, 0, 0);
                    } else if (cardType == CARD_BOTTOM) {
                        ((HnCardDrawable) drawable).setCornerRadii(0, 0, 0, 0);
                    }
                    HnBlurSwitch blurSwitch = createBlurSwitch(view);
                    ((HnCardDrawable) drawable).initBlurSwitch(blurSwitch);
                    ((HnCardDrawable) drawable).clipRoundRect((int) (mCornerRadius - offset), true, false);
                    // 0-2px再将圆角还原
                    if (offset <= TOP_EDGE_LIMIT) {
                        if (cardType == CARD_ALONE) {
                            ((HnCardDrawable) drawable).setCornerRadii(mCornerRadius, mCornerRadius, mCornerRadius,
                                    mCornerRadius);
                        } else if (cardType == CARD_BOTTOM) {
                            ((HnCardDrawable) drawable).setCornerRadii(0, 0, mCornerRadius, mCornerRadius);
                        }
                    }
                }
            }
        }
    }

    /**
     * 变化属性
     *
     * @param changeInfo 变化属性
     * @param fromHeight 起始高度
     * @param progressValue 进度值
     */
    private void applyChangeProgress(ChangeInfo changeInfo, int fromHeight, float progressValue) {
        // Both holders of the ChangeInfo must be non-null, since their itemViews are read
        // unconditionally. Past PROGRESS_SWITCH_THRESHOLD (0.9) the old view is hidden and the new
        // one shown. The old background is clipped by mCornerRadius minus fromHeight while that is
        // positive: radius 24 with fromHeight 10 clips 14, and fromHeight 30 clips 0.
        final View view1 = ChangeInfo.getOldHolder(changeInfo).itemView;
        final View view2 = ChangeInfo.getNewHolder(changeInfo).itemView;
        if (progressValue > PROGRESS_SWITCH_THRESHOLD) {
            view1.setAlpha(0);
            view2.setAlpha(1);
        }
        Drawable drawable = view1.getBackground();
        if (!(drawable instanceof HnCardDrawable)) {
            return;
        }

        int cardType = ((HnCardDrawable) drawable).getCardType();
        if (cardType == CARD_BOTTOM || cardType == CARD_ALONE) {
            if (cardType == CARD_ALONE) {
                ((HnCardDrawable) drawable).setCornerRadii(mCornerRadius, mCornerRadius, 0, 0);
            } else if (cardType == CARD_BOTTOM) {
                ((HnCardDrawable) drawable).setCornerRadii(0, 0, 0, 0);
            }
            HnBlurSwitch blurSwitch = createBlurSwitch(view1);
            ((HnCardDrawable) drawable).initBlurSwitch(blurSwitch);
            ((HnCardDrawable) drawable).clipRoundRect(fromHeight < mCornerRadius ? (int) (mCornerRadius - fromHeight) : 0,
                    true, true);

            // 进度接近结束时再将圆角还原
            if (progressValue > PROGRESS_SWITCH_THRESHOLD) {
                if (cardType == CARD_ALONE) {
                    ((HnCardDrawable) drawable).setCornerRadii(mCornerRadius, mCornerRadius, mCornerRadius,
                            mCornerRadius);
                } else if (cardType == CARD_BOTTOM) {
                    ((HnCardDrawable) drawable).setCornerRadii(0, 0, mCornerRadius, mCornerRadius);
                }
            }
        }
    }

    /**
     * 卡片组整体出现的缩放动画
     *
     * @param viewInfoList 列表
     */
    private void positionGroupForAdd(List<CardViewInfo> viewInfoList) {
        // 卡片组总高度
        int totalHeight = 0;
        for (CardViewInfo info : viewInfoList) {
            if (CardViewInfo.getHolder(info) != null) {
                totalHeight += CardViewInfo.getHolder(info).itemView.getHeight();
            }
        }
        // 顶部Card,顶部Card到下个Card之间的距离
        int distance = 0;
        // Each card's pivot is the group centre measured from that card's top. Heights 100, 60 and
        // 80 give a total of 240 and pivots of 120, 20 and -40. The first entry's holder must be
        // non-null, and a later card is skipped when the holder before it is null.
        for (int n = 0; n < viewInfoList.size(); n++) {
            if (n == 0) {
                runAddScaleAnimation(CardViewInfo.getHolder(viewInfoList.get(n)), totalHeight / 2);
            } else {
                // holder为null时保持不变
                if (CardViewInfo.getHolder(viewInfoList.get((n - 1))) != null) {
                    // 顶部Card高度加上距离
                    distance += CardViewInfo.getHolder(viewInfoList.get((n - 1))).itemView.getHeight();
                    runAddScaleAnimation(CardViewInfo.getHolder(viewInfoList.get(n)), totalHeight / 2 - distance);
                }
            }
        }
    }

    /**
     * 给Card整体切裁，实现贴头、无缝对齐
     *
     * @param viewInfoList 卡片列表
     * @param fromHeight 开始高度
     * @param currentIndex 当前索引
     */
    private void clipGroupHeadForAppear(List<CardViewInfo> viewInfoList, int fromHeight, int currentIndex) {
        // Reshapes the entry just before currentIndex, not the current one. Its background is
        // clipped by mCornerRadius minus fromHeight until the revealed part of the current card
        // reaches the radius, after which the clip is 0. Index 0 has no predecessor and is
        // skipped.
        if (currentIndex - 1 >= 0) {
            RecyclerView.ViewHolder holder = CardViewInfo.getHolder(viewInfoList.get((currentIndex - 1)));
            if (holder != null && holder.itemView != null) {
                View view = holder.itemView;
                Drawable drawable = view.getBackground();
                if (drawable instanceof HnCardDrawable) {
                    // 设置卡片模糊
                    HnBlurSwitch blurSwitch = createBlurSwitch(holder.itemView);
                    ((HnCardDrawable) drawable).initBlurSwitch(blurSwitch);
                    ((HnCardDrawable) drawable).clipRoundRect(fromHeight < mCornerRadius ? (int) (mCornerRadius - fromHeight)
                            : 0,
                            true, true);
                }
            }
        }
    }

    /**
     * 从保存变量中删除指定ViewHolder对象
     *
     * @param list 卡片列表
     * @param item viewHolder对象
     */
    private void removeChangesForHolder(List<ChangeInfo> list, RecyclerView.ViewHolder item) {
        //从保存变量中删除指定ViewHolder对象
        for (int i = list.size() - 1; i >= 0; i--) {
            // Walking backward keeps the unvisited indexes stable when an entry is removed; an
            // entry is dropped only once both of its holders have been cleared.
            ChangeInfo changeInfo = list.get(i);
            if (removeChangeHolder(changeInfo, item)) {
                if (ChangeInfo.getOldHolder(changeInfo) == null && ChangeInfo.getNewHolder(changeInfo) == null) {
                    list.remove(changeInfo);
                }
            }
        }
    }

    /**
     * 结束当前循环周期的所有挂起动画
     *
     * @param changeList 变更列表
     * @param moveList 移动列表
     */
    private void endPendingChanges(List<ChangeInfo> changeList, List<MoveInfo> moveList) {
        // Snaps change and move holders to their resting alpha and translation and dispatches
        // their finish without animating, then clears both lists. Every caller runs it before
        // those holders were added to mChangingHolders or mMovingHolders, so no running list needs
        // cleanup here.
        if (changeList.size() > 0) {
            for (ChangeInfo changeInfo : changeList) {
                RecyclerView.ViewHolder oldHolder = ChangeInfo.getOldHolder(changeInfo);
                View oldView = null;
                if (oldHolder != null) {
                    oldView = oldHolder.itemView;
                }
                RecyclerView.ViewHolder newHolder = ChangeInfo.getNewHolder(changeInfo);
                View newView = null;
                if (oldView != null) {
                    oldView.setAlpha(1);
                    oldView.setTranslationX(0);
                    oldView.setTranslationY(0);
                    dispatchChangeFinished(ChangeInfo.getOldHolder(changeInfo), true);
                }
                if (newHolder != null) {
                    newView = newHolder.itemView;
                }
                // The saved card type tag is cleared on the new view so that a later animateChange
                // or applyChangeOffset does not treat it as still in the middle of a type change.
                if (newView != null) {
                    newView.setAlpha(1);
                    newView.setTranslationX(0);
                    newView.setTranslationY(0);
                    // 还原变化前的类型
                    newView.setTag(R.id.update_item_card_type, null);
                    dispatchChangeFinished(ChangeInfo.getNewHolder(changeInfo), false);
                }
            }
            changeList.clear();
        }
        if (moveList.size() > 0) {
            for (MoveInfo moveInfo : moveList) {
                RecyclerView.ViewHolder newHolder = MoveInfo.getHolder(moveInfo);
                View newView = null;
                if (newHolder != null) {
                    newView = newHolder.itemView;
                }
                if (newView != null) {
                    newView.setTranslationX(0);
                    newView.setTranslationY(0);
                    dispatchMoveFinished(newHolder);
                }
            }
            moveList.clear();
        }
        dispatchFinishedIfIdle();
    }

    /**
     * change效果动画
     *
     * @param cardInfo 需要变化的卡片
     * @param changeList 变化列表
     * @param progressValue 进度动画值
     */
    private void applyChangeTranslations(List<CardViewInfo> cardInfo, List<ChangeInfo> changeList, float progressValue) {
        // Handles change motion on the remove path, with distY = fromY - toY. The new holder's
        // translation goes from distY to 0 while the old one moves up by the same amount. For
        // fromY 300, toY 200 and progress 0.4, distY is 100, so the new view sits at 60 and the
        // old one at -40. Entries whose fromY equals toY are skipped.
        if (changeList.isEmpty()) {
            return;
        }
        for (int i = 0; i < changeList.size(); i++) {
            ChangeInfo changeInfo = changeList.get(i);
            int distY = ChangeInfo.getFromY(changeInfo) - ChangeInfo.getToY(changeInfo);
            if (ChangeInfo.getFromY(changeInfo) != ChangeInfo.getToY(changeInfo)) {
                float moveFromHeight = distY * progressValue;
                // 频繁更改老的Card和新的Card的类型，实现透明度修改
                ChangeInfo.getNewHolder(changeInfo).itemView.setTranslationY(distY - moveFromHeight);
                ChangeInfo.getOldHolder(changeInfo).itemView.setTranslationY(-moveFromHeight);
                // Once the distance left is within mCornerRadius the two holders swap visibility,
                // so the new view takes over before the motion finishes.
                if (Math.abs(distY - moveFromHeight) <= mCornerRadius) {
                    ChangeInfo.getOldHolder(changeInfo).itemView.setAlpha(0);
                    ChangeInfo.getNewHolder(changeInfo).itemView.setAlpha(1);
                }
                // 不是第一个顶部卡片
                if (!mHeadAnimating) {
                    // 给其他卡片做相同的translationY偏移效果
                    for (CardViewInfo info : cardInfo) {
                        // Unless the change is at the list head, every removed card lying below
                        // the change's start also shifts up by distY times progress, staying
                        // aligned with the changing card.
                        if (info != null && CardViewInfo.getHolder(info) != null && CardViewInfo.getHolder(info).itemView != null) {
                            if (CardViewInfo.getY(info) > ChangeInfo.getFromY(changeInfo)) {
                                float moveCardHeight = distY * progressValue;
                                CardViewInfo.getHolder(info).itemView.setTranslationY(-moveCardHeight);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 给下方item和变化的item分别移动指定距离
     *
     * @param listInfo 卡片列表
     * @param changeInfo 变化列表
     * @param animatedValue 移动距离因子
     * @param moveDistance 移动距离
     */
    private void applyAppearTranslations(List<CardViewInfo> listInfo, List<ChangeInfo> changeInfo, float animatedValue,
                                         int moveDistance) {
        // Handles change motion on the add path, with distY = toY - fromY. For a
        // GroupedCardAdapter the new holder moves from 0 to distY and the old one from -distY to
        // 0; for other adapters the two roles are swapped. The list must be non-empty, because its
        // first and last entries are read after the loop.
        if (changeInfo.isEmpty()) {
            return;
        }
        for (ChangeInfo info : changeInfo) {
            int distY = ChangeInfo.getToY(info) - ChangeInfo.getFromY(info);
            if (ChangeInfo.getFromY(info) != ChangeInfo.getToY(info)) {
                float moveFromHeight = distY * animatedValue;
                if (mRecyclerView != null && mRecyclerView.getAdapter() instanceof GroupedCardAdapter) {
                    ChangeInfo.getNewHolder(info).itemView.setTranslationY(moveFromHeight);
                    ChangeInfo.getOldHolder(info).itemView.setTranslationY(moveFromHeight - distY);
                } else {
                    ChangeInfo.getNewHolder(info).itemView.setTranslationY(moveFromHeight - distY);
                    ChangeInfo.getOldHolder(info).itemView.setTranslationY(moveFromHeight);
                }

                // 不是第一个顶部卡片
                if (!mHeadAnimating) {
                    // 给其他卡片做相同的translationY偏移效果
                    for (CardViewInfo item : listInfo) {
                        // Added cards below the change's end go from -distY to 0 and so follow the
                        // changing card, unless the change is at the list head.
                        if (item != null && CardViewInfo.getHolder(item) != null) {
                            if (CardViewInfo.getY(item) > ChangeInfo.getToY(info)) {
                                float moveCardHeight = distY * animatedValue;
                                CardViewInfo.getHolder(item).itemView.setTranslationY(moveCardHeight - distY);
                            }
                        }
                    }
                }
            }
        }

        // At the list head the first change only swaps visibility, once the revealed height
        // reaches mCornerRadius. Otherwise the last change's old card is clipped and reshaped
        // through applyChangeProgress.
        if (mHeadAnimating && moveDistance >= mCornerRadius) {
            ChangeInfo.getOldHolder(changeInfo.get(0)).itemView.setAlpha(0);
            ChangeInfo.getNewHolder(changeInfo.get(0)).itemView.setAlpha(1);
        } else {
            applyChangeProgress(changeInfo.get(changeInfo.size() - 1), moveDistance, animatedValue);
        }
    }

    /**
     * 滑动收起动画
     *
     * @param cardInfo 持有集合
     * @param itemMoves move集合
     * @param itemChanges change集合
     */
    private void animateRemoveImpl(List<CardViewInfo> cardInfo, List<MoveInfo> itemMoves, List<ChangeInfo> itemChanges) {
        // An empty card list still has to release the moves and changes, so endPendingChanges
        // finishes them at once. Otherwise all holders join the running lists before the
        // ValueAnimator starts, which keeps isRunning true until onAnimationEnd. The duration is
        // CARD_COLLAPSE_DURATION in collapse mode and DYNAMIC_APPEAR_OR_DISAPPEAR_DURATION
        // otherwise.
        if (cardInfo == null || cardInfo.isEmpty()) {
            endPendingChanges(itemChanges, itemMoves);
            HnLogger.error(LOG_TAG, "animateRemoveImpl removals isEmpty");
            return;
        }
        for (CardViewInfo info : cardInfo) {
            mRemovingHolders.add(CardViewInfo.getHolder(info));
        }
        for (MoveInfo info : itemMoves) {
            mMovingHolders.add(MoveInfo.getHolder(info));
        }
        for (ChangeInfo info : itemChanges) {
            mChangingHolders.add(ChangeInfo.getOldHolder(info));
            mChangingHolders.add(ChangeInfo.getNewHolder(info));
        }
        final TimeInterpolator mMagicInterpolator = new CardAnimInterpolator();
        mRemoveAnimator = ValueAnimator.ofFloat(0, 1.0f);
        mRemoveAnimator.setDuration(getRemoveDuration());
        mRemoveAnimator.setInterpolator(mMagicInterpolator);
        // The listener keeps references to these same lists. runPendingAnimations passes the same
        // move and change lists to animateAddItems, so the clears in onAnimationEnd empty them for
        // the add animation too.
        RemoveUpdateListener removeListener = new RemoveUpdateListener(cardInfo, itemMoves, itemChanges);
        mRemoveAnimator.addUpdateListener(removeListener);
        mRemoveAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                dispatchRemoveStartingAll(cardInfo, itemMoves, itemChanges);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // finishRemoveAnimations reads the three lists, so it must run before they are
                // cleared; the idle check comes after both steps.
                animator.removeAllListeners();
                finishRemoveAnimations(cardInfo, itemMoves, itemChanges);
                cardInfo.clear();
                itemMoves.clear();
                itemChanges.clear();
                dispatchFinishedIfIdle();
                if (mCardListener != null) {
                    mCardListener.onCardAnimFinished(true);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // Animator.cancel also delivers onAnimationEnd afterwards, so this handler only
                // resets move translations and tells the listener; dispatching happens in
                // onAnimationEnd.
                resetMoveTranslations(itemMoves);
                if (mCardListener != null) {
                    mCardListener.onCardAnimFinished(false);
                }
            }
        });
        mRemoveAnimator.start();
    }

    /**
     * 移动卡片效果
     *
     * @param listInfo item
     * @param changeInfo change
     * @param itemMoves move
     * @param moveDistance 移动距离因子
     */
    private void applyMoveTranslations(List<CardViewInfo> listInfo, List<ChangeInfo> changeInfo, List<MoveInfo> itemMoves,
                                       float moveDistance) {
        // With distY = toY - fromY, the translation -distY*(1 - v) runs from -distY to 0, which
        // matches the offset animateMove already applied. For fromY 400 and toY 300 (distY -100)
        // the view starts at 100 and sits at 75 when v is 0.25.
        if (itemMoves.size() > 0) {
            for (MoveInfo info : itemMoves) {
                int distY = MoveInfo.getToY(info) - MoveInfo.getFromY(info);
                float moveFromHeight = distY * (1 - moveDistance);
                MoveInfo.getHolder(info).itemView.setTranslationY(-moveFromHeight);
                // When there are no changes and the remaining distance is non-negative, every
                // removed card is shifted by distY*v so it travels with the moving items.
                if (changeInfo.size() == 0 && moveFromHeight >= 0) {
                    for (CardViewInfo item : listInfo) {
                        if (item != null && CardViewInfo.getHolder(item) != null && CardViewInfo.getHolder(item).itemView != null) {
                            CardViewInfo.getHolder(item).itemView.setTranslationY(distY * moveDistance);
                        }
                    }
                }
            }
        }
    }

    /**
     * 滑动出现动画（属性动画）
     *
     * @param addCardInfo 卡片集合
     * @param itemMoves 移动操作
     * @param itemChanges 变化
     * @param isDynamic 是否动态添加或删除
     */
    private void animateAddImpl(final List<CardViewInfo> addCardInfo, final List<MoveInfo> itemMoves,
                                final List<ChangeInfo> itemChanges, boolean isDynamic) {
        // runPendingAnimations passes removalsPending as isDynamic, so when it is true the remove
        // path already received these same lists. With no cards to add, only a non-dynamic call
        // finishes the moves and changes here. The duration is CARD_EXPAND_DURATION in expand mode
        // and DYNAMIC_APPEAR_OR_DISAPPEAR_DURATION otherwise.
        if (addCardInfo == null || addCardInfo.isEmpty()) {
            if (!isDynamic) {
                endPendingChanges(itemChanges, itemMoves);
            }
            HnLogger.error(LOG_TAG, "animateAddImpl additions isEmpty");
            return;
        }

        for (final CardViewInfo item : addCardInfo) {
            mAddingHolders.add(CardViewInfo.getHolder(item));
        }
        // When isDynamic is true, the move and change holders are not registered here and
        // AddUpdateListener skips their translations; the remove path, which holds the same lists,
        // handles them.
        if (!isDynamic) {
            for (MoveInfo info : itemMoves) {
                mMovingHolders.add(MoveInfo.getHolder(info));
            }
            for (ChangeInfo info : itemChanges) {
                mChangingHolders.add(ChangeInfo.getOldHolder(info));
                mChangingHolders.add(ChangeInfo.getNewHolder(info));
            }
        }

        final TimeInterpolator mMagicInterpolator = new CardAnimInterpolator();
        mAddAnimator = ValueAnimator.ofFloat(0, 1.0f);
        mAddAnimator.setDuration(getAddDuration());
        mAddAnimator.setInterpolator(mMagicInterpolator);
        AddUpdateListener addListener = new AddUpdateListener(addCardInfo, itemMoves, itemChanges, isDynamic);
        mAddAnimator.addUpdateListener(addListener);
        mAddAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                dispatchAddStartingAll(addCardInfo, itemMoves, itemChanges);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animator.removeAllListeners();
                finishAddAnimations(addCardInfo, itemMoves, itemChanges);
                addCardInfo.clear();
                itemMoves.clear();
                itemChanges.clear();
                dispatchFinishedIfIdle();
                if (mCardListener != null) {
                    mCardListener.onCardAnimFinished(true);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // A cancel only restores clip, alpha and translation for the added cards and the
                // moves; onAnimationEnd follows and does the dispatching.
                finishRemoveVisuals(addCardInfo, itemMoves);
            }
        });

        mAddAnimator.start();
    }

    /**
     * Card的添加动画
     *
     * @param itemMoves Card的移动位置列表
     * @param itemChanges Card的其他属性变化列表
     * @param isDynamic 是否为动态添加
     */
    private void animateAddItems(List<MoveInfo> itemMoves, List<ChangeInfo> itemChanges, boolean isDynamic) {
        // Pending additions are sorted and wrapped in CardViewInfo, which snapshots each view's
        // height and y at this moment. recordCardGroups and dynamicAppearCardItems fill
        // mAppearGroupSizes. Each wrapper whose adapter position is a recorded start pulls in the
        // entries after it to form one group for the scale animation, and that group leaves the
        // list. The rest are joined into adjacent runs and revealed by animateAddImpl.
        mPendingAdditions.sort((o1, o2) -> compareByAdapterPosition(o1, o2));
        ArrayList<CardViewInfo> headCardInfo = new ArrayList<>();
        for (RecyclerView.ViewHolder holder : mPendingAdditions) {
            headCardInfo.add(new CardViewInfo(holder));
        }
        // 记录卡片组信息
        recordCardGroups(mPendingAdditions, false);
        mPendingAdditions.clear();

        if (mAppearGroupSizes.size() > 0) {
            // 需要整体出现的卡片组
            ArrayList<List<CardViewInfo>> cardGroupDecorList = new ArrayList<>();
            for (int i = 0; i < headCardInfo.size(); i++) {
                if (CardViewInfo.getHolder(headCardInfo.get(i)) != null) {
                    int startPosition = CardViewInfo.getHolder(headCardInfo.get(i)).getAdapterPosition();
                    if (mAppearGroupSizes.containsKey(startPosition) && mAppearGroupSizes.get(startPosition) != null) {
                        List<CardViewInfo> cardGroupDecor = new ArrayList<>();
                        cardGroupDecor.add(headCardInfo.get(i));
                        // The bound adds size - 1 entries after the head, limited to the list's
                        // length. A start of 5 with size 3 over positions 5, 6, 7 and 9 takes 5, 6
                        // and 7 and leaves 9 for the clip reveal. Entries are taken by list index
                        // and are not checked for consecutive positions.
                        for (int x = i + 1; x < mAppearGroupSizes.get(startPosition) + i; x++) {
                            if (x >= 0 && x < headCardInfo.size()) {
                                cardGroupDecor.add(headCardInfo.get(x));
                            }
                        }
                        cardGroupDecorList.add(cardGroupDecor);
                    }
                }
            }

            // Cleared after use so that recorded sizes never carry over to the next pass.
            mAppearGroupSizes.clear();
            // 对整体出现的卡片组执行缩放动画
            for (List<CardViewInfo> item : cardGroupDecorList) {
                positionGroupForAdd(item);
                if (!headCardInfo.removeAll(item)) {
                    HnLogger.error(LOG_TAG, "animateAddItems：remove group items is fail");
                }
                item.clear();
            }
        }

        // groupAdjacentAdditions fills the offsets, spans and head flags that AddUpdateListener
        // reads, so it must run before animateAddImpl starts the animator.
        groupAdjacentAdditions(headCardInfo);
        animateAddImpl(headCardInfo, itemMoves, itemChanges, isDynamic);
    }

    /**
     * 记录卡片组的起始索引和卡片大小信息
     *
     * @param cardList 新增卡片列表
     * @param isDisappear 是否为disappear动画
     */
    private void recordCardGroups(List<RecyclerView.ViewHolder> cardList, boolean isDisappear) {
        // Acts only for a GroupedCardAdapter. Holders are read in list order with their position
        // tag; currentStartCard marks the start of an open run (-1 for none) and preCard its last
        // position. A contiguous BOTTOM or ALONE card closes and records the run: TOP 4, MIDDLE 5,
        // BOTTOM 6 record start 4 with size 3, while TOP 4 then BOTTOM 6 record nothing. An ALONE
        // card outside a run is recorded with size 1.
        if (mRecyclerView != null && mRecyclerView.getAdapter() instanceof GroupedCardAdapter) {
            RecyclerView.ViewHolder holder;
            Drawable drawable;
            int currentStartCard = -1;
            int preCard = -1;
            for (int i = 0; i < cardList.size(); i++) {
                holder = cardList.get(i);
                if (holder == null || holder.itemView == null) {
                    continue;
                }
                Object position = holder.itemView.getTag(R.id.save_card_item_position);
                if (!(position instanceof Integer)) {
                    continue;
                }
                drawable = holder.itemView.getBackground();
                // A holder without a background opens a run at its position and, when it is the
                // only holder, is recorded as a group of one. It then reaches the next check and
                // is skipped, because null is not an HnCardDrawable.
                if (drawable == null) {
                    currentStartCard = (int) position;
                    if (cardList.size() == 1) {
                        recordGroupSize(currentStartCard, 1, isDisappear);
                    }
                    preCard = currentStartCard;
                }
                if (!(drawable instanceof HnCardDrawable)) {
                    continue;
                }
                switch (((HnCardDrawable) drawable).getCardType()) {
                    case CARD_ALONE:
                        if (currentStartCard != -1 && preCard + 1 == (int) position) {
                            recordGroupSize(currentStartCard, (int) position - currentStartCard + 1, isDisappear);
                        } else {
                            recordGroupSize((int) position, 1, isDisappear);
                        }
                        currentStartCard = -1;
                        break;
                    // A TOP card continues an open contiguous run, or otherwise starts a new run
                    // at its own position.
                    case CARD_TOP:
                        if (currentStartCard != -1 && preCard + 1 == (int) position) {
                            preCard++;
                        } else {
                            currentStartCard = (int) position;
                            preCard = currentStartCard;
                        }
                        break;
                    // A MIDDLE card extends only a contiguous open run; a gap in positions drops
                    // the run.
                    case CARD_MIDDLE:
                        if (currentStartCard != -1 && preCard + 1 == (int) position) {
                            preCard = (int) position;
                        } else {
                            currentStartCard = -1;
                        }
                        break;
                    case CARD_BOTTOM:
                        if (currentStartCard != -1 && preCard + 1 == (int) position) {
                            recordGroupSize(currentStartCard, (int) position - currentStartCard + 1, isDisappear);
                        }
                        currentStartCard = -1;
                        break;
                    // An unknown card type drops a run it does not directly follow, but never
                    // advances preCard.
                    default:
                        if (currentStartCard == -1 || preCard + 1 != (int) position) {
                            currentStartCard = -1;
                        }
                        break;
                }
            }
        }
    }

    /**
     * 判断当前卡片是否为卡片组的尾部
     *
     * @param cardInfo 卡片
     * @return true：尾部，false：头部或者中间卡片
     */
    private boolean isBottomCard(CardViewInfo cardInfo) {
        // Returns false for a null holder, a background that is not an HnCardDrawable, or any card
        // type other than CARD_BOTTOM.
        boolean isBottom = false;
        Drawable background;
        RecyclerView.ViewHolder holder = CardViewInfo.getHolder(cardInfo);
        if (holder != null && CardViewInfo.getHolder(cardInfo).itemView != null) {
            background = CardViewInfo.getHolder(cardInfo).itemView.getBackground();
            if (background instanceof HnCardDrawable) {
                if (((HnCardDrawable) background).getCardType() == CARD_BOTTOM) {
                    isBottom = true;
                }
            }
        }
        return isBottom;
    }

    /**
     * 从ChangeInfo中删除该ViewHolder
     *
     * @param changeInfo ChangeInfo
     * @param item ViewHolder
     * @return 是否删除成功
     */
    private boolean removeChangeHolder(ChangeInfo changeInfo, RecyclerView.ViewHolder item) {
        // The new-holder slot is checked first, so when both slots hold the same holder only the
        // new slot is cleared. Returns false without touching the view when the holder is in
        // neither slot.
        boolean oldItem = false;
        if (ChangeInfo.getNewHolder(changeInfo) == item) {
            ChangeInfo.setNewHolder(changeInfo, null);
        } else if (ChangeInfo.getOldHolder(changeInfo) == item) {
            ChangeInfo.setOldHolder(changeInfo, null);
            oldItem = true;
        } else {
            return false;
        }
        item.itemView.setAlpha(1);
        item.itemView.setTranslationX(0);
        item.itemView.setTranslationY(0);
        dispatchChangeFinished(item, oldItem);
        return true;
    }

    /**
     * 比较两个Holder
     *
     * @param a holder1
     * @param b holder2
     * @return 比较结果
     */
    private static int compareTopOffsets(RecyclerView.ViewHolder a, RecyclerView.ViewHolder b) {
        // Returns -1 only when a sits higher on screen than b and 0 otherwise; animateRemoveItems
        // orders removals with it through compareByTopOffset.
        int result = 0;
        if (a.itemView.getY() < b.itemView.getY()) {
            result = -1;
        }
        return result;
    }

    /**
     * 取消挂起的动画
     */
    private void cancelPendingAnimations() {
        // Only the ViewPropertyAnimators of tracked holders are cancelled here; the ValueAnimators
        // go through endAnimator. The scale sets are cancelled from a copy because each set's end
        // callback removes itself from mScaleAnimators during the cancel. The finished event is
        // dispatched without checking isRunning.
        cancelItemAnimations(mRemovingHolders);
        cancelItemAnimations(mMovingHolders);
        cancelItemAnimations(mAddingHolders);
        cancelItemAnimations(mChangingHolders);
        endAnimator();
        for (Animator animator : new ArrayList<>(mScaleAnimators)) {
            animator.cancel();
        }
        dispatchAnimationsFinished();
    }

    /**
     * 更新卡片组和卡片效果信息
     *
     * @param startIndex start
     * @param endIndex end
     * @param removeCardInfo 滑动删除卡片集合
     */
    private void updateSavedRemoveInfo(int startIndex, int endIndex, List<CardViewInfo> removeCardInfo) {
        // Offsets accumulate from the tail upward, so heights 100, 60 and 80 give offsets 140, 80
        // and 0 and a span of 240. RemoveUpdateListener therefore collapses the tail first and the
        // head last. An invalid range is only logged.
        if (startIndex <= endIndex && endIndex < removeCardInfo.size()) {
            int offset = 0;
            for (int i = endIndex; i >= startIndex; --i) {
                CardViewInfo.setOffset(removeCardInfo.get(i), offset);
                offset += CardViewInfo.getHeight(removeCardInfo.get(i));
            }
            boolean isBottom = isBottomCard(removeCardInfo.get(endIndex));
            for (int i = startIndex; i <= endIndex; ++i) {
                CardViewInfo.setGroupSpan(removeCardInfo.get(i), offset);
                CardViewInfo.setGroupHead(removeCardInfo.get(i), isBottom);
            }
        } else {
            HnLogger.error(LOG_TAG, "updateSavedRemoveInfo: index is invalid.");
        }
    }

    /**
     * change动画结束后，Card风格类型还原
     *
     * @param view 当前视图
     * @param offset 偏移距离
     */
    private void applyCardTypeRestore(View view, int offset) {
        // item属于变更的中间状态，处理其类型和风格还原
        int cardType = (int) view.getTag(R.id.update_item_card_type);
        // The tag read just above is the card type animateChange saved; applyChangeOffset calls
        // this method only after checking that the tag is present and not NO_CARD_TYPE.
        Drawable drawable = view.getBackground();
        if (!(drawable instanceof HnCardDrawable)) {
            return;
        }
        // An offset of -1 means the first add frame, so padding and the saved card type are
        // applied at once. Otherwise padding is applied only while mPaddingApplied is false. The
        // background is then clipped by mCornerRadius minus offset, and the saved type is set once
        // offset falls to TOP_EDGE_LIMIT.
        if (offset == -1) {
            applyCardPadding(view, cardType);
            ((HnCardDrawable) drawable).setCardType(cardType);
        } else {
            if (!mPaddingApplied) {
                applyCardPadding(view, cardType);
                mPaddingApplied = true;
            }
            HnBlurSwitch blurSwitch = createBlurSwitch(view);
            ((HnCardDrawable) drawable).initBlurSwitch(blurSwitch);
            ((HnCardDrawable) drawable).clipRoundRect((int) (mCornerRadius - offset), true, false);
            // 0-2px再将圆角还原
            if (offset <= TOP_EDGE_LIMIT) {
                ((HnCardDrawable) drawable).setCardType(cardType);
            }
        }
    }

    /**
     * 移除缩放动画
     *
     * @param threeArgsFormerHolder 持有者
     * @param position position
     */
    private void runRemoveScaleAnimation(final RecyclerView.ViewHolder threeArgsFormerHolder, int position) {
        // Mirrors runAddScaleAnimation: the card scales down to SCALE_START_VALUE and fades out.
        // onAnimationEnd resets alpha and scale to 1 before dispatchRemoveFinished, so the view
        // goes back at full size and opacity. Because a cancel also reaches onAnimationEnd, no
        // separate cancel handler is needed.
        final View view = threeArgsFormerHolder.itemView;
        mRemovingHolders.add(threeArgsFormerHolder);
        view.setPivotX(view.getWidth() / 2);
        view.setPivotY(position);
        final ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, SCALE_START_VALUE);
        final ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, SCALE_START_VALUE);
        final TimeInterpolator mMagicInterpolator = new CardAnimInterpolator();
        scaleXAnimator.setInterpolator(mMagicInterpolator);
        scaleYAnimator.setInterpolator(mMagicInterpolator);
        final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0);
        alphaAnimator.setInterpolator(mMagicInterpolator);
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator);
        animatorSet.setDuration(OVERALL_APPEAR_OR_DISAPPEAR_DURATION);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                dispatchRemoveStarting(threeArgsFormerHolder);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animator.removeAllListeners();
                // Set the view to final values.
                view.setAlpha(1);
                view.setScaleX(1);
                view.setScaleY(1);
                mScaleAnimators.remove(animator);
                dispatchRemoveFinished(threeArgsFormerHolder);
                mRemovingHolders.remove(threeArgsFormerHolder);
                dispatchFinishedIfIdle();
            }
        });
        mScaleAnimators.add(animatorSet);
        animatorSet.start();
    }

    /**
     * 卡片组整体消失的缩放动画
     *
     * @param viewInfoList 卡片列表
     */
    private void positionGroupForRemove(List<CardViewInfo> viewInfoList) {
        // 卡片组总高度
        int totalHeight = 0;
        for (CardViewInfo info : viewInfoList) {
            if (CardViewInfo.getHolder(info) != null) {
                totalHeight += CardViewInfo.getHolder(info).itemView.getHeight();
            }
        }
        // 顶部Card,顶部Card到下个Card之间的距离
        int distance = 0;
        // Uses the same pivot arithmetic as positionGroupForAdd: each card's pivot is half the
        // group height minus the heights of the cards above it.
        for (int n = 0; n < viewInfoList.size(); n++) {
            if (n == 0) {
                runRemoveScaleAnimation(CardViewInfo.getHolder(viewInfoList.get(n)), totalHeight / 2);
            } else {
                // holder为null时保持不变
                if (CardViewInfo.getHolder(viewInfoList.get((n - 1))) != null) {
                    // 顶部Card高度加上距离
                    distance += CardViewInfo.getHolder(viewInfoList.get((n - 1))).itemView.getHeight();
                    runRemoveScaleAnimation(CardViewInfo.getHolder(viewInfoList.get(n)), totalHeight / 2 - distance);
                }
            }
        }
    }

    /**
     * 列表切裁，实现收缩动画
     *
     * @param cardInfo 卡片列表
     * @param fromHeight 开始高度
     * @param currentPosition 当前位置
     */
    private void clipGroupTailForRemove(List<CardViewInfo> cardInfo, int fromHeight, int currentPosition) {
        // Acts only while the visible height is below mCornerRadius, and only on the entry before
        // currentPosition. A visible height of 10 with radius 24 clips that card's background by
        // 14. Index 0 has no predecessor and is skipped.
        if (fromHeight < mCornerRadius) {
            if (currentPosition - 1 >= 0) {
                RecyclerView.ViewHolder holder = CardViewInfo.getHolder(cardInfo.get((currentPosition - 1)));
                if (holder != null && holder.itemView != null) {
                    View view = holder.itemView;
                    Drawable drawable = view.getBackground();
                    if (drawable instanceof HnCardDrawable) {
                        // 设置卡片模糊
                        HnBlurSwitch blurSwitch = createBlurSwitch(holder.itemView);
                        ((HnCardDrawable) drawable).initBlurSwitch(blurSwitch);
                        ((HnCardDrawable) drawable).clipRoundRect((int) (mCornerRadius - fromHeight), true, false);
                    }
                }
            }
        }
    }

    /**
     * item 的移除动画
     *
     * @param itemMoves Card的移动位置列表
     * @param itemChanges Card的其他属性变化列表
     */
    private void animateRemoveItems(List<MoveInfo> itemMoves, List<ChangeInfo> itemChanges) {
        // 按照在屏幕上的位置从上到下排列
        mPendingRemovals.sort((o1, o2) -> compareByTopOffset(o1, o2));
        // Removals are ordered by on-screen y and grouped by the saved position tag rather than by
        // getAdapterPosition, which RecyclerView reports as NO_POSITION for holders of removed
        // items. Whole groups recorded by recordCardGroups or dynamicDisappearCardItems are scaled
        // out and dropped from the list; the rest go to the clip collapse.
        ArrayList<CardViewInfo> headCardInfo = new ArrayList<>();
        for (RecyclerView.ViewHolder holder : mPendingRemovals) {
            headCardInfo.add(new CardViewInfo(holder));
        }

        // 记录卡片组信息
        recordCardGroups(mPendingRemovals, true);
        mPendingRemovals.clear();

        if (mDisappearGroupSizes.size() > 0) {
            // 需要整体消失的卡片组
            ArrayList<List<CardViewInfo>> cardGroupDecorList = new ArrayList<>();
            for (int i = 0; i < headCardInfo.size(); i++) {
                if (CardViewInfo.getHolder(headCardInfo.get(i)) != null) {
                    int startPosition;
                    Object tag = CardViewInfo.getHolder(headCardInfo.get(i)).itemView.getTag(R.id.save_card_item_position);
                    // A holder without an Integer tag uses the key -1, which matches only if a
                    // group was recorded at -1.
                    if (tag instanceof Integer) {
                        startPosition = (int) tag;
                    } else {
                        startPosition = -1;
                    }
                    if (mDisappearGroupSizes.containsKey(startPosition) && mDisappearGroupSizes.get(startPosition) != null) {
                        List<CardViewInfo> cardGroupDecor = new ArrayList<>();
                        cardGroupDecor.add(headCardInfo.get(i));
                        for (int x = i + 1; x < mDisappearGroupSizes.get(startPosition) + i; x++) {
                            if (x >= 0 && x < headCardInfo.size()) {
                                cardGroupDecor.add(headCardInfo.get(x));
                            }
                        }
                        cardGroupDecorList.add(cardGroupDecor);
                    }
                }
            }

            mDisappearGroupSizes.clear();
            // 对整体消失的卡片组执行缩放动画
            for (List<CardViewInfo> item : cardGroupDecorList) {
                positionGroupForRemove(item);
                if (!headCardInfo.removeAll(item)) {
                    HnLogger.error(LOG_TAG, "animateRemoveItems：remove group items is fail");
                }
                item.clear();
            }
        }

        // 将相邻的Card折叠到一起保存起来
        groupAdjacentRemovals(headCardInfo);
        // groupAdjacentRemovals fills the offsets and spans that RemoveUpdateListener reads, so it
        // has to finish before the animator starts.
        animateRemoveImpl(headCardInfo, itemMoves, itemChanges);
    }

    /**
     * 分发添加item动画运行功能
     *
     * @param addCardInfo 添加卡片列表
     * @param itemMoves 移动操作
     * @param itemChanges 变化
     */
    private void dispatchAddStartingAll(List<CardViewInfo> addCardInfo,
                                        List<MoveInfo> itemMoves, List<ChangeInfo> itemChanges) {
        // Dispatches starting for every added, moving and changing holder before the first frame,
        // then notifies the card listener with false.
        for (CardViewInfo itemInfo : addCardInfo) {
            dispatchAddStarting(CardViewInfo.getHolder(itemInfo));
        }
        for (MoveInfo item : itemMoves) {
            dispatchMoveStarting(MoveInfo.getHolder(item));
        }
        for (ChangeInfo item : itemChanges) {
            dispatchChangeStarting(ChangeInfo.getOldHolder(item), true);
            dispatchChangeStarting(ChangeInfo.getNewHolder(item), false);
        }
        if (mCardListener != null) {
            mCardListener.onCardAnimFinished(false);
        }
    }

    /**
     * 取消挂起的动画逻辑
     *
     * @param items ViewHolder.
     */
    private void cancelItemAnimations(List<RecyclerView.ViewHolder> items) {
        // Cancels only each view's ViewPropertyAnimator and leaves the holders in the list.
        for (int i = items.size() - 1; i >= 0; i--) {
            items.get(i).itemView.animate().cancel();
        }
    }

    /**
     * 设置item的属性值
     *
     * @param listInfo 对象
     * @param itemMoves 移动操作
     */
    private void finishRemoveVisuals(List<CardViewInfo> listInfo, List<MoveInfo> itemMoves) {
        // Serves as the add animator's cancel handler. It clears clip bounds and translation,
        // makes the added cards fully opaque and resets move translations. It does no dispatching,
        // which onAnimationEnd does next.
        for (CardViewInfo info : listInfo) {
            CardViewInfo.getHolder(info).itemView.setAlpha(1);
            CardViewInfo.getHolder(info).itemView.setClipBounds(null);
            CardViewInfo.getHolder(info).itemView.setTranslationY(0);
        }
        for (MoveInfo info : itemMoves) {
            MoveInfo.getHolder(info).itemView.setTranslationX(0);
            MoveInfo.getHolder(info).itemView.setTranslationY(0);
        }
        if (mCardListener != null) {
            mCardListener.onCardAnimFinished(false);
        }
    }

    /**
     * 分发移除item动画运行功能
     *
     * @param cardInfo 移除卡片列表
     * @param itemMoves 移动操作
     * @param itemChanges 变化
     */
    private void dispatchRemoveStartingAll(List<CardViewInfo> cardInfo,
                                           List<MoveInfo> itemMoves, List<ChangeInfo> itemChanges) {
        // Works like dispatchAddStartingAll, but dispatches remove-starting for the collapsing
        // cards.
        for (CardViewInfo itemInfo : cardInfo) {
            dispatchRemoveStarting(CardViewInfo.getHolder(itemInfo));
        }
        for (MoveInfo item : itemMoves) {
            dispatchMoveStarting(MoveInfo.getHolder(item));
        }
        for (ChangeInfo item : itemChanges) {
            dispatchChangeStarting(ChangeInfo.getOldHolder(item), true);
            dispatchChangeStarting(ChangeInfo.getNewHolder(item), false);
        }
        if (mCardListener != null) {
            mCardListener.onCardAnimFinished(false);
        }
    }

    /**
     * 比较方法
     *
     * @param a 比较对象
     * @param b 比较对象
     * @return 比较结果
     */
    private static int compareByAdapterPosition(RecyclerView.ViewHolder a, RecyclerView.ViewHolder b) {
        // Wrapper used by the sort lambda in animateAddItems.
        return compareAdapterPosition(a, b);
    }

    /**
     * 比较两个Holder
     *
     * @param a holder1
     * @param b holder2
     * @return 比较结果
     */
    private static int compareByTopOffset(RecyclerView.ViewHolder a, RecyclerView.ViewHolder b) {
        // Wrapper used by the sort lambda in animateRemoveItems.
        return compareTopOffsets(a, b);
    }

    /**
     * 将相邻的附加内容分组在一起
     *
     * @param additions 持有集合
     */
    private void groupAdjacentAdditions(List<CardViewInfo> additions) {
        // Splits the sorted additions into runs of consecutive adapter positions. Each run is
        // recorded through updateSavedAddInfo when the next entry breaks it, and the last run once
        // more after the loop. Positions 3, 4, 5 and 9 give runs at indexes 0-2 and 3. An entry
        // whose holder, or whose predecessor's holder, is null is skipped without ending the run.
        int count = additions.size();
        int head = -1;
        int tail = -1;
        for (int currentPos = 0; currentPos < count; ++currentPos) {
            if (head != -1) {
                RecyclerView.ViewHolder current = CardViewInfo.getHolder(additions.get(currentPos));
                RecyclerView.ViewHolder previous = CardViewInfo.getHolder(additions.get(tail));
                if (current == null || previous == null) {
                    continue;
                }
                if (current.getAdapterPosition() == previous.getAdapterPosition() + 1) {
                    tail++;
                    continue;
                }
                updateSavedAddInfo(head, tail, additions);
            }
            head = currentPos;
            tail = currentPos;
        }
        if (head != -1) {
            updateSavedAddInfo(head, tail, additions);
        }
    }

    /**
     * 结束添加动画
     *
     * @param addCardInfo 持有集合
     * @param itemMoves move集合
     * @param itemChanges change集合
     */
    private void finishAddAnimations(List<CardViewInfo> addCardInfo, List<MoveInfo> itemMoves, List<ChangeInfo> itemChanges) {
        // Both holders of every change must be non-null. Each holder is dispatched and removed
        // from its running list, so isRunning can turn false for the idle check that follows in
        // onAnimationEnd.
        for (CardViewInfo item : addCardInfo) {
            dispatchAddFinished(CardViewInfo.getHolder(item));
            mAddingHolders.remove(CardViewInfo.getHolder(item));
        }
        for (MoveInfo item : itemMoves) {
            dispatchMoveFinished(MoveInfo.getHolder(item));
            mMovingHolders.remove(MoveInfo.getHolder(item));
        }
        for (ChangeInfo item : itemChanges) {
            ChangeInfo.getOldHolder(item).itemView.setAlpha(1);
            ChangeInfo.getOldHolder(item).itemView.setTranslationX(0);
            ChangeInfo.getOldHolder(item).itemView.setTranslationY(0);
            dispatchChangeFinished(ChangeInfo.getOldHolder(item), true);
            mChangingHolders.remove(ChangeInfo.getOldHolder(item));

            ChangeInfo.getNewHolder(item).itemView.setAlpha(1);
            ChangeInfo.getNewHolder(item).itemView.setTranslationX(0);
            ChangeInfo.getNewHolder(item).itemView.setTranslationY(0);
            // 还原变化前的类型
            ChangeInfo.getNewHolder(item).itemView.setTag(R.id.update_item_card_type, null);
            dispatchChangeFinished(ChangeInfo.getNewHolder(item), false);
            mChangingHolders.remove(ChangeInfo.getNewHolder(item));
        }
    }

    /**
     * 任何挂起的移动都将立即重置平移字段，表示新位置
     *
     * @param itemMoves 未执行的move集合
     */
    private void resetMoveTranslations(List<MoveInfo> itemMoves) {
        // Serves as the remove animator's cancel handler; afterwards the moved views sit at their
        // new layout positions.
        for (MoveInfo moveInfo : itemMoves) {
            MoveInfo.getHolder(moveInfo).itemView.setTranslationX(0);
            MoveInfo.getHolder(moveInfo).itemView.setTranslationY(0);
        }
    }

    /**
     * 结束移除动画
     *
     * @param cardInfo 持有集合
     * @param itemMoves move集合
     * @param itemChanges change集合
     */
    private void finishRemoveAnimations(List<CardViewInfo> cardInfo, List<MoveInfo> itemMoves,
                                        List<ChangeInfo> itemChanges) {
        // Removed cards are restored to full alpha, no clip and no translation before
        // dispatchRemoveFinished. Change holders get the same reset as in finishAddAnimations,
        // including clearing the saved card type tag.
        for (CardViewInfo item : cardInfo) {
            CardViewInfo.getHolder(item).itemView.setAlpha(1);
            CardViewInfo.getHolder(item).itemView.setClipBounds(null);
            CardViewInfo.getHolder(item).itemView.setTranslationY(0);
            dispatchRemoveFinished(CardViewInfo.getHolder(item));
            mRemovingHolders.remove(CardViewInfo.getHolder(item));
        }
        for (MoveInfo item : itemMoves) {
            dispatchMoveFinished(MoveInfo.getHolder(item));
            mMovingHolders.remove(MoveInfo.getHolder(item));
        }
        for (ChangeInfo item : itemChanges) {
            ChangeInfo.getOldHolder(item).itemView.setAlpha(1);
            ChangeInfo.getOldHolder(item).itemView.setTranslationX(0);
            ChangeInfo.getOldHolder(item).itemView.setTranslationY(0);
            dispatchChangeFinished(ChangeInfo.getOldHolder(item), true);
            mChangingHolders.remove(ChangeInfo.getOldHolder(item));

            ChangeInfo.getNewHolder(item).itemView.setAlpha(1);
            ChangeInfo.getNewHolder(item).itemView.setTranslationX(0);
            ChangeInfo.getNewHolder(item).itemView.setTranslationY(0);
            // 还原变化前的类型
            ChangeInfo.getNewHolder(item).itemView.setTag(R.id.update_item_card_type, null);
            dispatchChangeFinished(ChangeInfo.getNewHolder(item), false);
            mChangingHolders.remove(ChangeInfo.getNewHolder(item));
        }
    }

    /**
     * 将相邻的删除内容分组在一起
     *
     * @param removeCardInfo 要删除的卡片集合
     */
    private void groupAdjacentRemovals(List<CardViewInfo> removeCardInfo) {
        // Works like groupAdjacentAdditions but is keyed by the saved position tag. Entries
        // without a holder or an Integer tag are skipped without ending a run.
        int count = removeCardInfo.size();
        int head = -1;
        int tail = -1;
        for (int currentPos = 0; currentPos < count; ++currentPos) {
            if (head != -1) {
                RecyclerView.ViewHolder current = CardViewInfo.getHolder(removeCardInfo.get(currentPos));
                RecyclerView.ViewHolder previous = CardViewInfo.getHolder(removeCardInfo.get(tail));
                if (current == null || previous == null) {
                    continue;
                }
                Object headItem = current.itemView.getTag(R.id.save_card_item_position);
                Object tailItem = previous.itemView.getTag(R.id.save_card_item_position);
                if (!(headItem instanceof Integer) || !(tailItem instanceof Integer)) {
                    continue;
                }
                if ((int) headItem == ((int) tailItem + 1)) {
                    tail++;
                    continue;
                }
                updateSavedRemoveInfo(head, tail, removeCardInfo);
            }
            head = currentPos;
            tail = currentPos;
        }
        // The last run starts and ends at index 0 only when there is one entry or every later
        // entry was skipped. In that case the whole list is treated as one run, so one tagged card
        // followed by two untagged ones collapses as a single three-card group.
        if (head == 0 && tail == 0) {
            updateSavedRemoveInfo(0, removeCardInfo.size() - 1, removeCardInfo);
        } else {
            if (head != -1) {
                updateSavedRemoveInfo(head, tail, removeCardInfo);
            }
        }
    }

    /**
     * 没有正在运行的动画时通知所有动画结束
     */
    public void dispatchFinishedIfIdle() {
        // Reports only when every pending and running list checked by isRunning is empty.
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder item) {
        // The view is hidden now and revealed later by the clip or scale animation; returning true
        // asks RecyclerView to call runPendingAnimations.
        prepareForAnimation(item);
        item.itemView.setAlpha(0);
        mPendingAdditions.add(item);
        return true;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft,
                                 int fromTop, int toLeft, int toTop) {
        // A card-type change is signalled by an integer tag on the old view that is not
        // NO_CARD_TYPE. For a reused holder, the new card type is saved in the tag and the
        // drawable is switched back to the old type; applyCardTypeRestore restores it during the
        // animation. A different new holder has its tag cleared.
        View oldItem = oldHolder.itemView;
        int preCardType = NO_CARD_TYPE;
        Object tag = oldItem.getTag(R.id.update_item_card_type);
        if (tag != null) {
            preCardType = (int) tag;
        }
        boolean updateCardType = preCardType != NO_CARD_TYPE;
        if (newHolder != null) {
            // 记录变化后的卡片类型
            View newItem = newHolder.itemView;
            if (oldHolder == newHolder && updateCardType) {
                Drawable newItemDrawable = newItem.getBackground();
                if (newItemDrawable instanceof HnCardDrawable) {
                    HnCardDrawable drawable = (HnCardDrawable) newItemDrawable;
                    // 保存变化后的CardType，用来在变更动画中恢复这个卡片类型
                    int curCardType = drawable.getCardType();
                    newItem.setTag(R.id.update_item_card_type, curCardType);
                    // 将变更后的Card的类型，切成变化前Card的类型
                    drawable.setCardType(preCardType);
                }
            } else {
                newItem.setTag(R.id.update_item_card_type, null);
            }
            if (oldHolder != newHolder || updateCardType) {
                // 保存变化前的卡片的移动距离
                float oldItemTranslationX = oldHolder.itemView.getTranslationX();
                float oldItemTranslationY = oldHolder.itemView.getTranslationY();
                prepareForAnimation(oldHolder);
                // 还原变化前的移动距离，使本次移动距离和前面的移动距离累计起来作为一次动画
                oldHolder.itemView.setTranslationX(oldItemTranslationX);
                oldHolder.itemView.setTranslationY(oldItemTranslationY);
                // oldHolder的值属于变化前的值，所以 alpha = 1;
                oldHolder.itemView.setAlpha(1);

                prepareForAnimation(newHolder);
                // The new view starts where the old one appears. For example, fromTop 100, toTop
                // 160 and an old translationY of 10 give a new translationY of -(160 - 100 - 10) =
                // -50.
                int newItemTranslationX = -(int) (toLeft - fromLeft - oldItemTranslationX);
                int newItemTranslationY = -(int) (toTop - fromTop - oldItemTranslationY);
                // 给新的view设置符合要求的移动距离作为动画的起始距离
                newHolder.itemView.setTranslationX(newItemTranslationX);
                newHolder.itemView.setTranslationY(newItemTranslationY);
                // 卡片类型变化时新的view保持可见
                if (updateCardType) {
                    // For a type change the new view, which is the same holder, stays visible.
                    // Otherwise it starts hidden, and the update listeners later swap alpha
                    // between the old and new views.
                    newItem.setAlpha(1);
                } else {
                    newItem.setAlpha(0);
                }
                ChangeInfo cardChange = new ChangeInfo(oldHolder, newHolder, fromLeft, fromTop, toLeft, toTop);
                mPendingChanges.add(cardChange);
                return true;
            }
        }
        // A change with no new holder, or a reused holder without a card-type change, is treated
        // as a plain move.
        return animateMove(oldHolder, fromLeft, fromTop, toLeft, toTop);
    }

    /**
     * 当其他Card的增加或删除导致Card的位置改变时，记录其移动动画
     *
     * @param holder item
     * @param fromX 起始x方向距离
     * @param fromY 起始y方向距离
     * @param toX 终点x方向距离
     * @param toY 终点y方向距离
     * @return 是否需要执行动画
     */
    @Override
    public boolean animateMove(final RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        // Adds the current translation so an interrupted move continues from where the view is
        // drawn. fromY 200 with translationY 30 and toY 260 gives deltaY 30 and a start
        // translation of -30. A zero delta is dispatched as finished at once and returns false, so
        // nothing is queued.
        final View view = holder.itemView;
        fromX += (int) view.getTranslationX();
        fromY += (int) view.getTranslationY();
        prepareForAnimation(holder);
        int deltaX = toX - fromX;
        int deltaY = toY - fromY;
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder);
            return false;
        }
        if (deltaX != 0) {
            view.setTranslationX(-deltaX);
        }
        if (deltaY != 0) {
            view.setTranslationY(-deltaY);
        }
        mPendingMoves.add(new MoveInfo(holder, fromX, fromY, toX, toY));
        return true;
    }

    @Override
    public boolean animateRemove(final RecyclerView.ViewHolder holder) {
        // The view is left untouched until runPendingAnimations, where removals are grouped and
        // animated.
        prepareForAnimation(holder);
        mPendingRemovals.add(holder);
        return true;
    }

    @Override
    public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder, List<Object> payloads) {
        // A non-empty payload reuses the same holder, so animateChange receives oldHolder equal to
        // newHolder; otherwise the single-argument SimpleItemAnimator overload decides.
        return !payloads.isEmpty() || canReuseUpdatedViewHolder(viewHolder);
    }

    /**
     * Card收缩效果
     *
     * @param startItemPosition 起始索引
     * @param itemCount 数量
     */
    public void collapseCardItems(int startItemPosition, int itemCount) {
        // Acts only for an HnAbsCardAdapter while the list is idle and not computing layout;
        // running add and remove animators are cancelled first. Collapse mode gives removals
        // CARD_COLLAPSE_DURATION, and the item before the range is notified as changed.
        if (mRecyclerView == null) {
            HnLogger.error(LOG_TAG, "collapseCardItems mRecyclerView is null");
        } else {
            RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
            if (adapter instanceof HnAbsCardAdapter) {
                endAnimator();
                if (mRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE || mRecyclerView.isComputingLayout()) {
                    return;
                }
                mCollapseMode = true;
                adapter.notifyItemRangeRemoved(startItemPosition, itemCount);
                // 通知前一个变化的卡片更改其类型
                adapter.notifyItemChanged(startItemPosition - 1);
            } else {
                HnLogger.error(LOG_TAG, "collapseCardItems adapter is not HnAbsCardAdapter");
            }
        }
    }

    /**
     * 动态添加
     *
     * @param startItemPosition item起始的索引
     * @param itemCount item数量
     */
    public void dynamicAppearCardItems(int startItemPosition, int itemCount) {
        // Reads the group ids at the first and last affected positions and at their neighbours
        // before notifying. The range appears as a whole group when its start has no group id or
        // it shares a group with neither neighbour. Ids 2, 3, 3, 4 at positions 4, 5, 7 and 8
        // record start 5 with size 3 for the scale animation; a preceding id of 3 would leave the
        // range to the clip reveal.
        if (mRecyclerView == null) {
            HnLogger.error(LOG_TAG, "dynamicAppearCardItems mRecyclerView is null");
        } else {
            RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
            if (adapter instanceof HnAbsCardAdapter) {
                endAnimator();
                if (mRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE || mRecyclerView.isComputingLayout()) {
                    return;
                }
                mHeadAnimating = false;
                HnAbsCardAdapter cartCardAdapter = (HnAbsCardAdapter) adapter;
                int appearStartGroupId = cartCardAdapter.getCardGroupId(startItemPosition);
                int preGroupId = cartCardAdapter.getCardGroupId(startItemPosition - 1);
                int endGroupId = cartCardAdapter.getCardGroupId(startItemPosition + itemCount - 1);
                int nextGroupId = cartCardAdapter.getCardGroupId(startItemPosition + itemCount);

                // 出现的item不与前后卡片组相连时，作为整体出现
                if (appearStartGroupId == -1 || (appearStartGroupId != preGroupId && endGroupId != nextGroupId)) {
                    mAppearGroupSizes.put(startItemPosition, itemCount);
                }
                adapter.notifyItemRangeInserted(startItemPosition, itemCount);
                // An insertion at the top sets mHeadAnimating, which stops other cards from
                // translating with the change and lets the first change swap visibility directly.
                // In that case the card after the range is notified instead of the one before it.
                if (startItemPosition == 0) {
                    mHeadAnimating = true;
                    // 通知后一个卡片更改其类型
                    adapter.notifyItemChanged(startItemPosition + itemCount);
                } else {
                    // 通知前一个变化的卡片更改其类型
                    adapter.notifyItemChanged(startItemPosition - 1);
                }
            } else {
                HnLogger.error(LOG_TAG, "dynamicAppearCardItems adapter is not HnAbsCardAdapter");
            }
        }
    }

    /**
     * 动态消失
     *
     * @param startItemPosition 起始的索引
     * @param itemCount item数量
     */
    public void dynamicDisappearCardItems(int startItemPosition, int itemCount) {
        // Applies the same group-id test as dynamicAppearCardItems to the removed range. A range
        // that joins neither neighbour's group is recorded in mDisappearGroupSizes and scaled out
        // as a whole.
        if (mRecyclerView == null) {
            HnLogger.error(LOG_TAG, "dynamicDisappearCardItems mRecyclerView is null");
        } else {
            RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
            if (adapter instanceof HnAbsCardAdapter) {
                endAnimator();
                if (mRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE || mRecyclerView.isComputingLayout()) {
                    return;
                }
                mHeadAnimating = false;
                HnAbsCardAdapter cartCardAdapter = (HnAbsCardAdapter) adapter;
                int disappearedStartGroupId = cartCardAdapter.getCardGroupId(startItemPosition);
                int preGroupId = cartCardAdapter.getCardGroupId(startItemPosition - 1);
                int endGroupId = cartCardAdapter.getCardGroupId(startItemPosition + itemCount - 1);
                int nextGroupId = cartCardAdapter.getCardGroupId(startItemPosition + itemCount);

                // 消失的item不与前后卡片组相连时，作为整体消失
                if ((disappearedStartGroupId == -1) || (disappearedStartGroupId != preGroupId
                        && endGroupId != nextGroupId)) {
                    mDisappearGroupSizes.put(startItemPosition, itemCount);
                }
                adapter.notifyItemRangeRemoved(startItemPosition, itemCount);
                // At the top, the item now at the start position is notified as changed.
                // mHeadAnimating also stops clipping the first collapsing card once its visible
                // part is within mCornerRadius.
                if (startItemPosition == 0) {
                    mHeadAnimating = true;
                    // 通知当前位置的卡片更改其类型
                    adapter.notifyItemChanged(startItemPosition);
                } else {
                    // 通知前一个变化的卡片更改其类型
                    adapter.notifyItemChanged(startItemPosition - 1);
                }
            } else {
                HnLogger.error(LOG_TAG, "dynamicDisappearCardItems adapter is not HnAbsCardAdapter");
            }
        }
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {

        // Ending one holder also cancels the shared add and remove ValueAnimators, so every holder
        // of that batch is finished through their end callbacks. Pending records of this holder
        // are then dropped with their visuals reset and finish dispatched; entries in the running
        // lists are removed without a dispatch.
        View view = item.itemView;
        view.animate().cancel();
        // Running animators are cancelled before their references are dropped.
        endAnimator();
        mRemoveAnimator = null;
        mAddAnimator = null;

        // 遍历所有当前正在移动但尚未动画化的项MoveInfos。
        for (int i = mPendingMoves.size() - 1; i >= 0; i--) {
            if (MoveInfo.getHolder(mPendingMoves.get(i)) == item) {
                view.setTranslationY(0);
                view.setTranslationX(0);
                dispatchMoveFinished(item);
                mPendingMoves.remove(i);
            }
        }
        removeChangesForHolder(mPendingChanges, item);
        if (mPendingRemovals.remove(item)) {
            view.setAlpha(1);
            dispatchRemoveFinished(item);
        }
        if (mPendingAdditions.remove(item)) {
            view.setAlpha(1);
            dispatchAddFinished(item);
        }

        mRemovingHolders.remove(item);
        mAddingHolders.remove(item);
        mChangingHolders.remove(item);
        mMovingHolders.remove(item);

        dispatchFinishedIfIdle();
    }

    @Override
    public void endAnimations() {
        // end move animations
        for (int i = mPendingMoves.size() - 1; i >= 0; i--) {
            // Pending moves snap to their final position. Pending removals are only dispatched,
            // leaving their views as they are. Pending additions are made opaque because
            // animateAdd hid them.
            MoveInfo item = mPendingMoves.get(i);
            View view = MoveInfo.getHolder(item).itemView;
            view.setTranslationY(0);
            view.setTranslationX(0);
            dispatchMoveFinished(MoveInfo.getHolder(item));
            mPendingMoves.remove(i);
        }
        // end remove animations
        for (int i = mPendingRemovals.size() - 1; i >= 0; i--) {
            RecyclerView.ViewHolder item = mPendingRemovals.get(i);
            dispatchRemoveFinished(item);
            mPendingRemovals.remove(i);
        }
        // end add animations
        for (int i = mPendingAdditions.size() - 1; i >= 0; i--) {
            final RecyclerView.ViewHolder item = mPendingAdditions.get(i);
            item.itemView.setAlpha(1);
            dispatchAddFinished(item);
            mPendingAdditions.remove(i);
        }
        // end change animations
        for (int i = mPendingChanges.size() - 1; i >= 0; i--) {
            ChangeInfo change = mPendingChanges.get(i);
            // Releases both holders of each pending change through removeChangeHolder.
            applyChangeCardStates(change);
        }
        mPendingChanges.clear();

        // The pending lists are empty by this point, so anything still counted is a running
        // animation, and it gets cancelled.
        if (!isRunning()) {
            return;
        }
        cancelPendingAnimations();
    }

    /**
     * 取消属性动画
     */
    public void endAnimator() {
        // Does nothing while isRunning is false. Cancelling delivers onAnimationCancel and then
        // onAnimationEnd, whose handler dispatches the finish events and clears the batch lists.
        // The reference is dropped only for an animator that was running.
        if (isRunning()) {
            if (mAddAnimator != null && mAddAnimator.isRunning()) {
                mAddAnimator.cancel();
                mAddAnimator = null;
            }
            if (mRemoveAnimator != null && mRemoveAnimator.isRunning()) {
                mRemoveAnimator.cancel();
                mRemoveAnimator = null;
            }
        }
    }

    /**
     * Card展开效果
     *
     * @param startItemPosition 起始的索引
     * @param itemCount 动画结束后的item数量
     */
    public void expandCardItems(int startItemPosition, int itemCount) {
        // Uses the same guards as collapseCardItems; expand mode gives additions
        // CARD_EXPAND_DURATION.
        if (mRecyclerView == null) {
            HnLogger.error(LOG_TAG, "expandCardItems mRecyclerView is null");
        } else {
            RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
            if (adapter instanceof HnAbsCardAdapter) {
                endAnimator();
                if (mRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE || mRecyclerView.isComputingLayout()) {
                    return;
                }
                mExpandMode = true;
                adapter.notifyItemRangeInserted(startItemPosition, itemCount);
                // 通知前一个变化的卡片更改其类型
                adapter.notifyItemChanged(startItemPosition - 1);
            } else {
                HnLogger.error(LOG_TAG, "expandCardItems adapter is not HnAbsCardAdapter");
            }
        }
    }

    @Override
    public long getAddDuration() {
        // Returns 350 ms in expand mode and 200 ms otherwise.
        return mExpandMode ? CARD_EXPAND_DURATION : DYNAMIC_APPEAR_OR_DISAPPEAR_DURATION;
    }


    @Override
    public long getRemoveDuration() {
        // Returns 250 ms in collapse mode and 200 ms otherwise.
        return mCollapseMode ? CARD_COLLAPSE_DURATION : DYNAMIC_APPEAR_OR_DISAPPEAR_DURATION;
    }

    /**
     * 验证mChanging，mAdding，mRemoving，mPendingMoves, mPendingRemoves,
     * mPendingAdditions，mPendingChanges，mMovingHolders是否为空
     *
     * @return true 表示正在播放， false 表示空闲
     */
    @Override
    public boolean isRunning() {
        // mScaleAnimators is not read here; the group scale animations count through their holders
        // in mAddingHolders and mRemovingHolders.
        return !mPendingAdditions.isEmpty() || !mPendingChanges.isEmpty()
                || !mPendingMoves.isEmpty() || !mPendingRemovals.isEmpty() || !mMovingHolders.isEmpty()
                || !mRemovingHolders.isEmpty() || !mAddingHolders.isEmpty() || !mChangingHolders.isEmpty();
    }

    @Override
    public void runPendingAnimations() {
        // Moves and changes are copied into fresh lists and the pending lists cleared, so animate*
        // calls made during the animation start a new batch. Removals start first, then additions
        // with isDynamic set to whether removals were pending, and both receive the same moves and
        // changes. A batch holding only moves or changes is finished at once without motion.
        boolean removalsPending = !mPendingRemovals.isEmpty();
        boolean movesPending = !mPendingMoves.isEmpty();
        boolean changesPending = !mPendingChanges.isEmpty();
        boolean additionsPending = !mPendingAdditions.isEmpty();
        if (!removalsPending && !movesPending && !additionsPending && !changesPending) {
            return;
        }
        ArrayList<MoveInfo> moves;
        ArrayList<ChangeInfo> changes;

        moves = new ArrayList<>();
        moves.addAll(mPendingMoves);
        mPendingMoves.clear();

        changes = new ArrayList<>();
        changes.addAll(mPendingChanges);
        mPendingChanges.clear();

        if (removalsPending) {
            animateRemoveItems(moves, changes);
        }
        if (additionsPending) {
            animateAddItems(moves, changes, removalsPending);
        }
        if (!removalsPending && !additionsPending) {
            endPendingChanges(changes, moves);
        }
    }

    /**
     * 设置展开与收起模式
     */
    public void setCardAnimExpandType() {
        // Sets both flags, so additions take 350 ms and removals 250 ms.
        mExpandMode = true;
        mCollapseMode = true;
    }

    /**
     * 设置回调监听动画结束
     *
     * @param listener CardItemAnimatorListener
     */
    public void setCardItemAnimatorListener(CardItemAnimatorListener listener) {
        // Replaces any earlier listener; null stops the notifications.
        mCardListener = listener;
    }

    /**
     * CardItemAnimatorListener
     * HnCardDefaultItemAnimator动画监听事件
     */
    public interface CardItemAnimatorListener {
        /**
         * 动画状态回调
         *
         * @param isRemoveAnim true表示动画结束，false表示动画开始或取消
         */
        void onCardAnimFinished(boolean isRemoveAnim);
    }

    /**
     * 卡片更变动画
     */
    public static class ChangeInfo {
        /**
         * 更新前的值
         */
        private RecyclerView.ViewHolder mOldHolder;

        /**
         * 更新后的值
         */
        private RecyclerView.ViewHolder mNewHolder;

        /**
         * 起始x位置
         */
        private int mFromX;

        /**
         * 起始y位置
         */
        private int mFromY;

        /**
         * 终点x位置
         */
        private int mToX;

        /**
         * 终点y位置
         */
        private int mToY;

        /**
         * 默认私有构造方法
         *
         * @param oldItem 更新前view
         * @param newItem 更新后view
         */
        private ChangeInfo(RecyclerView.ViewHolder oldItem, RecyclerView.ViewHolder newItem) {
            mOldHolder = oldItem;
            mNewHolder = newItem;
        }

        /**
         * 构造方法
         *
         * @param oldItem 更新前view
         * @param newItem 更新后view
         * @param fromX 起始x位置
         * @param fromY 起始y位置
         * @param toX 终点x位置
         * @param toY 终点y位置
         */
        public ChangeInfo(RecyclerView.ViewHolder oldItem, RecyclerView.ViewHolder newItem, int fromX, int fromY,
                          int toX, int toY) {
            // fromX and toX are stored, but only toString reads them.
            this(oldItem, newItem);
            mFromX = fromX;
            mFromY = fromY;
            mToX = toX;
            mToY = toY;
        }

        /**
         * 获取更新前的值
         *
         * @param instance ChangeInfo
         * @return 更新前的值
         */
        public static RecyclerView.ViewHolder getOldHolder(ChangeInfo instance) {
            return instance.mOldHolder;
        }

        /**
         * 设置更新前的值
         *
         * @param instance ChangeInfo
         * @param holder 更新前的值
         * @return 更新前的值
         */
        public static RecyclerView.ViewHolder setOldHolder(ChangeInfo instance, RecyclerView.ViewHolder holder) {
            // Returns the holder passed in; the callers here ignore the return value.
            instance.mOldHolder = holder;
            return holder;
        }

        /**
         * 获取更新后的值
         *
         * @param instance ChangeInfo
         * @return 更新后的值
         */
        public static RecyclerView.ViewHolder getNewHolder(ChangeInfo instance) {
            return instance.mNewHolder;
        }

        /**
         * 设置更新后的值
         *
         * @param instance 当前实例
         * @param holder 更新后的值
         * @return 更新后的值
         */
        public static RecyclerView.ViewHolder setNewHolder(ChangeInfo instance, RecyclerView.ViewHolder holder) {
            // Returns the holder passed in; removeChangeHolder passes null to empty the slot.
            instance.mNewHolder = holder;
            return holder;
        }

        /**
         * 获取起始y位置
         *
         * @param instance ChangeInfo实例
         * @return 起始y的位置
         */
        public static int getFromY(ChangeInfo instance) {
            return instance.mFromY;
        }

        /**
         * 获取终点y的位置
         *
         * @param instance ChangeInfo实例
         * @return 终点y的位置
         */
        public static int getToY(ChangeInfo instance) {
            return instance.mToY;
        }

        @Override
        public String toString() {
            return "ChangeInfo{"
                    + "oldHolder=" + mOldHolder +
                    ", newHolder=" + mNewHolder +
                    ", fromX=" + mFromX +
                    ", fromY=" + mFromY +
                    ", toX=" + mToX +
                    ", toY=" + mToY +
                    '}';
        }
    }

    /**
     * 移动效果
     */
    public static class MoveInfo {
        /**
         * view
         */
        private RecyclerView.ViewHolder mHolder;

        /**
         * 起始x位置
         */
        private int mFromX;

        /**
         * 起始y位置
         */
        private int mFromY;

        /**
         * 终点x位置
         */
        private int mToX;

        /**
         * 终点y位置
         */
        private int mToY;


        /**
         * 构造方法
         *
         * @param holder view
         * @param fromX 起始x位置
         * @param fromY 起始y位置
         * @param toX 终点x位置
         * @param toY 终点y位置
         */
        public MoveInfo(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
            // mFromX and mToX are stored but have no accessor.
            mHolder = holder;
            mFromX = fromX;
            mFromY = fromY;
            mToX = toX;
            mToY = toY;
        }

        /**
         * 获取ViewHolder
         *
         * @param instance MoveInfo实例
         * @return mHolder
         */
        public static RecyclerView.ViewHolder getHolder(MoveInfo instance) {
            return instance.mHolder;
        }

        /**
         * 终点y的位置
         *
         * @param instance MoveInfo实例
         * @return 终点y
         */
        public static int getToY(MoveInfo instance) {
            return instance.mToY;
        }

        /**
         * 起点y的位置
         *
         * @param instance MoveInfo实例
         * @return 起点y
         */
        public static int getFromY(MoveInfo instance) {
            return instance.mFromY;
        }
    }

    /**
     * remove 动画更新监听
     */
    public class RemoveUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        private List<CardViewInfo> mItems;
        private List<MoveInfo> mMoves;
        private List<ChangeInfo> mChanges;

        /**
         * Holds the same list instances that animateRemoveImpl clears in its end callback.
         */
        public RemoveUpdateListener(List<CardViewInfo> items, List<MoveInfo> moves, List<ChangeInfo> changes) {
            mItems = items;
            mMoves = moves;
            mChanges = changes;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The interpolated fraction, running from 0 to 1.
            float deltaY = (float) animation.getAnimatedValue();

            for (int i = 0; i < mItems.size(); i++) {
                CardViewInfo card = mItems.get(i);
                if (card == null || CardViewInfo.getHolder(card) == null || CardViewInfo.getHolder(card).itemView == null) {
                    continue;
                }
                // currentHeight is how much of the group span has collapsed. With offsets 140, 80,
                // 0, heights 100, 60, 80 and span 240, a fraction of 0.5 gives 120. The tail
                // (offset 0) is hidden, the middle card is clipped to 60 - 120 + 80 = 20, and the
                // head (offset 140) is untouched.
                int currentHeight = (int) (CardViewInfo.getGroupSpan(card) * deltaY);

                if (currentHeight >= CardViewInfo.getOffset(card)) {
                    if (currentHeight >= CardViewInfo.getOffset(card) + CardViewInfo.getHeight(card)) {
                        // 将item的alpha设置为0，并清除剪辑边界。
                        CardViewInfo.getHolder(card).itemView.setAlpha(0);
                        CardViewInfo.getHolder(card).itemView.setClipBounds(null);
                    } else {
                        // 在视图开始消失时应用剪裁。
                        Rect clipBoundList = new Rect(0, 0, CardViewInfo.getHolder(card).itemView.getWidth(), CardViewInfo.getHeight(card) - currentHeight + CardViewInfo.getOffset(card));
                        // At the list head, the first card stops being clipped further once its
                        // remaining height is within mCornerRadius.
                        if (!mHeadAnimating || i != 0 || !(clipBoundList.bottom <= mCornerRadius)) {
                            CardViewInfo.getHolder(card).itemView.setClipBounds(clipBoundList);
                            Drawable drawable = CardViewInfo.getHolder(card).itemView.getBackground();
                            if (drawable instanceof HnCardDrawable) {
                                // 设置卡片模糊
                                HnBlurSwitch blurSwitch = createBlurSwitch(CardViewInfo.getHolder(card).itemView);
                                ((HnCardDrawable) drawable).initBlurSwitch(blurSwitch);
                            }
                            // Group-head entries, meaning runs that end in a BOTTOM card, get a
                            // rounded clip at the new bottom edge, and the entry before them is
                            // reshaped by clipGroupTailForRemove.
                            if (CardViewInfo.isGroupHead(card) && drawable instanceof HnCardDrawable) {
                                ((HnCardDrawable) drawable).clipRoundRect(clipBoundList.bottom, false, false);
                                clipGroupTailForRemove(mItems, clipBoundList.bottom, i);
                                // 剩余高度小于圆角半径时切换新旧卡片
                                if (CardViewInfo.getGroupSpan(card) - currentHeight < mCornerRadius) {
                                    int changeTop = CardViewInfo.getGroupSpan(card) - currentHeight;
                                    for (ChangeInfo changeInfo : mChanges) {
                                        ChangeInfo.getOldHolder(changeInfo).itemView.setAlpha(0);
                                        ChangeInfo.getNewHolder(changeInfo).itemView.setAlpha(1);
                                        applyChangeOffset(changeInfo, changeTop);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Translations run after clipping on every frame, so changing and moving holders
            // follow the collapse.
            applyChangeTranslations(mItems, mChanges, deltaY);
            applyMoveTranslations(mItems, mChanges, mMoves, deltaY);
        }
    }

    /**
     * add 动画更新监听
     */
    public class AddUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private List<CardViewInfo> mItems;
        private List<MoveInfo> mMoves;
        private List<ChangeInfo> mChanges;
        /**
         * Holds isDynamic; when true, change and move translations are skipped in this listener.
         */
        private boolean mSkipMoves;
        /**
         * Ensures the NO_CARD_TYPE restore pass over the changes runs only once.
         */
        private boolean mChangesStarted;

        public AddUpdateListener(List<CardViewInfo> items, List<MoveInfo> moves, List<ChangeInfo> changes, boolean isDynamic) {
            mItems = items;
            mMoves = moves;
            mChanges = changes;
            mSkipMoves = isDynamic;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float deltaY = (float) animation.getAnimatedValue();

            // 由底下 向上显现
            for (int i = 0; i < mItems.size(); i++) {
                CardViewInfo card = mItems.get(i);
                if (card == null || CardViewInfo.getHolder(card) == null || CardViewInfo.getHolder(card).itemView == null) {
                    continue;
                }
                // The reveal mirrors the collapse. With offsets 0, 100, 160 and span 240, a
                // fraction of 0.5 gives 120: the head is shown fully, the second card is clipped
                // to 120 - 100 = 20, and the third stays hidden at the alpha 0 that animateAdd
                // set.
                int currentHeight = (int) (CardViewInfo.getGroupSpan(card) * deltaY);
                // 卡片显示的部分
                if (currentHeight >= CardViewInfo.getOffset(card)) {
                    // 卡片整体显示
                    if (currentHeight >= CardViewInfo.getOffset(card) + CardViewInfo.getHeight(card)) {
                        CardViewInfo.getHolder(card).itemView.setAlpha(1);
                        CardViewInfo.getHolder(card).itemView.setClipBounds(null);
                    } else {
                        // 对于在视图出现中间状态应用剪辑和Alpha
                        CardViewInfo.getHolder(card).itemView.setAlpha(1);

                        Rect clipBound = new Rect(0, 0, CardViewInfo.getHolder(card).itemView.getWidth(), currentHeight - CardViewInfo.getOffset(card));
                        CardViewInfo.getHolder(card).itemView.setClipBounds(clipBound);
                        Drawable drawable = CardViewInfo.getHolder(card).itemView.getBackground();
                        if (drawable instanceof HnCardDrawable) {
                            // 设置卡片模糊
                            HnBlurSwitch blurSwitch = createBlurSwitch(CardViewInfo.getHolder(card).itemView);
                            ((HnCardDrawable) drawable).initBlurSwitch(blurSwitch);
                        }
                        // For group-head runs, the revealing edge gets a rounded clip and the
                        // entry before it is reshaped by clipGroupHeadForAppear.
                        if (CardViewInfo.isGroupHead(card) && drawable instanceof HnCardDrawable) {
                            ((HnCardDrawable) drawable).clipRoundRect(clipBound.bottom, false, false);
                            clipGroupHeadForAppear(mItems, clipBound.bottom, i);
                        }
                    }
                }

            }

            // On the first frame with a non-zero fraction, NO_CARD_TYPE is passed as the offset,
            // which applies any saved card type at once through applyCardTypeRestore.
            if (!mChangesStarted && deltaY != 0 && mChanges.size() > 0) {
                for (ChangeInfo changeInfo : mChanges) {
                    applyChangeOffset(changeInfo, -1);
                }
                mChangesStarted = true;
            }
            if (!mSkipMoves && mChanges.size() > 0) {
                // mItems is non-empty here because animateAddImpl returns early on an empty list;
                // the first entry's span times the fraction is the revealed height.
                applyAppearTranslations(mItems, mChanges, deltaY, (int) (CardViewInfo.getGroupSpan(mItems.get(0)) * deltaY));
            }
            // Card的移动距离动画
            if (!mSkipMoves && mMoves.size() > 0) {
                for (MoveInfo item : mMoves) {
                    int distY = MoveInfo.getToY(item) - MoveInfo.getFromY(item);
                    View view = MoveInfo.getHolder(item).itemView;
                    // (fraction - 1) * distY runs from -distY to 0; distY 120 at fraction 0.25
                    // gives -90. Added cards below the move's target follow with the same
                    // translation.
                    float moveFromHeight = (deltaY - 1) * distY;
                    view.setTranslationY(moveFromHeight);
                    // 其他Card的都得与当前移动对齐的修改其偏移距离
                    for (CardViewInfo listWrapper : mItems) {
                        if (listWrapper != null && CardViewInfo.getHolder(listWrapper) != null) {
                            if (MoveInfo.getToY(item) < CardViewInfo.getY(listWrapper)) {
                                CardViewInfo.getHolder(listWrapper).itemView.setTranslationY(moveFromHeight);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 保存在卡片组的信息
     */
    public static class CardViewInfo {
        /**
         * 高度
         */
        private int mHeight;

        /**
         * 在卡片组的偏移
         */
        private int mOffset;

        /**
         * 卡片的Y的位置
         */
        private float mY;

        /**
         * 卡片信息
         */
        private RecyclerView.ViewHolder mHolder;

        /**
         * 卡片组的整体大小
         */
        private int mGroupSpan;

        /**
         * 是否位于卡片组头部
         */
        private boolean mGroupHead;

        /**
         * 构造器
         *
         * @param holder 持有者
         */
        private CardViewInfo(RecyclerView.ViewHolder holder) {
            // Height and y are captured at construction, so later layout changes do not affect
            // offsets or position comparisons. A null holder is logged and leaves both values at
            // 0.
            mHolder = holder;
            if (holder != null) {
                mHeight = holder.itemView.getHeight();
                mY = holder.itemView.getY();
            } else {
                HnLogger.error(LOG_TAG, "CardViewInfo: view is null.");
            }
        }

        /**
         * 获取y坐标
         *
         * @param cardViewInfo ViewInfo
         * @return y坐标
         */
        public static float getY(CardViewInfo cardViewInfo) {
            return cardViewInfo.mY;
        }

        /**
         * 设置偏移量
         *
         * @param cardViewInfo ViewInfo
         * @param offset 偏移量
         * @return offset
         */
        public static int setOffset(CardViewInfo cardViewInfo, int offset) {
            // Setters return the value passed in; the callers here ignore it.
            cardViewInfo.mOffset = offset;
            return offset;
        }

        /**
         * 设置卡片的头部信息
         *
         * @param cardViewInfo ViewInfo
         * @param groupHead 卡片的头部信息
         * @return groupHead
         */
        public static boolean setGroupHead(CardViewInfo cardViewInfo, boolean groupHead) {
            cardViewInfo.mGroupHead = groupHead;
            return groupHead;
        }

        /**
         * 设置卡片组大小
         *
         * @param cardViewInfo ViewInfo
         * @param groupSpan 卡片组大小
         * @return 卡片组大小
         */
        public static int setGroupSpan(CardViewInfo cardViewInfo, int groupSpan) {
            cardViewInfo.mGroupSpan = groupSpan;
            return groupSpan;
        }

        /**
         * 获取持有者
         *
         * @param cardInfo CardViewInfo
         * @return 持有者
         */
        public static RecyclerView.ViewHolder getHolder(CardViewInfo cardInfo) {
            return cardInfo.mHolder;
        }

        /**
         * 获取偏移量
         *
         * @param cardInfo CardViewInfo
         * @return 偏移量
         */
        public static int getOffset(CardViewInfo cardInfo) {
            return cardInfo.mOffset;
        }

        /**
         * 获取Height
         *
         * @param cardInfo CardViewInfo
         * @return height
         */
        public static int getHeight(CardViewInfo cardInfo) {
            return cardInfo.mHeight;
        }

        /**
         * 获取卡片组大小
         *
         * @param cardInfo CardViewInfo
         * @return 卡片组大小
         */
        public static int getGroupSpan(CardViewInfo cardInfo) {
            // The total height of the run this entry belongs to, set by updateSavedAddInfo or
            // updateSavedRemoveInfo; it stays 0 for entries those methods never reach.
            return cardInfo.mGroupSpan;
        }

        /**
         * 是否位于卡片组头部
         *
         * @param cardInfo CardViewInfo
         * @return true:位于，false:不属于
         */
        public static boolean isGroupHead(CardViewInfo cardInfo) {
            // True when the entry's run ends in a BOTTOM card, not when this entry is the first
            // card of the run.
            return cardInfo.mGroupHead;
        }
    }
}
