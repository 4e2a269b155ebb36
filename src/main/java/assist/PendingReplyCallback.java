/*
 * Resumes a suspended request with the origin's reply by filtering the session messages it is
 * given. Only a message from the same device, whose action equals the request's or is FAIL,
 * resumes the continuation, and only while the call is still active. The callback also frees the
 * session's pinCallback slot when that slot holds this instance.
 */
package assist;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.CancellableContinuationImpl;

import link.Message;
import link.SessionMessage;

/**
 * Waits for the reply to a request sent over the byte session: the first message from that device with the request's
 * action, or FAIL, resumes the call with its body.
 */
public final class PendingReplyCallback extends Lambda<Unit> implements Function1<SessionMessage, Unit> {
    public final String deviceId;
    public final Message request;
    public final CancellableContinuationImpl call;
    public final AssistSession session;
    /** 1: a reply on the byte session. */
    public final int kind;

    public PendingReplyCallback(String deviceId, Message request, CancellableContinuationImpl call, AssistSession session, int kind) {
        super(1);
        this.deviceId = deviceId;
        this.request = request;
        this.call = call;
        this.session = session;
        this.kind = kind;
    }

    @Override
    public Unit invoke(SessionMessage message) {
        String action = message.body.action;
        boolean reply = Intrinsics.areEqual(action, request.action) || Intrinsics.areEqual(action, "FAIL");
        // The isActive check stops a second matching message, or one that arrives after
        // cancellation, from resuming the call twice.
        if (reply && Intrinsics.areEqual(message.deviceId, deviceId) && call.isActive()) {
            if (session.pinCallback == this) {
                session.pinCallback = null;
            }
            call.resumeWith(message.body);
        }
        return Unit.INSTANCE;
    }
}
