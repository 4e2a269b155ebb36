/*
 * Bridges a native descriptor-event listener to two Java thread pools. startListener builds a
 * request pool and a response pool, then creates the native listener with this object and keeps
 * the handle it returns. addTrigger, modTrigger and delTrigger register descriptors under that
 * handle. When onDataEvent is called, it queues processDataEvent on the response pool for the
 * subclass to handle. schedule and execute send any task to either pool and report failure as null
 * or false. stopListener frees the handle and shuts both pools down, so startListener must run
 * first, and it can run again after a stop.
 */
package com.hihonor.hwddmp.servicebus;

import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

import com.hihonor.hwddmp.utils.LogUtil;

import java.io.FileDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

abstract class BaseListener {
    private static final String TAG = "BaseListener";

    // Trigger type (should keep the same with native definitions)
    public static final int LEVEL_TRIGGERED = 0;
    public static final int EDGE_TRIGGERED = 1;
    public static final int ONESHOT_TRIGGERED = 2;
    public static final int ONESHOT_OUT_TRIGGERED = 3;

    /* Trigger event */
    public static final int EPOLLIN = 0x00000001;
    public static final int EPOLLOUT = 0x00000004;
    public static final int EPOLLERR = 0x00000008;
    public static final int EPOLLHUP = 0x00000010;

    /**
     * Low priority traffic class (IP TOS value)
     */
    public static final int LOW_PRIORITY_TRAFFIC_CLASS = 0X20;

    /**
     * Normal priority traffic class (IP TOS value)
     */
    public static final int NORMAL_PRIORITY_TRAFFIC_CLASS = 0X00;

    /**
     * High priority traffic class (IP TOS value)
     */
    public static final int HIGH_PRIORITY_TRAFFIC_CLASS = 0XF8;

    /**
     * Native listener handle; zero means not started, failed to start or already stopped, and
     * every trigger call passes it unchanged to the native side.
     */
    private long nativeHandle = 0;

    /**
     * Created by startListener and set back to null by stopListener; schedule treats a null or
     * shut down pool as unavailable.
     */
    private ScheduledThreadPoolExecutor requestPool = null;
    private ScheduledThreadPoolExecutor responsePool = null;

    /**
     * Returns true only when the native call reports 0; a negative descriptor is refused without a
     * native call. DirectChannel passes ONESHOT_TRIGGERED as flags.
     */
    public boolean addTrigger(int fd, int flags) {
        if (fd < 0) {
            return false;
        }
        return DataBusSessionNative.addTriggerNative(nativeHandle, fd, flags) == 0;
    }

    public boolean delTrigger(int fd) {
        if (fd < 0) {
            return false;
        }
        return DataBusSessionNative.delTriggerNative(nativeHandle, fd) == 0;
    }

    /**
     * Runs the command as soon as a pool thread is free by scheduling it with zero delay; false
     * means the pool was missing, shut down or rejected the task.
     */
    public boolean execute(Runnable command, boolean isRequest) {
        return schedule(command, 0, TimeUnit.NANOSECONDS, isRequest) != null;
    }

    public boolean modTrigger(int fd, int flags) {
        if (fd < 0) {
            return false;
        }
        return DataBusSessionNative.modTriggerNative(nativeHandle, fd, flags) == 0;
    }

    /**
     * Only logs an error and reports false unless a subclass overrides it.
     */
    public boolean onConnectEvent(int fd, int event, String hint) {
        // base do nothing
        LogUtil.e(TAG, "onConnectEvent should never be called");
        return false;
    }

    /**
     * Copies the arguments into final locals for the anonymous Runnable and queues
     * processDataEvent on the response pool, so the calling thread returns at once. The result
     * says whether the task was queued, not whether it ran.
     */
    public boolean onDataEvent(int event, int fd) {
        final int finalFd = fd;
        final int finalEvents = event;
        return execute(new Runnable() {
            @Override
            public void run() {
                processDataEvent(finalEvents, finalFd);
            }
        }, false);
    }

    /**
     * Subclass hook, run on a response pool thread with the event bits and descriptor given to
     * onDataEvent.
     */
    public abstract void processDataEvent(int event, int fd);

