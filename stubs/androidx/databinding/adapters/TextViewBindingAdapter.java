// Stands in for androidx.databinding.adapters.TextViewBindingAdapter (the data-binding adapters, not served
// here): the text setter that generated bindings call.
package androidx.databinding.adapters;

import android.widget.TextView;

public final class TextViewBindingAdapter {
    private TextViewBindingAdapter() {
    }

    /** Sets the text unless it is the same as the one shown. */
    public static void setText(TextView view, CharSequence text) {
        CharSequence old = view.getText();
        if (text == old || (text == null && old.length() == 0)) {
            return;
        }
        // The runtime also skips a Spanned text equal to the old one.
        if (text != null && !(text instanceof android.text.Spanned) && text.toString().equals(old.toString())) {
            return;
        }
        view.setText(text);
    }
}
