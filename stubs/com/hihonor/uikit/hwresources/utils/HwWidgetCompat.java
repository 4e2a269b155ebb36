// Stand-in for the vendor UI kit's theme helper (com.hihonor.uikit.hwresources): wraps the context
// in the widget's theme when the caller's theme does not define the widget's style attribute.
package com.hihonor.uikit.hwresources.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

public final class HwWidgetCompat {
    private HwWidgetCompat() {
    }

    public static Context wrapContext(Context context, int defStyleAttr, int themeResId) {
        TypedValue value = new TypedValue();
        if (defStyleAttr != 0 && context.getTheme().resolveAttribute(defStyleAttr, value, true)) {
            return context;
        }
        return new ContextThemeWrapper(context, themeResId);
    }

    public static Context wrapContext(Context context, AttributeSet attrs, int themeResId) {
        return wrapContext(context, 0, themeResId);
    }
}
