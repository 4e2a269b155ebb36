package text.appearance;

import android.graphics.Typeface;

import font.Preconditions;

import compat.FontRequestCallback;

/**
 * A {@link FontRequestCallback} that marks the {@link TextAppearance} as resolved and forwards
 * the result of the font request to a {@link Preconditions} callback.
 */
public final class FallbackFontCallback extends FontRequestCallback {

    public final TextAppearance appearance;
    public final Preconditions callback;

    public FallbackFontCallback(TextAppearance appearance, Preconditions callback) {
        this.appearance = appearance;
        this.callback = callback;
    }

    @Override
    public final void onRequestFailed(int reason) {
        // The typeface keeps the fallback that fetchFontAsync set before the request. Marking it
        // resolved stops loadTypeface from retrying.
        appearance.resolved = true;
        callback.onFontRequestFailed(reason);
    }

    @Override
    public final void onRequestSucceeded(Typeface typeface) {
        // textStyle is applied again before caching. The cached value is forwarded, not the raw
        // argument, and always with sync false.
        appearance.typeface = Typeface.create(typeface, appearance.textStyle);
        appearance.resolved = true;
        callback.onFontRetrieved(appearance.typeface, false);
    }
}
