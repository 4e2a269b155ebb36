/*
 * Draws one horizontal line across the view's width, at a height set by progress, which an
 * ObjectAnimator drives from 0 to 1 over 1.5 seconds; clearAnimation stops it.
 */
package com.hihonor.lensscan.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import torvebex.scan.RestartingAnimatorListener;

/**
 * The scanning frame: a line that sweeps down the view, again and again while the camera is scanning.
 */
public class ScanFrameView extends View {
    private final Paint linePaint = new Paint();
    private float progress;
    private ObjectAnimator animator;

    public ScanFrameView(Context context) {
        this(context, null);
    }

    public ScanFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(0xFF4FC3F7);
        linePaint.setStrokeWidth(4f);
    }

    public float getProgress() {
        return progress;
    }

    /**
     * ObjectAnimator finds this setter by the "progress" name; invalidate makes each new value
     * redraw.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Shows the view and starts the sweep; a sweep already running goes on.
     */
    public void startScanAnimation() {
        setVisibility(VISIBLE);
        // A second call while the sweep is running keeps the current animator instead of stacking
        // another.
        if (animator != null && animator.isStarted()) {
            return;
        }
        animator = ObjectAnimator.ofFloat(this, "progress", 0f, 1f);
        animator.setDuration(1500);
        animator.addListener(new RestartingAnimatorListener(animator));
        animator.start();
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        if (animator != null) {
            ObjectAnimator running = animator;
            // Cleared first so that a later startScanAnimation builds a new animator.
            animator = null;
            // Listeners are removed before cancel, because cancel would otherwise report cancel
            // and end to the listener added at start.
            running.removeAllListeners();
            running.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // At a height of 800 and a progress of 0.25, the line is drawn at y = 200.
        float y = getHeight() * progress;
        canvas.drawLine(0, y, getWidth(), y, linePaint);
    }
}
