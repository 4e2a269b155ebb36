/*
 * Answers the two callbacks y(int) and z(Typeface, boolean) in one of two modes chosen by kind.
 * Kind 0 treats target as a Chip: it ignores y and, on z, sets the text again and requests layout
 * and redraw. Any other kind treats target as an i_2 helper: it sets d to true and, if the
 * delegate from e.get() is still present, calls t() and then invalidateSelf() on it as a
 * ChipDrawable.
 */
package app.chip;

import android.graphics.Typeface;

import com.google.android.material.chip.Chip;

import k4.h_2;
import k4.i_2;

import v.e_2;

public final class ChipFontCallback extends e_2 {

    public final int kind;
    public final Object target;

    public ChipFontCallback(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void y(int i) {
        switch (kind) {
            // Kind 0 has nothing to do in y.
            case 0: return;
            default:
                i_2 textHelper = (i_2) target;
                textHelper.d = true;
                // When get() returns null, d stays set but nothing is redrawn.
                h_2 delegate = (h_2) textHelper.e.get();
                if (delegate != null) {
                    ChipDrawable chip_delegate = (ChipDrawable) delegate;
                    chip_delegate.t();
                    chip_delegate.invalidateSelf();
                    return;
                }
                return;
        }
    }

    @Override
    public final void z(Typeface typeface, boolean synchronous) {
        switch (kind) {
            case 0:
                Chip chipObj = (Chip) target;
                // The text is taken from the drawable's F when its E0 flag is set; otherwise the
                // chip's current text is set again.
                chipObj.setText(chipObj.e.E0 ? chipObj.e.F : chipObj.getText());
                ((Chip) target).requestLayout();
                ((Chip) target).invalidate();
                return;
            default:
                // For other kinds a synchronous z is ignored; only an asynchronous one marks d and
                // refreshes the delegate.
                if (!synchronous) {
                    i_2 textHelper = (i_2) target;
                    textHelper.d = true;
                    h_2 delegate = (h_2) textHelper.e.get();
                    if (delegate != null) {
                        ChipDrawable chip_delegate = (ChipDrawable) delegate;
                        chip_delegate.t();
                        chip_delegate.invalidateSelf();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
