/*
 * Drag callback through which a SwipeDismissBehavior moves its child horizontally and decides on
 * release whether to slide it off or send it back. Capture records the pointer id and starting
 * left edge, which clamping, fading and release all measure against; release clears the pointer id
 * again. Vertical position stays pinned, horizontal position is clamped to one view width around
 * the start, alpha fades with rightward travel, and release settles the view through the
 * behavior's a field, posting c1_2 on the animation frame when that settle call returns true.
 */
package swipedismiss;

import android.view.View;
import android.view.ViewParent;

import androidx.lifecycle.c1_2;

import com.google.android.material.behavior.SwipeDismissBehavior;

import draghelper.DragCallback;

import viewcompat.AnimationHelper;
import viewcompat.LayoutDirectionHelper;
import viewcompat.ViewCompatHelper;

import java.util.WeakHashMap;

public final class SwipeDismissDragCallback extends DragCallback {
    public final SwipeDismissBehavior behavior;
    /**
     * -1 means no pointer holds the drag, and tryCaptureView then accepts any pointer.
     */
    public int activePointerId = -1;
    public int originalLeft;

    public SwipeDismissDragCallback(SwipeDismissBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public final int clampViewPositionVertical(View view, int top) {
        // Returning the current top keeps the view from moving vertically during a drag.
        return view.getTop();
    }

    @Override
    public final int getViewHorizontalDragRange(View view) {
        return view.getWidth();
    }

    @Override
    public final boolean tryCaptureView(int pointerId, View view) {
        int capturedPointerId = this.activePointerId;
        // A different pointer cannot take a view while another pointer holds the capture, and
        // behavior.r must also accept the view.
        return (capturedPointerId == -1 || capturedPointerId == pointerId) && this.behavior.r(view);
    }

    @Override
    public final int clampViewPositionHorizontal(View view, int left) {
        int minLeft;
        int maxLeft;
        int startLeft;
        WeakHashMap animatorMap = ViewCompatHelper.animatorMap;
        boolean isRtl = LayoutDirectionHelper.getLayoutDirection(view) == 1;
        // For the value read from behavior.c, 0 allows one width of travel toward the layout end
        // (right in LTR, left in RTL), 1 toward the start, and any other value both ways. For
        // example with origin 0, width 100, value 0 and LTR, a requested left of 150 clamps to 100
        // and -20 clamps to 0.
        int swipeDirection = this.behavior.c;
        if (swipeDirection == 0) {
            if (isRtl) {
                int origin = this.originalLeft;
                startLeft = origin - view.getWidth();
                maxLeft = origin;
            } else {
                startLeft = this.originalLeft;
                maxLeft = view.getWidth() + startLeft;
            }
        } else if (swipeDirection != 1) {
            maxLeft = this.originalLeft + view.getWidth();
            startLeft = this.originalLeft - view.getWidth();
        } else if (isRtl) {
            startLeft = this.originalLeft;
            maxLeft = view.getWidth() + startLeft;
        } else {
            minLeft = this.originalLeft - view.getWidth();
            maxLeft = this.originalLeft;
            return Math.min(Math.max(minLeft, left), maxLeft);
        }
        minLeft = startLeft;
        return Math.min(Math.max(minLeft, left), maxLeft);
    }

    @Override
    public final void onViewPositionChanged(View view, int left, int top) {
        // The fade window starts and ends at origin plus width scaled by behavior.e and
        // behavior.f. For example width 200, origin 0, e 0.1 and f 0.6 give full opacity up to
        // left 20, full transparency from 120, and alpha 0.5 at left 70; with e non-negative,
        // travel left of origin stays opaque.
        float alphaStartLeft = (view.getWidth() * this.behavior.e) + ((float) this.originalLeft);
        float alphaEndLeft = (view.getWidth() * this.behavior.f) + ((float) this.originalLeft);
        if (((float) left) <= alphaStartLeft) {
            view.setAlpha(1.0f);
        } else if (((float) left) >= alphaEndLeft) {
            view.setAlpha(0.0f);
        } else {
            view.setAlpha(Math.min(Math.max(0.0f, 1.0f - ((((float) left) - alphaStartLeft) / (alphaEndLeft - alphaStartLeft))), 1.0f));
        }
    }

    @Override
    public final void onViewReleased(View view, float xVelocity, float yVelocity) {
        boolean dismiss = true;
        int pastThreshold;
        // Freeing the capture here lets the next touch take the view with any pointer.
        this.activePointerId = -1;
        int width = view.getWidth();
        // A nonzero fling decides by direction alone: value 2 of behavior.c always dismisses, 0
        // dismisses a fling toward the layout end, 1 toward the start, and any other value never
        // does. A release at rest instead compares distance travelled, either way, with the
        // rounded width times behavior.d; width 200 and d 0.5 need 100 pixels.
        if (xVelocity != 0.0f) {
            WeakHashMap animatorMap = ViewCompatHelper.animatorMap;
            boolean isRtl = LayoutDirectionHelper.getLayoutDirection(view) == 1;
            int swipeDirection = this.behavior.c;
            if (swipeDirection == 2) {
                pastThreshold = 1;
            } else if (swipeDirection == 0) {
                if (isRtl) {
                    pastThreshold = xVelocity < 0.0f ? 1 : 0;
                } else {
                    pastThreshold = xVelocity > 0.0f ? 1 : 0;
                }
            } else if (swipeDirection != 1) {
                pastThreshold = 0;
            } else if (isRtl) {
                pastThreshold = xVelocity > 0.0f ? 1 : 0;
            } else {
                pastThreshold = xVelocity < 0.0f ? 1 : 0;
            }
        } else {
            pastThreshold = Math.abs(view.getLeft() - this.originalLeft) >= Math.round(((float) view.getWidth()) * this.behavior.d) ? 1 : 0;
        }
        int targetLeft;
        if (pastThreshold != 0) {
            int left = view.getLeft();
            int origin = this.originalLeft;
            // Dismissal slides a full width off toward a leftward fling or the direction already
            // travelled; otherwise the view snaps back to origin.
            if (xVelocity < 0.0f || left < origin) {
                targetLeft = origin - width;
            } else {
                targetLeft = origin + width;
            }
        } else {
            targetLeft = this.originalLeft;
            dismiss = false;
        }
        // When this settle call returns true, c1_2 is posted for the next animation frame with the
        // behavior, the view and the dismiss flag.
        if (this.behavior.a.settleCapturedViewAt(targetLeft, view.getTop())) {
            c1_2 settleRunnable = new c1_2(this.behavior, view, dismiss);
            WeakHashMap weakHashMap = ViewCompatHelper.animatorMap;
            AnimationHelper.postOnAnimation(view, settleRunnable);
        } else if (dismiss) {
            this.behavior.getClass();
        }
    }

    @Override
    public final void onViewDragStateChanged(int state) {
        this.behavior.getClass();
    }

    @Override
    public final void onDragCaptured(int pointerId, View view) {
        this.activePointerId = pointerId;
        // This left edge is the origin for clamping, fading and the release threshold, so it is
        // recorded at capture, before any drag movement is handled.
        this.originalLeft = view.getLeft();
        ViewParent parent = view.getParent();
        if (parent != null) {
            // Stops ancestor views from intercepting the rest of this gesture while the view is
            // being dragged.
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }
}
