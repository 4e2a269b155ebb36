/*
 * Has two sides. The instance methods only build a tag and a message string. The static methods
 * write straight to android.util.Log at the level their name gives.
 */
package app.logging;

import android.content.Context;
import android.util.Log;

import app.helpers.ActivityBatch;

/**
 * Formats the app's log lines (the tag gets the log prefix, a throwable's stack trace follows the
 * message) and writes the lines of callers that log without the app's log helper.
 */
public class Logger {
    public Logger(LogConfig config) {
    }

    public String formatTag(String tag) {
        // The prefix is read on every call, so a change to ActivityBatch.logPrefix applies to tags
        // formatted after it.
        return ActivityBatch.logPrefix + tag;
    }

    public String formatMessage(String message, Throwable error) {
        // With no throwable, the message comes back unchanged. Otherwise a newline separates the
        // message from the full stack trace; for example, "fail" with an IOException gives "fail",
        // a newline, then the trace.
        return error == null ? message : message + '\n' + Log.getStackTraceString(error);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void warnWithThrowable(String tag, String message, Throwable error) {
        // Log.w with a throwable adds that throwable's stack trace to the platform log line.
        Log.w(tag, message, error);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }

    /** The vendor account SDK's form; the flag does not change the platform log line. */
    public static void info(String tag, String message, boolean flag) {
        Log.i(tag, message);
    }

    /**
     * Writes at info level whatever the flag is.
     */
    public static void log(String tag, String message, boolean flag) {
        Log.i(tag, message);
    }

    /** The platform log needs no set-up. */
    public static void init(Context context) {
    }
}
