// Stand-in for the vendor network framework's log helper (com.hihonor.framework.common.Logger) used by the
// GRS routing SDK pieces: it writes the lines to android.util.Log.
package com.hihonor.framework.common;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void v(String tag, String format, Object[] args) {
        Log.v(tag, String.format(format, args));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }
}
