// Stand-in for the vendor analytics SDK's AnalyticsLog, which the first commit lacks:
// written from its callers, doing its work in the JVM.
package app.analytics;

import android.util.Log;

/**
 * The analytics SDK's log. The calls without arguments mark a step or a failure of the SDK and
 * write a fixed line for it at debug level; the others write the given tag and message.
 */
public final class AnalyticsLog {
    static final String TAG = "HianalyticsSDK";

    private AnalyticsLog() {
    }

    private static void step(String what) {
        Log.d(TAG, what);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }

    public static void warn() {
        step("warning");
    }

    public static void logWarn() {
        step("warning");
    }

    public static void logError() {
        step("error");
    }

    public static void logInfo() {
        step("info");
    }

    public static void logDebug() {
        step("debug");
    }

    public static void reportException() {
        step("exception caught");
    }

    public static void logUnexpected() {
        step("unexpected state");
    }

    public static void logDelete() {
        step("deleted");
    }

    public static void logEmptyUrl() {
        step("empty url");
    }

    public static void logStart() {
        step("start");
    }

    public static void logEnd() {
        step("end");
    }

    public static void logSize() {
        step("size");
    }

    public static void logRequest() {
        step("request");
    }

    public static void logNoSession() {
        step("no session");
    }

    public static void reportJsonFailure() {
        step("json failure");
    }

    public static void reportParseFailure() {
        step("parse failure");
    }
}
