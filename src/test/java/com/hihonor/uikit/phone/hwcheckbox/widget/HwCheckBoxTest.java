package com.hihonor.uikit.phone.hwcheckbox.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.FrameLayout;

import com.hihonor.uikit.phone.hwcheckbox.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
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

    private int tickLevel() {
        box.draw(new Canvas(Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)));
        Drawable tick = ((LayerDrawable) box.getButtonDrawable()).findDrawableByLayerId(R.id.tick_inner);
        return tick.getLevel();
    }

    @Test
    public void checkingAnimatesTheTickInAndUncheckingTakesItAway() {
        assertFalse(box.isChecked());

        box.setChecked(true);
        assertEquals(0, tickLevel());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertTrue(box.isChecked());
        assertEquals(10000, tickLevel());

        box.setChecked(false);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(box.isChecked());
        tickLevel();
        assertEquals(0, ((LayerDrawable) box.getButtonDrawable()).findDrawableByLayerId(R.id.circle_bg).getAlpha());
    }

    @Test
    public void checkingWithoutAnimationShowsTheFullTickAtOnce() {
        box.setChecked(true, false);

        assertTrue(box.isChecked());
        assertEquals(10000, tickLevel());
    }
}
