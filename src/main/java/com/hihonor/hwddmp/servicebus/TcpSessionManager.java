/*
 * Manages sessions carried over a data bus service, and runs one background thread that polls
 * those sessions for incoming data. The service binder comes either from Context.bindService,
 * whose callbacks run on a private thread pool, or from a reflective ServiceManager lookup done in
 * initDataBus. Opened and accepted sessions are kept in two maps guarded by a read/write lock, and
 * the select thread rebuilds its poll set from fdMap on every loop. One-byte messages written to a
 * control pipe either wake that thread so it picks up map changes or shut it down. init must run
 * before sessions are opened, and clean or unbindBusService tears everything down in reverse.
 */
package com.hihonor.hwddmp.servicebus;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.ConditionVariable;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.os.RemoteException;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import android.system.StructPollfd;
import android.util.Log;

import com.hihonor.android.util.HwLogEx;
import com.hihonor.hwddmp.utils.SystemUtils;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import format.LogFormatHelper;

public class TcpSessionManager implements ISessionManager {
    /**
     * Lifecycle state: STARTED is set only by a fully successful initDataBus, CLEANED by
     * closeBusService, and INITIALIZED by the constructor and by an automatic rebind in
     * handleServiceConnected.
     */
    public enum ServiceStatus {
        INITIALIZED, STARTED, CLEANED
    }

    private static final String TAG = "TcpSessionManager";
    private static final String DATABUS_SERVICE_NAME = "DdmpDataBusService";
    private static final String DATABUS_SERVICE_ACTION = "com.hihonor.hwddmp.servicebus.DataBusService";
    private static final String PACKAGE_NAME = "com.hihonor.nearby";
    /**
     * Every control message on the pipe is a single byte.
     */
    private static final int BYTE_LEN = 1;
    /**
     * Both timeouts are in milliseconds: one for Thread.join in clean, one for
     * ConditionVariable.block in bindBusServiceSync.
     */
    private static final int MAX_THREAD_JOIN_TIMEOUT = 3000;
    private static final int MAX_SVC_BIND_TIMEOUT = 3000;
    /**
     * Pool bounds for service callbacks; with a SynchronousQueue nothing is queued, so a task
     * arriving while all 16 threads are busy is rejected by the executor's default handler.
     */
    private static final int MAX_THREAD_NUM = 16;
    private static final int MIN_THREAD_NUM = 1;
    private static final byte CTRL_RESERVED = 0;
    private static final byte CTRL_SHUT_DOWN = 1;
    private static final byte CTRL_WAKE_UP = 2;
    private static final byte[] CTRL_SIGS = new byte[] {
        CTRL_RESERVED, CTRL_SHUT_DOWN, CTRL_WAKE_UP
    };

    private Context context;
    private String busName;
    private boolean asServer;
    private ProtocolType protocolType;
    private IDataBus dataBus;
    private ServiceDeathRecipient death;
    private DataBusListener dataBusListener;
    private ISessionCallback callback;
    /**
     * Control pipe from createPipe: index 0 is the read end that the select thread polls, index 1
     * the write end used by clean and wakeupSessionListener.
     */
    private ParcelFileDescriptor[] ctrlPipe;
    private SessionSelectThread selectThread;
    private ServiceStatus status;
    private ServiceBindListener bindListerner;
    /**
     * Serializes init, clean and the status reset in handleServiceConnected.
     */
    private final Object statusLock;
    private ServiceConnection serviceConn;
    private ThreadPoolExecutor threadPool;
    /**
     * True when the last bind request came from a public bind call, false when it is an automatic
     * rebind after a disconnect; handleServiceConnected reinitializes the bus only in the false
     * case.
     */
    private AtomicBoolean isUserBindOpt;
    /**
     * Opened when the service connects; bindBusServiceSync waits on it.
     */
    private ConditionVariable bindCv = new ConditionVariable(false);
    /**
     * Every tracked session, opened or accepted, keyed by its file descriptor; its key set is what
     * the select thread polls.
     */
    private Map<FileDescriptor, TcpSession> fdMap = new HashMap<FileDescriptor, TcpSession>();
    /**
     * Only locally opened sessions, keyed by device id, group id and bus name, so repeated opens
     * to the same peer can reuse one session.
     */
    private Map<String, TcpSession> openMap = new HashMap<String, TcpSession>();

