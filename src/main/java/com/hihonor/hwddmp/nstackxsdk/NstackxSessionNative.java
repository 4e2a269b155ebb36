package com.hihonor.hwddmp.nstackxsdk;

import com.hihonor.hwddmp.utils.LogUtil;

/**
 * Provides JNI interface to native methods
 */
public class NstackxSessionNative {
    /**
     * Tag for log
     */
    private static final String TAG = "NstackxSessionNative";

    /**
     * Constant for TCP
     */
    public static final int NSTACKX_PROTOCOL_TYPE_TCP = 0;

    /**
     * Constant for UDP
     */
    public static final int NSTACKX_PROTOCOL_TYPE_UDP = 1;

    /**
     * Flag which identifies whether the library is loaded or not
     */
    private static boolean sIsNativeSupport = false;

    /**
     * Load JNI and other native libraries
     *
     * @return whether the native libraries are loaded
     */
    public static boolean loadJni() {
        // Loading runs only while the flag is false, so once all four libraries load, later calls
        // just return true. After a failure the flag stays false, and the next call retries the
        // whole sequence.
        if (!sIsNativeSupport) {
            try {
                LogUtil.d(TAG, "sIsNativeSupport is " + sIsNativeSupport);
                // The JNI library loads first, then the three native ones. If any load throws, the
                // flag is not set, and libraries loaded by earlier lines are not unloaded.
                System.loadLibrary("nstackxsdk_jni");
                System.loadLibrary("nstackx_dmsg");
                System.loadLibrary("nstackx_sys");
                System.loadLibrary("nstackx_util");
                sIsNativeSupport = true;
            } catch (UnsatisfiedLinkError e) {
                LogUtil.e(TAG, "NstackNativeInterface-Could not load lib:" + e.getMessage());
                sIsNativeSupport = false;
            } catch (SecurityException se) {
                sIsNativeSupport = false;
                LogUtil.e(TAG, "NstackNativeInterface-Could not load lib1:" + se.getMessage());
            }
        }

        LogUtil.d(TAG, "loadJni:" + sIsNativeSupport);

        // Callers should check this before calling any native method below, because calling one
        // while the libraries are missing throws UnsatisfiedLinkError.
        return sIsNativeSupport;
    }

    /**
     * Open a client session
     *
     * @param sessionInfo
     */
    public static native int clientSessionOpen(final NstackxParamInfo sessionInfo);

    /**
     * Connect to server
     *
     * @param sessionId
     * @param sessionInfo
     */
    public static native int clientConnectServer(final int sessionId, final NstackxParamInfo sessionInfo);

    /**
     * Terminate the session as per the session id
     *
     * @param sessionId
     */
    public static native int closeSession(final int sessionId);

    /**
     * Send the message to other end of the device
     *
     * @param sessionId
     * @param message
     */
    public static native int sendMesg(final int sessionId, final byte[] message);

    /**
     * Open a server session
     *
     * @param sessionInfo
     */
    public static native int serverSessionOpen(final NstackxParamInfo sessionInfo);

    /**
     * Get QoE info of the session
     *
     * @param sessionId
     */
    public static native byte[] getQoeInfo(int sessionId);

    /**
     * Get report data
     */
    public static native byte[] getReportData();

    /**
     * Get the available bandwidth of the network
     *
     * @param nstackxAvlBandwidth
     */
    public static native int getAvailableBandwidth(final NstackxAvlBandwidth nstackxAvlBandwidth);

    /**
     * Initialize nstackx with the state callback
     *
     * @param stateCallback
     */
    public static native int nstackxInit(final NstackxStateCallback stateCallback);

    /**
     * Get the port attached to fd
     * @param fd
     */
    public static native int getFdBindPort(final int fd);

    /**
     * Create an fd bound to a port
     * @param type
     * @param ip
     */
    public static native int createBindPortFd(final int type, final String ip);

    /**
     * Close the fd
     * @param fd
     */
    public static native int closeFd(final int fd);
}
