package text.appearance;

import android.graphics.Typeface;
import android.text.TextPaint;

import font.Preconditions;

/**
 * Updates a {@link TextPaint} with the particular font retrieved.
 */
public final class PaintFontCallback extends Preconditions {

    public final TextAppearance appearance;
    public final TextPaint paint;
    public final Preconditions callback;

    /**
     * @param callback a further callback to be invoked in this class
     */
    public PaintFontCallback(TextAppearance appearance, TextPaint paint, Preconditions callback) {
        this.appearance = appearance;
        this.paint = paint;
        this.callback = callback;
    }

    @Override
    public final void onFontRequestFailed(int code) {
        // On failure the paint keeps the fallback typeface that applyFont already set.
        callback.onFontRequestFailed(code);
    }

    @Override
    public final void onFontRetrieved(Typeface typeface, boolean sync) {
        // The paint is updated before forwarding, so the further callback sees the paint already
        // using the new typeface.
        appearance.applyTypefaceToPaint(paint, typeface);
        callback.onFontRetrieved(typeface, sync);
    }
}
