/*
 * Handles session events for one of two owners chosen by kind: an AssistSession for kind 0, or an
 * OriginSession for any other kind, with _this$0 cast to match. The assisting side forwards each
 * message to pinCallback, then reacts only to its expectedDeviceId. The origin side binds to the
 * first device that speaks, starts a session timer, and launches an IO coroutine for each PRECODE,
 * LOGIN or WIFI message. onKeyMatch ends the assisting wait with an event, or reports an error on
 * the origin side.
 */
package assist;

import java.util.concurrent.CancellationException;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;
import discovery.Event;
import discovery.Status;
import kotlin.jvm.functions.Function1;
import link.SessionCallback;
import link.SessionMessage;
import kotlin.jvm.internal.Intrinsics;

public final class ChannelListener implements SessionCallback {
    public final int kind;
    public final Object _this$0;

    public ChannelListener(int i, Object obj) {
        this.kind = i;
        this._this$0 = obj;
    }

    @Override
    public void onEvent(SessionMessage message) {
        switch (this.kind) {
            case 0:
                Object obj = this._this$0;
                Function1 function1 = ((AssistSession) obj).pinCallback;
                if (function1 != null) {
                    function1.invoke(message);
                }
                // Messages from other devices are ignored after the callback has seen them; a null
                // expectedDeviceId matches only a null deviceId.
                if (Intrinsics.areEqual(((AssistSession) obj).expectedDeviceId, message.deviceId)) {
                    String action = message.body.action;
                    if (Intrinsics.areEqual(action, "FAIL")) {
                        AssistSession.access$handleEvent((AssistSession) this._this$0, new Event(2, null, 62));
                        return;
                    } else if (Intrinsics.areEqual(action, "WAIT_LOGIN_RESULT")) {
                        // WAIT_LOGIN_RESULT starts a 12000 ms timeout on the session; other
                        // actions are ignored.
                        AssistSession.scheduleTimeout((AssistSession) this._this$0, 12000L);
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            default: {
                OriginSession obj2 = (OriginSession) this._this$0;
                // The first message's deviceId becomes the sessionId, so later messages from any
                // other device fail the check below and are ignored.
                if (obj2.sessionId == null) {
                    obj2.sessionId = message.deviceId;
                    Job job = obj2.timerJob;
                    boolean startTimer = true;
                    if (job != null) {
                        startTimer = !job.isActive();
                    }
                    // A new timer starts only when there is no timer Job or the old one is no
                    // longer active. The old Job is cancelled before the new one is stored, so
                    // only one timer Job is referenced.
                    if (startTimer) {
                        OriginSession originSession = (OriginSession) this._this$0;
                        Job timer = BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, cont) -> SessionTimerKt.sessionTimer(originSession, cont));
                        if (originSession.timerJob != null) originSession.timerJob.cancel((CancellationException) null);
                        originSession.timerJob = timer;
                    }
                }
                if (Intrinsics.areEqual(message.deviceId, ((OriginSession) this._this$0).sessionId)) {
                    String action2 = message.body.action;
                    // The hash value selects a branch and equals then confirms the exact action,
                    // so a different string with the same hash does not match; unrecognised
                    // actions do nothing.
                    int hashCode = action2.hashCode();
                    if (hashCode != 2664213) {
                        if (hashCode != 72611657) {
                            if (hashCode == 399237872 && action2.equals("PRECODE")) {
                                OriginSession originSession = (OriginSession) this._this$0;
                                originSession.pingJob = BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, cont) -> new PreCodeMessageAction(originSession, message).invoke(cont));
                            }
                        } else if (action2.equals("LOGIN")) {
                            OriginSession originSession2 = (OriginSession) this._this$0;
                            originSession2.pollJob = BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, cont) -> new LoginMessageAction(originSession2, message).invoke(cont));
                        }
                    } else if (action2.equals("WIFI")) {
                        OriginSession originSession3 = (OriginSession) this._this$0;
                        // WifiConnectCoroutine is passed straight to launch, with the message
                        // captured in it.
                        originSession3.loginJob = BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new WifiConnectCoroutine(originSession3, message, null));
                    }
                }
                return;
            }
        }
    }

    @Override
    public void onKeyMatch(String sessionKey) {
        Integer status = 1;
        switch (this.kind) {
            case 0:
                // On a match the expected id is cleared first, so later session messages no longer
                // pass the deviceId check in onEvent.
                if (Intrinsics.areEqual(((AssistSession) this._this$0).expectedDeviceId, sessionKey)) {
                    AssistSession session = (AssistSession) this._this$0;
                    session.expectedDeviceId = null;
                    AssistSession.access$handleEvent(session, new Event(status, null, 62));
                }
                return;
            default:
                if (Intrinsics.areEqual(((OriginSession) this._this$0).sessionId, sessionKey)) {
                    ((OriginSession) this._this$0).handleError(new Status(status, null, null, null, 30));
                }
                return;
        }
    }
}
