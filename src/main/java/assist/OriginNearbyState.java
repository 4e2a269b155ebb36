package assist;

import app.checks.Checks;
import app.coroutine.SpanUtils;
import app.helpers.ActivityBatch;
import app.result.ResultKt;
import app.result.UnitValue;
import app.support.LaunchedJob;
import app.sync.SuspendLock;
import sydato.ChannelManager;
import sydato.DeviceEventHub;
import link.DeviceEventSource;
import link.Message2;
import com.bumptech.glide.e_2;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Tracks the origin side of a nearby channel. The listener is added to the ChannelManager here and
 * removed again in reset.
 */
public final class OriginNearbyState {
    public final DeviceEventSource host;
    public final ChannelManager channel;
    public final LinkedHashSet pendingIds;
    public final SuspendLock signal;
    public final ChannelCallback listener;
    public String origin;
    public LaunchedJob resetJob;

    public OriginNearbyState(DeviceEventSource deviceEventSource) {
        this.host = deviceEventSource;
        ChannelManager ChannelManager = ((DeviceEventHub) deviceEventSource).channelManager;
        this.channel = ChannelManager;
        this.pendingIds = new LinkedHashSet();
        this.signal = new SuspendLock(false);
        this.listener = new ChannelCallback(1, this);
        ReentrantLock reentrantLock = ChannelManager.listenerLock;
        reentrantLock.lock();
        try {
            ChannelManager.listeners.add(listener);
        } finally {
            reentrantLock.unlock();
        }
    }

    /**
     * Cancels resetJob, clears origin and unregisters the listener. Each pending channel is then
     * sent QUIT and closed. A failure on one id is caught, so the remaining ids are still closed.
     */
    public final void reset() {
        ActivityBatch.info("OriginChannel", "reset");
        SpanUtils.cancelJob(resetJob);
        this.origin = null;
        ChannelManager channel = this.channel;
        ChannelCallback listener = this.listener;
        channel.getClass();
        Checks.requireParam(listener, "listener");
        ReentrantLock reentrantLock = channel.listenerLock;
        reentrantLock.lock();
        try {
            channel.listeners.remove(listener);
        } finally {
            reentrantLock.unlock();
        }
        Iterator it = this.pendingIds.iterator();
        while (it.hasNext()) {
            long longValue = ((Number) it.next()).longValue();
            try {
                Message2 Message2 = new Message2("QUIT", null, 6);
                sendMessage(longValue, Message2);
                this.channel.closeChannel2(longValue);
            } catch (Throwable e) {
                e_2.e(e);
            }
        }
        // The set is cleared only after the loop, so it is never modified while being iterated.
        this.pendingIds.clear();
    }

    /**
     * Never throws. Returns UnitValue on success. On failure, ResultKt.exceptionOrNull yields the
     * error from the returned value, and that error is logged.
     */
    public final Object sendMessage(long j, Message2 Message2) {
        Object e;
        ChannelManager channel = this.channel;
        try {
            channel.sendMessage(j, Message2);
            e = UnitValue.INSTANCE;
        } catch (Throwable th) {
            e = e_2.e(th);
        }
        Throwable error = ResultKt.exceptionOrNull(e);
        if (error != null) {
            ActivityBatch.error("OriginChannel", "sendMessage fail", error);
        }
        return e;
    }
}
