package assist;

import android.content.Context;

import androidx.fragment.app.i_2;
import androidx.lifecycle.i0_2;

import app.checks.Checks;
import app.coroutine.SelectionJobHolder;
import app.coroutine.SpanUtils;
import app.observers.FunctionObserver;
import app.support.CoroutineConstants;
import app.support.JobHandle;
import app.support.LaunchedJob;
import sydato.DeviceEventHub;
import sydato.NearbyManager;
import discovery.Status;
import link.DeviceEventSource;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Owns the nearby publish session. The listener is added in the constructor and removed in close.
 */
public final class SessionManager {
    public final Context context;
    public final DeviceEventSource host;
    public final NearbyManager channel;
    public final SelectionJobHolder taskQueue;
    public final ManagerRef listener;
    public final i0_2 stateLiveData;
    public final i0_2 resultLiveData;
    public JobHandle loginJob;

    public SessionManager(Context Context, DeviceEventSource deviceEventSource) {
        this.context = Context;
        this.host = deviceEventSource;
        NearbyManager NearbyManager = ((DeviceEventHub) deviceEventSource).nearbyManager;
        this.channel = NearbyManager;
        this.taskQueue = new SelectionJobHolder(31);
        this.listener = new ManagerRef(this);
        this.stateLiveData = new i0_2();
        SelectionJobHolder taskRegistry = this.taskQueue;
        i0_2 liveIndex = taskRegistry.liveIndex;
        // resultLiveData is the same object as taskQueue.liveIndex, so observers of either see the
        // same updates.
        this.resultLiveData = liveIndex;
        NearbyManager.getClass();
        ManagerRef listener = this.listener;
        ReentrantLock reentrantLock = NearbyManager.listenerLock;
        reentrantLock.lock();
        try {
            NearbyManager.listeners.add(listener);
        } finally {
            reentrantLock.unlock();
        }
        i_2 Function1 = new i_2(3, this);
        liveIndex.f(new FunctionObserver(3, Function1));
    }

    public final void postState(int i) {
        this.stateLiveData.k(new Status(i, null, null, null, 30));
    }

    /**
     * Cancels queued tasks and the login job, then unregisters the listener under its lock before
     * unpublishing. Unlike disconnect, a failure in unPublishDevice propagates from here.
     */
    public final void close() {
        this.taskQueue.cancel();
        SpanUtils.cancelJob(this.loginJob);
        NearbyManager channelManager = this.channel;
        ManagerRef publishCallback = this.listener;
        channelManager.getClass();
        Checks.requireParam(publishCallback, "listener");
        ReentrantLock reentrantLock = channelManager.listenerLock;
        reentrantLock.lock();
        try {
            channelManager.listeners.remove(publishCallback);
        } finally {
            reentrantLock.unlock();
        }
        this.channel.unPublishDevice();
    }

    /**
     * Keeps the launched job in loginJob so close can cancel it.
     */
    public final void start() {
        LaunchedJob job = SpanUtils.runWithContext(CoroutineConstants.unconfined, new StartBroadcastAction(this, null), 2);
        this.loginJob = job;
    }

    /**
     * Any failure from unPublishDevice is caught, so the caller never sees it.
     */
    public final void disconnect() {
        try {
            this.channel.unPublishDevice();
        } catch (Throwable e) {
            com.bumptech.glide.e_2.e(e);
        }
    }
}