    /**
     * One lock pair guards both maps, so fdMap and openMap change together.
     */
    private final ReadWriteLock rwLock = new ReentrantReadWriteLock();
    private final Lock readLock = rwLock.readLock();
    private final Lock writeLock = rwLock.writeLock();

    /**
     * Separate locks for the death recipient and for the dataBus binder; dataBusLock is taken in
     * many paths and is reentrant, so nested calls such as rebinding from onServiceDisconnected do
     * not block themselves.
     */
    private final ReentrantLock deathRecipientLock = new ReentrantLock();
    private final ReentrantLock dataBusLock = new ReentrantLock();

    /**
     * Nothing is bound or started here; isUserBindOpt starts true, so the first connection does
     * not trigger an automatic initDataBus.
     */
    public TcpSessionManager(Context context, String busName, boolean asServer, ProtocolType type,
            ServiceBindListener listerner) {
        this.context = context;
        this.busName = busName;
        this.asServer = asServer;
        this.protocolType = type;
        dataBus = null;
        death = null;
        dataBusListener = null;
        callback = null;
        ctrlPipe = null;
        selectThread = null;
        status = ServiceStatus.INITIALIZED;
        bindListerner = listerner;
        statusLock = new Object();
        serviceConn = null;
        threadPool = null;
        isUserBindOpt = new AtomicBoolean(true);
    }

    /**
     * Linked to the service binder in linkToDeath; when the remote process dies it only forwards
     * the event to the session callback.
     */
    public class ServiceDeathRecipient implements IBinder.DeathRecipient {
        private ServiceDeathRecipient() {}

        @Override
        public void binderDied() {
            onServiceDied();
        }
    }

    /**
     * Passed to createDataBus only when acting as server; the service calls onAcceptDataBus for
     * each incoming session and reads 0 as accepted and -1 as rejected.
     */
    public class DataBusListener extends IDataBusListener.Stub {
        private TcpSessionManager sessionManager;

        public DataBusListener(TcpSessionManager sessionMgr) {
            sessionManager = sessionMgr;
        }

