package com.hihonor.hwddmp.utils;

/**
 * Safety helpers of the device bus SDK.
 */
public final class SafetyUtils {
    private static final int SHOWN_CHARS = 4;

    private SafetyUtils() {
    }

    /**
     * Masks a device id for logs and reports: only its first and last characters stay readable.
     */
    public static String toSecureStringDeviceID(String deviceId) {
        if (deviceId == null || deviceId.length() <= 2 * SHOWN_CHARS) {
            return "******";
        }
        return deviceId.substring(0, SHOWN_CHARS) + "******" + deviceId.substring(deviceId.length() - SHOWN_CHARS);
    }
}
