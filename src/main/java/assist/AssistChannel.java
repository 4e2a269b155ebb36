/*
 * Holds the assist side's connection state and drives it. connect opens a channel through the
 * shared ChannelManager, then polls every 100 ms until the channel appears in openedIds. It then
 * asks FOUND, keeps the decoded reply and starts one background ping loop. pendingCallback holds a
 * single matcher, so only one request waits for its reply at a time. Screens observe connectState,
 * configState and errorData, which are fed by the countdown, handleEvent and handleError. reset is
 * the single teardown: it cancels every job including the session's, clears the matchers and
 * flags, and closes the channel.
 */
package assist;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import app.coroutine.SelectionJobHolder;
import app.helpers.ActivityBatch;

import codec.JsonCodec;

import com.hihonor.cooperatedconfig.R;

import discovery.DiscoveryProto;
import discovery.Event;
import discovery.Status;

import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.DelayKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;

import link.DeviceEventSource;
import link.Message;
import link.NearbyInfo;

import navigation.NavigationHelper;

import service.ServiceException;

import sydato.ChannelManager;
import sydato.DeviceEventHub;

/**
 * The assist side of the BLE channel to the origin phone: opens the channel, sends requests and waits for the reply
 * with the same action, pings while connected, and passes events and errors to the screens. The login over the byte
 * session runs in AssistSession (sessionRunner).
 */
public final class AssistChannel {
    /** Waiting for a channel to open: attempts of 100 ms. */
    private static final int OPEN_ATTEMPTS = 50;

    public final Context context;
    public final AssistSession sessionRunner;
    public final DeviceEventSource host;
    public final ChannelManager connection;
    /**
     * The channel callbacks, registered with the manager in the constructor.
     */
    public final ChannelCallback listener;
    /** The channel to the origin, once opened. */
    public volatile Long connectionId;
    /** The matcher of the request waiting for its reply; it sees every message. */
    public volatile Function1 pendingCallback;
    /** Told of each channel that opened. */
    public volatile Function1 onOpened;
    /**
     * Ids of opened channels, added by onOpened. A concurrent key set lets callbacks add ids while
     * poll reads them on another thread, without a lock.
     */
    public final Set<Long> openedIds = ConcurrentHashMap.newKeySet();
    /**
     * Together with connectionId, this decides whether connect can return at once. reset sets it
     * back to false.
     */
    public final AtomicBoolean foundReceived = new AtomicBoolean(false);
    /** The origin's name from its FOUND reply. */
    public final MutableLiveData<String> foundName = new MutableLiveData<>();
    /** The connect dialog loads the found device's picture once. */
    public final AtomicBoolean loadDeviceRes = new AtomicBoolean(true);
    /** The origin's FOUND reply; its version must be "100". */
    public volatile DiscoveryProto pairingInfo;
    /** The connect screen's countdown. */
    public final SelectionJobHolder requestQueue = new SelectionJobHolder(30);
    public final MutableLiveData<Integer> connectState;
    public final MutableLiveData<Event> configState = new MutableLiveData<>();
    public final MutableLiveData<Status> errorData = new MutableLiveData<>();
    /**
     * reset cancels each of these three jobs; pingJob also stops startPing from launching a second
     * loop.
     */
    public volatile Job connectJob;
    public volatile Job configJob;
    public volatile Job pingJob;

