/*
 * Events of a file transfer endpoint: start with a status and an ip, stop or error with codes,
 * progress with a size, and the paths of received files or tars.
 */
package com.hihonor.hwddmp.dfilesdk;

/**
 * What both a DFile server's and a client's listener hear.
 */
public interface HmtpStates {
    void onStarted(int status, String ip);

    void onStopped(int errorCode, String message);

    void onError(int errorCode, int position);

    void onProgress(long size);

    void onReceiveFile(String filePath);

    void onReceiveTarPath(String tarPath);
}
