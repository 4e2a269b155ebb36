/*
 * One callback, given the session and the paths of the received files.
 */
package com.hihonor.hwddmp.sessionservice;

/**
 * Told when the files announced on a session have arrived.
 */
public interface IFileReceiveListener {
    void onReceiveFileFinished(Session session, String[] filePaths);
}
