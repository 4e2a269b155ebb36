/*
 * Static logging wrapper with a fixed tag; String.valueOf turns a null message into the text null.
 */
package logging;

import android.util.Log;

/**
 * Writes one line at the given android.util.Log priority.
 */
public final class Logger {
    private static final String TAG = "Logger";

    private Logger() {
    }

    public static void log(int priority, String msg) {
        Log.println(priority, TAG, String.valueOf(msg));
    }
}
