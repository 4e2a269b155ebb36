/*
 * Check box that wraps its context in a Material theme overlay and reads buttonTint and
 * useMaterialThemeColors from the MaterialCheckBox attributes. When theme colors are on and no
 * tint was set, onAttachedToWindow applies a four-state tint built from the control, surface and
 * on-surface theme colors, which is cached after it is first built. setUseMaterialThemeColors
 * switches between that tint and no tint.
 */
package ui.checkbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;
import com.hihonor.uikit.hnbubble.R;

public final class MaterialCheckBox extends AppCompatCheckBox {
    /**
     * The order is enabled checked, enabled unchecked, disabled checked, disabled unchecked; a
     * negated attribute matches only when that state is absent.
     */
    public static final int[][] CHECKED_STATES= new int[][]{{android.R.attr.state_enabled, android.R.attr.state_checked}, {android.R.attr.state_enabled, -android.R.attr.state_checked}, {-android.R.attr.state_enabled, android.R.attr.state_checked}, {-android.R.attr.state_enabled, -android.R.attr.state_checked}};

    /**
     * Built lazily on first request and reused afterwards, so later theme changes don't rebuild
     * it.
     */
    public ColorStateList themeTintList;
    public boolean useMaterialThemeColors;

    public MaterialCheckBox(Context context, AttributeSet attributeSet) {
        // The overlay-wrapped context is passed up, so getContext() below returns the themed
        // context the attributes are read from.
        super(MaterialThemeOverlay.wrap(context, attributeSet, R.attr.checkboxStyle, com.hihonor.cooperatedconfig.R.style.Widget_MaterialComponents_CompoundButton_CheckBox), attributeSet, R.attr.checkboxStyle);
        Context themedContext = getContext();
        TypedArray typedArray = ThemeEnforcement.obtainStyledAttributes(themedContext, attributeSet, com.google.android.material.R.styleable.MaterialCheckBox, R.attr.checkboxStyle, com.hihonor.cooperatedconfig.R.style.Widget_MaterialComponents_CompoundButton_CheckBox);
        // Only override the tint when the buttonTint attribute is present, so an unset attribute
        // keeps the inherited tint.
        if (typedArray.hasValue(com.google.android.material.R.styleable.MaterialCheckBox_buttonTint)) {
            CompoundButtonCompat.setButtonTintList(this, MaterialResources.getColorStateList(themedContext, typedArray, com.google.android.material.R.styleable.MaterialCheckBox_buttonTint));
        }
        // Defaults to false, so theme colors apply only when the attribute is set to true.
        this.useMaterialThemeColors = typedArray.getBoolean(com.google.android.material.R.styleable.MaterialCheckBox_useMaterialThemeColors, false);
        // The TypedArray is recycled once both values are read, and must not be used after this.
        typedArray.recycle();
    }

    private android.content.res.ColorStateList getMaterialThemeColorsTintList() {
        if (themeTintList == null) {
            int[][] iArr = CHECKED_STATES;
            int g2 = MaterialColors.getColor(this, R.attr.colorControlActivated);
            int g3 = MaterialColors.getColor(this, com.hihonor.cooperatedconfig.R.attr.colorSurface);
            int g4 = MaterialColors.getColor(this, com.hihonor.cooperatedconfig.R.attr.colorOnSurface);
            // 颜色顺序与 CHECKED_STATES 一一对应
            int[] iArr2 = new int[iArr.length];
            // Each color is layered over the surface color: enabled checked uses the activated
            // color at full alpha, enabled unchecked the on-surface color at 0.54, and both
            // disabled states use 0.38, so a disabled box looks the same whether checked or not.
            iArr2[0] = MaterialColors.layer(g3, g2, 1.0f);
            iArr2[1] = MaterialColors.layer(g3, g4, 0.54f);
            iArr2[2] = MaterialColors.layer(g3, g4, 0.38f);
            iArr2[3] = MaterialColors.layer(g3, g4, 0.38f);
            themeTintList = new ColorStateList(iArr, iArr2);
        }
        return themeTintList;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (this.useMaterialThemeColors) {
            // A tint already set through buttonTint or from code before attach takes priority;
            // theme colors are applied only when none is set.
            if (CompoundButtonCompat.getButtonTintList(this) == null) {
                setUseMaterialThemeColors(true);
            }
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        // Passing false clears the tint list entirely rather than restoring any earlier tint.
        CompoundButtonCompat.setButtonTintList(this, useMaterialThemeColors ? getMaterialThemeColorsTintList() : null);
    }
}
