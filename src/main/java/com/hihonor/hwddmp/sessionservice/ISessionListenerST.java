/*
 * Callbacks of a SessionST, split by kind of data: for each kind, one method delivers received
 * data and another reports the outcome of a send as an id and a code.
 */
package com.hihonor.hwddmp.sessionservice;

/**
 * The listener of the SessionServiceST API: data by kind, the result of each send, and file transfers.
 */
public interface ISessionListenerST {
    int onSessionOpened(SessionST session);

    void onSessionClosed(SessionST session);

    void onMessageReceived(SessionST session, byte[] data);

    void onBytesReceived(SessionST session, byte[] data);

    void onCommandReceived(SessionST session, byte[] data);

    void onAudioReceived(SessionST session, byte[] data);

    void onVideoReceived(SessionST session, byte[] data);

    /**
     * The id tells which send of this kind the code belongs to.
     */
    void onSendMessageResult(SessionST session, int msgId, int code);

    void onSendBytesResult(SessionST session, int bytesId, int code);

    void onSendCommandResult(SessionST session, int cmdId, int code);

    void onSendAudioResult(SessionST session, int audioId, int code);

    void onSendVideoResult(SessionST session, int videoId, int code);

    void onReceiveFileFinished(SessionST session, String[] filePaths);

    void onTransError(SessionST session, int errCode);

    void onSendFileFinished(SessionST session, int fileCount, String fileName);

    /**
     * Both counts are long, so sizes beyond the int range fit; 512 of 2048 means a quarter has
     * been sent.
     */
    void onSendFileProgress(SessionST session, long bytesUpload, long bytesTotal);
}
