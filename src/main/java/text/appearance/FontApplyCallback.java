/*
 * Applies a typeface to the TypefaceTarget inside a holder when a font request ends. Callbacks
 * coordinate through the target's pending field and their own cancelled flag, so a cancelled
 * callback never overwrites the target.
 */
package text.appearance;

import android.graphics.Typeface;

import network.MultiTypeHolder;

import render.TypefaceTarget;

import font.Preconditions;

/**
 * Applies the retrieved font to the {@link TypefaceTarget} held by a {@link MultiTypeHolder}.
 */
public final class FontApplyCallback extends Preconditions {
    /**
     * Set by another FontApplyCallback through the target's pending field; once true, both
     * callbacks below return without touching the target.
     */
    public boolean cancelled = false;
    public final Typeface typeface;
    public final MultiTypeHolder holder;

    public FontApplyCallback(MultiTypeHolder holder, Typeface typeface) {
        this.typeface = typeface;
        this.holder = holder;
    }

    @Override
    public final void onFontRequestFailed(int code) {
        // On failure the typeface given at construction is applied in place of a retrieved one.
        Typeface typeface = this.typeface;
        if (cancelled) {
            return;
        }
        TypefaceTarget typefaceTarget = (TypefaceTarget) this.holder.value;
        // Before applying, the callback recorded as pending on the target is cancelled so it
        // cannot overwrite this result later.
        FontApplyCallback pendingCallback = typefaceTarget.pending;
        if (pendingCallback != null) {
            // Cancel the callback still pending on the target.
            pendingCallback.cancelled = true;
        }
        boolean changed = false;
        // The target is invalidated only when the typeface reference changes; applying the same
        // typeface again causes no redraw.
        if (typefaceTarget.typeface != typeface) {
            typefaceTarget.typeface = typeface;
            changed = true;
        }
        if (changed) {
            typefaceTarget.invalidate();
        }
    }

    @Override
    public final void onFontRetrieved(Typeface typeface, boolean sync) {
        if (cancelled) {
            return;
        }
        // Same steps as the failure path, but applying the retrieved typeface.
        TypefaceTarget typefaceTarget = (TypefaceTarget) this.holder.value;
        FontApplyCallback pendingCallback = typefaceTarget.pending;
        if (pendingCallback != null) {
            pendingCallback.cancelled = true;
        }
        boolean changed = false;
        if (typefaceTarget.typeface != typeface) {
            typefaceTarget.typeface = typeface;
            changed = true;
        }
        if (changed) {
            typefaceTarget.invalidate();
        }
    }
}
