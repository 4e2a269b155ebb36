/*
 * Shows a bubble by adding this view to the host Activity's decor view, placed through start and
 * top margins taken from the offsets that updateBubbleLayout computes, and removes it again on
 * dismiss. The shown and dismissing flags make show and dismiss reject calls made in the wrong
 * state. While the bubble is shown, a BubbleLayoutChangeListener on the anchor view reapplies the
 * offsets whenever the anchor's layout changes. Delayed show and dismiss post prebuilt runnables
 * on a Handler. An animated dismiss defers the removal by mAnimDuration. Only an Activity context
 * sets up the bubble; with any other context, activity stays null and show and dismiss only log.
 */
package com.hihonor.uikit.hnbubble.widget;

import com.hihonor.uikit.hwcommon.utils.HwWidgetInstantiator;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hihonor.uikit.hnbubble.R;
import com.hihonor.uikit.hnlogger.widget.HnLogger;

/**
 * 气泡类，负责维护气泡所在的LayoutParams、气泡消失的回调，以及窗口的显示和消失
 */
public class HnBubbleView extends HnBubbleFrameLayout {

    /**
     * 气泡消失监听器
     */
    public interface OnBubbleDismissListener {

        /**
         * 气泡消失回调
         */
        void onDismissed();
    }

    /**
     * 气泡显示成功监听器
     */
    public interface OnBubbleShowListener {
        /**
         * 显示回调
         */
        void onShown();
    }

    private static final String TAG = "HnBubbleView";

    private static final int DEFAULT_VALUE = 1;

    //用于引用当前气泡，便于维护当前气泡内容
    private HnBubbleView bubbleView = this;

    //负责监听气泡消失， 并且回调债主
    private OnBubbleDismissListener dismissListener;

    /**
     * This listener is called near the end of each successful show, after the bubble is attached
     * and the anchor listener is registered, and before super.show().
     */
    private OnBubbleShowListener showListener;

    //气泡挂载的Activity
    private Activity activity;

    //气泡的布局参数
    private LayoutParams bubbleLayoutParams;

    //气泡消失任务
    private Runnable dismissAction;

    //气泡延迟消失任务
    private Runnable dismissDelayAction;

    //气泡延迟显示任务
    private Runnable showDelayAction;

    //当前气泡是否展示，默认： 没有展示；
    private boolean shown = false;

    //当前气泡是否正在消失，默认： 没有消失。
    private boolean dismissing = false;

    //气泡相对锚点的layout变化监听器
    private View.OnLayoutChangeListener layoutChangeListener;

    //用于延时执行任务的Handler
    private Handler delayHandler = new Handler();

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public HnBubbleView(Context context) {
        this(context, null);
    }

