/*
 * Tracks live proxies grouped by session so they can be ended together when a session or a whole
 * peer device goes away. add and delete(RObject) maintain the session-to-set map and drop a
 * session's entry once its set is empty. delete(Session) and deleteByDeviceId call clean(false) on
 * each proxy, which notifies its death recipients without sending anything remote. Every method
 * holds the map's monitor.
 */
package com.hihonor.hwddmp;

import android.util.Log;

import com.hihonor.hwddmp.sessionservice.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RObjectMgr {
    private static final String TAG = "CtrlBus";
    /**
     * Keyed by each proxy's session at the time of add; a null session is a valid HashMap key.
     */
    private final Map<Session, Set<RObject>> robjBySession = new HashMap<>();

    public void add(final RObject proxy) {
        final Session session = proxy.getSession();
        synchronized (robjBySession) {
            if (robjBySession.containsKey(session)) {
                robjBySession.get(session).add(proxy);
            } else {
                final Set<RObject> handleProxyMap = new HashSet<>();
                handleProxyMap.add(proxy);
                robjBySession.put(session, handleProxyMap);
            }
        }
    }

    public void delete(final RObject proxy) {
        // Uses the proxy's current session, so the entry is found only if the session has not been
        // replaced since add.
        final Session session = proxy.getSession();
        synchronized (robjBySession) {
            if (!robjBySession.containsKey(session)) {
                return;
            }
            robjBySession.get(session).remove(proxy);
            if (robjBySession.get(session).isEmpty()) {
                robjBySession.remove(session);
            }
        }
    }

    public void delete(final Session session) {
        synchronized (robjBySession) {
            Log.v(TAG, "releasing proxy by session " + session.toString());
            if (robjBySession.containsKey(session)) {
                for (final RObject robject : robjBySession.get(session)) {
                    Log.v(TAG, "clean proxy: " + robject.getHandle());
                    // clean(false) skips releaseLocal, so this loop only notifies; the whole set
                    // is removed afterwards.
                    robject.clean(false);
                }
                robjBySession.remove(session);
            }
        }
    }

    public void deleteByDeviceId(final String deviceId) {
        synchronized (robjBySession) {
            Log.v(TAG, "releasing proxy by deviceId");
            // Matching sessions are collected first because delete(Session) removes keys, which
            // would break iteration over keySet. Re-entering the same monitor is allowed.
            final ArrayList<Session> toBeRemove = new ArrayList<>();
            for (final Session session : robjBySession.keySet()) {
                // deviceId must not be null; entries under a null session are skipped.
                if (session != null && deviceId.equals(session.getPeerDeviceId())) {
                    toBeRemove.add(session);
                }
            }
            for (final Session session : toBeRemove) {
                delete(session);
            }
        }
    }
}
