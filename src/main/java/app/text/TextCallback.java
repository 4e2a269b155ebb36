/*
 * Each getter takes the current value and returns the one to use, so an implementation may simply
 * return its argument unchanged.
 */
package app.text;

import android.text.InputFilter;
import android.text.method.TransformationMethod;

/**
 * Adjusts a text view's input filters, transformation and caps for emoji support.
 */
public interface TextCallback {
    InputFilter[] getFilters(InputFilter[] inputFilterArr);

    TransformationMethod getTransformation(TransformationMethod transformationMethod);

    boolean isAllCaps();

    void setAllCaps(boolean allCaps);

    void setAutoSizeEnabled(boolean enabled);
}
