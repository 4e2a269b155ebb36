/*
 * Sends Message objects to remote devices through the session service and keeps sessions per
 * device id. ensureSessionServer registers the listener as a session server once; sendMessage
 * takes a cached session or opens one, then writes the encoded message; closeSession drops and
 * closes a cached one. Service failures surface as ServiceException with code 2.
 */
package sydato;

import android.content.Context;

import com.hihonor.hwddmp.sessionservice.Session;
import com.hihonor.hwddmp.sessionservice.SessionService;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.jvm.internal.Intrinsics;
import service.ServiceException;
import app.helpers.ActivityBatch;
import app.helpers.MessageBuilder;
import codec.JsonCodec;
import link.Message;
import kotlin.ranges.IntRange;
import reporting.ErrorReporter;
import kotlin.text.Charsets;
import kotlin.ranges.RangesKt;

public final class SessionManager {
    public final Context context;
    public final ReentrantLock serverLock;
    public final ReentrantLock sessionLock;
    public final ReentrantLock messageLock;
    /**
     * Cached sessions keyed by device id; in this class they are read and changed only while
     * sessionLock is held.
     */
    public final LinkedHashMap sessions;
    public final LinkedHashSet deviceSet;
    /**
     * Listener handed to createSessionServer; its active flag records that the server is
     * registered.
     */
    public final SessionListener callback;

    public SessionManager(Context context) {
        this.context = context;
        this.serverLock = new ReentrantLock();
        this.sessionLock = new ReentrantLock();
        this.messageLock = new ReentrantLock();
        this.sessions = new LinkedHashMap();
        this.deviceSet = new LinkedHashSet();
        this.callback = new SessionListener(this);
    }

    // Only the first eight characters of an id are written to the log.
    public static String shortId(String deviceId) {
        // until(0, 8) covers 0..7, so the substring spans indices 0 up to 8; an id shorter than
        // eight characters makes substring throw, and ids logged by sendMessage and closeSession
        // must meet that.
        IntRange range = RangesKt.until(0, 8);
        Intrinsics.checkNotNullParameter(deviceId, "<this>");
        Intrinsics.checkNotNullParameter(range, "range");
        String str = deviceId.substring(range.getFirst(), range.getLast() + 1);
        Intrinsics.checkNotNullExpressionValue(str, "substring(...)");
        return str;
    }

    public final void closeSession(String sessionId) {
        ActivityBatch.log(
                "SessionManagerImpl",
                MessageBuilder.newBuilder("closeSession: ").append(SessionManager.shortId(sessionId)).toString());
        ReentrantLock lock = sessionLock;
        lock.lock();
        Session session;
        try {
            session = (Session) sessions.remove(sessionId);
        } finally {
            lock.unlock();
        }
        // The service close runs after the lock is released, and only when a session was cached
        // under that id.
        if (session != null) {
            SessionService.closeSession(session);
        }
    }

    public final void ensureSessionServer() throws ServiceException {
        // Unlocked fast path; the flag is checked again under serverLock because another thread
        // may have finished setup while this one waited.
        if (callback.active) {
            return;
        }
        ReentrantLock lock = serverLock;
        lock.lock();
        try {
            if (callback.active) {
                return;
            }
            SessionService.removeSessionServer(context.getPackageName(), "com.hihonor.cooperatedconfig.session");

            // A -1 result counts as failure; active is set only after success, so a failed call
            // leaves the next one to retry.
            boolean created = SessionService.createSessionServer(context.getPackageName(), "com.hihonor.cooperatedconfig.session", callback) != -1;
            if (!created) {
                throw new ServiceException("createSessionServer fail", 2);
            }
            callback.active = true;
        } finally {
            lock.unlock();
        }
    }

    public final void sendMessage(String deviceId, Message message) throws ServiceException {
        Intrinsics.checkNotNullParameter(deviceId, "deviceId");

        ActivityBatch.log("SessionManagerImpl", "sendMessage: " + SessionManager.shortId(deviceId) + ", " + message.action);

        ActivityBatch.log("SessionManagerImpl", "openSession: " + SessionManager.shortId(deviceId));
        ReentrantLock lock = sessionLock;

        lock.lock();
        Session session;
        try {
            session = (Session) sessions.get(deviceId);
        } finally {
            lock.unlock();
        }

        if (session == null) {
            // With no cached session a new one is opened; a null result is reported to
            // ErrorReporter before the ServiceException is thrown.
            Session opened = SessionService.openSession("com.hihonor.cooperatedconfig.session", "com.hihonor.cooperatedconfig.session", deviceId, "", 2);
            if (opened == null) {
                ErrorReporter.instance.report(907800001, 2);
                throw new ServiceException("open session fail", 2);
            }
            Intrinsics.checkNotNullExpressionValue(opened, "also(...)");
            session = opened;
        }

        String jsonString = JsonCodec.json.encodeToString(Message.Companion.serializer(), message);

        // The message goes out as UTF-8 JSON built with Message's serializer, and a -1 from
        // sendBytes is treated as a failed send.
        byte[] bytes = jsonString.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");

        if (session.sendBytes(bytes) == -1) {
            throw new ServiceException("sendBytes fail", 2);
        }
    }
}
