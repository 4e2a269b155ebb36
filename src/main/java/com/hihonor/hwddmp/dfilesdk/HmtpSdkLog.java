package com.hihonor.hwddmp.dfilesdk;

import android.util.Log;

import java.lang.reflect.Field;

/**
 * Log of the dfilesdk module.
 *
 */
public class HmtpSdkLog {
    /**
     * Every message is written under this one tag; the caller's tag is folded into the text as
     * "tag:message".
     */
    private static final String TAG = "HmtpSdkLog";
    private static boolean sIsHwDetailLog = false;

    private HmtpSdkLog() {
    }

    static {
        try {
            // Both flags are looked up by reflection on android.util.Log; where either field is
            // absent, detail logging stays off.
            Field hwHmtpSdkLogField = Log.class.getField("HWModuleLog");
            Field hwInfoField = Log.class.getField("HWINFO");
            boolean HwInfo = hwInfoField.getBoolean(null);
            boolean HwHmtpSdkLog = hwHmtpSdkLogField.getBoolean(null);
            // Debug output is enabled when HWINFO is set, or when the module flag is set and this
            // tag is loggable at INFO.
            sIsHwDetailLog = HwInfo || (HwHmtpSdkLog && Log.isLoggable(TAG, Log.INFO));
            // Logged at error level so the outcome shows even when debug output is off.
            e(TAG, "sIsHwDetailLog:" + sIsHwDetailLog + " HwModuleDebug:" + HwHmtpSdkLog);
        } catch (IllegalArgumentException iae) {
            e(TAG, "error:getLogField--IllegalArgumentException" + iae.getMessage());
        } catch (IllegalAccessException iae) {
            e(TAG, "error:getLogField--IllegalAccessException" + iae.getMessage());
        } catch (NoSuchFieldException nsme) {
            e(TAG, "error:getLogField--NoSuchFieldException" + nsme.getMessage());
        }
    }

    /**
     * Print debug level log.
     *
     * @param tag logcat tag
     * @param str the string to be printed
     */
    public static void d(String tag, String str) {
        // Only debug output depends on the detail flag; info, warning and error messages always
        // print.
        if (sIsHwDetailLog) {
            Log.d(TAG, tag + ":" + str);
        }
    }

    /**
     * Print debug level log.
     *
     * @param tag logcat tag
     * @param str the string to be printed
     * @param tr the abnormal information
     */
    public static void d(String tag, String str, Throwable tr) {
        if (sIsHwDetailLog) {
            Log.d(TAG, tag + ":" + str, tr);
        }
    }

    /**
     * Print error level log.
     *
     * @param tag logcat tag
     * @param str the string to be printed
     */
    public static void e(String tag, String str) {
        Log.e(TAG, tag + ":" + str);
    }

    /**
     * Print error level log.
     *
     * @param tag logcat tag
     * @param str the string to be printed
     * @param tr the abnormal information
     */
    public static void e(String tag, String str, Throwable tr) {
        Log.e(TAG, tag + ":" + str, tr);
    }

    /**
     * Print info level log.
     *
     * @param tag logcat tag
     * @param str the string to be printed
     */
    public static void i(String tag, String str) {
        Log.i(TAG, tag + ":" + str);
    }

    /**
     * Print info level log.
     *
     * @param tag logcat tag
     * @param str the string to be printed
     * @param tr the abnormal information
     */
    public static void i(String tag, String str, Throwable tr) {
        Log.i(TAG, tag + ":" + str, tr);
    }

    /**
     * Prints nothing.
     *
     * @param tag logcat tag
     * @param str the string
     */
    public static void s(String tag, String str) {
    }

    /**
     * Print warning level log.
     *
     * @param tag logcat tag
     * @param str the string to be printed
     */
    public static void w(String tag, String str) {
        Log.w(TAG, tag + ":" + str);
    }

    /**
     * Print warning level log.
     *
     * @param tag logcat tag
     * @param str the string to be printed
     * @param tr the abnormal information
     */
    public static void w(String tag, String str, Throwable tr) {
        Log.w(TAG, tag + ":" + str, tr);
    }
}
