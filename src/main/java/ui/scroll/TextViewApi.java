/*
 * Static pass-through wrappers around TextView text-metrics and first-baseline calls, a
 * PrecomputedText returned as a CharSequence, and ICU digit strings.
 */
package ui.scroll;

import android.icu.text.DecimalFormatSymbols;
import android.text.PrecomputedText;
import android.widget.TextView;

public abstract class TextViewApi {
    public static PrecomputedText.Params getTextParams(TextView view) {
        return view.getTextMetricsParams();
    }

    public static CharSequence asCharSequence(PrecomputedText text) {
        return text;
    }

    /**
     * oldTop is passed straight through as the first baseline-to-top height in pixels.
     */
    public static void setFirstBaselineHeight(TextView view, int oldTop) {
        view.setFirstBaselineToTopHeight(oldTop);
    }

    public static String[] getDigitStringArray(DecimalFormatSymbols symbols) {
        return symbols.getDigitStrings();
    }
}
