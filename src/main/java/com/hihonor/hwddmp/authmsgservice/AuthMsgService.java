/*
 * Wraps a remote data-bus binder so an app can open authentication channels, send messages and
 * authentication results, and receive channel events. getInstance creates one shared instance and
 * init obtains the binder in one of two ways: through the ServiceManager lookup when
 * SystemUtils.isOwnSystem() is true, otherwise by binding a service and waiting for the connection
 * callback. Every public call reads the binder under dataBusLock, returns -1 or null when it is
 * absent, and maps RemoteException to the same failure value. A death recipient rebuilds the
 * binder through reinit, and AuthChannelListener relays remote events to the registered
 * IAuthMsgListener.
 */
package com.hihonor.hwddmp.authmsgservice;

import app.helpers.MessageBuilder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.ConditionVariable;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.hihonor.hwddmp.discover.ConnectAddr;
import com.hihonor.hwddmp.servicebus.IAuthChannelListener;
import com.hihonor.hwddmp.servicebus.IDataBus;
import com.hihonor.hwddmp.utils.LogUtil;
import com.hihonor.hwddmp.utils.SystemUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthMsgService {
    /**
     * The action is used only by the bind path, while DATABUS_SERVICE_NAME is used only by the
     * ServiceManager lookup in getServiceFromManager.
     */
    private static final String DATABUS_SERVICE_ACTION = "com.hihonor.hwddmp.servicebus.DataBusService";
    private static final String DATABUS_SERVICE_NAME = "DdmpDataBusService";
    /**
     * These two values drive the polling loop in getServiceFromManager: it retries the lookup at
     * most every 500 ms until 5000 ms have passed.
     */
    private static final long GET_SERVICE_SLEEP_MS = 500;
    private static final long GET_SERVICE_TIMEOUT_MS = 5000;
    /**
     * This is the number of milliseconds bindBusServiceSync waits on bindCv for onServiceConnected
     * before it gives up.
     */
    private static final int MAX_SVC_BIND_TIMEOUT = 2000;
    private static final int MAX_THREAD_NUM = 8;
    private static final int MIN_THREAD_NUM = 1;
    private static final String TAG = "AuthMsgService";
    /**
     * The field is volatile so that the unsynchronized first check in getInstance sees a fully
     * initialized instance after another thread publishes it inside the synchronized block.
     */
    private static volatile AuthMsgService instance;
    private static final Object lock = new Object();
    private IAuthChannelListener authChannelListener;
    private Context context;
    private IDataBus dataBus;
    private ServiceConnection serviceConn;
    private ThreadPoolExecutor threadPool;
    /**
     * The variable starts closed. onServiceConnected opens it, and bindBusServiceSync closes it
     * again after waiting so that the next bind attempt blocks afresh.
     */
    private ConditionVariable bindCv = new ConditionVariable(false);
    /**
     * This is a reentrant lock guarding dataBus, serviceConn, threadPool and death. Because it is
     * reentrant, init and reinit can call helpers that lock it again on the same thread.
     */
    private final ReentrantLock dataBusLock = new ReentrantLock();
    private ServiceDeathRecipient death = null;
    /**
     * The field is written by addListener and removeListener and read without the lock by
     * AuthChannelListener and ServiceDeathRecipient. Each reader copies or checks it before use.
     */
    private IAuthMsgListener userListener = null;
    private String pkgName = null;
    private String busName = null;

    /**
     * The constructor only stores the names. The binder is obtained later by init, which
     * getInstance calls before publishing the object.
     */
    private AuthMsgService(String pkgName, String busName) {
        this.pkgName = pkgName;
        this.busName = busName;
    }

    /**
     * Returns the channel id from openAuthChannelEx, or -1 on bad input, a missing binder or a
     * RemoteException. A negative id from the remote side is logged and returned unchanged.
     * pkgName may be empty here, since only null is rejected.
     */
    public long openChannel(ConnectAddr address, String busName, String pkgName) {
        if (TextUtils.isEmpty(this.busName) || (address == null) || TextUtils.isEmpty(busName) || (pkgName == null)) {
            LogUtil.e(TAG, "openChannelEx: invalid param");
            return -1;
        }
        IDataBus dataBusBinder = getDataBus();
        if (dataBusBinder == null) {
            LogUtil.e(TAG, "openChannelEx: binder is null");
            return -1;
        }
        long channelId;
        try {
            // The instance's own busName goes first and the caller's busName third, so the remote
            // side receives both the local and the target bus names.
            channelId = dataBusBinder.openAuthChannelEx(this.busName, address, busName, pkgName);
            if (channelId < 0) {
                LogUtil.e(TAG, "openChannelEx failed channelId=" + channelId);
            }
        } catch (RemoteException se) {
            LogUtil.e(TAG, MessageBuilder.appendError(se, MessageBuilder.withPrefix("openChannelEx RemoteException:")));
            channelId = -1;
        }
        return channelId;
    }

    /**
     * This variant serializes the address JSON to a string and calls openAuthChannel. Unlike the
     * ConnectAddr overload, it requires a non-empty pkgName.
     */
    public long openChannel(JSONObject addressJson, String pkgName) {
        if (TextUtils.isEmpty(this.busName) || (addressJson == null) || TextUtils.isEmpty(pkgName)) {
            LogUtil.e(TAG, "openChannel: invalid param");
            return -1;
        }
        IDataBus dataBusBinder = getDataBus();
        if (dataBusBinder == null) {
            LogUtil.e(TAG, "openChannel: binder is null");
            return -1;
        }
        long channelId;
        try {
            String addr = addressJson.toString();
            channelId = dataBusBinder.openAuthChannel(this.busName, addr, pkgName);
            if (channelId < 0) {
                LogUtil.e(TAG, "openChannel failed channelId=" + channelId);
            }
        } catch (RemoteException se) {
            LogUtil.e(TAG, MessageBuilder.appendError(se, MessageBuilder.withPrefix("openChannel RemoteException:")));
            channelId = -1;
        }
        return channelId;
    }

    /**
     * A zero-length sendData array passes validation here, because only null is rejected, unlike
     * sendMsg. The remote result is returned as is, and a RemoteException becomes -1.
     */
    public int setAuthResult(long channelId, byte[] sendData) {
        if (TextUtils.isEmpty(this.pkgName) || (channelId < 0) || (sendData == null)) {
            LogUtil.e(TAG, "setAuthResult: invalid param");
            return -1;
        }
        IDataBus dataBusBinder = getDataBus();
        if (dataBusBinder == null) {
            LogUtil.e(TAG, "setAuthResult: binder is null");
            return -1;
        }
        int result;
        try {
            result = dataBusBinder.setAuthResult(this.pkgName, channelId, sendData);
            if (result < 0) {
                LogUtil.e(TAG, "setAuthResult: ret=" + result);
            }
        } catch (RemoteException se) {
            LogUtil.e(TAG, MessageBuilder.appendError(se, MessageBuilder.withPrefix("setAuthResult:")));
            result= -1;
        }
        return result;
    }

    /**
     * Starts an asynchronous bind and returns without waiting. The binder arrives later through
     * onServiceConnected. The connection and executor are created lazily and reused across calls
     * until unbindBusService clears them.
     */
    private void bindBusService() {
        this.dataBusLock.lock();
        try {
            if (this.dataBus != null) {
                LogUtil.i(TAG, "bound the data bus service successfully");
            } else {
                Intent intent = new Intent(DATABUS_SERVICE_ACTION);
                intent.setPackage(SystemUtils.getSelfPackageName());
                if (this.context != null) {
                    if (this.serviceConn == null) {
                        LogUtil.v(TAG, "create new service connection");
                        this.serviceConn = createServiceConnection();
                    }
                    if (this.threadPool == null) {
                        // With core 1, max 8, a 30 s keep-alive and a SynchronousQueue, tasks are
                        // handed straight to a thread rather than queued, and idle extra threads
                        // end after 30 seconds.
                        this.threadPool = new ThreadPoolExecutor(1,8, 30, TimeUnit.SECONDS, new SynchronousQueue<>());
                    }
                    // Flag 1 is Context.BIND_AUTO_CREATE. Passing the executor makes the
                    // ServiceConnection callbacks run on threadPool rather than on the main
                    // thread.
                    this.context.bindService(intent, 1, this.threadPool, this.serviceConn);
                } else {
                    LogUtil.e(TAG, "bindBusService: bad context");
                }
            }
        } finally {
            this.dataBusLock.unlock();
        }
    }

    /**
     * Returns true if dataBus is already set, or becomes set within MAX_SVC_BIND_TIMEOUT after a
     * bind request. The lock is released around the wait, but callers such as init may still hold
     * it through reentrancy.
     */
    private boolean bindBusServiceSync() {
        this.dataBusLock.lock();
        try {
            if (this.dataBus != null) {
                LogUtil.i(TAG, "already bind the data bus service");
                return true;
            }
        } finally {
            this.dataBusLock.unlock();
        }
        bindBusService();
        // block returns either on open or after 2000 ms. close then resets the variable, so a
        // stale open cannot satisfy a later wait.
        this.bindCv.block(MAX_SVC_BIND_TIMEOUT);
        this.bindCv.close();
        this.dataBusLock.lock();
        try {
            if (this.dataBus != null) {
                LogUtil.i(TAG, "bind the data bus service seccess");
                return true;
            }
            return false;
        } finally {
            this.dataBusLock.unlock();
        }
    }

    /**
     * Detaches the death recipient before releasing the binder, so releasing it does not trigger
     * binderDied and a reinit.
     */
    private void clean() {
        this.dataBusLock.lock();
        try {
            if (this.dataBus != null) {
                unlinkToDeath();
                releaseDataBusBinderProxy();
            }
        } finally {
            this.dataBusLock.unlock();
        }
    }

    /**
     * The callbacks run on threadPool because bindBusService passes that executor.
     */
    private ServiceConnection createServiceConnection() {
        return new ServiceConnection() {
            @Override // android.content.ServiceConnection
            public void onServiceConnected(ComponentName name, IBinder service) {
                LogUtil.i(AuthMsgService.TAG, "DdmpDataBusService connected");
                // dataBus is assigned here without taking dataBusLock. This lets the callback
                // complete while init holds the lock and waits in bindBusServiceSync.
                AuthMsgService.this.dataBus = IDataBus.Stub.asInterface(service);
                if (AuthMsgService.this.bindCv != null) {
                    AuthMsgService.this.bindCv.open();
                }
            }

            @Override // android.content.ServiceConnection
            public void onServiceDisconnected(ComponentName name) {
                LogUtil.i(AuthMsgService.TAG, "DdmpDataBusService disconnected");
            }
        };
    }

    /**
     * Reads the binder under the lock. Callers then use the local copy, so a concurrent reinit
     * replacing dataBus does not affect a call already in progress.
     */
    private IDataBus getDataBus() {
        this.dataBusLock.lock();
        try {
            return this.dataBus;
        } finally {
            this.dataBusLock.unlock();
        }
    }

    /**
     * When isOwnSystem is false, the context is taken from SystemUtils and the method binds and
     * waits. Otherwise it asks ServiceManager directly, and context is not set.
     */
    private void getDataBusBinderProxy() {
        if (!SystemUtils.isOwnSystem()) {
            this.context = SystemUtils.getMyContext();
            bindBusServiceSync();
            return;
        }
        this.dataBus = IDataBus.Stub.asInterface(getServiceFromManager(DATABUS_SERVICE_NAME));
    }

    /**
     * Uses the package name as the bus name as well.
     */
    public static AuthMsgService getInstance(String pkgName) {
        return getInstance(pkgName, pkgName);
    }

    /**
     * Returns null for empty arguments or when init fails. A failed init publishes nothing, so a
     * later call retries. Once created, the instance keeps its original names: a call with
     * different names only logs and returns the existing instance.
     */
    public static AuthMsgService getInstance(String pkgName, String busName) {
        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(busName)) {
            LogUtil.e(TAG, "getInstance: invalid para");
            return null;
        }
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    AuthMsgService service = new AuthMsgService(pkgName, busName);
                    // The instance is published only after init returns 0, so other threads never
                    // see an object without a binder from this call.
                    if (service.init() == 0) {

                        instance = service;
                    } else {
                        LogUtil.e(TAG, "getInstance: init failed");
                    }
                } else if (!instance.pkgName.equals(pkgName) || !instance.busName.equals(busName)) {
                    LogUtil.e(TAG, "getInstance: para changed");
                }
            }
        } else if (!instance.pkgName.equals(pkgName) || !instance.busName.equals(busName)) {
            LogUtil.e(TAG, "getInstance: para changed");
        }
        return instance;
    }

    /**
     * Looks up the binder by name through reflection on android.os.ServiceManager.getService,
     * polling until it is found or the deadline passes. It returns null on timeout or on any
     * reflection failure.
     */
    private IBinder getServiceFromManager(String serviceName) {
        LogUtil.i(TAG, "getServiceFromManager: " + serviceName);
        IBinder service = null;
        try {
            Class<?> smClass = Class.forName("android.os.ServiceManager");
            Method method = smClass.getMethod("getService", String.class);
            // The deadline uses uptimeMillis, so time spent in deep sleep does not count toward
            // the 5000 ms limit.
            long deadline = SystemClock.uptimeMillis() + GET_SERVICE_TIMEOUT_MS;
            // Poll the ServiceManager until the service is published or the deadline passes
            while (true) {
                Object res = method.invoke(null, serviceName);
                if (res instanceof IBinder) {
                    service = (IBinder) res;
                    break;
                }
                // The sleep is capped at the time remaining. For example, with 300 ms left it
                // sleeps 300 ms rather than 500, and the next pass sees a timeout of 0 or less and
                // stops.
                long timeout = deadline - SystemClock.uptimeMillis();
                if (timeout <= 0) {
                    break;
                } else if (timeout > GET_SERVICE_SLEEP_MS) {
                    SystemClock.sleep(GET_SERVICE_SLEEP_MS);
                } else {
                    SystemClock.sleep(timeout);
                }
            }
        } catch (InvocationTargetException | NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
            LogUtil.e(TAG, "failed to reflect " + serviceName + " service from ServiceManager, reason: " + e.getMessage());
        }
        if (service == null) {
            LogUtil.e(TAG, "Can not find " + serviceName + " from ServiceManager");
            return null;
        }
        return service;
    }

    /**
     * Returns 0 when a binder is present or was obtained and linked to death, otherwise -1. The
     * whole acquisition runs under dataBusLock.
     */
    private int init() {
        this.dataBusLock.lock();
        try {
            if (this.dataBus != null) {
                return 0;
            }
            getDataBusBinderProxy();
            if (this.dataBus != null) {
                // A death recipient is attached only when a binder exists, so that later service
                // death triggers reinit.
                linkToDeath();
                return 0;
            }
            LogUtil.e(TAG, "init getService failed" + " DdmpDataBusService");
        } finally {
            this.dataBusLock.unlock();
        }
        return -1;
    }

    /**
     * When the remote process dies, reinit rebuilds the binder on the shared instance, and only
     * then is the user listener told. A listener reacting to onServiceDied can therefore already
     * find the new binder if reinit succeeded.
     */
    public class ServiceDeathRecipient implements IBinder.DeathRecipient {
        private ServiceDeathRecipient() {
        }

        @Override // android.os.IBinder.DeathRecipient
        public void binderDied() {
            LogUtil.i(AuthMsgService.TAG, "binderDied: DdmpDataBusService");
            if (AuthMsgService.instance != null) {
                AuthMsgService.instance.reinit();
            }
            if (AuthMsgService.this.userListener != null) {
                AuthMsgService.this.userListener.onServiceDied();
            }
        }
    }

    private void linkToDeath() {
        this.dataBusLock.lock();
        try {
            if (this.death != null) {
                this.death = null;
            }
            this.death = new ServiceDeathRecipient();
            if (this.dataBus != null) {
                this.dataBus.asBinder().linkToDeath(this.death, 0);
            }
        } catch (RemoteException se) {
            LogUtil.e(TAG, "Failed to link to death, error: " + se.getMessage());
        } finally {
            this.dataBusLock.unlock();
        }
    }

    /**
     * Like init, but it first unlinks and drops the current binder so that a fresh one is always
     * fetched. Returns 0 on success and -1 if no new binder was obtained.
     */
    private int reinit() {
        this.dataBusLock.lock();
        try {
            if (this.dataBus != null) {
                unlinkToDeath();
                // The binder is nulled directly, without releaseDataBusBinderProxy, so any
                // existing service connection and executor stay in place for bindBusService to
                // reuse.
                this.dataBus = null;
            }
            if (this.dataBus != null) {
                return 0;
            }
            getDataBusBinderProxy();
            if (this.dataBus != null) {
                linkToDeath();
                return 0;
            }
            LogUtil.e(TAG, "init getService failed" + " DdmpDataBusService");
        } finally {
            this.dataBusLock.unlock();
        }
        return -1;
    }

    /**
     * unbindBusService unbinds whenever a bind was requested; dataBus is cleared after it.
     */
    private void releaseDataBusBinderProxy() {
        if (!SystemUtils.isOwnSystem()) {
            unbindBusService();
        }
        // The binder is nulled even when no unbind happens, so getDataBus returns null afterwards
        // in both the system and non-system cases.
        this.dataBus = null;
    }

    /**
     * Unbinds only when both a context and a connection exist. It always discards the executor and
     * the connection, so the next bindBusService creates new ones.
     */
    private void unbindBusService() {
        this.dataBusLock.lock();
        try {
            if (this.context == null || this.serviceConn == null) {
                LogUtil.e(TAG, "unbindBusService: bad context or is not bound or serviceconn is null");
            } else {
                this.context.unbindService(this.serviceConn);
            }
            if (this.threadPool != null) {
                // shutdownNow interrupts any callback still running on the pool. Setting the field
                // to null lets bindBusService build a new pool.
                this.threadPool.shutdownNow();
                this.threadPool = null;
            }
            if (this.serviceConn != null) {
                LogUtil.v(TAG, "release service connection");
                this.serviceConn = null;
            }
        } finally {
            this.dataBusLock.unlock();
        }
    }

    private void unlinkToDeath() {
        this.dataBusLock.lock();
        try {
            if (this.death != null) {
                if (this.dataBus != null) {
                    this.dataBus.asBinder().unlinkToDeath(this.death, 0);
                }
                this.death = null;
            }
        } catch (NoSuchElementException nse) {
            LogUtil.w(TAG, "death recipient is already released");
        } finally {
            this.dataBusLock.unlock();
        }
    }

    /**
     * Receives channel events from the remote bus and forwards each one to the current
     * userListener. When no listener is set, an opened channel or a received message causes the
     * channel to be closed, while close events are dropped.
     */
    public class AuthChannelListener extends IAuthChannelListener.Stub {
        private AuthChannelListener() {
        }

        @Override // com.hihonor.hwddmp.servicebus.IAuthChannelListener
        public void onChannelClosed(long handle, String name) {
            // The field is copied once so that a concurrent removeListener cannot null it between
            // the check and the call.
            IAuthMsgListener listener = AuthMsgService.this.userListener;
            if (listener != null) {
                listener.onChannelClosed(handle, name);
            }
        }

        @Override 
        public void onChannelOpened(long handle, String arg1, String arg2, boolean flag) {
            IAuthMsgListener listener = AuthMsgService.this.userListener;
            if (listener != null) {
                listener.onChannelOpened(handle, arg1, arg2, flag);
            } else {
                // With nobody to handle the channel, it is closed on the remote side rather than
                // left open.
                AuthMsgService.this.closeChannel(handle);
            }
        }

        @Override 
        public void onMsgReceived(long handle, byte[] arg) {
            IAuthMsgListener listener = AuthMsgService.this.userListener;
            if (listener != null) {
                listener.onMsgReceived(handle, arg);
            } else {
                AuthMsgService.this.closeChannel(handle);
            }
        }
    }

    /**
     * The user listener is stored, and a single AuthChannelListener stub is registered under
     * pkgName and busName. Returns the remote result, or -1 on bad input, a missing binder or a
     * RemoteException.
     */
    public int addListener(IAuthMsgListener listener) {
        if (TextUtils.isEmpty(this.pkgName) || TextUtils.isEmpty(this.busName) || (listener == null)) {
            LogUtil.e(TAG, "addMsgListener: invalid param");
            return -1;
        }
        IDataBus dataBusBinder = getDataBus();
        if (dataBusBinder == null) {
            LogUtil.e(TAG, "addListener: binder is null");
            return -1;
        }
        int result;
        try {
            // userListener is assigned before the remote call and stays set even when registration
            // fails or throws.
            this.userListener = listener;
            if (this.authChannelListener == null) {
                this.authChannelListener = new AuthChannelListener();
            }
            result = dataBusBinder.addAuthChannelListenerWithBusName(this.pkgName, this.busName, this.authChannelListener);
            if (result < 0) {
                LogUtil.e(TAG, "addMsgListener failed " + this.pkgName + " " + this.busName);
            }
        } catch (RemoteException se) {
            LogUtil.e(TAG, "addMsgListener RemoteException " + this.pkgName + " " + this.busName + se.getMessage());
            result = -1;
        }
        return result;
    }

    /**
     * The local listeners are cleared, and 0 is returned after both a negative remote result and a
     * RemoteException. Only an empty busName or a missing binder yields -1.
     */
    public int removeListener() {
        if (TextUtils.isEmpty(this.busName)) {
            LogUtil.e(TAG, "removeMsgListener invalid param");
            return -1;
        }
        IDataBus dataBusBinder = getDataBus();
        if (dataBusBinder == null) {
            LogUtil.e(TAG, "removeListener: binder is null");
            return -1;
        }
        try {
            int result = dataBusBinder.removeChannelListener(this.pkgName, this.busName);
            if (result < 0) {
                LogUtil.e(TAG, "removeMsgListener failed " + this.busName);
            }
            // Nulling authChannelListener makes the next addListener register a fresh stub.
            this.authChannelListener = null;
            this.userListener = null;
            return 0;
        } catch (RemoteException se) {
            LogUtil.e(TAG, "removeMsgListener RemoteException:" + this.busName + se.getMessage());
            return 0;
        }
    }

    /**
     * Rejects null or empty data and negative channel ids. Otherwise it returns the remote result
     * of sendAuthMsg, or -1 on a RemoteException.
     */
    public int sendMsg(long channelId, byte[] sendData) {
        if (TextUtils.isEmpty(this.pkgName) || (channelId < 0) || (sendData == null) || sendData.length == 0) {
            LogUtil.e(TAG, "sendMsg: invalid param");
            return -1;
        }
        IDataBus dataBusBinder = getDataBus();
        if (dataBusBinder == null) {
            LogUtil.e(TAG, "sendMsg: binder is null");
            return -1;
        }
        int result;
        try {
            result = dataBusBinder.sendAuthMsg(this.pkgName, channelId, sendData);
            if (result < 0) {
                LogUtil.e(TAG, "sendMsg: ret=" + result);
            }
        } catch (RemoteException se) {
            LogUtil.e(TAG, MessageBuilder.appendError(se, MessageBuilder.withPrefix("sendMsg:")));
            result= -1;
        }
        return result;
    }

    /**
     * Also called by AuthChannelListener to close channels that arrive while no user listener is
     * set.
     */
    public int closeChannel(long channelId) {
        if (TextUtils.isEmpty(this.pkgName) || (channelId < 0)) {
            LogUtil.e(TAG, "closeChannel: invalid param");
            return -1;
        }
        IDataBus dataBusBinder = getDataBus();
        if (dataBusBinder == null) {
            LogUtil.e(TAG, "closeChannel: binder is null");
            return -1;
        }
        int result;
        try {
            result = dataBusBinder.closeAuthChannel(this.pkgName, channelId);
            if (result < 0) {
                LogUtil.e(TAG, "closeChannel: ret=" + result);
            }
        } catch (RemoteException se) {
            LogUtil.e(TAG, MessageBuilder.appendError(se, MessageBuilder.withPrefix("closeChannel:")));
            result= -1;
        }
        return result;
    }

    /**
     * Returns null when pkgName is empty, the binder is missing, the remote string is empty or the
     * call throws. If the string fails to parse as JSON, it also returns null after logging.
     */
    public JSONObject getMyAuthInfo() {
        JSONObject jsonObject = null;
        String authInfo = "";
        if (TextUtils.isEmpty(this.pkgName)) {
            LogUtil.e(TAG, "getMyAuthInfo: invalid param");
            return null;
        }
        IDataBus dataBusBinder = getDataBus();
        if (dataBusBinder == null) {
            LogUtil.e(TAG, "getMyAuthInfo: binder is null");
            return null;
        }
        try {
            // On a RemoteException, authInfo stays the empty initial value, so the emptiness check
            // below returns null.
            authInfo = dataBusBinder.getMyAuthInfo(this.pkgName);
        } catch (RemoteException se) {
            LogUtil.e(TAG, MessageBuilder.appendError(se, MessageBuilder.withPrefix("getMyAuthInfo RemoteException:")));
        }
        if (TextUtils.isEmpty(authInfo)) {
            LogUtil.e(TAG, "getMyAuthInfo: authInfo is empty");
            return null;
        }
        try {
            jsonObject = new JSONObject(authInfo);
        } catch (JSONException je) {
            LogUtil.e(TAG, "getMyAuthInfo: " + je.getMessage());
        }
        return jsonObject;
    }

    /**
     * Returns the remote list directly, or null for an empty pkgName, a missing binder or a
     * RemoteException.
     */
    public List<String> getOnlineDevices() {
        if (TextUtils.isEmpty(this.pkgName)) {
            LogUtil.e(TAG, "getOnlineDevices: invalid param");
            return null;
        }
        IDataBus dataBusBinder = getDataBus();
        if (dataBusBinder == null) {
            LogUtil.e(TAG, "getOnlineDevices: binder is null");
            return null;
        }
        try {
            return dataBusBinder.getOnlineDevices(this.pkgName);
        } catch (RemoteException se) {
            LogUtil.e(TAG, MessageBuilder.appendError(se, MessageBuilder.withPrefix("getOnlineDevices RemoteException:")));
            return null;
        }
    }
}