        @Override
        public int onAcceptDataBus(TcpSession session) {
            if (sessionManager == null) {
                return -1;
            }
            if (!sessionManager.acceptSession(session)) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Public entry point, so the bind counts as a user request and connection does not
     * auto-initialize.
     */
    @Override
    public void bindBusService() {
        bindBusService(true);
    }

    /**
     * Returns false if the service has not connected within MAX_SVC_BIND_TIMEOUT ms, although the
     * bind request stays pending. dataBusLock is released while waiting because
     * handleServiceConnected needs it to store dataBus; holding it would stall the connection
     * until the timeout. close() resets the condition so a later call waits again.
     */
    @Override
    public boolean bindBusServiceSync() {
        boolean ret = true;
        bindBusService(true);
        dataBusLock.lock();
        try {
            if (dataBus == null) {
                dataBusLock.unlock();
                bindCv.block(MAX_SVC_BIND_TIMEOUT);
                bindCv.close();
                dataBusLock.lock();
                if (dataBus == null) {
                    ret = false;
                    Log.e(TAG, "can not bind data bus service in " + MAX_SVC_BIND_TIMEOUT + " milliseconds");
                }
            }
        } finally {
            dataBusLock.unlock();
        }
        return ret;
    }

    /**
     * Order matters: the shut-down byte is written and the thread joined (for up to 3000 ms)
     * before the pipe ends are closed, so the thread is not left polling a closed descriptor.
     * Sessions and the bus registration are then released, and the callback is dropped. If the
     * pipe is already gone, only the session and bus steps run.
     */
    @Override
    public void clean() {
        synchronized (statusLock) {
            if (isValidCtrlPipe()) {
                try {
                    byte[] ctrl = new byte[BYTE_LEN];
                    ctrl[0] = CTRL_SHUT_DOWN;
                    if (Os.write(ctrlPipe[1].getFileDescriptor(), ctrl, 0, BYTE_LEN) != BYTE_LEN) {
                        Log.e(TAG, "Failed to write pipe");
                    }
                } catch (ErrnoException | InterruptedIOException e) {
                    Log.e(TAG, "Failed to write CTRL_SHUT_DOWN to ctrlPipe");
                }
                try {
                    if (selectThread != null) {
                        selectThread.join(MAX_THREAD_JOIN_TIMEOUT);
                    }
                } catch (InterruptedException e) {
                    Log.e(TAG, "Failed to join the selectThread");
                } finally {
                    // Cleared even if the join timed out or was interrupted, so a later init
                    // starts a new thread.
                    selectThread = null;
                }
                try {
                    ctrlPipe[0].close();
                    ctrlPipe[1].close();
                } catch (IOException e) {
                    Log.e(TAG, "Failed to close ctrlPipe: " + e.getMessage());
                } finally {
                    ctrlPipe[0] = null;
                    ctrlPipe[1] = null;
                    ctrlPipe = null;
                }
            }
            // Runs whether or not the pipe was valid, so sessions are still closed after a failed
            // init.
            cleanSessionMaps();
            closeBusService();
            callback = null;
        }
    }

    @Override
    public boolean closeSession(ISession session) {
        return releaseSession(session, true);
    }

    @Override
    public void closeSessionByDeviceId(String deviceId) {
        if (deviceId == null) {
            return;
        }
        ArrayList<ISession> sessionList = new ArrayList<ISession>();
        readLock.lock();
        try {
            Iterator<TcpSession> it = fdMap.values().iterator();
            while (it.hasNext()) {
                ISession session = it.next();
                if (session == null) {
                    continue;
                }
                if (session.getDeviceId().equals(deviceId)) {
                    sessionList.add(session);
                }
            }
        } finally {
            readLock.unlock();
        }

        for (ISession session : sessionList) {
            closeSession(session);
        }
    }

    @Override
    public int flushDevice(String address, boolean refresh) {
        int ret = -1;
        dataBusLock.lock();
        try {
            if (dataBus != null) {
                ret = dataBus.flushDevice(address, refresh);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: Failed to flush device status, reason: " + e.getMessage());
        } finally {
            dataBusLock.unlock();
        }
        return ret;
    }

    @Override
    public String getBusName() {
        return busName;
    }

    @Override
    public boolean init(ISessionCallback call) {
        if (call == null) {
            Log.e(TAG, "bad callback param");
            return false;
        }
        synchronized (statusLock) {
            if (status == ServiceStatus.STARTED) {
                Log.i(TAG, "Session Manager is already inited " + busName);
                return true;
            }
            callback = call;
            try {
                ctrlPipe = ParcelFileDescriptor.createPipe();
            } catch (IOException e) {
                Log.e(TAG, "Failed to create control pipe");
                return false;
            }

            if (!initDataBus()) {
                clean();
                return false;
            }

            if (selectThread == null) {
                selectThread = new SessionSelectThread();
                selectThread.start();
            }
            Log.i(TAG, "DataBus started: " + busName);
            return true;
        }
    }

    @Override
    public ISession openSession(String remoteDevId, String remoteBusName) {
        return openSession(remoteDevId, remoteBusName, busName, 0);
    }

    @Override
    public ISession openSession(String remoteDevId, String remoteBusName, int route) {
        return openSession(remoteDevId, remoteBusName, busName, route);
    }

    @Override
    public ISession openSession(String remoteDevId, String remoteBusName, String sessionName) {
        return openSession(remoteDevId, remoteBusName, sessionName, 0);
    }

    @Override
    public ISession openSession(String remoteDevId, String remoteBusName, String sessionName, int route) {
        if (route < 0 || route > 1) {
            return null;
        }
        String key = LogFormatHelper.concat(remoteDevId, remoteBusName, sessionName);
        TcpSession findSession = getSession(key);
        if (findSession != null && findSession.isAlive()) {
            Log.v(TAG, "found session in openMap");
            return findSession;
        }
        TcpSession dataBusObj = null;
        dataBusLock.lock();
        try {
            if (dataBus != null) {
                dataBusObj = dataBus.openSession(sessionName, remoteDevId, remoteBusName);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "openSession exception: " + e.getMessage());
        } finally {
            dataBusLock.unlock();
        }
        if (dataBusObj == null) {
            Log.e(TAG, "open data bus return null, " + sessionName);
            return null;
        }
        // addSession fails when another open stored this key first, or when the wake-up write
        // fails; the new session is then closed and whatever is stored under the key is returned,
        // which may be null.
        if (!addSession(dataBusObj, true, false)) {
            String sessionKey = dataBusObj.getDeviceId() + dataBusObj.getGroupId() + dataBusObj.getBusName();
            closeSession(dataBusObj);
            dataBusObj = getSession(sessionKey);
        }
        StringBuilder sb = new StringBuilder();
        if (dataBusObj == null) {
            sb.append("session is null ");
            Log.e(TAG, sb.append(sessionName).toString());
        } else {
            sb.append("session opened ").append(dataBusObj.toString());
            Log.i(TAG, sb.toString());
        }
        return dataBusObj;
    }

    @Override
    public void unbindBusService() {
        // clean() takes statusLock before dataBusLock, as init does, so it runs before this lock.
        clean();
        dataBusLock.lock();
        try {
            if (context != null && serviceConn != null) {
                context.unbindService(serviceConn);
                dataBus = null;
            } else {
                Log.e(TAG, "unbindBusService: bad context or is not bound or serviceconn is null");
            }
            if (threadPool != null) {
                threadPool.shutdownNow();
                threadPool = null;
            }
            if (serviceConn != null) {
                Log.v(TAG, "release service connection");
                serviceConn = null;
            }
        } finally {
            dataBusLock.unlock();
        }
    }

    /**
     * Runs on the bind thread pool. It stores the binder, then releases any bindBusServiceSync
     * waiter. With a bind listener the listener decides what happens next. Without one, a user
     * bind leaves init to the caller, while a rebind after disconnect resets status to INITIALIZED
     * so initDataBus relinks death and recreates the bus on the new binder; the flag is then set
     * back to true.
     */
    private void handleServiceConnected(IBinder servieBinder) {
        dataBusLock.lock();
        try {
            dataBus = IDataBus.Stub.asInterface(servieBinder);
        } finally {
            dataBusLock.unlock();
        }
        if (bindCv != null) {
            bindCv.open();
        }
        if (bindListerner != null) {
            bindListerner.onServiceConnected();
        } else {
            if (isUserBindOpt.get()) {
                Log.i(TAG, "is user bind opt " + busName);
                return;
            }
            synchronized (statusLock) {
                status = ServiceStatus.INITIALIZED;
            }
            if (!initDataBus()) {
                Log.e(TAG, "reinit data bus failed " + busName);
            } else {
                Log.i(TAG, "reinit data bus successfully " + busName);
            }
            isUserBindOpt.set(true);
        }
    }

    /**
     * Does nothing if a binder is already held. The connection and thread pool are created once
     * and reused, and connection callbacks are delivered on that pool. The intent targets the
     * package returned by SystemUtils.getSelfPackageName.
     */
    private void bindBusService(boolean isUser) {
        dataBusLock.lock();
        try {
            if (dataBus != null) {
                Log.i(TAG, busName + " has been bound the data bus service successfully");
                return;
            }
            Intent intent = new Intent(DATABUS_SERVICE_ACTION);
            intent.setPackage(SystemUtils.getSelfPackageName());
            if (context != null) {
                if (serviceConn == null) {
                    Log.v(TAG, "create new service connection");
                    serviceConn = createServiceConnection();
                }
                if (threadPool == null) {
                    threadPool = new ThreadPoolExecutor(MIN_THREAD_NUM, MAX_THREAD_NUM, 30L, TimeUnit.SECONDS,
                            new SynchronousQueue<Runnable>());
                }
                context.bindService(intent, Context.BIND_AUTO_CREATE, threadPool, serviceConn);
                // Written under dataBusLock, so handleServiceConnected cannot store the binder
                // between the bind call and this assignment.
                isUserBindOpt.set(isUser);
            } else {
                Log.e(TAG, "bindBusService: bad context");
            }
        } finally {
            dataBusLock.unlock();
        }
    }

    /**
     * Without a bind listener, a disconnect clears dataBus and immediately rebinds with isUser
     * false, which makes the next onServiceConnected reinitialize the bus.
     */
    private ServiceConnection createServiceConnection() {
        return new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder iserviceBinder) {
                Log.i(TAG, DATABUS_SERVICE_NAME + " connected -- " + busName);
                handleServiceConnected(iserviceBinder);
            }
            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.i(TAG, DATABUS_SERVICE_NAME + " disconnected -- " + busName);
                if (bindListerner != null) {
                    bindListerner.onServiceDisconnected();
                } else {
                    dataBusLock.lock();
                    try {
                        dataBus = null;
                        bindBusService(false);
                    } finally {
                        dataBusLock.unlock();
                    }
                }
            }
        };
    }

