/*
 * Loops an ObjectAnimator with a pause. Whenever an animation this listener observes ends, the
 * stored animator is started again after a 2000 ms delay. Cancel, repeat and start events are
 * ignored.
 */
package torvebex.scan;

import android.animation.Animator;
import android.animation.ObjectAnimator;

public final class RestartingAnimatorListener implements Animator.AnimatorListener {
    public final ObjectAnimator animator;

    public RestartingAnimatorListener(ObjectAnimator objectAnimator) {
        this.animator = objectAnimator;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Cancelling an Animator also calls onAnimationEnd, so a cancel restarts the loop too
        // unless the listener is removed first.
        ObjectAnimator objectAnimator = this.animator;
        objectAnimator.setStartDelay(2000);
        objectAnimator.start();
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }
}
