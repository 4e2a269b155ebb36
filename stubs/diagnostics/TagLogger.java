// Stands in for CameraX's Logger (CameraX is not served here): writes the error line to logcat.
package diagnostics;

import android.util.Log;

public final class TagLogger {
    private TagLogger() {
    }

    /**
     * Always writes the line to logcat, unlike CameraX's Logger, which first checks its minimum
     * log level and may drop the message.
     */
    public static void error(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
