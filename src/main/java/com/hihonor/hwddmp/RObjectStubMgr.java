/*
 * Keeps this process's stubs in a map from handle to stub, all behind one monitor, so proxies can
 * find a stub by handle or by object and stubs can be dropped singly, per session or per device.
 * Every removal goes through deleteNoLock, which releases the stub before dropping it.
 */
package com.hihonor.hwddmp;

import android.util.Log;

import com.hihonor.hwddmp.sessionservice.Session;

import java.util.ArrayList;
import java.util.HashMap;

// for proxy to access stub
public class RObjectStubMgr {
    private static final String TAG = "CtrlBus";

    // object in the same process space
    private final HashMap <Long, RObjectStub> stubs = new HashMap<> ();
    private final Object lock = new Object ();

    /**
     * Caller must already hold lock; an unknown handle does nothing.
     */
    private void deleteNoLock(long h) {
        RObjectStub s = stubs.get(h);
        if (s != null) {
            s.onRelease();
            stubs.remove(h);
        }
    }

    /**
     * A duplicate handle is refused with false and the existing entry kept; since every
     * null-object stub has handle 0, only the first such stub gets in.
     */
    public boolean add(RObjectStub stub) {
        synchronized (this.lock) {
            if (!stubs.containsKey(stub.getHandle())) {
                this.stubs.put(stub.getHandle(), stub);
                Log.v(TAG, "RObjectStubMgr added: " + stub.getHandle());
                return true;
            } else {
                return false;
            }
        }
    }

    public boolean delete(long h) {
        synchronized (lock) {
            if (!stubs.containsKey(h)) {
                Log.e(TAG, "object " + h + " not exist");
                return false;
            }
            Log.v(TAG, "releasing stub by object " + h);
            deleteNoLock(h);
            Log.v(TAG, "deleted stub: " + h);
            return true;
        }
    }

    /**
     * Handles are gathered first and removed in a second pass, because removing from the map while
     * iterating values() would throw ConcurrentModificationException; sessions match by reference
     * and the result is true even when nothing matched.
     */
    public boolean delete(Session session) {
        synchronized (lock) {
            Log.v(TAG, "releasing stub by session " + session.toString());
            ArrayList<Long> hs = new ArrayList<>();
            for (RObjectStub s : stubs.values()) {
                if (s.belongsTo(session)) {
                    hs.add(s.getHandle());
                }
            }
            for (Long h : hs) {
                deleteNoLock(h);
            }
            Log.v(TAG, "deleted stub: " + hs.size());
            return true;
        }
    }

    /**
     * Stubs with no session match any device id, so they are released here as well.
     */
    public void deleteByDeviceId(String deviceId) {
        synchronized (lock) {
            Log.v(TAG, "releasing stub by deviceId");
            ArrayList<Long> hs = new ArrayList<>();
            for (RObjectStub s : stubs.values()) {
                if (s.belongsTo(deviceId)) {
                    hs.add(s.getHandle());
                }
            }
            for (Long h : hs) {
                deleteNoLock(h);
            }
            Log.v(TAG, "deleted stub: " + hs.size());
        }
    }

    public RObjectStub get(long h) {
        synchronized (lock) {
            if (!stubs.containsKey(h)) {
                Log.e(TAG, "object " + h + " not exist");
                return null;
            }
            return stubs.get(h);
        }
    }

    /**
     * Linear scan returning the first stub whose object equals the argument; released stubs hold
     * null and never match.
     */
    public RObjectStub get(Object object) {
        synchronized (lock) {
            for (RObjectStub s : stubs.values()) {
                if ((object.equals(s.getObject()))) {
                    return s;
                }
            }
            return null;
        }
    }
}
