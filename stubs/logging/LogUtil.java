// Stand-in for the vendor account SDK's LogUtil, which the first commit lacks:
// written from its callers, doing its work in the JVM.
package logging;

import android.util.Log;

/**
 * The account SDK's log: each line is a LogRecord (time, level, process, thread and caller) with
 * the message, or the bare message when the header is not wanted.
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static void log(String tag, String message, boolean withHeader) {
        Log.i(tag, line(4, message, withHeader));
    }

    public static void logWarn(String tag, String message) {
        Log.w(tag, line(5, message, true));
    }

    private static String line(int level, String message, boolean withHeader) {
        if (!withHeader) {
            return message;
        }
        LogRecord record = new LogRecord(level);
        record.buffer.append(message);
        return record.toString();
    }
}
