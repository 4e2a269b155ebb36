/*
 * Robolectric tests that show a bubble next to a button and check where it lands. The button is
 * pinned to the top or the bottom of a frame layout. The tests check which arrow direction is
 * chosen and that the bubble stays within the display. They also check that showing and dismissing
 * attaches and detaches the bubble and calls its dismiss listener. A pop-up variant, HnBubblePop,
 * is shown as a drop-down in a window of its own and closed by an outside touch. Each test builds
 * its activity with activityWithButton, configures the widget, shows it, and calls settle before
 * asserting.
 */
package com.hihonor.uikit.hnbubble.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HnBubbleTest {
    /**
     * Style value handed to the bubble constructor. The first test later looks up the title view,
     * so the layout this value selects must contain one.
     */
    private static final int TITLE_AND_MESSAGE = 0x100 | 1;

    /**
     * Starts an activity whose content is a FrameLayout holding one 200 by 100 button, placed by
     * the given gravity. Idling the main looper runs the layout pass, so the button has real
     * window coordinates before a bubble is positioned against it.
     */
    private static Activity activityWithButton(int gravity) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        Button anchor = new Button(activity);
        anchor.setText("Anchor");
        anchor.setId(View.generateViewId());
        root.addView(anchor, new FrameLayout.LayoutParams(200, 100, gravity));
        activity.setContentView(root);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Advances the main looper clock by two seconds so that posted layout work and show or dismiss
     * animations have finished before anything is asserted.
     */
    private static void settle() {
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
    }

    @Test
    public void bubbleShowsInTheDecorViewBelowATopAnchorAndDismisses() {
        Activity activity = activityWithButton(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // The content frame's first child is the FrameLayout passed to setContentView, and that
        // layout's first child is the button.
        View anchor = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        anchor = ((ViewGroup) anchor).getChildAt(0);
        HnBubbleView bubble = new HnBubbleView(activity, TITLE_AND_MESSAGE);
        bubble.setAnchorView(anchor);
        bubble.setTitle("Tip");
        bubble.setMessage("Tap here to start");
        boolean[] dismissed = {false};
        bubble.setOnBubbleDismissListener(() -> dismissed[0] = true);

        bubble.show();
        settle();

        assertTrue(bubble.isShowing());
        // The bubble attaches itself to the window's decor view rather than to the content frame
        // that holds its anchor.
        assertSame(activity.getWindow().getDecorView(), bubble.getParent());
        assertEquals("Tip", ((TextView) bubble.findViewById(com.hihonor.uikit.hnbubble.R.id.hnbubble_title)).getText().toString());
        assertEquals(HnBubbleStyle.ArrowDirection.TOP, bubble.getArrowDirection());
        int[] anchorAt = new int[2];
        anchor.getLocationInWindow(anchorAt);
        // With the button at the top, the bubble must start at or below the button's bottom edge,
        // which is the button's y plus its 100 px height.
        assertTrue(bubble.getTop() >= anchorAt[1] + anchor.getHeight());

        // Dismissing must remove the bubble from the decor view and fire the listener; the
        // one-element array lets the lambda record the call.
        bubble.dismiss();
        settle();

        assertFalse(bubble.isShowing());
        assertNull(bubble.getParent());
        assertTrue(dismissed[0]);
    }

    @Test
    public void bubbleGoesAboveABottomAnchorAndStaysInsideTheDisplay() {
        Activity activity = activityWithButton(Gravity.BOTTOM | Gravity.END);
        View anchor = ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        HnBubbleView bubble = new HnBubbleView(activity, TITLE_AND_MESSAGE);
        bubble.setAnchorView(anchor);
        // The long message makes the bubble wide, so placing it near a button pinned to the end
        // edge tests that it is clamped horizontally.
        bubble.setMessage("A message long enough to need most of the bubble's width on this display");

        bubble.show();
        settle();

        assertEquals(HnBubbleStyle.ArrowDirection.BOTTOM, bubble.getArrowDirection());
        int[] anchorAt = new int[2];
        anchor.getLocationInWindow(anchorAt);
        // The bubble sits above the button, so its bottom edge is no lower than the button's top.
        assertTrue(bubble.getBottom() <= anchorAt[1]);
        int displayWidth = activity.getResources().getDisplayMetrics().widthPixels;
        assertTrue(bubble.getLeft() >= 0);
        assertTrue(bubble.getRight() <= displayWidth);
    }

    @Test
    public void popBubbleShowsAsDropDownInItsOwnWindowAndAnOutsideTouchDismissesIt() {
        Activity activity = activityWithButton(Gravity.TOP | Gravity.START);
        View anchor = ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // Unlike the view bubble, the pop variant is not added to the decor view; it is shown
        // through the window returned by getBubbleWindow.
        HnBubblePop pop = new HnBubblePop(activity, 0x100);
        pop.setAnchorView(anchor);
        pop.setMessage("Drop-down tip");
        boolean[] dismissed = {false};
        pop.setOnBubbleDismissListener(() -> dismissed[0] = true);

        pop.showAsDropDown();
        settle();

        assertTrue(pop.isShowing());
        assertTrue(pop.getBubbleWindow().isShowing());
        assertEquals(HnBubbleStyle.ArrowDirection.TOP, pop.getArrowDirection());

        // An ACTION_OUTSIDE event at (5000, 5000), far beyond the small popup, is sent to the
        // popup window's root view. It must dismiss the popup, close its window and notify the
        // listener.
        View popupRoot = pop.getBubbleWindow().getContentView().getRootView();
        android.view.MotionEvent outside = android.view.MotionEvent.obtain(0, 0,
            android.view.MotionEvent.ACTION_OUTSIDE, 5000, 5000, 0);
        popupRoot.dispatchTouchEvent(outside);
        settle();

        assertTrue(dismissed[0]);
        assertFalse(pop.isShowing());
        assertFalse(pop.getBubbleWindow().isShowing());
    }
}
