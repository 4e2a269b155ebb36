package util;

import android.util.Log;

/**
 * The app's log: info lines are written only when asked (the flag), errors always.
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static void info(String tag, String msg, boolean print) {
        if (print) {
            Log.i(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
