package graphics;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.LocaleList;

/**
 * Paint that clamps its alpha to the valid range and ignores text locales.
 */
public final class AlphaPaint extends Paint {

    public AlphaPaint() {
        super();
    }

    public AlphaPaint(final PorterDuff.Mode mode) {
        super();
        super.setXfermode(new PorterDuffXfermode(mode));
    }

    /**
     * The flags argument is ignored; this paint always starts with only anti-aliasing set.
     */
    public AlphaPaint(final PorterDuff.Mode mode, final int flags) {
        super(Paint.ANTI_ALIAS_FLAG);
        super.setXfermode(new PorterDuffXfermode(mode));
    }

    public AlphaPaint(final int flags) {
        super(flags);
    }

    @Override
    public final void setAlpha(final int alpha) {
        // Clamps to 0..255, so 300 becomes 255 and -5 becomes 0.
        super.setAlpha(Math.max(0, Math.min(255, alpha)));
    }

    @Override
    public final void setTextLocales(final LocaleList locales) {
        // Text locales are intentionally ignored.
    }
}
