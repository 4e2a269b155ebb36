/*
 * Touch listener that auto-scrolls a ListView while a finger rests near its top or bottom edge. On
 * down and move, computeVelocity turns the touch position into a signed velocity for each axis and
 * stores it in scroller. If the list can move that way, a scroll runnable is run at once or posted
 * after delay. Up and cancel call continueScroll. Nothing happens unless enabled, which defaults
 * to false, is set. No event is ever consumed.
 */
package ui.scroll;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import views.ViewScheduler;
import views.ViewStore;

import java.util.WeakHashMap;

public final class ListViewAutoScroller implements View.OnTouchListener {
    private static final int EDGE_BEHAVIOR_EDGE = 1;
    private static final int EDGE_BEHAVIOR_OFF = 0;
    private static final int EDGE_BEHAVIOR_RESTING = 2;
    private static final float RELATIVE_UNSPECIFIED = 0.0f;

    private static final int HORIZONTAL = 0;
    private static final int VERTICAL = 1;
    private static final float NO_MAX_VELOCITY = Float.MAX_VALUE;

    public final AutoScrollState scroller = new AutoScrollState();
    public final View view;
    public final AccelerateInterpolator interpolator = new AccelerateInterpolator();
    public final ListView listView;

    public float[] relativeVelocity = {RELATIVE_UNSPECIFIED, RELATIVE_UNSPECIFIED};
    public float[] minVelocity = {0.0f, 0.0f};
    public float[] maxVelocity = {NO_MAX_VELOCITY, NO_MAX_VELOCITY};
    public float[] maxRelativeVelocity = {NO_MAX_VELOCITY, NO_MAX_VELOCITY};
    public float[] acceleration = {0.0f, 0.0f};
    public int delay;
    public boolean scrollRequested;
    public boolean pressed;
    public androidx.activity.f_2 scrollRunnable;
    /**
     * Reset on each down event, so the first scroll of a gesture waits for delay and later runs
     * start at once.
     */
    public boolean runnablePosted;
    public boolean enabled;
    public boolean animating;
    public int mode;

    public static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();

    public static float clamp(float value, float min, float max) {
        if (value > max) {
            return max;
        }
        if (value < min) {
            return min;
        }
        return value;
    }

    /**
     * Returns 0 away from both edges, else a signed velocity. The edge zone is relativeVelocity
     * times the source size. The near-edge strength is subtracted from the far-edge strength and
     * eased by AccelerateInterpolator (t squared by default). The result is then scaled by
     * acceleration times dstSize and its magnitude clamped to [minVelocity, maxVelocity]. Example
     * at density 2, height 1000 and y = 100: zone 200, near strength 0.5, far 0, net -0.5, eased
     * -0.25, times 1 gives 0.25, raised to the 0.63 minimum, so the result is -0.63, toward the
     * top.
     */
    public final float computeVelocity(int dimension, float coordinate, float srcSize, float dstSize) {
        float relativeOffset = relativeVelocity[dimension] * srcSize;
        float clampedOffset = clamp(relativeOffset, RELATIVE_UNSPECIFIED, maxRelativeVelocity[dimension]);
        float entryEdge = computeEdgeDistance(coordinate, clampedOffset);
        float exitEdge = computeEdgeDistance(srcSize - coordinate, clampedOffset) - entryEdge;
        float edgeValue;
        if (exitEdge < RELATIVE_UNSPECIFIED) {
            edgeValue = -interpolator.getInterpolation(-exitEdge);
            edgeValue = clamp(edgeValue, -1.0f, 1.0f);
        } else if (exitEdge > RELATIVE_UNSPECIFIED) {
            edgeValue = interpolator.getInterpolation(exitEdge);
            edgeValue = clamp(edgeValue, -1.0f, 1.0f);
        } else {
            edgeValue = RELATIVE_UNSPECIFIED;
        }

        if (edgeValue == RELATIVE_UNSPECIFIED) {
            return RELATIVE_UNSPECIFIED;
        } else {
            float accelerationValue = acceleration[dimension];
            float minimumVelocity = minVelocity[dimension];
            float maximumVelocity = maxVelocity[dimension];
            float accelerationMagnitude = accelerationValue * dstSize;
            if (edgeValue > RELATIVE_UNSPECIFIED) {
                return clamp(edgeValue * accelerationMagnitude, minimumVelocity, maximumVelocity);
            } else {
                return -clamp(-edgeValue * accelerationMagnitude, minimumVelocity, maximumVelocity);
            }
        }
    }

    /**
     * Strength falls from 1 at the edge to 0 at threshold. In EDGE_BEHAVIOR_OFF and
     * EDGE_BEHAVIOR_EDGE, a position in [0, threshold) gives 1 - position/threshold, so 50 with
     * threshold 200 gives 0.75. A negative position gives 1 only while animating in
     * EDGE_BEHAVIOR_EDGE, else 0. EDGE_BEHAVIOR_RESTING scores only negative positions, as
     * position/-threshold.
     */
    public final float computeEdgeDistance(float position, float threshold) {
        if (threshold == RELATIVE_UNSPECIFIED) {
            return 0.0f;
        } else {
            switch (mode) {
                case EDGE_BEHAVIOR_OFF:
                case EDGE_BEHAVIOR_EDGE: {
                    if (position < threshold) {
                        return position >= 0.0f ? 1.0f - position / threshold : (animating && mode == EDGE_BEHAVIOR_EDGE) ? 1.0f : 0.0f;
                    } else {
                        return 0.0f;
                    }
                }
                case EDGE_BEHAVIOR_RESTING:
                    return position < 0.0f ? position / -threshold : 0.0f;
            }
            return 0.0f;
        }
    }

