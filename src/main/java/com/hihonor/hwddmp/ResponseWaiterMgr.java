/*
 * Tracks pending ResponseWaiters by sequence number so that a response, or the loss of a session
 * or device, wakes the right waiters. All map access is under the map's own monitor, which is
 * taken before each waiter's lock inside unlock.
 */
package com.hihonor.hwddmp;

import android.util.Log;

import com.hihonor.hwddmp.sessionservice.Session;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class ResponseWaiterMgr {
    private static final String TAG = "CtrlBus";

    private final Map<Long, ResponseWaiter> taskQueue = new HashMap<>();

    public ResponseWaiterMgr() {}

    public void addTask(ResponseWaiter responseWaiter) {
        synchronized (taskQueue) {
            taskQueue.put(responseWaiter.getSequence(), responseWaiter);
        }
    }

    /**
     * Wakes every waiter bound to this exact session with DISCONNECTED, which ends its block at
     * once, and removes it through the iterator so the map is not changed mid-loop.
     */
    public void killTasks(Session session) {
        synchronized (taskQueue) {
            Log.i(TAG, "killing tasks on " + session.toString() + " ,"
                    + "size=" + taskQueue.size());
            Iterator<Map.Entry<Long, ResponseWaiter>> it;
            for (it = taskQueue.entrySet().iterator(); it.hasNext();) {
                Map.Entry<Long, ResponseWaiter> entry = it.next();
                ResponseWaiter responseWaiter = entry.getValue();
                if (responseWaiter.belongsTo(session)) {
                    responseWaiter.unlock(new RStatus(RStatus.Status.DISCONNECTED));
                    it.remove();
                }
            }
        }
    }

    /**
     * Same as killTasks, except that a waiter with no session matches any device id.
     */
    public void killTasksByDeviceId(String deviceId) {
        synchronized (taskQueue) {
            Log.i(TAG, "killing tasks on device, " + "size=" + taskQueue.size());
            Iterator<Map.Entry<Long, ResponseWaiter>> it;
            for (it = taskQueue.entrySet().iterator(); it.hasNext();) {
                Map.Entry<Long, ResponseWaiter> entry = it.next();
                ResponseWaiter responseWaiter = entry.getValue();
                if (responseWaiter.belongsTo(deviceId)) {
                    responseWaiter.unlock(new RStatus(RStatus.Status.DISCONNECTED));
                    it.remove();
                }
            }
        }
    }

    public void removeTask(long sequence) {
        synchronized (taskQueue) {
            taskQueue.remove(sequence);
        }
    }

    /**
     * A response with an unknown sequence is logged and dropped; one whose session is not the
     * waiter's own is ignored and leaves the waiter waiting.
     */
    public void unlockTask(Session session, long sequence, RStatus status) {
        synchronized (taskQueue) {
            final ResponseWaiter task = taskQueue.get(sequence);
            if (task == null) {
                Log.e(TAG, "unknown response sequence");
                return;
            }
            if (task.belongsTo(session)) {
                task.unlock(status);
                taskQueue.remove(sequence);
            }
        }
    }
}
