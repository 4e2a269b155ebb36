package sydato;

import android.content.Context;

import com.hihonor.hwddmp.sessionservice.Session;
import com.hihonor.hwddmp.sessionservice.SessionService;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.concurrent.locks.ReentrantLock;

import checks.Checks;
import service.ServiceException;
import app.helpers.ActivityBatch;
import app.helpers.MessageBuilder;
import json.JsonCodec;
import link.Message2;
import ranges.Range;
import reporting.ErrorReporter;
import text.Charsets;
import utils.LogUtils;

public final class SessionManager {
    public final Context context;
    public final ReentrantLock serverLock;
    public final ReentrantLock sessionLock;
    public final ReentrantLock messageLock;
    public final LinkedHashMap sessions;
    public final LinkedHashSet deviceSet;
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
        Range range = LogUtils.until(0, 8);
        Checks.checkNotNullParameter(deviceId, "<this>");
        Checks.checkNotNullParameter(range, "range");
        String str = deviceId.substring(range.first, range.last + 1);
        Checks.checkNotNullExpressionValue(str, "substring(...)");
        return str;
    }

    /**
     * Closes the session stored under this id. An id with no stored session is ignored, so
     * repeated calls do nothing.
     */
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
        // The service close runs after the lock is released, so it never holds up other threads
        // waiting on sessionLock.
        if (session != null) {
            SessionService.closeSession(session);
        }
    }

    /**
     * Registers the session server at most once per manager. The unlocked check skips locking
     * after success.
     */
    public final void ensureSessionServer() throws ServiceException {
        if (callback.active) {
            return;
        }
        ReentrantLock lock = serverLock;
        lock.lock();
        try {
            // Rechecked under the lock so that two threads that both passed the first check do not
            // both create a server.
            if (callback.active) {
                return;
            }
            // Clears any server already registered under this package and session name before
            // creating a new one.
            SessionService.removeSessionServer(context.getPackageName(), "com.hihonor.cooperatedconfig.session");

            boolean created = SessionService.createSessionServer(context.getPackageName(), "com.hihonor.cooperatedconfig.session", callback) != -1;
            if (!created) {
                throw new ServiceException("createSessionServer fail", 2);
            }
            // Set only after creation succeeds, so a failed attempt is retried on the next call.
            callback.active = true;
        } finally {
            lock.unlock();
        }
    }

    public final void sendMessage(String deviceId, Message2 message) throws ServiceException {
        Checks.checkNotNullParameter(deviceId, "deviceId");

        ActivityBatch.log("SessionManagerImpl", "sendMessage: " + SessionManager.shortId(deviceId) + ", " + message.action);

        ActivityBatch.log("SessionManagerImpl", "openSession: " + SessionManager.shortId(deviceId));
        ReentrantLock lock = sessionLock;

        // The lock covers only the map lookup. Opening the session and sending bytes run without
        // it.
        lock.lock();
        Session session;
        try {
            session = (Session) sessions.get(deviceId);
        } finally {
            lock.unlock();
        }

        // With no stored session, a new one is opened for this send. A failed open is reported and
        // thrown.
        if (session == null) {
            Session opened = SessionService.openSession("com.hihonor.cooperatedconfig.session", "com.hihonor.cooperatedconfig.session", deviceId, "", 2);
            if (opened == null) {
                ErrorReporter.instance.report(907800001, 2);
                throw new ServiceException("open session fail", 2);
            }
            Checks.checkNotNullExpressionValue(opened, "also(...)");
            session = opened;
        }

        String jsonString = JsonCodec.instance.encode(Message2.Companion.serializer(), message);

        byte[] bytes = jsonString.getBytes(Charsets.UTF_8);
        Checks.checkNotNullExpressionValue(bytes, "getBytes(...)");

        // A return of -1 signals a failed send.
        if (session.sendBytes(bytes) == -1) {
            throw new ServiceException("sendBytes fail", 2);
        }
    }
}
