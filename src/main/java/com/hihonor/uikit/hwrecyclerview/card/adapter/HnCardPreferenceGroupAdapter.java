package com.hihonor.uikit.hwrecyclerview.card.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwrecyclerview.card.HnCardDefaultItemAnimator;
import com.hihonor.uikit.hwrecyclerview.card.HnCardTypeCallBack;
import com.hihonor.uikit.hwrecyclerview.card.drawable.HnCardDrawable;
import com.hihonor.uikit.hwrecyclerview.card.preference.HnCardPreferenceCategory;
import com.hihonor.uikit.hwrecyclerview.card.preference.HnPreferenceCardCallBack;
import com.hihonor.uikit.hwrecyclerview.card.utils.HnCardEffectUtils;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceViewHolder;

/**
 * Adapt to the implementation of card view.
 */
@SuppressLint("RestrictedApi")
public class HnCardPreferenceGroupAdapter extends PreferenceGroupAdapter implements HnCardTypeCallBack {
    private static final String LOG_TAG = "HnCardPreferenceGroupAdapter";
    private HwRecyclerView attachedRecyclerView;

    /**
     * Constructor
     *
     * @param preferenceGroup One group of preferences card
     */
    /**
     * 构造函数
     *
     * @param preferenceGroup HnCardPreferenceCategory组
     */
    public HnCardPreferenceGroupAdapter(PreferenceGroup preferenceGroup) {
        super(preferenceGroup);
    }

    /**
     * Get the card type of the view.
     *
     * @param position Current position of view
     * @return The card type
     * @hide
     */
    /**
     * 得到的是哪个类型的卡片
     *
     * @param position Current position of view
     * @return 返回卡片的类型id
     */
    @Override
    public final int getCardType(int position) {
        // Preferences without card support return -1, which means no card type.
        Preference item = getItem(position);
        if (item instanceof HnPreferenceCardCallBack) {
            return ((HnPreferenceCardCallBack) item).getCardType();
        }
        return -1;
    }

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
    public final int getDividerPaddingStart(int position) {
        Preference item = getItem(position);
        if (item instanceof HnPreferenceCardCallBack) {
            return ((HnPreferenceCardCallBack) item).getDividerPaddingStart();
        }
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
    public final int getDividerPaddingEnd(int position) {
        Preference item = getItem(position);
        if (item instanceof HnPreferenceCardCallBack) {
            return ((HnPreferenceCardCallBack) item).getDividerPaddingEnd();
        }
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
     * @return 返回的结果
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
     * 如果连接上RecyclerView，方法会被调用
     *
     * @param recyclerView 连接的RecyclerView
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        if (recyclerView instanceof HwRecyclerView) { //判断recyclerView是否为HwRecyclerView的子类
            attachedRecyclerView = (HwRecyclerView) recyclerView;
        } else {
            HnLogger.error(LOG_TAG, "The attached recyclerview is no HwRecyclerView, recyclerview = " + recyclerView);
        }
        super.onAttachedToRecyclerView(recyclerView);

    }

    /**
     * 加载卡片的持有者视图的方法 (the compiler makes the RecyclerView.ViewHolder bridge of this method)
     *
     */
    @Override
    public void onBindViewHolder(PreferenceViewHolder holder, int position) {
        View itemView = holder.itemView;
        if (itemView == null) {
            return;
        }
        // A stale old-type tag from an earlier bind is cleared so that it does not start a
        // transition again.
        if (itemView.getTag(R.id.update_item_card_type) != null) {
            holder.itemView.setTag(R.id.update_item_card_type, null);
        }
        //获取HwRecyclerView的子view的背景
        Drawable oldDrawable = holder.itemView.getBackground();
        // 获取item当前的样式
        int oldCardType = -1;
        if (oldDrawable instanceof HnCardDrawable) {   //判断是否为HnCardDrawable的实例对象
            oldCardType = ((HnCardDrawable) oldDrawable).getCardType();
        }
        // The preference is bound before any card check, so its content updates even when the card
        // effect is turned off.
        getItem(position).onBindViewHolder(holder);
        if (!isCardEffectEnable()) {
            HnLogger.info(LOG_TAG, "Card effect is disable.");
            return;
        }
        if (attachedRecyclerView == null) {
            HnLogger.error(LOG_TAG, "Failed to obtain HwRecyclerView.");
            return;
        }
        if (isApplyCardEffectByDecoration()) {
            HnLogger.info(LOG_TAG, "Apply card effect by decoration.");
            return;
        }
        Preference item = getItem(position);
        if (item instanceof HnPreferenceCardCallBack) {
            View view = holder.itemView;
            int cardType;
            // The simple card effect forces type 2 (a middle item) on every preference.
            if (attachedRecyclerView.isSimpleCardEffectEnable()) {
                cardType = 2;
            } else {
                cardType = ((HnPreferenceCardCallBack) item).getCardType();
            }
            // The previous type is tagged only when it really changed and the default card
            // animator is in use, so the animator can run the shape change.
            if (view != null && oldCardType != -1 && oldCardType != cardType
                    && attachedRecyclerView.getItemAnimator() instanceof HnCardDefaultItemAnimator) {
                view.setTag(R.id.update_item_card_type, oldCardType);
            }
            HnCardEffectUtils.drawCardBackground(holder.itemView, cardType, this,
                    position, attachedRecyclerView.getCardDrawableId());
            // The view cannot be null here because itemView was checked at the top.
            if (view.getBackground() instanceof HnCardDrawable) {
                attachedRecyclerView.setItemViewBlur(view);
            }
        }
    }

    /**
     * 如果RecyclerView断开了，就调用此方法
     *
     * @param recyclerView 断开的RecyclerView
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        if (attachedRecyclerView == recyclerView) {
            attachedRecyclerView = null;
        }
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Preference层级变化时，让所在的卡片分类重新同步
     */
    @CallSuper
    @Override
    public void onPreferenceHierarchyChange(Preference preference) {
        // Only preferences inside a card category start a re-sync of the category's first and last
        // visible items.
        PreferenceGroup preferenceGroup = preference.getParent();
        if (preferenceGroup instanceof HnCardPreferenceCategory) {  // 判断preferenceGroup在不在卡片分类中
            HnCardPreferenceCategory category = (HnCardPreferenceCategory) preferenceGroup;
            // Removing the pending runnable before posting it merges bursts of changes into one
            // sync on the handler.
            category.mHandler.removeCallbacks(category.mSyncRunnable);
            //先移除再重新投递同步任务
            category.mHandler.post(category.mSyncRunnable);
        }
        super.onPreferenceHierarchyChange(preference);
    }


}
