package widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.g0_2;

import com.bumptech.glide.d;
import com.bumptech.glide.e_2;
import com.hihonor.uikit.hnbubble.R;

import j1.b_2;

import n6.a_2;

import t6.c_2;

import y.f_2;

/**
 * MaterialRadioButton defines a view that contains radio button with support for individual
 * component styling.
 */
public final class MaterialRadioButton extends g0_2 {

    public static final int[][] COLOR_STATES =
            new int[][] {
                new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
                new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
                new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
                new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}
            };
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
        // The context is wrapped before the superclass sees it, so the view's own context is read
        // back below.
        super(a_2.x(context, attrs, R.attr.radioButtonStyle,
                com.hihonor.cooperatedconfig.R.style.Widget_MaterialComponents_CompoundButton_RadioButton),
                attrs);
        context = this.getContext();
        TypedArray attributes = f_2.o(context, attrs, c_2.s,
                R.attr.radioButtonStyle,
                com.hihonor.cooperatedconfig.R.style
                        .Widget_MaterialComponents_CompoundButton_RadioButton);
        // Index 0 of the styled attributes holds an optional button tint; it is applied only when
        // present.
        if (attributes.hasValue(0)) {
            b_2.c(this, d.L(context, attributes, 0));
        }

        this.useMaterialThemeColors = attributes.getBoolean(1, false);
        // The typed array must be recycled after the last read.
        attributes.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // The tint list is built once and cached; later theme changes do not rebuild it.
        if (this.materialTintList == null) {
            int colorControlActivated = e_2.g(R.attr.colorControlActivated, this);
            int colorOnSurface = e_2.g(com.hihonor.cooperatedconfig.R.attr.colorOnSurface, this);
            int colorSurface = e_2.g(com.hihonor.cooperatedconfig.R.attr.colorSurface, this);
            int[][] states = COLOR_STATES;
            int[] colors = new int[states.length];
            // Colours follow COLOR_STATES order: enabled checked at full activated colour, enabled
            // unchecked at 54% on-surface, disabled states at 38% on-surface, each over the
            // surface colour.
            colors[0] = e_2.m(1.0F, colorSurface, colorControlActivated);
            colors[1] = e_2.m(0.54F, colorSurface, colorOnSurface);
            colors[2] = e_2.m(0.38F, colorSurface, colorOnSurface);
            colors[3] = e_2.m(0.38F, colorSurface, colorOnSurface);
            this.materialTintList = new ColorStateList(states, colors);
        }

        return this.materialTintList;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Material colours are applied on attach only if no button tint has been set already.
        if (this.useMaterialThemeColors && b_2.a(this) == null) {
            this.setUseMaterialThemeColors(true);
        }

    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        ColorStateList tintList;
        if (useMaterialThemeColors) {
            tintList = this.getMaterialThemeColorsTintList();
        } else {
            // Turning the option off clears the button tint entirely rather than restoring an
            // earlier one.
            tintList = null;
        }

        b_2.c(this, tintList);
    }
}
