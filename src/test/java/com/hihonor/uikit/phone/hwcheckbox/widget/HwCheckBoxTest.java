/*
 * Renders an HwCheckBox in a 120 by 120 frame with native Robolectric graphics and inspects its
 * layered button drawable. The tick layer's level shows how far the tick has been drawn in. Pixels
 * of the drawn bitmap show whether the ring is filled. Animated checking starts at level 0 and
 * reaches 10000 after two seconds of main-looper time; checking without animation reaches it at
 * once. Unchecking empties the ring and sets the circle background's alpha to 0.
 */
package com.hihonor.uikit.phone.hwcheckbox.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.FrameLayout;

import com.hihonor.uikit.phone.hwcheckbox.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HwCheckBoxTest {
    private HwCheckBox box;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        box = new HwCheckBox(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(box, new FrameLayout.LayoutParams(120, 120));
        activity.setContentView(root);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Written only by tickLevel(); insideTheRing() reads it, so tickLevel() must run first.
     */
    private Bitmap drawn;

    /**
     * Draws the box into a new bitmap before reading the tick layer, so the level and the pixels
     * come from the same frame.
     */
    private int tickLevel() {
        drawn = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        box.draw(new Canvas(drawn));
        Drawable tick = ((LayerDrawable) box.getButtonDrawable()).findDrawableByLayerId(R.id.tick_inner);
        return tick.getLevel();
    }

    /** The pixel a quarter of the ring's height above its centre: the filled circle, not the tick. */
    private int insideTheRing() {
        Rect ring = ((LayerDrawable) box.getButtonDrawable()).findDrawableByLayerId(R.id.uncheck_ring).getBounds();
        // For example, a ring 80 px high centred at (60, 60) is sampled at (60, 40).
        return drawn.getPixel(ring.centerX(), ring.centerY() - ring.height() / 4);
    }

    @Test
    public void checkingAnimatesTheTickInAndUncheckingTakesItAway() {
        assertFalse(box.isChecked());

        box.setChecked(true);
        // The level is still 0 right after setChecked because the main looper has not yet run any
        // animation frames.
        assertEquals(0, tickLevel());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertTrue(box.isChecked());
        // 10000 is the highest Drawable level, so the tick is fully drawn.
        assertEquals(10000, tickLevel());
        // An opaque colour in ARGB, proving that the ring is filled when checked.
        assertEquals(0xFF2E7CF6, insideTheRing());

        box.setChecked(false);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(box.isChecked());
        // Called only to redraw the bitmap; the level it returns is ignored.
        tickLevel();
        // 0 is a fully transparent pixel: no fill remains inside the ring.
        assertEquals(0, insideTheRing());
        assertEquals(0, ((LayerDrawable) box.getButtonDrawable()).findDrawableByLayerId(R.id.circle_bg).getAlpha());
    }

    @Test
    public void checkingWithoutAnimationShowsTheFullTickAtOnce() {
        box.setChecked(true, false);

        assertTrue(box.isChecked());
        assertEquals(10000, tickLevel());
    }
}
