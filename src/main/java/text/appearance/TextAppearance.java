/*
 * Reads a text appearance style once in the constructor and applies it to a TextPaint. The
 * typeface comes from a font resource, synchronously when it is available right away and otherwise
 * asynchronously. A fallback from the family name or family type fills the gap meanwhile. The
 * shared typeface and resolved fields link the synchronous path, the asynchronous request and
 * FallbackFontCallback, which writes both when the request ends.
 */
package text.appearance;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;

import app.helpers.MessageBuilder;

import util.Checks;

import font.Preconditions;

import compat.FontRequestCallback;

import resources.FontLoader;

/** Represents a text appearance set on a TextView, including font. */
public final class TextAppearance {
    public final ColorStateList textColor;
    public final int fontFamilyType;
    public final int fontResId;
    public final String fontFamilyName;

    public final ColorStateList shadowColor;
    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;

    /**
     * Once true, loadTypeface returns the cached typeface and fetchFontAsync answers
     * synchronously; it is set by loading, by failure, or when there is no font resource.
     */
    public boolean resolved = false;
    /**
     * Null until a load or fallback runs; resolveFallbackTypeface guarantees a value before it is
     * drawn with.
     */
    public Typeface typeface;

    public float textSize;
    public final boolean hasLetterSpacing;
    public final float letterSpacing;
    public final int textStyle;

    /**
     * Reads the text appearance attributes of the given style.
     *
     * @param context   A Context to initialize.
     * @param textAppearanceId A style resource id.
     */
    public TextAppearance(Context context, int textAppearanceId) {
        // Attributes are read by index into Checks.TEXT_APPEARANCE, and the array is recycled once
        // they are read.
        TypedArray typedArray =
                context.obtainStyledAttributes(textAppearanceId, Checks.TEXT_APPEARANCE);
        textSize = typedArray.getDimension(0, 0);
        textColor = com.bumptech.glide.d.L(context, typedArray, 3);

        com.bumptech.glide.d.L(context, typedArray, 4);

        com.bumptech.glide.d.L(context, typedArray, 5);

        textStyle = typedArray.getInt(2, 0);
        fontFamilyType = typedArray.getInt(1, 1);
        // Index 12 takes precedence over index 10 when it has a value, and the same index supplies
        // the family name below.
        fontResId = typedArray.getResourceId(
                typedArray.hasValue(12)
                        ? 12
                        : 10, 0);

        fontFamilyName = typedArray.getString(
                typedArray.hasValue(12)
                        ? 12
                        : 10);

        typedArray.getBoolean(14, false);

        shadowColor = com.bumptech.glide.d.L(context, typedArray, 6);
        shadowDx = typedArray.getFloat(7, 0);
        shadowDy = typedArray.getFloat(8, 0);
        shadowRadius = typedArray.getFloat(9, 0);
        typedArray.recycle();

        typedArray = context.obtainStyledAttributes(textAppearanceId,
                Checks.TEXT_APPEARANCE_COMPAT);

        // Letter spacing is applied later only when the style sets it, so an unset value leaves
        // the paint's own spacing alone.
        hasLetterSpacing = typedArray.hasValue(0);
        letterSpacing = typedArray.getFloat(0, 0);
        typedArray.recycle();
    }

    /** Sets {@link TextAppearance#typeface} to a non-{@code null} fallback value (synchronously). */
    public final void resolveFallbackTypeface() {
        if (typeface == null) {
            // The family name is tried first, keeping the text style.
            if (fontFamilyName != null) {
                typeface = Typeface.create(fontFamilyName, textStyle);
            }
        }
        if (typeface == null) {
            Typeface typeface;
            // Family type 1 maps to sans serif, 2 to serif, 3 to monospace, and any other value to
            // the default typeface.
            switch (fontFamilyType) {
                case 1:
                    typeface = Typeface.SANS_SERIF;
                    break;
                case 2:
                    typeface = Typeface.SERIF;
                    break;
                case 3:
                    typeface = Typeface.MONOSPACE;
                    break;
                default:
                    typeface = Typeface.DEFAULT;
            }
            this.typeface = Typeface.create(typeface, textStyle);
        }
    }

    /**
     * Given a {@link Context} loads {@link TextAppearance#typeface} using {@link FontLoader} and sets
     * the fallback font in case of failure. Once resolved, the cached typeface is returned.
     *
     * @param context A Context to load font.
     * @return {@link TextAppearance#typeface}.
     */
    public final Typeface loadTypeface(Context context) {
        // A resolved appearance returns its cached typeface without reloading, even if that
        // typeface is only the fallback.
        if (resolved) {
            return typeface;
        }
        // A restricted context skips loading and goes straight to the fallback.
        if (!context.isRestricted()) {
            try {
                typeface = FontLoader.loadFont(fontResId, context);
                if (typeface != null) {
                    typeface = Typeface.create(typeface, textStyle);
                }
            } catch (UnsupportedOperationException | Resources.NotFoundException e) {
                // Ignored; the fallback typeface is used instead.
            } catch (Exception e) {
                // Log it and fall back.
                Log.d("TextAppearance",
                        MessageBuilder.start("Error loading font ").append(fontFamilyName).toString(), e);
            }
        }
        // Runs after any load, so a null or failed load still ends with a non-null typeface.
        resolveFallbackTypeface();

        resolved = true;
        return typeface;
    }

