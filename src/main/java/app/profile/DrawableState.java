/*
 * Holds the shared settings of an OutlineDrawable: shape, colours, tint, padding, scale, alpha,
 * stroke and shadow values. One constructor starts from a shape with defaults, and the other
 * copies an existing state. newDrawable builds an OutlineDrawable from this state.
 */
package app.profile;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.google.android.material.elevation.ElevationOverlayProvider;
import com.google.android.material.shape.ShapeAppearanceModel;

public final class DrawableState extends Drawable.ConstantState {

    public ShapeAppearanceModel shape;
    public ElevationOverlayProvider shapeAppearance;
    public float elevation;
    public ColorStateList fillColor = null;
    public ColorStateList strokeColor = null;
    public ColorStateList strokeTint = null;
    public ColorStateList tint = null;
    /**
     * Tinting defaults to SRC_IN blending until a caller sets another mode.
     */
    public PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;
    public Rect padding = null;
    public float scale = 1.0f;
    public float interpolation = 1.0f;
    public int alpha = 255;
    public float offset = 0.0f;
    public float translationZ = 0.0f;
    public float strokeWidth = 0.0f;
    public int shadowMode = 0;
    public int shadowRadius = 0;
    public int shadowOffset = 0;
    public int shadowAngle = 0;
    public boolean shadowForced = false;
    public Paint.Style paintStyle = Paint.Style.FILL_AND_STROKE;

    /**
     * Copies every field, but only padding gets a new Rect, so editing this padding leaves the
     * source's alone. The shape, colour lists and overlay provider stay shared references.
     */
    public DrawableState(DrawableState drawableState) {
        this.shape = drawableState.shape;
        this.shapeAppearance = drawableState.shapeAppearance;
        this.elevation = drawableState.elevation;
        this.fillColor = drawableState.fillColor;
        this.strokeColor = drawableState.strokeColor;
        this.tintMode = drawableState.tintMode;
        this.tint = drawableState.tint;
        this.alpha = drawableState.alpha;
        this.scale = drawableState.scale;
        this.shadowOffset = drawableState.shadowOffset;
        this.shadowMode = drawableState.shadowMode;
        this.shadowForced = drawableState.shadowForced;
        this.interpolation = drawableState.interpolation;
        this.offset = drawableState.offset;
        this.translationZ = drawableState.translationZ;
        this.strokeWidth = drawableState.strokeWidth;
        this.shadowRadius = drawableState.shadowRadius;
        this.shadowAngle = drawableState.shadowAngle;
        this.strokeTint = drawableState.strokeTint;
        this.paintStyle = drawableState.paintStyle;
        // Null padding stays null rather than becoming an empty Rect.
        if (drawableState.padding != null) {
            this.padding = new Rect(drawableState.padding);
        }
    }

    /**
     * Only the shape is set, and the overlay provider is null; every other field keeps its
     * declared default.
     */
    public DrawableState(ShapeAppearanceModel shapeAppearanceModel) {
        this.shape = shapeAppearanceModel;
        this.shapeAppearance = null;
    }

    @Override
    public final int getChangingConfigurations() {
        // Reports no configuration kinds that would require this state to be rebuilt.
        return 0;
    }

    @Override
    public final Drawable newDrawable() {
        OutlineDrawable materialShapeDrawable = new OutlineDrawable(this);
        // The dirty flag is forced on after construction, whatever the constructor left it as.
        materialShapeDrawable.dirty = true;
        return materialShapeDrawable;
    }
}
