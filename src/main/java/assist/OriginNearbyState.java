/*
 * Tracks nearby channel state on the origin side. The constructor registers a channel callback
 * with the channel manager. reset cancels the reset job, clears the origin and removes that
 * callback. It then sends QUIT to each channel id in pendingIds, closes each one and empties the
 * set. sendMessage wraps a channel send so that failures are logged and returned instead of
 * thrown.
 */
package assist;

import kotlin.jvm.internal.Intrinsics;
import app.helpers.ActivityBatch;
import app.result.ResultKt;
import kotlin.Unit;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexKt;
import sydato.ChannelManager;
import sydato.DeviceEventHub;
import link.DeviceEventSource;
import link.Message;

import java.util.concurrent.CancellationException;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.concurrent.locks.ReentrantLock;

public final class OriginNearbyState {
    public final DeviceEventSource host;
    public final ChannelManager channel;
    /**
     * Channel ids, held as longs, that reset tells to quit and then closes.
     */
    public final LinkedHashSet pendingIds;
    /**
     * Created unlocked.
     */
    public final Mutex signal;
    public final ChannelCallback listener;
    public String origin;
    public Job resetJob;
    public Job qrcodeJob;
    /** The PIN shown in the QR code, made once per session. */
    public String pinCode;

    public OriginNearbyState(DeviceEventSource deviceEventSource) {
        this.host = deviceEventSource;
        ChannelManager ChannelManager = ((DeviceEventHub) deviceEventSource).channelManager;
        this.channel = ChannelManager;
        this.pendingIds = new LinkedHashSet();
        this.signal = MutexKt.Mutex(false);
        this.listener = new ChannelCallback(1, this);
        // The listener list is guarded by the channel manager's lock; reset takes the same lock to
        // remove the callback.
        ReentrantLock reentrantLock = ChannelManager.listenerLock;
        reentrantLock.lock();
        try {
            ChannelManager.listeners.add(listener);
        } finally {
            reentrantLock.unlock();
        }
    }

    public final void reset() {
        ActivityBatch.info("OriginChannel", "reset");
        if (resetJob != null) resetJob.cancel((CancellationException) null);
        this.origin = null;
        ChannelManager channel = this.channel;
        ChannelCallback listener = this.listener;
        channel.getClass();
        Intrinsics.checkNotNullParameter(listener, "listener");
        ReentrantLock reentrantLock = channel.listenerLock;
        reentrantLock.lock();
        try {
            // After removal the callback receives no further channel events, and reset does not
            // register it again.
            channel.listeners.remove(listener);
        } finally {
            reentrantLock.unlock();
        }
        Iterator it = this.pendingIds.iterator();
        while (it.hasNext()) {
            long longValue = ((Number) it.next()).longValue();
            // A failure for one id is swallowed so that the remaining ids are still closed; send
            // failures are already logged inside sendMessage.
            try {
                Message Message2 = new Message("QUIT", null, 6);
                sendMessage(longValue, Message2);
                this.channel.closeChannel(longValue);
            } catch (Throwable e) {
                kotlin.ResultKt.createFailure(e);
            }
        }
        this.pendingIds.clear();
    }

    /**
     * Never throws. Returns Unit on success. On failure, ResultKt.exceptionOrNull yields the
     * error from the returned value, and that error is logged.
     */
    public final Object sendMessage(long j, Message Message2) {
        Object e;
        ChannelManager channel = this.channel;
        try {
            channel.sendMessage(j, Message2);
            e = Unit.INSTANCE;
        } catch (Throwable th) {
            // The failure is wrapped as a value, so nothing escapes to the caller.
            e = kotlin.ResultKt.createFailure(th);
        }
        Throwable error = ResultKt.exceptionOrNull(e);
        if (error != null) {
            ActivityBatch.error("OriginChannel", "sendMessage fail", error);
        }
        return e;
    }
}
