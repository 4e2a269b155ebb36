/*
 * Drives an assisted login with a nearby device. The constructor registers a channel listener with
 * the session manager, under that manager's message lock. Static helpers wrap callback-based calls
 * in cancellable continuations: getting a temporary token from the account service, verifying a
 * device PIN over BLE, and sending a session message, then waiting for the reply through
 * pinCallback. handleEvent reacts only while the login screen is showing. scheduleTimeout keeps a
 * reference to just the latest timeout job.
 */
package assist;

import account.AccountDomain;
import account.AccountSite;
import app.helpers.ActivityBatch;
import java.util.concurrent.CancellationException;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;
import navigation.NavigationArgs;
import navigation.NavigationHelper;
import service.ServiceException;
import sydato.DeviceEventHub;
import sydato.DeviceManagerHolder;
import sydato.DeviceVerifyCallback;
import sydato.SessionManager;
import discovery.Event;
import link.DeviceEventSource;
import link.Message;
import link.NearbyInfo;

import com.hihonor.cooperatedconfig.R;
import com.hihonor.hwddmp.discover.ConnectAddr;
import com.hihonor.hwddmp.discover.ConnectType;
import com.hihonor.hwddmp.discover.DeviceInfo;
import com.hihonor.hwddmp.discover.DeviceType;

import java.util.concurrent.locks.ReentrantLock;

public final class AssistSession {
    public final AccountDomain accountApi;
    public final DeviceEventSource host;
    /**
     * Set by startConnection to the pending-reply callback that completes the waiting call.
     */
    public Function1 pinCallback;
    public Function1 resultCallback;
    public final SessionManager authApi;
    public String preLoginCode;
    /** The origin whose session messages drive the login. */
    public volatile String expectedDeviceId;
    /**
     * The current timeout job; scheduleTimeout replaces it and cancels the previous one.
     */
    public Job refreshJob;
    public Job loginJob;

    public AssistSession(AccountDomain accountDomain, DeviceEventSource deviceEventSource) {
        this.accountApi = accountDomain;
        this.host = deviceEventSource;
        SessionManager sessionManager = ((DeviceEventHub) deviceEventSource).sessionManager;
        this.authApi = sessionManager;
        ChannelListener ChannelListener = new ChannelListener(0, this);
        // The device set is guarded by the session manager's message lock, so adding to it takes
        // that lock.
        ReentrantLock reentrantLock = sessionManager.messageLock;
        reentrantLock.lock();
        try {
            sessionManager.deviceSet.add(ChannelListener);
        } finally {
            reentrantLock.unlock();
        }
    }

    /**
     * Asks the account service for a temporary service token for the site's pre-login code, then
     * suspends until ResultForwarder (mode 2, a token) resumes the call.
     */
    public static final Object access$getTemporaryServiceToken(AssistSession AssistSession, AccountSite AccountSite, Continuation continuation) {
        AssistSession.getClass();
        // Mode 1 makes the call cancellable, and initCancellability ties it to the caller's job
        // before the request goes out.
        CancellableContinuationImpl call = new CancellableContinuationImpl(IntrinsicsKt.intercepted(continuation), 1);
        call.initCancellability();
        AccountDomain accountDomain = AssistSession.accountApi;
        ResultForwarder ResultForwarder = new ResultForwarder(call, 2);
        accountDomain.getTemporaryServiceToken(AccountSite, ResultForwarder);
        // getResult returns COROUTINE_SUSPENDED while no result has arrived yet.
        // Both branches hand it back unchanged, so callers must treat that marker as suspension
        // and not as a token.
        Object result = call.getResult();
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return result;
    }

    /**
     * Suspends until the device manager's verify callback resumes the call through ResultForwarder
     * in mode 1.
     */
    public static final Object verifyPin(AssistSession AssistSession, NearbyInfo nearbyInfo, String str, Continuation continuation) throws InterruptedException, ServiceException {
        AssistSession.getClass();
        CancellableContinuationImpl call = new CancellableContinuationImpl(IntrinsicsKt.intercepted(continuation), 1);
        call.initCancellability();
        DeviceManagerHolder AuthManagerImpl = ((DeviceEventHub) AssistSession.host).deviceManagerHolder;
        ResultForwarder ResultForwarder = new ResultForwarder(call, 1);
        AuthManagerImpl.getClass();
        ActivityBatch.info("AuthManagerImpl", "verifyPin");
        // The target device is described from the nearby info: its hashed id, its name, a phone
        // type, one BLE address and an empty account hash.
        DeviceInfo DeviceInfo = new DeviceInfo.Builder().setDeviceIdHash(nearbyInfo.deviceHashId).setDeviceName(nearbyInfo.deviceName).setDeviceType(DeviceType.SMART_PHONE).setConnectAddrs(CollectionsKt.listOf(new ConnectAddr(ConnectType.BLE, nearbyInfo.deviceAddress))).setHwAccountHash("").build();
        // The PIN str goes with the request, and the callback wraps ResultForwarder so that the
        // outcome resumes call.
        AuthManagerImpl.getDeviceManager().verifyDeviceWithPin(AuthManagerImpl.context.getPackageName(), DeviceInfo, (byte) 8, str, new DeviceVerifyCallback(ResultForwarder));
        Object result = call.getResult();
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return result;
    }

    public static final void access$handleEvent(AssistSession AssistSession, Event Event) {
        AssistSession.getClass();
        ActivityBatch.info("AssistSession", "handleEvent: " + Event.type);
        NavigationHelper navigator = NavigationHelper.INSTANCE;
        Integer id = NavigationHelper.currentDestination();
        // Events are ignored unless the current destination is the login fragment. Type 1 shows
        // the connection error, type 2 shows the login error, and type 3 opens the result page
        // with the event's argument; other types do nothing.
        if (id != null && id.intValue() == R.id.assistLoginFragment) {
            Integer Integer = Event.type;
            if (Integer != null && Integer.intValue() == 1) {
                NavigationHelper.showError(R.string.login_error_connect);
                return;
            }
            if (Integer != null && Integer.intValue() == 2) {
                NavigationHelper.showError(R.string.login_error_login);
                return;
            }
            if (Integer != null && Integer.intValue() == 3) {
                Object obj = Event.objArg;
                NavigationHelper.navigate(R.id.assistResultFragment, new NavigationArgs(0, obj));
                return;
            }
        }
    }

    public static final Object startConnection(AssistSession AssistSession, String str, Message Message2, Continuation continuation) throws ServiceException {
        AssistSession.getClass();
        CancellableContinuationImpl call = new CancellableContinuationImpl(IntrinsicsKt.intercepted(continuation), 1);
        call.initCancellability();
        // pinCallback is set before the message is sent, so a reply that comes back at once still
        // finds the callback that resumes call.
        AssistSession.pinCallback = new PendingReplyCallback(str, Message2, call, AssistSession, 1);
        ((DeviceEventHub) AssistSession.host).sessionManager.sendMessage(str, Message2);
        Object result = call.getResult();
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return result;
    }

    public static final void scheduleTimeout(AssistSession AssistSession, long j) {
        AssistSession.getClass();
        // Launched in GlobalScope on the unconfined dispatcher, so it is tied to no lifecycle;
        // only refreshJob keeps a handle to it.
        Job job = BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getUnconfined(), CoroutineStart.DEFAULT, new TimeoutCoroutine(j, AssistSession, null));
        // The previous timeout is cancelled after the new one has started, so only the latest job
        // stays referenced.
        if (AssistSession.refreshJob != null) AssistSession.refreshJob.cancel((CancellationException) null);
        AssistSession.refreshJob = job;
    }
}