    /**
     * Besides checking, it nulls a pipe with either end missing, so later callers fail fast; both
     * the select thread and writers rely on this before touching the descriptors.
     */
    private boolean isValidCtrlPipe() {
        if (ctrlPipe == null) {
            Log.e(TAG, "ctrlPipe has been released");
            return false;
        }
        if (ctrlPipe.length == 0 || ctrlPipe[0] == null || ctrlPipe[1] == null) {
            Log.e(TAG, "ctrlPipe occurs some error in read/write pipe");
            ctrlPipe = null;
            return false;
        }
        return true;
    }

    /**
     * Looks up a system service through reflection on android.os.ServiceManager.getService; any
     * reflective failure or non-binder result gives null, which IDataBus.Stub.asInterface turns
     * into a null interface.
     */
    private static IBinder getServiceFromManager(String serviceName) {
        IBinder servieBinder = null;
        try {
            Class<?> serviceManager = Class.forName("android.os.ServiceManager");
            Method getServiceMethod = serviceManager.getMethod("getService", new Class[] {
                    String.class
            });
            Object obj = getServiceMethod.invoke(serviceManager.newInstance(), serviceName);
            if (obj instanceof IBinder) {
                servieBinder = (IBinder) obj;
            }
        } catch (InstantiationException | InvocationTargetException | NoSuchMethodException
                | IllegalAccessException | ClassNotFoundException e) {
            Log.e(TAG, "failed to reflect " + serviceName + " service from ServiceManager, reason: " + e.getMessage());
        }

        if (servieBinder == null) {
            Log.e(TAG, "Can not find " + serviceName + " from ServiceManager");
            return null;
        }
        return servieBinder;
    }