    /**
     * 使用指定布局创建气泡的构造方法
     *
     * @param context 上下文
     * @param layoutID 气泡布局ID
     */
    public HnBubbleView(Context context, int layoutID) {
        this(context, null);
        // This is assigned after the chained constructor has finished. The layout is then inflated
        // explicitly with this id.
        mLayoutId = layoutID;
        inflateBubbleLayout();
    }

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param attrs 属性
     */
    public HnBubbleView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hnBubbleStyle);
    }

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param attrs 属性
     * @param defStyleAttr 默认属性
     */
    public HnBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only an Activity provides the window decor view the bubble attaches to. Otherwise the
        // layout params, decor view and runnables are never created.
        if (context instanceof Activity) {
            activity = (Activity) context;
            initBubbleView();
        } else {
            HnLogger.error(TAG, "context needs to be the activity itself");
        }
    }

    /**
     * 将气泡从窗口中移除
     *
     * @param bubble 气泡
     */
    public static void hideBubble(final HnBubbleView bubble) {
        bubble.removeBubbleView();
    }

    /**
     * Both flags are cleared and the dismiss listener is notified. Then the anchor listener is
     * detached, so a hidden bubble no longer reacts to anchor layout changes.
     */
    private void removeBubbleView() {
        mDecorView.removeView(bubbleView);
        dismissing = false;
        shown = false;
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
        if (mAnchorView != null && layoutChangeListener != null) {
            mAnchorView.removeOnLayoutChangeListener(layoutChangeListener);
        }
    }

    /**
     * 气泡初始化，布局参数、挂载窗口以及消失和延迟任务
     */
    private void initBubbleView() {
        bubbleLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(bubbleLayoutParams);
        // The decor view is treated as a FrameLayout so the bubble can be added as an overlay
        // child and positioned by its margins.
        mDecorView = (FrameLayout) activity.getWindow().getDecorView();
        initDismissAction();
        initDelayRunnable();
    }

    private void initDelayRunnable() {
        dismissDelayAction = new Runnable() {
            @Override
            public void run() {
                // dismiss() still applies its own shown and dismissing checks, so a delayed
                // dismiss on a bubble that is already hidden only logs.
                dismiss();
                removeCallbacks(this);
            }
        };

        showDelayAction = new Runnable() {
            @Override
            public void run() {
                // show() applies its own checks, so a delayed show on a bubble that is already
                // shown only logs.
                HnBubbleView.this.show();
                removeCallbacks(this);
            }
        };
    }

    private void initDismissAction() {
        dismissAction = new Runnable() {
            @Override
            public void run() {
                // This is the deferred removal that dismiss posts when mIsShowAnim is set. It runs
                // mAnimDuration after dismiss.
                hideBubble(bubbleView);
                removeCallbacks(this);
            }
        };
    }

    /**
     * 获取气泡的布局参数
     *
     * @param bubble 气泡
     * @return FrameLayout.LayoutParams
     */
    public static LayoutParams getBubbleLayoutParams(HnBubbleView bubble) {
        return bubble.bubbleLayoutParams;
    }

    /**
     * 获取气泡自身的引用
     *
     * @param bubble 气泡
     * @return HnBubbleView
     */
    public static HnBubbleView getBubbleView(HnBubbleView bubble) {
        return bubble.bubbleView;
    }

    /**
     * 创建气泡实例
     *
     * @param context 上下文
     * @return HnBubbleView，创建失败时为null
     */
    public static HnBubbleView instantiate(Context context) {
        Object bubble = HwWidgetInstantiator.instantiate(context, 1, 1, context, HnBubbleView.class,
            context, HnBubbleView.class);
        // This returns null whenever the instantiator yields anything other than an HnBubbleView.
        if (bubble instanceof HnBubbleView) {
            return (HnBubbleView) bubble;
        }
        return null;
    }

    /**
     * 气泡消失方法，可重写
     */
    @Override
    public void dismiss() {
        // A bubble that was never shown, or one built without an Activity, has nothing to remove.
        if (!shown || activity == null) {
            HnLogger.error(TAG, "the bubble is not displayed or the context is null");
            return;
        }
        if (dismissing || isDismissAnimRunning()) {
            HnLogger.warning(TAG, "the bubble is dismissing");
            return;
        }
        // The flag is set before the removal is scheduled, so repeated dismiss calls during the
        // delay are rejected by the check above. removeDismissAction clears it again.
        dismissing = true;
        // With mIsShowAnim set, the removal is posted on this view's queue mAnimDuration later,
        // and super.dismiss() below runs first. Without it, the view is removed at once and
        // onDismissed fires before super.dismiss().
        if (mIsShowAnim) {
            postDelayed(dismissAction, mAnimDuration);
        } else {
            removeBubbleView();
        }
        super.dismiss();
    }

    @Override
    public void setBubbleAlpha(float alpha) {
        super.setBubbleAlpha(alpha);
        // The alpha is also applied to the blur outline, but only when a blur switch exists and
        // blur is enabled.
        if (getBlurSwitch() != null && getBlurStatus()) {
            getBlurSwitch().setBlurOutlineAlpha(alpha);
        }
    }

    /**
     * 延迟消失
     *
     * @param delayTime 延迟时间
     */
    public void dismissDelay(int delayTime) {
        // The action is posted on delayHandler, so removeDismissDelayAction can cancel it. Each
        // call queues another run.
        delayHandler.postDelayed(dismissDelayAction, delayTime);
    }

    /**
     * 气泡展示状态
     *
     * @return true 表示正在展示， false 表示未展示
     */
    public boolean isShowing() {
        return shown;
    }

    /**
     * 移除消失任务
     */
    public void removeDismissAction() {
        // dismiss posts dismissAction through the view's own postDelayed, so the view's
        // removeCallbacks on the next line is the one that cancels a pending animated removal.
        // Clearing dismissing allows dismiss to run again, while shown stays true and the bubble
        // stays attached.
        delayHandler.removeCallbacks(dismissAction);
        removeCallbacks(dismissAction);
        dismissing = false;
    }

    /**
     * 移除延迟消失任务
     */
    public void removeDismissDelayAction() {
        delayHandler.removeCallbacks(dismissDelayAction);
    }

    /**
     * 移除延迟显示任务
     */
    public void removeShowDelayAction() {
        delayHandler.removeCallbacks(showDelayAction);
    }

    /**
     * 设置气泡的气泡消失回调
     *
     * @param listener 类型OnBubbleDismissListener
     */
    public void setOnBubbleDismissListener(OnBubbleDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * 设置气泡的气泡显示回调
     *
     * @param listener 类型OnBubbleShowListener
     */
    public void setOnBubbleShowListener(OnBubbleShowListener listener) {
        this.showListener = listener;
    }

    /**
     * 触摸点在气泡范围外时使气泡消失
     *
     * @param touchX touch事件的x值
     * @param touchY touch事件的y值
     */
    public void setTouchOutsideDismiss(float touchX, float touchY) {
        // The bounds are in the parent's coordinates, so the touch point must be in the same
        // space. For example, left 100, top 200 and size 50x30 give the rect (100,200,150,230),
        // and a touch at (160,210) falls outside and dismisses the bubble.
        RectF rect = new RectF(getLeft(), getTop(), getRight(), getBottom());
        if (!rect.contains(touchX, touchY)) {
            dismiss();
        }
    }

    /**
     * show方法
     */
    @Override
    public void show() {
        if (shown || activity == null) {
            HnLogger.error(TAG, "bubble is showing or context is null");
            return;
        }
        if (isShowAnimRunning()) {
            HnLogger.warning(TAG, "the bubble is showing");
            return;
        }
        // The offsets are recomputed before they are written into the margins below.
        updateBubbleLayout(false);
        // If the view's current params have this type, they replace the stored ones, so the
        // margins land on the object the view actually uses.
        if (bubbleView.getLayoutParams() instanceof LayoutParams) {
            bubbleLayoutParams = (LayoutParams) bubbleView.getLayoutParams();
        }
        bubbleLayoutParams.setMarginStart(mBubbleOffsetX);
        bubbleLayoutParams.topMargin = mBubbleOffsetY;
        bubbleView.setLayoutParams(bubbleLayoutParams);

        // The shown check above guards this call, because adding a view that already has a parent
        // throws IllegalStateException. A bubble in the middle of an animated dismiss still has
        // shown set, so showing it again is also rejected.
        mDecorView.addView(bubbleView);

        shown = true;
        dismissing = false;
        // A new listener is created on each show. removeBubbleView detaches it from the anchor.
        layoutChangeListener = new BubbleLayoutChangeListener(this);
        if (mAnchorView != null) {
            mAnchorView.addOnLayoutChangeListener(layoutChangeListener);
        }
        if (showListener != null) {
            showListener.onShown();
        }
        super.show();
    }

    /**
     * 延迟show方法
     *
     * @param delayTime 延迟时间
     */
    public void showDelay(int delayTime) {
        delayHandler.postDelayed(showDelayAction, delayTime);
    }


    /**
     * 更新气泡（重新测量气泡大小）
     */
    public void updateBubble() {
        // Unlike show, this writes into the stored bubbleLayoutParams without reading the view's
        // current params.
        updateBubbleLayout(false);
        bubbleLayoutParams.setMarginStart(mBubbleOffsetX);
        bubbleLayoutParams.topMargin = mBubbleOffsetY;
        this.setLayoutParams(bubbleLayoutParams);
    }

    /**
     * 更新气泡（重新测量大小, 并修改偏移量）
     *
     * @param offsetX 偏移量X值
     * @param offsetY 偏移量Y值
     */
    public void updateBubble(int offsetX, int offsetY) {
        updateBubbleLayout(false);
        // The extra offsets are added to the computed ones without being stored. For example, a
        // computed X of 40 plus an offsetX of 10 gives a start margin of 50, and a later
        // updateBubble() call resets it to 40.
        bubbleLayoutParams.setMarginStart(mBubbleOffsetX + offsetX);
        bubbleLayoutParams.topMargin = mBubbleOffsetY + offsetY;
        this.setLayoutParams(bubbleLayoutParams);
    }

}
