/*
 * Info, warning and error lines always reach android.util.Log; the static flags are shared by
 * every caller in the process.
 */
package com.hihonor.hwddmp.utils;

import android.app.Application;
import android.util.Log;

/**
 * The device bus SDK's log: a thin layer over android.util.Log. Debug and verbose lines are written only
 * after setIsDebug(true).
 */
public final class LogUtil {
    /**
     * Volatile so a change made on one thread is seen by logging on other threads.
     */
    private static volatile boolean isDebug = false;

    private static volatile Application application;

    private LogUtil() {
    }

    public static void setApplication(Application app) {
        application = app;
    }

    public static void setIsDebug(boolean debug) {
        isDebug = debug;
    }

    public static void v(String tag, String msg) {
        if (isDebug) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String... msgs) {
        // Joins the parts with no separator, so ("a", "b") logs "ab".
        Log.i(tag, String.join("", msgs));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
