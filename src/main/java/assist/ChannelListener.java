package assist;

import b9.a1_2;
import b9.i1_2;
import b9.t0;
import b9.y0_2;
import app.coroutine.SpanUtils;
import discovery.Event;
import discovery.Status;
import kotlin.jvm.functions.Function1;
import link.SessionCallback;
import link.SessionMessage;
import util.Checks;

/**
 * kind 0 listens for an AssistSession and any other kind for an OriginSession.
 */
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
                Function1 function1 = ((AssistSession) obj).listener;
                if (function1 != null) {
                    function1.invoke(message);
                }
                // Only messages from the expected device drive the assist state; others go to the
                // listener alone.
                if (Checks.areEqual(((AssistSession) obj).expectedDeviceId, message.deviceId)) {
                    String action = message.body.action;
                    if (Checks.areEqual(action, "FAIL")) {
                        AssistSession.dispatchEvent((AssistSession) this._this$0, new Event(2, null, 62));
                        return;
                    } else if (Checks.areEqual(action, "WAIT_LOGIN_RESULT")) {
                        // WAIT_LOGIN_RESULT restarts the wait with a 12000 ms (12 s) timeout.
                        AssistSession.startTimeout((AssistSession) this._this$0, 12000L);
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            default: {
                OriginSession obj2 = (OriginSession) this._this$0;
                // The first sender becomes the session owner; messages from other devices are
                // ignored below.
                if (obj2.sessionId == null) {
                    obj2.sessionId = message.deviceId;
                    t0 job = obj2.timerJob;
                    boolean startTimer = true;
                    if (job != null) {
                        Object state = ((a1_2) job).z();
                        // A new timer starts only when none exists or the old one has already
                        // finished or been cancelled, so a running timer is never replaced.
                        startTimer = state instanceof b9.m_2 || (state instanceof y0_2 && ((y0_2) state).d());
                    }
                    if (startTimer) {
                        OriginSession originSession = (OriginSession) this._this$0;
                        i1_2 timer = SpanUtils.launch(b9.d0_2.b, new SessionTimeoutCoroutine(originSession, null), 2);
                        // The previous timer is cancelled only after the new one is launched.
                        SpanUtils.cancel(originSession.timerJob);
                        originSession.timerJob = timer;
                    }
                }
                if (Checks.areEqual(message.deviceId, ((OriginSession) this._this$0).sessionId)) {
                    String action2 = message.body.action;
                    // The switch is keyed on the hash first; equals is still checked so that a
                    // different string with the same hash is not accepted.
                    int hashCode = action2.hashCode();
                    if (hashCode != 2664213) {
                        if (hashCode != 72611657) {
                            if (hashCode == 399237872 && action2.equals("PRECODE")) {
                                OriginSession originSession = (OriginSession) this._this$0;
                                originSession.pingJob = SpanUtils.launch(b9.d0_2.b, new PreCodeMessageAction(originSession, message, null), 2);
                            }
                        } else if (action2.equals("LOGIN")) {
                            OriginSession originSession2 = (OriginSession) this._this$0;
                            originSession2.pollJob = SpanUtils.launch(b9.d0_2.b, new LoginMessageAction(originSession2, message, null), 2);
                        }
                    } else if (action2.equals("WIFI")) {
                        OriginSession originSession3 = (OriginSession) this._this$0;
                        originSession3.loginJob = SpanUtils.launch(b9.d0_2.b, new WifiConnectCoroutine(originSession3, message, null), 2);
                    }
                }
                return;
            }
        }
    }

    @Override
    public void onKeyMatch(String sessionKey) {
        // Status 1 is passed as an Event on the assist side and as an error Status on the origin
        // side.
        Integer status = 1;
        switch (this.kind) {
            case 0:
                if (Checks.areEqual(((AssistSession) this._this$0).expectedDeviceId, sessionKey)) {
                    AssistSession session = (AssistSession) this._this$0;
                    // The expected id is cleared before dispatching, so a repeated match does not
                    // fire twice.
                    session.expectedDeviceId = null;
                    AssistSession.dispatchEvent(session, new Event(status, null, 62));
                }
                return;
            default:
                if (Checks.areEqual(((OriginSession) this._this$0).sessionId, sessionKey)) {
                    OriginSession.handleError((OriginSession) this._this$0, new Status(status, null, null, null, 30));
                }
                return;
        }
    }
}