    /**
     * Returns true immediately when already STARTED. Without a bound service it falls back to the
     * ServiceManager lookup. Death is linked on every full run, and only a server registers the
     * listener through createDataBus; a negative result or RemoteException returns false with
     * status unchanged. STARTED is set only after every step succeeds.
     */
    private boolean initDataBus() {
        dataBusLock.lock();
        try {
            if (status == ServiceStatus.STARTED) {
                Log.i(TAG, "initDataBus: already inited " + busName);
                return true;
            }

            if (dataBus == null) {
                dataBus = IDataBus.Stub.asInterface(getServiceFromManager(DATABUS_SERVICE_NAME));
                if (dataBus == null) {
                    Log.e(TAG, "Failed to get databus service " + DATABUS_SERVICE_NAME);
                    return false;
                }
            }

            Log.i(TAG, "linkToDeath: ServiceBus - " + busName);
            linkToDeath();
            if (asServer) {
                try {
                    if (dataBus == null) {
                        Log.e(TAG, "dataBus binder has been released -- " + busName);
                        return false;
                    }
                    dataBusListener = new DataBusListener(this);
                    if (dataBus.createDataBus(busName, dataBusListener) < 0) {
                        Log.e(TAG, "Failed to create databus " + busName);
                        return false;
                    }
                } catch (RemoteException e) {
                    Log.e(TAG, "RemoteException: failed to create databus " + busName + e.getMessage());
                    return false;
                }
            }
            status = ServiceStatus.STARTED;
            return true;
        } finally {
            dataBusLock.unlock();
        }
    }

