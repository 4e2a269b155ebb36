// Stand-in for the vendor UI kit's widget instantiator (which lets a theme swap in another widget
// class): builds the widget class with its (Context) constructor; null when that fails.
package com.hihonor.uikit.hwcommon.utils;

import android.content.Context;
import android.util.Log;

public final class HwWidgetInstantiator {
    private HwWidgetInstantiator() {
    }

    public static Object instantiate(Context context, int widgetTypeId, int flag, Context ctorContext,
        Class<?> widgetClass, Context fallbackContext, Class<?> fallbackClass) {
        try {
            return widgetClass.getConstructor(Context.class).newInstance(ctorContext);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w("HwWidgetInstantiator", "cannot build " + widgetClass.getName() + ": " + e);
            return null;
        }
    }
}
