/*
 * Runs device publishing for the login flow. The constructor registers a ManagerRef with the
 * nearby manager and watches the task queue's countdown value; when the value reaches 0,
 * publishing stops and state 5 is posted. start launches the broadcast action in GlobalScope and
 * keeps the job. close cancels the queue and that job, removes the listener and unpublishes.
 * States reach observers through stateLiveData.
 */
package assist;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;
import app.coroutine.SelectionJobHolder;
import sydato.DeviceEventHub;
import sydato.NearbyManager;
import discovery.Status;
import link.DeviceEventSource;

import java.util.concurrent.CancellationException;
import java.util.concurrent.locks.ReentrantLock;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;

public final class SessionManager {
    public final Context context;
    public final DeviceEventSource host;
    public final NearbyManager channel;
    public final SelectionJobHolder taskQueue;
    public final ManagerRef listener;
    /**
     * Updated with postValue, so it can be set from any thread and observers receive the value on
     * the main thread.
     */
    public final MutableLiveData<Status> stateLiveData;
    public final MutableLiveData<Integer> resultLiveData;
    public Job loginJob;

    public SessionManager(Context Context, DeviceEventSource deviceEventSource) {
        this.context = Context;
        this.host = deviceEventSource;
        NearbyManager NearbyManager = ((DeviceEventHub) deviceEventSource).nearbyManager;
        this.channel = NearbyManager;
        this.taskQueue = new SelectionJobHolder(31);
        this.listener = new ManagerRef(this);
        this.stateLiveData = new MutableLiveData<>();
        SelectionJobHolder taskRegistry = this.taskQueue;
        MutableLiveData<Integer> liveIndex = taskRegistry.liveIndex;
        // resultLiveData is the queue's own index, so observers see the countdown itself.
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
        // The end of the publishing countdown stops publishing: nobody was found (state 5, as when publishing fails).
        liveIndex.observeForever(value -> {
            // Null and nonzero values are ignored; only an exact 0 stops publishing.
            if (value != null && value == 0) {
                disconnect();
                postState(5);
            }
        });
    }

    public final void postState(int i) {
        // Only the state code varies; the other fields are null, and 30 is passed through as
        // given.
        this.stateLiveData.postValue(new Status(i, null, null, null, 30));
    }

    public final void close() {
        this.taskQueue.cancel();
        if (this.loginJob != null) this.loginJob.cancel((CancellationException) null);
        NearbyManager channelManager = this.channel;
        ManagerRef publishCallback = this.listener;
        channelManager.getClass();
        Intrinsics.checkNotNullParameter(publishCallback, "listener");
        ReentrantLock reentrantLock = channelManager.listenerLock;
        reentrantLock.lock();
        try {
            channelManager.listeners.remove(publishCallback);
        } finally {
            reentrantLock.unlock();
        }
        // This call is not wrapped as it is in disconnect, so a failure here propagates out of
        // close.
        this.channel.unPublishDevice();
    }

    public final void start() {
        // Launched unconfined in GlobalScope, so the job runs until it completes or close cancels
        // it.
        Job job = BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getUnconfined(), CoroutineStart.DEFAULT, (scope, cont) -> new StartBroadcastAction(this).invoke(cont));
        this.loginJob = job;
    }

    public final void disconnect() {
        try {
            this.channel.unPublishDevice();
        } catch (Throwable e) {
            // The failure is wrapped and discarded, so an unpublish failure does not leave
            // disconnect.
            kotlin.ResultKt.createFailure(e);
        }
    }
}
