/*
 * Static helper that shortens strings for logs; the private constructor keeps the class from being
 * instantiated.
 */
package com.hihonor.hwddmp.deviceinfo;

/**
 * Device information helpers for logs.
 */
public final class DeviceInfoUtils {
    private DeviceInfoUtils() {
    }

    /**
     * The front half of a string, the rest masked, for printing.
     *
     * @param text the text
     * @return its first half followed by "***", or "" for null
     */
    public static String toFrontHalfStrForPrint(String text) {
        if (text == null) {
            return "";
        }
        // Integer division keeps the shorter half: "abcde" gives "ab***", and an empty string
        // gives "***".
        return text.substring(0, text.length() / 2) + "***";
    }
}
