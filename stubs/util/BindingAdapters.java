// Stand-in for the vendor account SDK's parameter check: a value is valid when it matches the
// pattern in full.
package util;

import android.util.Log;

public final class BindingAdapters {
    private BindingAdapters() {
    }

    public static boolean isValid(String name, String value, String pattern) {
        boolean valid = value != null && value.matches(pattern);
        if (!valid) {
            Log.w("Checker", "invalid " + name);
        }
        return valid;
    }
}
