/*
 * Tracks sessions opened by peer devices in SessionManager and passes session events to the
 * callbacks in SessionManager.deviceSet. On open and close, manager.sessions is first updated
 * under sessionLock, keyed by peer device id. That lock is released before messageLock is taken to
 * walk the callbacks, so the two locks are never held at once. Incoming bytes are decoded as UTF-8
 * JSON into a Message and handed to each callback along with the sender's peer id.
 */
package sydato;

import app.helpers.ActivityBatch;

import app.helpers.MessageBuilder;

import assist.ChannelListener;

import codec.JsonCodec;

import com.hihonor.hwddmp.sessionservice.ISessionListener;
import com.hihonor.hwddmp.sessionservice.Session;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashSet;

import link.Message;

import link.SessionCallback;

import link.SessionMessage;

import kotlin.Result.Failure;

import app.result.ResultKt;

import kotlin.text.Charsets;

public final class SessionListener implements ISessionListener {
    public final SessionManager manager;
    public boolean active;

    public SessionListener(SessionManager manager) {
        this.manager = manager;
    }

    /**
     * Only the byte-based path carries data; this callback and onMessageReceived do nothing beyond
     * their null checks.
     */
    @Override
    public final boolean onDataAvailable(Session session, int count) {
        Intrinsics.checkNotNullParameter(session, "session");
        return false;
    }

    @Override
    public final void onMessageReceived(Session session, byte[] data) {
        Intrinsics.checkNotNullParameter(session, "session");
        Intrinsics.checkNotNullParameter(data, "data");
    }

    @Override
    public final int onSessionOpened(Session session) {
        Intrinsics.checkNotNullParameter(session, "session");
        var sessionLock = manager.sessionLock;
        sessionLock.lock();
        try {
            String peerDeviceId = session.getPeerDeviceId();
            Intrinsics.checkNotNullExpressionValue(peerDeviceId, "getPeerDeviceId(...)");
            // The session is stored under its peer's device id, which is the same key that
            // onSessionClosed removes it by.
            manager.sessions.put(peerDeviceId, session);
        } finally {
            sessionLock.unlock();
        }
        var manager = this.manager;
        var messageLock = manager.messageLock;
        messageLock.lock();
        try {
            // Entries in deviceSet are cast to assist.ChannelListener, so an entry of any other
            // type throws ClassCastException. The set must not change while it is iterated here.
            for (SessionCallback callback : (LinkedHashSet<SessionCallback>) manager.deviceSet) {
                String deviceId = session.getPeerDeviceId();
                Intrinsics.checkNotNullExpressionValue(deviceId, "getPeerDeviceId(...)");
                int kind = ((ChannelListener) callback).kind;
            }
        } finally {
            messageLock.unlock();
        }
        // Returns 0 once the session is recorded.
        return 0;
    }

    @Override
    public final void onSessionClosed(Session session) {
        Intrinsics.checkNotNullParameter(session, "session");
        String peerId = session.getPeerDeviceId();
        Intrinsics.checkNotNullExpressionValue(peerId, "getPeerDeviceId(...)");
        ActivityBatch.d("SessionManagerImpl", "onSessionClosed: " + SessionManager.shortId(peerId));
        var sessionLock = manager.sessionLock;
        sessionLock.lock();
        try {
            String peerDeviceId = session.getPeerDeviceId();
            // The session is removed by peer id before any callback hears of the close, so
            // callbacks no longer find it in sessions.
            var old = manager.sessions.remove(peerDeviceId);
        } finally {
            sessionLock.unlock();
        }
        var manager1 = manager;
        var messageLock = manager1.messageLock;
        messageLock.lock();
        try {
            // Each callback receives the closed peer's id through onKeyMatch.
            for (SessionCallback callback : (LinkedHashSet<SessionCallback>) manager1.deviceSet) {
                String deviceId = session.getPeerDeviceId();
                Intrinsics.checkNotNullExpressionValue(deviceId, "getPeerDeviceId(...)");
                ((ChannelListener) callback).onKeyMatch(deviceId);
            }
        } finally {
            messageLock.unlock();
        }
    }

    @Override
    public final void onBytesReceived(Session session, byte[] data) {
        Intrinsics.checkNotNullParameter(session, "session");
        Intrinsics.checkNotNullParameter(data, "data");

        {
            String peerId = session.getPeerDeviceId();
            Intrinsics.checkNotNullExpressionValue(peerId, "getPeerDeviceId(...)");
            ActivityBatch.d("SessionManagerImpl", "onBytesReceived: " + SessionManager.shortId(peerId));
        }

        Object msgResult;
        // Decode failures, such as malformed JSON, are captured as a Result failure instead of
        // being thrown back into the session service.
        try {
            String str = new String(data, Charsets.UTF_8);
            msgResult = JsonCodec.json.decodeFromString(Message.Companion.serializer(), str);
        } catch (Throwable e) {
            msgResult = kotlin.ResultKt.createFailure(e);
        }

        var manager = this.manager;
        if (!(msgResult instanceof Failure)) {
            Message message = (Message) msgResult;
            ActivityBatch.d("SessionManagerImpl", MessageBuilder.create("onBytesReceived: ").append(message.action).toString());
            var lock = manager.messageLock;
            lock.lock();
            try {
                // Each callback receives a new SessionMessage that pairs the peer id, read again
                // from the session, with the decoded message; nothing is delivered when decoding
                // failed.
                for (SessionCallback callback : (LinkedHashSet<SessionCallback>) manager.deviceSet) {
                    var deviceId = session.getPeerDeviceId();
                    Intrinsics.checkNotNullExpressionValue(deviceId, "getPeerDeviceId(...)");

                    var sessionMessage = new SessionMessage(deviceId, message);
                    ((ChannelListener) callback).onEvent(sessionMessage);
                }
            } finally {
                lock.unlock();
            }
        }

        // A failed decode is only logged, and no callback sees it.
        Throwable error = ResultKt.exceptionOrNull(msgResult);
        if (error != null) {
            ActivityBatch.e("SessionManagerImpl", "onMsgReceived fail", error);
        }
    }
}