    public AssistChannel(Context context, AssistSession assistSession, DeviceEventSource deviceEventSource) {
        this.context = context;
        this.sessionRunner = assistSession;
        this.host = deviceEventSource;
        // The source must be a DeviceEventHub, otherwise this cast throws ClassCastException.
        this.connection = ((DeviceEventHub) deviceEventSource).channelManager;
        // The countdown's own LiveData is reused, so its index is what screens see as
        // connectState.
        this.connectState = requestQueue.liveIndex;
        // Each reported id is kept so that poll can find it later. Ids stay in the set until reset
        // clears it.
        this.onOpened = id -> {
            openedIds.add((Long) id);
            return Unit.INSTANCE;
        };
        this.listener = new ChannelCallback(0, this);
        ReentrantLock lock = connection.listenerLock;
        // The listener is added while holding connection.listenerLock, and the finally block
        // releases the lock even if add throws.
        lock.lock();
        try {
            connection.listeners.add(listener);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Opens the channel to the origin's BLE address, waits for it to open and asks FOUND; returns the channel id. A
     * channel that already answered FOUND is reused.
     */
    public static Object connect(AssistChannel channel, NearbyInfo req, Continuation continuation) throws ServiceException {
        CheckContinuation frame;
        // A resumed call passes back its own frame with the sign bit of label set. Clearing that
        // bit restores the step to resume at; any other continuation gets a new frame wrapping it.
        if (continuation instanceof CheckContinuation && (((CheckContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            frame = (CheckContinuation) continuation;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new CheckContinuation(channel, continuation);
        }
        // Any step that returns this marker has suspended. connect returns the marker too and is
        // called again with the frame when the wait ends.
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        Object result = frame.result;
        // A resumption that failed, for example through cancellation while waiting, is rethrown
        // here before any step runs.
        ResultKt.throwOnFailure(result);
        if (frame.label == 0) {
            Long current = channel.connectionId;
            // A channel already open and with FOUND received is returned at once, without opening
            // another.
            if (current != null && channel.foundReceived.get()) {
                return current;
            }
            ActivityBatch.logInfo("AssistChannel", "openChannel");
            // openChannel returns an id right away, but connect still waits until that id appears
            // in openedIds.
            long id = channel.connection.openChannel(req.deviceHashId, req.deviceAddress);
            channel.connectionId = id;
            // The channel, the id and an attempt count of 0 are saved in the frame so they survive
            // suspension.
            frame.L$0 = channel;
            frame.L$1 = id;
            frame.L$2 = 0;
            // FALSE stands for not yet open, so the loop below makes its first poll.
            result = Boolean.FALSE;
        }
        // These reads run on every resumption and restore the values saved in step 0.
        channel = (AssistChannel) frame.L$0;
        long id = (Long) frame.L$1;
        // Label 0 or 1 means the channel is still being waited for, and each pass polls once. For
        // example, 50 polls of about 100 ms each give up after roughly 5 seconds.
        while (frame.label <= 1) {
            // A poll that answered TRUE, either at once or after resuming, ends the wait.
            if (frame.label == 1 && (Boolean) result) {
                break;
            }
            int attempts = (Integer) frame.L$2;
            // The count is checked before polling, so the 51st attempt throws ServiceException
            // with 2 instead of polling again.
            if (attempts >= OPEN_ATTEMPTS) {
                throw new ServiceException("channel not opened", 2);
            }
            frame.L$2 = attempts + 1;
            // Label 1 is set before polling so that a resumption re-enters this loop and finds the
            // poll's answer in result.
            frame.label = 1;
            result = channel.poll(100L, id, frame);
            if (result == suspended) {
                return suspended;
            }
        }
        if (frame.label == 1) {
            // Label 2 marks FOUND as sent, so a resumption skips straight to reading the reply.
            frame.label = 2;
            result = channel.sendRequest(id, new Message("FOUND", null, 6), frame);
            if (result == suspended) {
                return suspended;
            }
        }
        Message reply = (Message) result;
        // The reply's content is decoded as a DiscoveryProto; if the reply has no content,
        // pairingInfo becomes null.
        channel.pairingInfo = (reply.content != null)
                ? JsonCodec.json.decodeFromString(DiscoveryProto.Companion.serializer(), reply.content) : null;
        // Pinging starts only after FOUND has been answered.
        channel.startPing();
        // The id is returned boxed as an Object, because this method can also return the
        // suspension marker.
        return id;
    }

    public final Object connect(NearbyInfo req, Continuation continuation) throws ServiceException {
        return connect(this, req, continuation);
    }

    /**
     * Sends the request on the channel and waits for the reply with the same action there.
     */
    public final Object sendRequest(long channelId, Message message, Continuation continuation) throws ServiceException {
        // Mode 1 makes the wait cancellable, and initCancellability ties it to the caller's job so
        // that cancelling the caller cancels the wait.
        CancellableContinuationImpl call = new CancellableContinuationImpl(IntrinsicsKt.intercepted(continuation), 1);
        call.initCancellability();
        // The matcher is stored before the message goes out, so a quick reply still finds it
        // waiting. Any earlier matcher is replaced.
        pendingCallback = new FoundFilter(call, channelId, message);
        connection.sendMessage(channelId, message);
        // getResult gives the suspension marker while no reply has come, or the reply if it was
        // already delivered.
        return call.getResult();
    }

    /**
     * Suspends for the time given.
     */
    public final Object delay(long millis, Continuation continuation) {
        DelayContinuation frame;
        // Uses the same resume pattern as connect. There is only one step, so a resumption with
        // label 1 goes straight to returning Unit.
        if (continuation instanceof DelayContinuation && (((DelayContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            frame = (DelayContinuation) continuation;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new DelayContinuation(this, continuation);
        }
        ResultKt.throwOnFailure(frame.result);
        if (frame.label == 0) {
            frame.L$0 = this;
            frame.label = 1;
            // DelayKt.delay suspends without blocking the thread.
            if (DelayKt.delay(millis, frame) == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return IntrinsicsKt.getCOROUTINE_SUSPENDED();
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * Whether the channel has opened: at once when it has, else after waiting the time given.
     */
    public final Object poll(long millis, Long channelId, Continuation continuation) {
        PollContinuation frame;
        if (continuation instanceof PollContinuation && (((PollContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            frame = (PollContinuation) continuation;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new PollContinuation(this, continuation);
        }
        ResultKt.throwOnFailure(frame.result);
        if (frame.label == 0) {
            // An id already in openedIds answers TRUE with no wait. A null id never counts as
            // open.
            if (channelId != null && openedIds.contains(channelId)) {
                return Boolean.TRUE;
            }
            frame.L$0 = this;
            frame.label = 1;
            if (delay(millis, frame) == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return IntrinsicsKt.getCOROUTINE_SUSPENDED();
            }
        }
        AssistChannel channel = frame.L$0;
        // After the wait it checks the current connectionId, not the id that was passed in. A
        // reset during the wait nulls connectionId, so the answer becomes FALSE.
        Long id = channel.connectionId;
        return Boolean.valueOf(id != null && channel.openedIds.contains(id));
    }

    private void startPing() {
        Job job = pingJob;
        // A new loop starts only when there is none yet, or the last one has finished or been
        // cancelled.
        if (job == null || !job.isActive()) {
            // Launched in GlobalScope on the IO dispatcher, so it outlives any screen; here only
            // reset's cancel stops it.
            pingJob = BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                    (scope, cont) -> PingLoopKt.pingLoop(this, cont));
        }
    }

    /**
     * Events for the connect screen: 2 the origin accepted the session (the login screen follows), 3 the origin quit,
     * 4 the channel closed.
     */
    public static void handleEvent(AssistChannel channel, Event event) {
        ActivityBatch.logInfo("AssistChannel", "handleEvent: " + event.type);
        // type is boxed and may be null. Only 2 moves on to the login screen.
        if (event.type != null && event.type == 2) {
            // The connect dialog's countdown ends here: the login has its own session time.
            channel.requestQueue.cancel();
            NavigationHelper.navigate(R.id.assistLoginFragment, null);
        }
        // Every event, including 2, is posted after any navigation. postValue allows calls off the
        // main thread, and observers see only the latest of several quick posts.
        channel.configState.postValue(event);
    }

    public static void handleError(AssistChannel channel, Status status) {
        ActivityBatch.logInfo("AssistChannel", "handleError: " + status.type);
        channel.errorData.postValue(status);
    }

    /**
     * Stops the jobs of the channel and of its login, and closes the channel.
     */
    public final void reset() {
        ActivityBatch.logInfo("AssistChannel", "reset");
        // The jobs are cancelled first, so connect, config, ping, login and refresh work stop
        // before the state they use is cleared.
        cancel(connectJob);
        cancel(configJob);
        cancel(pingJob);
        cancel(sessionRunner.loginJob);
        cancel(sessionRunner.refreshJob);
        requestQueue.cancel();
        // The matchers and the expected device id are dropped, so nothing still points at the old
        // request.
        pendingCallback = null;
        sessionRunner.pinCallback = null;
        sessionRunner.expectedDeviceId = null;
        foundReceived.set(false);
        pairingInfo = null;
        // connectionId is read and cleared before closing, so the channel is closed here once and
        // a poll still waiting finds it gone.
        Long id = connectionId;
        connectionId = null;
        // Once the set is emptied, a later connect has to see the channel open again.
        openedIds.clear();
        if (id != null) {
            try {
                // A failure while closing is only logged, so reset still returns normally.
                connection.closeChannel(id);
            } catch (Throwable e) {
                ActivityBatch.logError("AssistChannel", "closeChannel fail", e);
            }
        }
    }

    private static void cancel(Job job) {
        // Skips jobs that were never started. A null cause makes cancel use its default
        // CancellationException.
        if (job != null) {
            job.cancel((CancellationException) null);
        }
    }
}
