/*
 * Tests for two hover helpers. The first helper wraps a view's background in a two-layer
 * LayerDrawable, with the original background underneath and a state list on top. Calling it again
 * must leave the wrapper as it is. The second helper, a hover listener, scales a view up to 1.1
 * when the pointer enters and back to 1 when it leaves, with each animation given a second of
 * looper time.
 */
package com.hihonor.uikit.hwcommon.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HoverHelpersTest {
    @Test
    public void hoverWrapsTheBackgroundOnceAndKeepsTheOriginalUnderneath() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button button = new Button(activity);
        ColorDrawable original = new ColorDrawable(0xFF336699);
        button.setBackground(original);

        HnHoverUtil.setHoverEnable(button);
        Drawable wrapped = button.getBackground();
        // The second call must recognise the existing wrapper instead of wrapping it again, so the
        // background object stays the same.
        HnHoverUtil.setHoverEnable(button);

        assertSame(wrapped, button.getBackground());
        LayerDrawable layers = (LayerDrawable) wrapped;
        assertEquals(2, layers.getNumberOfLayers());
        // Layer 0 keeps the caller's original drawable, so the original still draws beneath the
        // hover highlight.
        assertSame(original, layers.getDrawable(0));
        assertTrue(layers.getDrawable(1) instanceof StateListDrawable);
    }

    @Test
    public void fabZoomsInOnHoverEnterAndBackOnExit() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button fab = new Button(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(fab, new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(root);
        // The looper is idled after setContentView so the 100 by 100 button is attached and laid
        // out before hover events reach it.
        ShadowLooper.idleMainLooper();
        HnFabAnimOnHoverListener listener = new HnFabAnimOnHoverListener(fab);
        fab.setOnHoverListener(listener);

        fab.dispatchGenericMotionEvent(hover(MotionEvent.ACTION_HOVER_ENTER, 50, 50));
        // One second of looper time lets the scale animation run to its end value before the scale
        // is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1.1f, fab.getScaleX(), 0.001f);

        fab.dispatchGenericMotionEvent(hover(MotionEvent.ACTION_HOVER_EXIT, 50, 50));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1f, fab.getScaleX(), 0.001f);
    }

    /**
     * Builds a hover event at the given point with a mouse source. View.dispatchGenericMotionEvent
     * sends hover actions on to dispatchHoverEvent, and from there to the hover listener, only for
     * pointer-class sources.
     */
    private static MotionEvent hover(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        event.setSource(android.view.InputDevice.SOURCE_MOUSE);
        return event;
    }
}