    /**
     * While scrollRequested is still set, up or cancel only clears animating. Otherwise the time
     * since scroller.startTime is clamped to [0, maxDuration], so 700 ms becomes 500. The
     * scroller's velocity and lastTime are then refreshed for now.
     */
    public final void continueScroll() {
        if (scrollRequested) {
            animating = false;
        } else {
            long currentTimeMillis = AnimationUtils.currentAnimationTimeMillis();
            int elapsedTime = (int) (currentTimeMillis - scroller.startTime);
            if (elapsedTime > scroller.maxDuration) {
                elapsedTime = scroller.maxDuration;
            } else if (elapsedTime < 0) {
                elapsedTime = 0;
            }
            scroller.elapsed = elapsedTime;
            scroller.scrollVelocity = scroller.velocityFor(currentTimeMillis);
            scroller.lastTime = currentTimeMillis;
        }
    }

    public ListViewAutoScroller(ListView listView) {
        view = listView;
        // Limits scale with screen density and are rounded to whole pixels before dividing by
        // 1000; at density 2 the maximum is 3150/1000 = 3.15 and the minimum 630/1000 = 0.63.
        float density = Resources.getSystem().getDisplayMetrics().density;
        int maxVel = (int) (1575.0f * density + 0.5f);
        int minVel = (int) (315.0f * density + 0.5f);
        maxVelocity[0] = maxVel / 1000.0f;
        maxVelocity[1] = maxVel / 1000.0f;
        minVelocity[0] = minVel / 1000.0f;
        minVelocity[1] = minVel / 1000.0f;
        this.mode = EDGE_BEHAVIOR_EDGE;
        this.maxRelativeVelocity[HORIZONTAL] = Float.MAX_VALUE;
        this.maxRelativeVelocity[VERTICAL] = Float.MAX_VALUE;
        this.relativeVelocity[HORIZONTAL] = 0.2f;
        this.relativeVelocity[VERTICAL] = 0.2f;
        this.acceleration[HORIZONTAL] = 0.001f;
        this.acceleration[VERTICAL] = 0.001f;
        this.delay = TAP_TIMEOUT;
        this.scroller.rampDuration = 500;
        this.scroller.maxDuration = 500;
        this.listView = listView;
    }

    public final boolean handleTouch(View v, MotionEvent e) {
        if (!enabled) {
            return false;
        } else {
            switch (e.getActionMasked()) {
                // Action 0 is ACTION_DOWN and has no break: it resets the press state and falls
                // into the ACTION_MOVE (2) branch, so velocities are computed on the press as
                // well.
                case 0: {
                    pressed = true;
                    runnablePosted = false;
                }
                case 2: {
                    float velocityX = computeVelocity(HORIZONTAL, e.getX(), v.getWidth(), view.getWidth());
                    float velocityY = computeVelocity(VERTICAL, e.getY(), v.getHeight(), view.getHeight());
                    scroller.velocityX = velocityX;
                    scroller.velocityY = velocityY;
                    // A scroll starts only when none is animating and canScrollList() allows the
                    // vertical direction of the stored velocity.
                    if (!animating && canScrollList()) {
                        // the runnable is created lazily on the first scroll
                        if (scrollRunnable == null) {
                            scrollRunnable = new androidx.activity.f_2(8, this);
                        }
                        animating = true;
                        scrollRequested = true;
                        if (runnablePosted || delay <= 0) {
                            scrollRunnable.run();
                        } else {
                            WeakHashMap viewMap = ViewStore.viewMap;
                            ViewScheduler.postDelayed(view, scrollRunnable, delay);
                        }

                        runnablePosted = true;
                    }

                    return false;
                }
                // ACTION_UP (1) and ACTION_CANCEL (3) both end in continueScroll(); every path
                // returns false.
                case 1: {
                    continueScroll();
                    return false;
                }
                case 3: {
                    continueScroll();
                }
            }

            return false;
        }
    }

    /**
     * Only the sign of velocityY counts; a velocity of 0 gives 0/0 = NaN, which casts to 0 and
     * returns false. Down needs items past the last visible one or a last child below the list
     * bottom. Up needs a first position above 0 or a first child above the top. An empty list
     * never scrolls.
     */
    public final boolean canScrollList() {
        float velocityX = scroller.velocityX;
        float velocityY = scroller.velocityY;
        int verticalScroll = (int) (velocityY / Math.abs(velocityY));
        Math.abs(velocityX);
        if (verticalScroll == 0) {
            return false;
        }
        ListView listView = this.listView;
        int itemCount = listView.getCount();

        boolean canScroll;
        if (itemCount == 0) {
            canScroll = false;
        } else {
            int childCount = listView.getChildCount();
            int firstPos = listView.getFirstVisiblePosition();
            if (verticalScroll > 0) {
                canScroll = firstPos + childCount < itemCount || listView.getChildAt(childCount - 1).getBottom() > listView.getHeight();
            } else {
                canScroll = verticalScroll < 0 && (firstPos > 0 || listView.getChildAt(0).getTop() < 0);
            }
        }

        return canScroll;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent e) {
        // The result is discarded so the ListView still handles the touch itself.
        handleTouch(v, e);
        return false;
    }
}
