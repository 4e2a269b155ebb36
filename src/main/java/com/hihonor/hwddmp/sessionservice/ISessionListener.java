/*
 * Callbacks a session server gets over a session's life; every call names its session, and raw
 * bytes and messages arrive through separate methods.
 */
package com.hihonor.hwddmp.sessionservice;

/**
 * A session server's listener: sessions opened and closed, and the data that arrives on them.
 */
public interface ISessionListener {
    /**
     * A negative result rejects the session.
     */
    int onSessionOpened(Session session);

    void onSessionClosed(Session session);

    boolean onDataAvailable(Session session, int status);

    void onBytesReceived(Session session, byte[] data);

    void onMessageReceived(Session session, byte[] data);
}
