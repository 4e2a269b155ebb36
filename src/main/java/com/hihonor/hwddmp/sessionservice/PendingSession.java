/*
 * Hands a session from the thread that opens a channel to the thread that learns the result:
 * setSession releases a one-shot latch that getSession waits on.
 */
package com.hihonor.hwddmp.sessionservice;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * One channel being opened: the opener waits in getSession until the service's channel callback records the
 * session, or null when the open failed or the channel closed.
 */
public class PendingSession {
    private static final long WAIT_MILLIS = 10000L;

    private final long channelId;

    private final CountDownLatch done = new CountDownLatch(1);

    /**
     * Volatile so the waiting thread sees what the callback thread wrote.
     */
    private volatile SessionImpl session;

    private volatile int errCode = 0;

    public PendingSession(long channelId) {
        this.channelId = channelId;
    }

    /**
     * Waits at most WAIT_MILLIS. On a timeout or an interrupt it returns whatever is set, possibly
     * null, and it restores the interrupt flag.
     */
    public SessionImpl getSession() {
        try {
            done.await(WAIT_MILLIS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return session;
    }

    public void setSession(SessionImpl session) {
        this.session = session;
        done.countDown();
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }
}
