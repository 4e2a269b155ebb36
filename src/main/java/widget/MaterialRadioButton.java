/*
 * Radio button that can swap its button tint for colors computed from the current theme. The
 * constructor reads an optional explicit tint and a flag from the styled attributes. When the view
 * is attached, the flag is set and no tint is in place, it builds a four-state tint list from
 * theme colors and caches it for later use.
 */
package widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;
import com.hihonor.uikit.hnbubble.R;

/**
 * MaterialRadioButton defines a view that contains radio button with support for individual
 * component styling.
 */
public final class MaterialRadioButton extends AppCompatRadioButton {

    /**
     * Rows pair with the colors array by index. A negated attribute means that state must be
     * absent, so row 1 matches a button that is enabled and unchecked.
     */
    public static final int[][] COLOR_STATES =
            new int[][] {
                new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
                new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
                new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
                new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}
            };
    /**
     * Cache for the theme-derived tint; it is built on first use and reused after that.
     */
    public ColorStateList materialTintList;
    public boolean useMaterialThemeColors;

    /**
     * Constructor for MaterialRadioButton.
     *
     * @param context The Context the view is running in, through which it can access the current
     *     theme, resources, etc
     * @param attrs The attributes of the XML tag that is inflating the view
     */
    public MaterialRadioButton(Context context, AttributeSet attrs) {
        super(MaterialThemeOverlay.wrap(context, attrs, R.attr.radioButtonStyle,
                com.hihonor.cooperatedconfig.R.style.Widget_MaterialComponents_CompoundButton_RadioButton),
                attrs);
        // The view's context is the theme-overlaid wrapper, so the attributes below resolve
        // against the overlay and not against the caller's context.
        context = this.getContext();
        TypedArray attributes = ThemeEnforcement.obtainStyledAttributes(context, attrs, com.google.android.material.R.styleable.MaterialRadioButton,
                R.attr.radioButtonStyle,
                com.hihonor.cooperatedconfig.R.style
                        .Widget_MaterialComponents_CompoundButton_RadioButton);
        // The buttonTint attribute holds an optional button tint; it is applied only when
        // present.
        if (attributes.hasValue(com.google.android.material.R.styleable.MaterialRadioButton_buttonTint)) {
            CompoundButtonCompat.setButtonTintList(this, MaterialResources.getColorStateList(context, attributes, com.google.android.material.R.styleable.MaterialRadioButton_buttonTint));
        }

        // Defaults to false when the attribute is absent, and recycle must come after the last
        // read from the typed array.
        this.useMaterialThemeColors = attributes.getBoolean(com.google.android.material.R.styleable.MaterialRadioButton_useMaterialThemeColors, false);
        attributes.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        if (this.materialTintList == null) {
            // MaterialColors.getColor resolves each attribute from this view's theme.
            int colorControlActivated = MaterialColors.getColor(this, R.attr.colorControlActivated);
            int colorOnSurface = MaterialColors.getColor(this, com.hihonor.cooperatedconfig.R.attr.colorOnSurface);
            int colorSurface = MaterialColors.getColor(this, com.hihonor.cooperatedconfig.R.attr.colorSurface);
            int[][] states = COLOR_STATES;
            int[] colors = new int[states.length];
            // Each state color is an overlay blended over the surface color at the given alpha.
            // Checked uses the full activated color, enabled unchecked uses onSurface at 54%, and
            // both disabled states use onSurface at 38%.
            colors[0] = MaterialColors.layer(colorSurface, colorControlActivated, 1.0F);
            colors[1] = MaterialColors.layer(colorSurface, colorOnSurface, 0.54F);
            colors[2] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38F);
            colors[3] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38F);
            this.materialTintList = new ColorStateList(states, colors);
        }

        return this.materialTintList;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A tint that is already present, such as one set from buttonTint in the constructor,
        // takes precedence over the theme colors.
        if (this.useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            this.setUseMaterialThemeColors(true);
        }

    }

    /**
     * Passing false sets the tint to null, which also removes any tint applied from XML. Passing
     * true builds the cached list or reuses it.
     */
    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        ColorStateList tintList;
        if (useMaterialThemeColors) {
            tintList = this.getMaterialThemeColorsTintList();
        } else {
            tintList = null;
        }

        CompoundButtonCompat.setButtonTintList(this, tintList);
    }
}
