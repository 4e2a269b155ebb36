/*
 * Loads the two native libraries the client depends on and caches success in a static flag, so
 * later calls return at once. HmtpClient's constructor calls it when its worker thread has a
 * looper.
 */
package com.hihonor.hwddmp.dfilesdk;

/**
 * HmtpNativeInterface
 */
public class HmtpNativeInterface {
    private static final String TAG = "HmtpNativeInterface";

    private static boolean sIsNativeSupport = false;

    /**
     * HmtpNativeInterface
     */
    private HmtpNativeInterface() {
        // no-op
    }

    /**
     * loadJni
     *
     * @return bool
     */
    public static boolean loadJni() {
        // Loading is retried on every call until it has succeeded once.
        if (!sIsNativeSupport) {
            try {
                HmtpSdkLog.d(TAG, "sIsNativeSupport is " + sIsNativeSupport);
                System.loadLibrary("dfile_jni");
                System.loadLibrary("nstackx_dfile");
                // Set only after both loads return, so if the second library fails the flag stays
                // false and the next call repeats both loads.
                sIsNativeSupport = true;
            } catch (UnsatisfiedLinkError e) {
                HmtpSdkLog.e(TAG, "HmtpNativeInterface-Could not load lib:" + e.getMessage());
                sIsNativeSupport = false;
            } catch (SecurityException e) {
                sIsNativeSupport = false;
                HmtpSdkLog.e(TAG, "HmtpNativeInterface-Could not load lib1:" + e.getMessage());
            }
        }

        HmtpSdkLog.d(TAG, "loadJni:" + sIsNativeSupport);
        return sIsNativeSupport;
    }
}
