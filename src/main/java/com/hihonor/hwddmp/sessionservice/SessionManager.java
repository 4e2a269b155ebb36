/*
 * Keeps the process-wide registry of open sessions, keyed by channel id, and routes incoming data,
 * close requests and foreground switches to the matching SessionImpl. The single instance comes
 * from getInstance. Every access to entryMap goes through the read/write lock: lookups take the
 * read lock, and inserts or removals take the write lock. addSession inserts a session before
 * enabling it, and closeSession removes the entry before calling close, so a session already
 * removed is not closed twice through closeSession. Open and close events are reported by
 * reportDubai after the lock is released.
 */
package com.hihonor.hwddmp.sessionservice;

import android.text.TextUtils;

import com.hihonor.android.util.HwLogEx;
import com.hihonor.hwddmp.servicebus.EpollListener;
import com.hihonor.hwddmp.servicebus.MLCharacteristic;
import com.hihonor.hwddmp.servicebus.SessionAttribute;
import com.hihonor.hwddmp.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class SessionManager {

    /**
     * Predicate used by closeSessionWithCondition; it is called while the write lock is held, so
     * other threads' lookups wait until the scan ends.
     */
    @FunctionalInterface
    public interface SessionCondition {
        boolean canBeClosed(SessionImpl session);
    }

    private static final String TAG = "SessionManager";

    /**
     * Cap on client-side live sessions, checked by checkSessionCount.
     */
    private static final int SESSION_COUNT_LIMIT = 512;
    /**
     * Linux epoll error and hang-up event bits, tested in onDataAvailable(int, int).
     */
    private static final int EPOLLERR = 0x8;
    private static final int EPOLLHUP = 0x10;

    /**
     * Channel id to session; addEntry keeps at most one session per id.
     */
    private Map<Long, SessionImpl> entryMap = new HashMap<>();

    private ReadWriteLock rwLock = new ReentrantReadWriteLock();
    private Lock readLock = rwLock.readLock();
    private Lock writeLock = rwLock.writeLock();

    private SessionManager() {
    }

    /**
     * Inserts only when no session already holds this channel id, so a duplicate id returns false
     * and leaves the existing entry in place. The open event is reported only on success, outside
     * the lock.
     */
    private boolean addEntry(SessionImpl session) {
        boolean succ = false;
        long id = session.getChannelId();
        writeLock.lock();
        try {
            SessionImpl oldSession = entryMap.get(id);
            if (oldSession == null) {
                entryMap.put(id, session);
                succ = true;
            }
        } finally {
            writeLock.unlock();
        }
        LogUtil.i(TAG, "addEntry: succ=" + succ + " id=" + id + session);
        if (succ) {
            reportDubai("DUBAI_TAG_DIST_BUS_OPEN_SESSION", session);
        }
        return succ;
    }

    private static volatile SessionManager instance;
    private static final Object lock = new Object();

    /**
     * Double-checked locking: because instance is volatile, a thread that sees it non-null also
     * sees the constructed object, and creation happens at most once under lock.
     */
    public static SessionManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Removes by identity, not by id alone: if another SessionImpl object now holds the same
     * channel id, it stays and this returns false. The close event is reported only when this call
     * removed the entry, so it fires once per session.
     */
    private boolean removeEntry(SessionImpl session) {
        long id = session.getChannelId();
        boolean ret = false;
        writeLock.lock();
        try {
            SessionImpl oldSession = entryMap.get(id);
            if (oldSession == session) {
                entryMap.remove(id);
                ret = true;
            }
        } finally {
            writeLock.unlock();
        }
        LogUtil.i(TAG, "removeEntry: succ=" + ret + session);
        if (ret) {
            reportDubai("DUBAI_TAG_DIST_BUS_CLOSE_SESSION", session);
        }
        return ret;
    }

    /**
     * Builds a space-separated key=value line from the process uid and pid and the session's
     * fields, then passes it with the event type to HwLogEx.dubaid. The protocol field is always
     * the literal TCP.
     */
    private void reportDubai(String eventType, Session session) {
        String dubaiMap = "uid=" + android.os.Process.myUid() +
                " pid=" + android.os.Process.myPid() +
                " handle=" + session.getChannelId() +
                " busName=" + session.getMySessionName() +
                " protocol=" + ("TCP") +
                " route=" + session.getRouteType() +
                " accept=" + (session.isServerSide() ? 1 : 0);
        HwLogEx.dubaid(eventType, dubaiMap);
    }

    /**
     * Registers first, then enables. A negative enable result rolls the registration back, so a
     * session that failed to enable does not stay in the map.
     */
    public boolean addSession(SessionImpl session) {
        if (session == null) {
            return false;
        }

        if (!addEntry(session)) {
            LogUtil.e(TAG, "addEntry failed");
            return false;
        }

        if (session.enable() < 0) {
            LogUtil.e(TAG, "enable session failed");
            removeEntry(session);
            return false;
        }
        return true;
    }

    /**
     * Counts only client-side sessions that are alive; server-side sessions are not limited.
     * Returns false once the count reaches 512: for example, 511 live client sessions pass and 512
     * do not.
     */
    public boolean checkSessionCount() {
        int count = 0;
        readLock.lock();
        try {
            for (SessionImpl session : entryMap.values()) {
                if (!session.isServerSide() && session.isAlive()) {
                    count++;
                }
            }
        } finally {
            readLock.unlock();
        }
        if (count >= SESSION_COUNT_LIMIT) {
            LogUtil.e(TAG, "checkSessionCount: session count reached limit " + count);
            return false;
        }
        return true;
    }

    public void closeSessionWithCondition(SessionCondition condition) {
        if (condition == null) {
            LogUtil.e(TAG, "closeSessionWithCondition: invalid param");
            return;
        }
        // Matching sessions are taken out of the map during the scan and closed afterwards, once
        // the write lock is released.
        ArrayList<SessionImpl> sessionList = new ArrayList<>();
        writeLock.lock();
        try {
            Iterator<Entry<Long, SessionImpl>> it = entryMap.entrySet().iterator();
            while (it.hasNext()) {
                SessionImpl session = it.next().getValue();
                if (condition.canBeClosed(session)) {
                    sessionList.add(session);
                    // Removing through the iterator keeps the HashMap iteration valid while
                    // entries are dropped.
                    it.remove();
                }
            }
        } finally {
            writeLock.unlock();
        }
        // These sessions bypass removeEntry, so the close event is reported here instead, once per
        // removed session, before close(false, true).
        for (SessionImpl session : sessionList) {
            reportDubai("DUBAI_TAG_DIST_BUS_CLOSE_SESSION", session);
            session.close(false, true);
        }
    }

    /**
     * Returns -1 when no session holds this id; otherwise returns the result of the overload that
     * takes the session.
     */
    public int closeSession(long id, boolean isNeedCallback, boolean needNotify) {
        SessionImpl session = getSession(id);
        if (session == null) {
            LogUtil.e(TAG, "closeSession: no session for channelId=" + id);
            return -1;
        }

        return closeSession(session, isNeedCallback, needNotify);
    }

    public int closeSession(SessionImpl session, boolean isNeedCallback, boolean needNotify) {
        LogUtil.d(TAG, "closeSession: silent=" + isNeedCallback + session);

        // Route type 8 takes its own path: the peer's third-device channel is closed through
        // NearbyInterface first. The entry is removed and the session closed with callback true
        // and notify false only when that call returns 0. This branch returns 0 whatever that call
        // returned, and -1 only if the removal fails.
        if (session.getRouteType() == 8) {
            int ret = NearbyInterface.getInstance().closeThirdDevChannel(session.getPeerDeviceId());
            if (ret == 0) {
                if (!removeEntry(session)) {
                    LogUtil.e(TAG, "closeSession: removeEntry failed");
                    return -1;
                }
                session.close(true, false);
            }
            return 0;
        }

        // removeEntry fails when this object is no longer the mapped session, for example after an
        // earlier close; returning -1 there keeps close from running a second time.
        if (!removeEntry(session)) {
            LogUtil.e(TAG, "closeSession: removeEntry failed");
            return -1;
        }

        session.close(isNeedCallback, needNotify);
        return 0;
    }


    /**
     * Hands the payload to the session mapped to this id, or returns -1 if there is none.
     */
    public int onMessageReceived(long id, byte[] data) {
        SessionImpl session = getSession(id);
        if (session == null) {
            LogUtil.e(TAG, "onMessageReceived: no session for channelId=" + id);
            return -1;
        }

        return session.onMessageReceived(data);
    }

    public int onBytesReceived(long id, byte[] data) {
        SessionImpl session = getSession(id);
        if (session == null) {
            LogUtil.e(TAG, "onMessageReceived: no session for channelId=" + id);
            return -1;
        }

        return session.onBytesReceived(data);
    }

    /**
     * Lookup by channel id under the read lock; returns null if absent.
     */
    public SessionImpl getSession(long id) {
        readLock.lock();
        try {
            SessionImpl session = entryMap.get(id);
            return session;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Linear scan for a client-side session whose own name, peer name, peer device id, group id
     * and flags all match; server-side sessions are never returned. groupid may be empty but not
     * null. With several matches, the first one met in HashMap iteration order is returned.
     */
    public SessionImpl getSession(String myName, String peerName, String peerDeviceId, String groupid,
                                  int sessionAttribute) {
        if (TextUtils.isEmpty(myName) || TextUtils.isEmpty(peerName) ||
                TextUtils.isEmpty(peerDeviceId) || groupid == null) {
            LogUtil.e(TAG, "getSession: invalid param");
            return null;
        }

        SessionImpl foundSession = null;
        readLock.lock();
        try {
            Iterator<SessionImpl> iter = entryMap.values().iterator();
            while (iter.hasNext()) {
                SessionImpl session = iter.next();
                if (session.isServerSide()) {
                    continue;
                }
                if (!myName.equals(session.getMySessionName())) {
                    continue;
                }
                if (!peerName.equals(session.getPeerSessionName())) {
                    continue;
                }
                if (!peerDeviceId.equals(session.getPeerDeviceId())) {
                    continue;
                }
                if (!groupid.equals(session.getGroupId())) {
                    continue;
                }
                if (sessionAttribute != session.getFlags()) {
                    continue;
                }
                foundSession = session;
                break;
            }
        } finally {
            readLock.unlock();
        }

        return foundSession;
    }

    /**
     * Same matching as the int overload, comparing sessionAttribute.getType() with the session
     * flags; a null attribute returns null.
     */
    public SessionImpl getSession(String myName, String peerName, String peerDeviceId, String groupid,
                                  SessionAttribute sessionAttribute) {
        if (TextUtils.isEmpty(myName) || TextUtils.isEmpty(peerName) ||
                TextUtils.isEmpty(peerDeviceId) || groupid == null || sessionAttribute == null) {
            LogUtil.e(TAG, "getSession: invalid param");
            return null;
        }

        SessionImpl foundSession = null;
        readLock.lock();
        try {
            Iterator<SessionImpl> iter = entryMap.values().iterator();
            while (iter.hasNext()) {
                SessionImpl session = iter.next();
                if (session.isServerSide()) {
                    continue;
                }
                if (!myName.equals(session.getMySessionName())) {
                    continue;
                }
                if (!peerName.equals(session.getPeerSessionName())) {
                    continue;
                }
                if (!peerDeviceId.equals(session.getPeerDeviceId())) {
                    continue;
                }
                if (!groupid.equals(session.getGroupId())) {
                    continue;
                }
                if (sessionAttribute.getType() != session.getFlags()) {
                    continue;
                }
                foundSession = session;
                break;
            }
        } finally {
            readLock.unlock();
        }

        return foundSession;
    }

    public SessionImpl getSession(String myName, String peerName, String peerDeviceId, String groupid,
                                  List<MLCharacteristic> mlCharacteristics, SessionAttribute sessionAttribute) {
        if (TextUtils.isEmpty(myName) || TextUtils.isEmpty(peerName) ||
                TextUtils.isEmpty(peerDeviceId) || groupid == null || sessionAttribute == null) {
            LogUtil.e(TAG, "getSession: invalid param");
            return null;
        }

        SessionImpl foundSession = null;
        readLock.lock();
        try {
            Iterator<SessionImpl> iter = entryMap.values().iterator();
            while (iter.hasNext()) {
                SessionImpl session = iter.next();
                if (session.isServerSide()) {
                    continue;
                }
                if (!myName.equals(session.getMySessionName())) {
                    continue;
                }
                if (!peerName.equals(session.getPeerSessionName())) {
                    continue;
                }
                if (!peerDeviceId.equals(session.getPeerDeviceId())) {
                    continue;
                }
                if (!groupid.equals(session.getGroupId())) {
                    continue;
                }
                if (sessionAttribute.getType() != session.getFlags()) {
                    continue;
                }
                foundSession = session;
                break;
            }
        } finally {
            readLock.unlock();
        }

        return foundSession;
    }

    /**
     * Data tagged with a characteristic. A negative result from the session removes and closes it
     * with no callback and with notification, and the negative value is still returned.
     */
    public int onDataAvailable(long id, MLCharacteristic mlCharacteristic, byte[] data) {
        SessionImpl session = getSession(id);
        if (session == null) {
            LogUtil.e(TAG, "onDataAvailable: no session for channelId=" + id);
            return -1;
        }

        int ret = session.onBytesReceived(mlCharacteristic, data);
        if (ret < 0) {
            closeSession(session, false, true);
        }

        return ret;
    }

    /**
     * Same close-on-failure rule for untagged data.
     */
    public int onDataAvailable(long id, byte[] data) {
        SessionImpl session = getSession(id);
        if (session == null) {
            LogUtil.e(TAG, "onDataAvailable: no session for channelId=" + id);
            return -1;
        }

        int ret = session.onDataAvailable(data);
        if (ret < 0) {
            closeSession(session, false, true);
        }

        return ret;
    }

    /**
     * The int fd is widened to long and used as the channel id key.
     */
    public int onDataAvailable(int fd, int events) {
        SessionImpl session = getSession(fd);
        if (session == null) {
            LogUtil.e(TAG, "onDataAvailable: no session for fd=" + fd);
            return -1;
        }

        int ret = session.onDataAvailable(events);
        if (ret < 0) {
            // A failure without an error or hang-up bit is marked as closed by the user before
            // closing. For example, events 0x1 gives 0x1 & 0x18 = 0, so the flag is set, while
            // events 0x10 leaves it unset.
            if ((events & (EPOLLERR | EPOLLHUP)) == 0) {
                LogUtil.e(TAG, "onDataAvailable " + events);
                session.setIsClosedByUser(true);
            }
            closeSession(session, false, true);
        }

        return ret;
    }

    /**
     * Called from the lifecycle callback in ApplicationHelper; an empty package name does nothing.
     * The traffic class is set for each matching session while the read lock is held.
     */
    public void onGroundSwitch(boolean isForeground, String packageName) {

        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        readLock.lock();

        try {
           for (SessionImpl session : entryMap.values()) {
               // only socket channels (type 1) carry a traffic class
               if (session.getChannelType() != 1) {
                   continue;
               }

               if (!packageName.equals(session.getAppName())) {
                   continue;
               }

               // The channel id is narrowed to int and used as the descriptor. The class is 0 in
               // foreground and 32 in background.
               int fd = (int)session.getChannelId();

               int tc = isForeground ? 0 : 32;

               EpollListener.getInstance().setTrafficClass(fd, tc);

           }
        } finally {
            readLock.unlock();
        }

    }
}
