/*
 * Checks that MaterialCheckBox and MaterialRadioButton, with material theme colours switched on,
 * tint their checked and enabled state with the theme's colorControlActivated. It also checks that
 * switching the option off on the check box leaves no button tint at all.
 */
package ui.checkbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import androidx.core.widget.CompoundButtonCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import widget.MaterialRadioButton;

@RunWith(RobolectricTestRunner.class)
public class MaterialCheckBoxTest {
    /**
     * Resolves the attribute through references and returns the raw data, which for a colour
     * attribute is the ARGB int; an attribute the theme lacks leaves the default 0.
     */
    private static int themeColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }

    @Test
    public void materialCheckBoxAndRadioButtonTakeTheirTintFromTheTheme() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Wraps the activity in Theme.MaterialComponents.Light so the attributes the widgets read
        // resolve to known values.
        Context themed = new ContextThemeWrapper(activity,
            com.google.android.material.R.style.Theme_MaterialComponents_Light);
        int activated = themeColor(themed, androidx.appcompat.R.attr.colorControlActivated);
        // The state set of a button that is both enabled and checked; 0 is only the fallback for a
        // state list with no match.
        int[] checkedEnabled = {android.R.attr.state_enabled, android.R.attr.state_checked};

        MaterialCheckBox box = new MaterialCheckBox(themed, null);
        box.setUseMaterialThemeColors(true);
        ColorStateList boxTint = CompoundButtonCompat.getButtonTintList(box);
        assertEquals(activated, boxTint.getColorForState(checkedEnabled, 0));
        box.setUseMaterialThemeColors(false);
        // Turning the option off clears the tint to null rather than restoring an earlier one.
        assertNull(CompoundButtonCompat.getButtonTintList(box));

        MaterialRadioButton radio = new MaterialRadioButton(themed, null);
        radio.setUseMaterialThemeColors(true);
        assertEquals(activated, CompoundButtonCompat.getButtonTintList(radio).getColorForState(checkedEnabled, 0));
    }
}
