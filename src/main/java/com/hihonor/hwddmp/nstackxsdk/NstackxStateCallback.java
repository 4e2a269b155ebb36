package com.hihonor.hwddmp.nstackxsdk;

/**
 * Passed to NstackxSessionNative.nstackxInit. Results of connect, disconnect, send and receive
 * arrive through these methods, keyed by fd, rather than as return values.
 */
public interface NstackxStateCallback {

    /**
     * Called when an error occurs.
     *
     * @param errorType
     * @param errorCode
     */
    void onError(int errorType, int errorCode);

    /**
     * Called with the result of a connection.
     *
     * @param fd
     * @param errCode
     */
    void onConnectResult(int fd, int errCode);

    /**
     * Called with the result of a disconnection.
     *
     * @param fd
     * @param errCode
     */
    void onDisConnectResult(int fd, int errCode);

    /**
     * This callback will be used to get the send message response.
     * status will indicate whether the message has been sent successfully
     * or not.
     *
     * @param fd
     * @param status
     * @param len
     */
    void onSendResult(int fd, int status, int len);

    /**
     * This callback will be used to get the received data
     *
     * @param fd
     * @param len
     * @param result
     * @param offset
     */
    void onReciveResult(int fd, int len, byte[] result, int offset);
}