    /**
     * Always installs a fresh recipient, replacing the field, and links it only when a binder is
     * present; flags 0 is the plain linkToDeath mode.
     */
    private void linkToDeath() {
        deathRecipientLock.lock();
        try {
            if (death != null) {
                death = null;
            }
            death = new ServiceDeathRecipient();
            if (dataBus != null) {
                dataBus.asBinder().linkToDeath(death, 0);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to link to death, error: " + e.getMessage());
        } finally {
            deathRecipientLock.unlock();
        }
    }

    /**
     * Binder throws NoSuchElementException when the recipient was never linked or is already
     * unlinked; that case is only logged.
     */
    private void unlinkToDeath() {
        deathRecipientLock.lock();
        try {
            if (death != null) {
                if (dataBus != null) {
                    dataBus.asBinder().unlinkToDeath(death, 0);
                }
                death = null;
            }
        } catch (NoSuchElementException e) {
            Log.w(TAG, "death recipient is already released");
        } finally {
            deathRecipientLock.unlock();
        }
    }

    /**
     * The unregister call is made only if a listener was created, that is, in server mode after
     * createDataBus. Status becomes CLEANED even when no binder was held; callers reach this under
     * statusLock through clean.
     */
    private void closeBusService() {
        dataBusLock.lock();
        try {
            if (dataBus != null) {
                unlinkToDeath();
                if (dataBusListener != null) {
                    try {
                        dataBus.removeDataBus(busName, dataBusListener);
                    } catch (RemoteException e) {
                        Log.e(TAG, "RemoteException: failed to release bus, busName: " + busName + e.getMessage());
                    } finally {
                        dataBusListener = null;
                    }
                }
            }
        } finally {
            dataBusLock.unlock();
        }

        Log.v(TAG, "DataBus cleaned: " + busName);
        status = ServiceStatus.CLEANED;
    }

    /**
     * Runs on a binder thread. It notifies the callback only and leaves dataBus and the session
     * maps as they are.
     */
    private void onServiceDied() {
        if (callback != null) {
            callback.onServiceDied();
        }
    }

    /**
     * Sends a space-separated key=value record (uid, pid, handle, bus name, route, accepted as 1
     * or 0) to HwLogEx.dubaid under the given event name.
     */
    private void reportDubai(String eveName, TcpSession session) {
        StringBuilder sbMsg = new StringBuilder();
        sbMsg.append("uid=").append(Process.myUid());
        sbMsg.append(" pid=").append(Process.myPid());
        sbMsg.append(" handle=").append(session.getHandle());
        sbMsg.append(" busName=").append(session.getBusName());
        sbMsg.append(" protocol=TCP").append(" route=").append(session.getRouteType());
        sbMsg.append(" accept=").append(session.isAccepted() ? 1 : 0);
        HwLogEx.dubaid(eveName, sbMsg.toString());
    }

    /**
     * The callback may veto a new client; with no callback the session is accepted. Accepted
     * sessions are added without an openMap entry and wake the select thread.
     */
    private boolean acceptSession(TcpSession session) {
        if (callback != null && !callback.onNewClient(session)) {
            Log.e(TAG, "onNewClient failed: rejected by server");
            return false;
        }
        return addSession(session, true, true);
    }

    private TcpSession getSession(String key) {
        readLock.lock();
        try {
            return openMap.get(key);
        } finally {
            readLock.unlock();
        }
    }

    /**
     * fdMap holds every session, including those also in openMap, so each tracked session is
     * closed once.
     */
    private void cleanSessionMaps() {
        writeLock.lock();
        try {
            openMap.clear();
            for (TcpSession session : fdMap.values()) {
                session.close();
            }
            fdMap.clear();
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * The select thread reads this byte, sees it is not CTRL_SHUT_DOWN and loops, which rebuilds
     * its poll set from fdMap. Only an exception counts as failure; a short write is not checked.
     */
    private boolean wakeupSessionListener() {
        if (!isValidCtrlPipe()) {
            return false;
        }

        boolean written = true;
        byte[] ctrl = new byte[] {
            CTRL_WAKE_UP
        };
        try {
            Os.write(ctrlPipe[1].getFileDescriptor(), ctrl, 0, ctrl.length);
        } catch (ErrnoException | InterruptedIOException e) {
            Log.e(TAG, "Failed to write CTRL_WAKE_UP to ctrlPipe");
            written = false;
        }
        return written;
    }

    /**
     * For accepted sessions only fdMap is updated, with no duplicate check. For opened sessions
     * the key must be free in openMap, otherwise nothing is stored and false is returned. When a
     * wake-up is requested its result becomes the return value, and the open event is reported
     * only on success.
     */
    private boolean addSession(TcpSession session, boolean needWeakUp, boolean isAccept) {
        if (session == null) {
            return false;
        }
        String busNameRemote = session.getBusName();
        String key = LogFormatHelper.concat(session.getDeviceId(), session.getGroupId(), busNameRemote);
        boolean ret = true;

        writeLock.lock();
        try {
            if (!isAccept) {
                if (openMap.get(key) == null) {
                    Log.i(TAG, "Add session to openMap, " + session.toString());
                    openMap.put(key, session);
                    fdMap.put(session.getFileDescriptor(), session);
                } else {
                    ret = false;
                }
            } else {
                fdMap.put(session.getFileDescriptor(), session);
            }
        } finally {
            writeLock.unlock();
        }

        if (ret && needWeakUp) {
            ret = wakeupSessionListener();
        }

        if (ret) {
            reportDubai("DUBAI_TAG_DIST_BUS_OPEN_SESSION", session);
        }
        return ret;
    }

    /**
     * The session counts as released only if the object removed from fdMap under its descriptor is
     * this same instance. Accepted sessions have no openMap entry to remove. A session reporting a
     * failure after close triggers flushDevice for its device, outside the write lock, since
     * flushDevice takes dataBusLock. The select thread passes false because it rebuilds its poll
     * set on the next loop anyway.
     */
    private boolean releaseSession(ISession session, boolean needWeakUp) {
        boolean ok = false;
        boolean failed = false;

        if (session == null) {
            return false;
        }

        writeLock.lock();
        try {
            TcpSession temp = fdMap.remove(session.getFileDescriptor());
            if (temp == session) {
                if (!session.isAccepted()) {
                    String key = session.getDeviceId() + session.getGroupId() + session.getBusName();
                    openMap.remove(key);
                }
                ok = true;
                reportDubai("DUBAI_TAG_DIST_BUS_CLOSE_SESSION", temp);
                temp.close();
                failed = temp.hasFailure();
            }
        } finally {
            writeLock.unlock();
        }

        if (ok && needWeakUp) {
            ok = wakeupSessionListener();
        }

        if (failed) {
            String deviceId = session.getDeviceId();
            if (deviceId != null) {
                flushDevice(deviceId, false);
            }
        }
        Log.i(TAG, "session released " + session.toString());
        return ok;
    }

    /**
     * Loops until a shut-down byte arrives or the pipe becomes invalid: build poll set, poll, then
     * handle either session events or one control byte.
     */
    public class SessionSelectThread extends Thread {
        private StructPollfd[] pollFDs = null;

        private SessionSelectThread() {}

        /**
         * Slot 0 is the control pipe and slots 1..n are fdMap keys in map iteration order; for
         * example, 3 sessions give an array of 4. Returns false once the pipe is invalid, which
         * ends the thread.
         */
        private boolean initPollList() {
            if (!isValidCtrlPipe()) {
                return false;
            }

            readLock.lock();
            try {
                pollFDs = new StructPollfd[fdMap.size() + 1];
                int index = 0;
                // Slot 0 always watches the control pipe
                pollFDs[index] = new StructPollfd();
                pollFDs[index].fd = ctrlPipe[0].getFileDescriptor();
                pollFDs[index++].events = (short) OsConstants.POLLIN;
                Iterator<FileDescriptor> it = fdMap.keySet().iterator();
                while (it.hasNext()) {
                    FileDescriptor fd = it.next();
                    pollFDs[index] = new StructPollfd();
                    pollFDs[index].fd = fd;
                    pollFDs[index++].events = (short) OsConstants.POLLIN;
                }
            } finally {
                readLock.unlock();
            }
            return true;
        }

        /**
         * A false result, including when no callback is set, makes processData release the
         * session.
         */
        private boolean onDataAvailable(ISession session) {
            if (callback != null) {
                return callback.onDataAvailable(session);
            }
            return false;
        }
        /**
         * Error, hang-up and invalid-descriptor events are treated like readable data, so the
         * callback sees broken sessions too. Descriptors already removed from fdMap are skipped,
         * which also skips slot 0. Callbacks run after the read lock is released, because
         * releaseSession needs the write lock.
         */
        private void processData() {
            ArrayList<ISession> sessionList = new ArrayList<ISession>();

            readLock.lock();
            try {
                for (StructPollfd pfd : pollFDs) {
                    if ((pfd.revents & (OsConstants.POLLIN | OsConstants.POLLERR | OsConstants.POLLHUP
                            | OsConstants.POLLNVAL)) != 0) {
                        ISession session = fdMap.get(pfd.fd);
                        if (session != null) {
                            sessionList.add(session);
                        }
                    }
                }
            } finally {
                readLock.unlock();
            }

            for (ISession session : sessionList) {
                if (!onDataAvailable(session)) {
                    releaseSession(session, false);
                }
            }
        }

        @Override
        public void run() {
            while (true) {
                if (!initPollList()) {
                    return;
                }
                try {
                    // A timeout of -1 blocks until some descriptor has an event; only a control
                    // byte can interrupt a wait with no session traffic.
                    Os.poll(pollFDs, -1);
                } catch (ErrnoException e) {
                    Log.v(TAG, "poll pollFDs exception " + e.getMessage());
                    // On a poll error, such as an interrupted call, the loop restarts with a
                    // rebuilt poll set.
                    continue;
                }

                // When the control pipe has input, session events from this round are left for the
                // next poll; poll is level-triggered, so unread data reports again.
                if ((pollFDs[0].revents & (OsConstants.POLLIN | OsConstants.POLLERR)) == 0) {
                    processData();
                    continue;
                }
                try {
                    if (!isValidCtrlPipe()) {
                        return;
                    }
                    byte[] ctrl = new byte[BYTE_LEN];
                    // An incomplete read is ignored, and the loop polls again.
                    if (Os.read(ctrlPipe[0].getFileDescriptor(), ctrl, 0, BYTE_LEN) != BYTE_LEN) {
                        continue;
                    }
                    // Only CTRL_SHUT_DOWN ends the thread; CTRL_WAKE_UP or any other byte just
                    // restarts the loop so the poll set is rebuilt.
                    if (ctrl[0] == CTRL_SHUT_DOWN) {
                        return;
                    }
                } catch (ErrnoException | InterruptedIOException e) {
                    Log.v(TAG, "Failed to read ctrlPipe: " + e.getMessage());
                }
            }
        }
    }
}
