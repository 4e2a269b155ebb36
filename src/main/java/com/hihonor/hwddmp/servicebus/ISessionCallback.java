/*
 * Implemented by the user of a session manager to accept or reject new peers, handle socket
 * readiness and learn that the bus service has gone.
 */
package com.hihonor.hwddmp.servicebus;

/**
 * Events of an ISessionManager, called on its select thread or the bus service's binder thread.
 */
public interface ISessionCallback {
    /**
     * A peer opened a session to this server; false rejects it.
     */
    boolean onNewClient(ISession session);

    /**
     * The session's socket has data, an error or its end; false closes the session.
     */
    boolean onDataAvailable(ISession session);

    void onServiceDied();
}
