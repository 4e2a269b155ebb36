/*
 * Lets one thread wait for the response to a request tagged with its own sequence number while
 * another thread delivers the outcome through unlock. The status starts as TIMEOUT, so a wait that
 * runs out reports TIMEOUT.
 */
package com.hihonor.hwddmp;

import util.MessageBuilder;

import android.util.Log;

import com.hihonor.hwddmp.sessionservice.Session;

import java.util.concurrent.atomic.AtomicLong;

public class ResponseWaiter {
    private static final String TAG = "CtrlBus";
    private static final AtomicLong PACKET_COUNTER = new AtomicLong( 1);

    private final Object waitLock;
    private final long sequence;
    private final Session session;
    private RStatus status;
    private final long waitTime;

    public ResponseWaiter(final Session session, final long waitTime) {
        waitLock = new Object();
        this.sequence = PACKET_COUNTER.getAndIncrement();
        this.session = session;
        this.status = new RStatus(RStatus.Status.TIMEOUT, null);
        this.waitTime = waitTime;
    }

    public boolean belongsTo(Session session) {
        return this.session == session;
    }

    public boolean belongsTo(String nodeId) {
        return session == null || nodeId.equals(session.getPeerDeviceId());
    }

    // caller must hold the monitor returned by getLock()
    public void block() {
        // Without holding getLock()'s monitor, wait throws IllegalMonitorStateException. Only SUCC
        // or DISCONNECTED end the wait early; any other status, or a spurious wakeup, waits out
        // the rest, so with waitTime 3000 from t=1000, a wake at t=2500 waits 1500 ms more.
        final long tBeginMs = System.currentTimeMillis();
        final long tOutMs = tBeginMs + this.waitTime;
        long tNowMs = tBeginMs;

        // A waitTime of 0 waits with no limit until SUCC or DISCONNECTED arrives.
        while (tNowMs < tOutMs || this.waitTime == 0) {
            try {
                waitLock.wait(this.waitTime == 0 ? 0 : tOutMs - tNowMs);
                final long waitMs = System.currentTimeMillis() - tNowMs;
                Log.i(TAG, "unlock packet " + this.sequence + ", reason " + this.status.status.name() + ", waited for " + waitMs + "ms");
            } catch (InterruptedException e) {
                // An interrupt is logged and the loop keeps waiting.
                Log.e(TAG, MessageBuilder.begin("InterruptedException: ").append(e.getMessage()).toString());
            }
            tNowMs = System.currentTimeMillis();

            final RStatus.Status status = this.status.status;
            if (status == RStatus.Status.SUCC || status == RStatus.Status.DISCONNECTED) {
                break;
            }
        }
    }

    public Object getLock() {
        return this.waitLock;
    }

    public long getSequence() {
        return sequence;
    }

    public RStatus getStatus() {
        return status;
    }

    public void unlock(RStatus status) {
        synchronized (this.waitLock) {
            this.status = status;
            this.waitLock.notifyAll();
        }
    }
}
