/*
 * Margin layout parameters. The no-argument form is WRAP_CONTENT (-2) in both dimensions; the
 * others read XML attributes or copy existing params.
 */
package app.chip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class ChipGroupLayoutParams extends ViewGroup.MarginLayoutParams {

    public ChipGroupLayoutParams() {
        super(-2, -2);
    }

    public ChipGroupLayoutParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ChipGroupLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
    }
}
