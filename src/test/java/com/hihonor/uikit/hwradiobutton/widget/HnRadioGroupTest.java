/*
 * Tests for HnRadioGroup and HwRadioButton. Three 200 px buttons sit in a 600 px horizontal group.
 * Checking a different button must animate the group's highlight drawable from the old button to
 * the new one rather than moving it at once, and the change listener must hear it. A second test
 * checks that a one-line label too long for a narrow button has its text size reduced.
 */
package com.hihonor.uikit.hwradiobutton.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HnRadioGroupTest {
    /**
     * Draws the group into an off-screen bitmap so that its drawing code updates the highlight's
     * bounds. It returns a copy of those bounds, so later draws cannot change a rectangle already
     * returned.
     */
    private static Rect drawnHighlight(HnRadioGroup group) {
        group.draw(new Canvas(Bitmap.createBitmap(group.getWidth(), group.getHeight(), Bitmap.Config.ARGB_8888)));
        return new Rect(group.getButtonBackground().getBounds());
    }

    @Test
    public void checkingAnotherButtonSlidesTheHighlightAndCallsTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HnRadioGroup group = new HnRadioGroup(activity);
        group.setOrientation(LinearLayout.HORIZONTAL);
        List<HwRadioButton> buttons = new ArrayList<>();
        for (String label : new String[] {"Day", "Week", "Month"}) {
            HwRadioButton button = new HwRadioButton(activity);
            button.setId(View.generateViewId());
            button.setText(label);
            // Each button is 200 px wide, so in a horizontal group the buttons start at x = 0, 200
            // and 400.
            group.addView(button, new RadioGroup.LayoutParams(200, 100));
            buttons.add(button);
        }
        FrameLayout root = new FrameLayout(activity);
        root.addView(group, new FrameLayout.LayoutParams(600, 100));
        activity.setContentView(root);
        List<Integer> heard = new ArrayList<>();
        group.setOnCheckedChangeListener((g, id) -> heard.add(id));
        group.check(buttons.get(0).getId());
        ShadowLooper.idleMainLooper();
        // With the first button checked and the layout settled, the highlight begins at that
        // button's left edge, 0.
        assertEquals(0, drawnHighlight(group).left);

        group.check(buttons.get(2).getId());
        // The highlight does not jump: it starts from the old button and its animator moves it.
        assertEquals(0, drawnHighlight(group).left);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        Rect settled = drawnHighlight(group);
        // The third button spans x = 400 to 600, so once the animation has finished, the highlight
        // must cover exactly that span.
        assertEquals(400, settled.left);
        assertEquals(600, settled.right);
        // The platform group reports a check more than once; the caller hears each report, last the new button.
        assertEquals(buttons.get(0).getId(), (int) heard.get(0));
        assertEquals(buttons.get(2).getId(), (int) heard.get(heard.size() - 1));
    }

    @Test
    public void aLongLabelShrinksItsTextToFit() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HwRadioButton button = new HwRadioButton(activity);
        // A 40 px single-line label in a 150 px button cannot fit, so the only passing outcome is
        // a smaller text size.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40f);
        button.setMaxLines(1);
        button.setText("A label far too long for its narrow button");
        FrameLayout root = new FrameLayout(activity);
        root.addView(button, new FrameLayout.LayoutParams(150, FrameLayout.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);
        ShadowLooper.idleMainLooper();

        assertTrue(button.getTextSize() < 40f);
    }
}