    // isRequest: run on the request pool, otherwise on the response pool
    public Future schedule(Runnable command, long delay, TimeUnit unit, boolean isRequest) {
        // A null command, a missing or shut down pool, and a rejected task all give null; callers
        // can tell these apart only through the log.
        if (command == null) {
            LogUtil.e(TAG, "schedule invalid param");
            return null;
        }

        ScheduledThreadPoolExecutor taskPool;
        if (isRequest) {
            taskPool = requestPool;
        } else {
            taskPool = responsePool;
        }
        if (taskPool == null || taskPool.isShutdown()) {
            LogUtil.e(TAG, "threadPool is not available");
            return null;
        }

        Future future = null;
        try {
            future = taskPool.schedule(command, delay, unit);
        } catch (RejectedExecutionException e) {
            LogUtil.e(TAG, "schedule failed:" + e.getMessage());
        }
        return future;
    }

    /**
     * Sets IP_TOS on a raw descriptor, such as one of the traffic class constants above, then
     * reads it back and logs whether the value matches. Each listed exception is only logged, so
     * callers get no result.
     */
    public void setTrafficClass(int fd, int v) {
        if (fd < 0) {
            LogUtil.e(TAG, "set traffic class failed: invalid param");
            return;
        }

        try {
            // Setup file descriptor
            FileDescriptor fileDescriptor = new FileDescriptor();

            // android.system.Os works on FileDescriptor objects, so the int is written into the
            // private descriptor field by reflection.
            Field descriptorField = FileDescriptor.class.getDeclaredField("descriptor");
            descriptorField.setAccessible(true);
            descriptorField.set(fileDescriptor, fd);

            // Set socket opt
            Os.setsockoptInt(fileDescriptor,
                    OsConstants.IPPROTO_IP,
                    OsConstants.IP_TOS,
                    v);

            // Get socket opt for checking
            Class<?> androidOs = Class.forName("android.system.Os");
            Method methodGetsockoptInt = androidOs.getMethod("getsockoptInt",
                    FileDescriptor.class,
                    int.class,
                    int.class);
            int check = (int) methodGetsockoptInt.invoke(null,
                    fileDescriptor,
                    OsConstants.IPPROTO_IP,
                    OsConstants.IP_TOS);
            // A mismatch is logged as failure even though setsockoptInt did not throw.
            if (check != v) {
                LogUtil.e(TAG, "set traffic class failed:  " + fd + check + " " + v);
            } else {
                LogUtil.i(TAG, new String[] { "set traffic class successfully:  " + fd + " " + check });
            }
        } catch (ClassNotFoundException | NoSuchFieldException | SecurityException
                 | IllegalArgumentException | IllegalAccessException | ErrnoException
                 | NoSuchMethodException | InvocationTargetException e) {
            LogUtil.e(TAG, "set traffic class error: " + e.getMessage());
        }
    }

    /**
     * Returns 0 when running and -1 on bad counts or native failure. Both counts must be positive;
     * they become the core thread counts of the request and response pools. A second call while
     * the handle is nonzero returns 0 and leaves the pools as they are.
     */
    public int startListener(int highPriorityCount, int lowerPriorityCount) {
        if (highPriorityCount <= 0 || lowerPriorityCount <= 0) {
            LogUtil.e(TAG, "invalid param");
            return -1;
        }

        if (nativeHandle != 0) {
            LogUtil.i(TAG, new String[]{"listener already started"});
            return 0;
        }

        // Existing pools are kept, for example when an earlier native start failed and left them
        // in place.
        if (requestPool == null) {
            requestPool = new ScheduledThreadPoolExecutor(highPriorityCount);
        }

        if (responsePool == null) {
            responsePool = new ScheduledThreadPoolExecutor(lowerPriorityCount);
        }

        // Start native listener
        nativeHandle = DataBusSessionNative.createListenerNative(this, null, 0);
        if (nativeHandle == 0) {
            LogUtil.e(TAG, "create listener failed");
            return -1;
        }

        return 0;
    }

    /**
     * Can be called repeatedly because each step checks for zero or null first. shutdownNow
     * interrupts running tasks and drops queued ones, so pending processDataEvent calls are lost.
     */
    public void stopListener() {
        if (nativeHandle != 0) {
            DataBusSessionNative.freeListenerNative(nativeHandle);
            nativeHandle = 0;
        }

        if (requestPool != null) {
            requestPool.shutdownNow();
            requestPool = null;
        }

        if (responsePool != null) {
            responsePool.shutdownNow();
            responsePool = null;
        }
    }
}