    public final void fetchFontAsync(Context context, Preconditions callback) {
        if (isFontAvailable(context)) {
            loadTypeface(context);
        } else {
            // Resolve the fallback synchronously.
            resolveFallbackTypeface();
        }
        // With no font resource there is nothing to request, so the fallback already chosen is
        // final.
        if (fontResId == 0) {
            // It was not a loadable font.
            resolved = true;
        }
        // The true flag tells the callback the typeface was delivered synchronously.
        if (resolved) {
            callback.onFontRetrieved(typeface, true);
            return;
        }
        try {
            // FallbackFontCallback marks this appearance resolved when the request ends and
            // restyles a retrieved typeface with textStyle.
            FontRequestCallback fallbackCallback = new FallbackFontCallback(this, callback);
            if (context.isRestricted()) {
                // A restricted context fails the request at once with -4 instead of loading.
                fallbackCallback.notifyFailure(-4);
            } else {
                FontLoader.requestResourceFont(context, fontResId, new TypedValue(), 0, fallbackCallback,
                        false, false);
            }
        } catch (Resources.NotFoundException e) {
            // Marking resolved after a failure makes later calls return the fallback synchronously
            // instead of retrying.
            resolved = true;
            callback.onFontRequestFailed(1);
        } catch (Exception e) {
            Log.d("TextAppearance",
                    MessageBuilder.start("Error loading font ").append(fontFamilyName).toString(), e);
            resolved = true;
            callback.onFontRequestFailed(-3);
        }
    }

    /**
     * @return {@code true} iff the font resource resolves to a typeface right away.
     */
    public final boolean isFontAvailable(Context context) {
        // Font id 0 or a restricted context gives false without a request; otherwise the request
        // has no callback, and only a typeface returned right away counts as available.
        Typeface typeface = (fontResId != 0 && !context.isRestricted())
                ? FontLoader.requestResourceFont(context, fontResId, new TypedValue(), 0, null, false, true)
                : null;
        return typeface != null;
    }

    /**
     * Prepares a {@link TextPaint} to draw text with the styling in this appearance.
     */
    public final void updateDrawState(Context context, TextPaint paint, Preconditions callback) {
        int defaultColor = Color.BLACK;
        applyFont(context, paint, callback);

        if (textColor != null) {
            // The color is picked for the paint's drawable state, using the list's default when no
            // state matches; a null list gives black.
            int color = textColor.getColorForState(paint.drawableState, textColor.getDefaultColor());
            paint.setColor(color);
        } else {
            paint.setColor(defaultColor);
        }

        float shadowRadius = this.shadowRadius;
        float shadowDx = this.shadowDx;
        float shadowDy = this.shadowDy;

        if (shadowColor != null) {
            int shadowColor = this.shadowColor.getColorForState(paint.drawableState,
                    this.shadowColor.getDefaultColor());
            paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        } else {
            // Without a shadow color the layer is still set, with color 0, which is fully
            // transparent.
            paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, 0);
        }
    }

    /**
     * Apply the font by either setting typeface immediately or with
     * a {@link PaintFontCallback} for async operations.
     */
    public final void applyFont(Context context, TextPaint paint, Preconditions callback) {
        // An available font is loaded and applied now, with no callback involved.
        if (isFontAvailable(context)) {
            Typeface typeface = loadTypeface(context);
            applyTypefaceToPaint(paint, typeface);
        } else {
            // The fallback is drawn at once, and PaintFontCallback reapplies the real font to the
            // same paint when the request finishes.
            resolveFallbackTypeface();
            applyTypefaceToPaint(paint, typeface);
            fetchFontAsync(context, new PaintFontCallback(this, paint, callback));
        }
    }

    /**
     * To apply the font, the given typeface must be non {@code null}.
     */
    public final void applyTypefaceToPaint(TextPaint paint, Typeface typeface) {
        paint.setTypeface(typeface);
        // Only styles the typeface lacks are faked: textStyle BOLD_ITALIC (3) on a BOLD (1)
        // typeface leaves ITALIC (2), so no fake bold and a skew of -0.25.
        int extraStyle = textStyle & ~typeface.getStyle();
        paint.setFakeBoldText((extraStyle & Typeface.BOLD) != 0);
        paint.setTextSkewX((extraStyle & Typeface.ITALIC) != 0 ? -0.25f : 0);
        paint.setTextSize(textSize);
        if (hasLetterSpacing) {
            paint.setLetterSpacing(letterSpacing);
        }
    }
}
