/*
 * Calls SideRegionInsetsListener.onApplyWindowInsets directly on a FrameLayout padded 5 px on
 * every side. Empty insets leave the padding unchanged. Insets with a display cutout set the left
 * and right padding to the cutout's safe insets and the top padding to 0.
 */
package hnui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Insets;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SideRegionInsetsListenerTest {
    @Test
    public void padsTheViewBySideInsetsAndLeavesItWhenThereAreNone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        content.setPadding(5, 5, 5, 5);
        SideRegionInsetsListener listener = new SideRegionInsetsListener(content, 0);

        listener.onApplyWindowInsets(content, new WindowInsets.Builder().build());
        assertEquals(5, content.getPaddingLeft());

        // Insets.of takes left, top, right, bottom, so the safe insets are 30 px on the left and
        // 40 px on the right, with a 30 px wide bounding rect on the left edge.
        DisplayCutout cutout = new DisplayCutout(Insets.of(30, 0, 40, 0), null, null, new Rect(0, 0, 30, 100), null);
        WindowInsets insets = new WindowInsets.Builder().setDisplayCutout(cutout).build();
        listener.onApplyWindowInsets(content, insets);

        assertEquals(30, content.getPaddingLeft());
        assertEquals(40, content.getPaddingRight());
        // The top drops from 5 to 0 even though the cutout has no top inset.
        assertEquals(0, content.getPaddingTop());
    }
}
