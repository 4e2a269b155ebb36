/*
 * Rebuilds a MaterialShapeDrawable from saved state. It starts from the state's shape model, then
 * passes each remaining state field to its setter in turn.
 */
package app.profile;

import com.google.android.material.shape.MaterialShapeDrawable;

/**
 * A MaterialShapeDrawable made from a DrawableState: the state's shape, colors, tint, stroke, padding,
 * shadow and elevation values are applied through the drawable's own setters.
 */
public class OutlineDrawable extends MaterialShapeDrawable {

    /**
     * Set when the drawable's outline path has to be built again before it is next drawn.
     */
    public boolean dirty;

    public OutlineDrawable(DrawableState state) {
        // The shape has to go to the super constructor; every other value is applied afterwards
        // through setters.
        super(state.shape);
        setFillColor(state.fillColor);
        setStrokeColor(state.strokeColor);
        setStrokeTint(state.strokeTint);
        setStrokeWidth(state.strokeWidth);
        setTintList(state.tint);
        setTintMode(state.tintMode);
        // A null padding skips setPadding, so the drawable keeps its own padding.
        if (state.padding != null) {
            setPadding(state.padding.left, state.padding.top, state.padding.right, state.padding.bottom);
        }
        setScale(state.scale);
        setInterpolation(state.interpolation);
        setAlpha(state.alpha);
        // offset sets the parent's absolute elevation, and it is applied before the drawable's own
        // elevation and translationZ.
        setParentAbsoluteElevation(state.offset);
        setElevation(state.elevation);
        setTranslationZ(state.translationZ);
        setShadowCompatibilityMode(state.shadowMode);
        // The shadow radius, vertical offset and rotation only affect the compat shadow that the
        // mode set on the line above allows.
        setShadowRadius(state.shadowRadius);
        setShadowVerticalOffset(state.shadowOffset);
        setShadowCompatRotation(state.shadowAngle);
        setUseTintColorForShadow(state.shadowForced);
        setPaintStyle(state.paintStyle);
    }
}
