/*
 * Acts as a process-wide client for a data-bus service reached over Binder, and turns that
 * service's channels into SessionImpl objects for the app. getInstance runs init on every call. On
 * the device's own system, init looks the service up in ServiceManager by reflection; otherwise it
 * binds through an intent and waits for the connection. Session servers are kept as
 * ChannelListener stubs in entryMap and also registered with the service, which calls back into
 * them. The open, close and send methods forward to the service with the calling identity cleared,
 * and record failures in SoftBusErrCode. A synchronous open waits on a PendingSession in
 * waitQueue, keyed by channel id, which the listener callbacks fill in.
 */
package com.hihonor.hwddmp.sessionservice;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Binder;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.hihonor.hwddmp.errcode.SoftBusErrCode;
import com.hihonor.hwddmp.sdkdfx.ReportSdkConstructError;
import com.hihonor.hwddmp.sdkdfx.ReportSdkEvent;
import com.hihonor.hwddmp.servicebus.DirectChannel;
import com.hihonor.hwddmp.servicebus.FileChannel;
import com.hihonor.hwddmp.servicebus.IChannel;
import com.hihonor.hwddmp.servicebus.IChannelListener;
import com.hihonor.hwddmp.servicebus.IDataBus;
import com.hihonor.hwddmp.servicebus.MLCharacteristic;
import com.hihonor.hwddmp.servicebus.NstackxStubChannel;
import com.hihonor.hwddmp.servicebus.SessionAttribute;
import com.hihonor.hwddmp.servicebus.SheerChannel;
import com.hihonor.hwddmp.servicebus.StubChannel;
import com.hihonor.hwddmp.servicebus.StubMessage;
import com.hihonor.hwddmp.utils.LogUtil;
import com.hihonor.hwddmp.utils.SystemUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class NearbyInterface {
    /**
     * Action of the intent built in bindBusService; setPackage pins that intent to this app's own
     * package.
     */
    private static final String DATABUS_SERVICE_ACTION = "com.hihonor.hwddmp.servicebus.DataBusService";
    /**
     * Name passed to ServiceManager.getService when SystemUtils.isOwnSystem() is true.
     */
    private static final String DATABUS_SERVICE_NAME = "DdmpDataBusService";

    /**
     * isPrivateDirectory joins this prefix, or DATA_USER, with the package name and a suffix, and
     * checks the path against both forms.
     */
    private static final String DATA_DATA = "/data/data/";

    private static final String DATA_USER = "/data/user/0/";

    private static final long GET_SERVICE_SLEEP_MS = 500L;

    private static final long GET_SERVICE_TIMEOUT_MS = 5000L;

    /**
     * Core and maximum sizes of the bind executor; with a SynchronousQueue nothing is queued, so
     * each connection callback gets its own thread, up to 8.
     */
    private static final int MAX_THREAD_NUM = 8;

    /**
     * How long bindBusServiceSync blocks on bindCv for onServiceConnected before it checks dataBus
     * and gives up.
     */
    private static final int MAX_SVC_BIND_TIMEOUT = 2000; /* milliseconds */

    private static final int MIN_THREAD_NUM = 1;

    /**
     * Suffixes joined to the package directory in isPrivateDirectory to form the private files and
     * cache prefixes.
     */
    private static final String PRIVATE_CACHE = "/cache";

    private static final String PRIVATE_FILE = "/files";

    private static final String TAG = "NearbyInterface";

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object; the
     * service callbacks also read it to call reinit.
     */
    private static volatile NearbyInterface instance;

    /**
     * Guards only the creation of the singleton; binder state is guarded by dataBusLock.
     */
    private static final Object lock = new Object();

    /**
     * Set only on the bind path in getDataBusBinderProxy; on the own-system path it stays null, so
     * bindBusService and unbindBusService log bad context.
     */
    private Context context;

    /**
     * Created lazily by bindBusService and set back to null by unbindBusService, so the next bind
     * after an unbind uses a new connection object.
     */
    private ServiceConnection serviceConn;

    private ThreadPoolExecutor threadPool;

    /**
     * Starts closed; onServiceConnected opens it to wake bindBusServiceSync, which closes it again
     * after the wait.
     */
    private ConditionVariable bindCv = new ConditionVariable(false);

    /**
     * Reentrant, because init holds it while getDataBusBinderProxy, bindBusServiceSync,
     * bindBusService and linkToDeath each lock it again on the same thread.
     */
    private final ReentrantLock dataBusLock = new ReentrantLock();

    /**
     * Maps a channel id to the PendingSession that a synchronous open reads. Compound get-then-put
     * steps synchronize on the map itself, so an opener and a callback cannot create two entries
     * for one id.
     */
    private final Map<Long, PendingSession> waitQueue = new ConcurrentHashMap<>();

    /**
     * Null until the service is reached; while it is null, every forwarding method returns -1 or
     * an empty string.
     */
    private IDataBus dataBus = null;

    private ServiceDeathRecipient death = null;

    /**
     * Session name to its listener; a plain HashMap, so readers and writers go through readLock
     * and writeLock.
     */
    private Map<String, ChannelListener> entryMap = new HashMap<>();

    private ReadWriteLock rwLock = new ReentrantReadWriteLock();

    private Lock readLock = rwLock.readLock();

    private Lock writeLock = rwLock.writeLock();

    /**
     * Created on the first onMessageReceived for a route type other than 8; each later message of
     * that kind is posted to this one thread and handled in order.
     */
    private HandlerThread proxyMsgThread = null;

    private Handler proxyMsghandler = null;

    /**
     * Resolved by reflection in getSourceUri, so this class compiles without that provider class
     * being present.
     */
    private static final String DFILE_PROVIDER_CLASSNAME = "com.hihonor.nearbysdk.provider.DFileProvider";

    /**
     * Checks run in a fixed order and each failure sets its own SoftBusErrCode before returning
     * -1. On success it returns the service's channel id; a RemoteException leaves the result at
     * -1.
     */
    private long openChannel(String sessionName,
            String peerSessionName, String peerDeviceId, String groupId, int sessionType) {
        // groupId may be empty but not null, while the three names must be non-empty.
        if (TextUtils.isEmpty(sessionName)
                || TextUtils.isEmpty(peerSessionName)
                || TextUtils.isEmpty(peerDeviceId)
                || groupId == null) {
            SoftBusErrCode.setErrorCode(400001);
            LogUtil.e(TAG, "openChannel: invalid param");
            return -1;
        }

        SessionManager sessionManager = SessionManager.getInstance();
        // Refuses before any binder call when SessionManager's count check fails.
        if (!sessionManager.checkSessionCount()) {
            SoftBusErrCode.setErrorCode(400002);
            return -1;
        }

        IDataBus binder = getDataBus();
        if (binder == null) {
            SoftBusErrCode.setErrorCode(400004);
            LogUtil.e(TAG, "openChannel: binder is null");
            return -1;
        }
        // Clears the incoming caller's identity so the binder call goes out as this process; the
        // token is restored after the call returns or throws RemoteException.
        long token = Binder.clearCallingIdentity();
        long channelId = -1;
        try {
            channelId = binder.openChannel(
                    sessionName, peerSessionName, peerDeviceId, groupId, sessionType);
            // Every negative id maps to the same code here, unlike openChannelST, which translates
            // it.
            if (channelId < 0) {
                SoftBusErrCode.setErrorCode(400003);
                LogUtil.e(TAG, "openChannel failed channelId=" + channelId);
            }
        } catch (RemoteException e) {
            SoftBusErrCode.setErrorCode(400006);
            LogUtil.e(TAG, "openChannel RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return channelId;
    }

    /**
     * Same checks and error codes as openChannel, but a negative id from the service other than -1
     * goes through transferErrorCode, so ST callers get a more specific code.
     */
    private long openChannelST(String sessionName,
            String peerSessionName, String peerDeviceId, String groupId, int sessionType) {
        if (TextUtils.isEmpty(sessionName)
                || TextUtils.isEmpty(peerSessionName)
                || TextUtils.isEmpty(peerDeviceId)
                || groupId == null) {
            SoftBusErrCode.setErrorCode(400001);
            LogUtil.e(TAG, "openChannelST: invalid param");
            return -1;
        }

        SessionManager sessionManager = SessionManager.getInstance();
        if (!sessionManager.checkSessionCount()) {
            SoftBusErrCode.setErrorCode(400002);
            return -1;
        }

        IDataBus binder = getDataBus();
        if (binder == null) {
            SoftBusErrCode.setErrorCode(400004);
            LogUtil.e(TAG, "openChannelST: binder is null");
            return -1;
        }
        long token = Binder.clearCallingIdentity();
        long channelId = -1;

        try {
            channelId = binder.openChannelST(
                    sessionName, peerSessionName, peerDeviceId, groupId, sessionType);
            if (channelId < 0) {
                // Example: the service returns -15, transferErrorCode gives 400014; -1 gives
                // 400003; an unlisted value such as -7 also falls through to 400003.
                if (channelId != -1) {
                    SoftBusErrCode.setErrorCode(transferErrorCode(channelId));
                } else {
                    SoftBusErrCode.setErrorCode(400003);
                }
                LogUtil.e(TAG, "openChannelST failed channelId=" + channelId);
            }
        } catch (RemoteException e) {
            SoftBusErrCode.setErrorCode(400006);
            LogUtil.e(TAG, "openChannelST RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return channelId;
    }

    /**
     * Private, so getInstance is the only way to get an object.
     */
    private NearbyInterface() {
    }

    /**
     * Re-registers every stored listener with the current service; reinit calls it after
     * reconnecting. The read lock is held for the whole loop, so a concurrent remove waits.
     * Failures of single entries are only logged and the result is always 0.
     */
    private int addAllEntry() {
        readLock.lock();
        try {
            Iterator<ChannelListener> it = entryMap.values().iterator();
            while (it.hasNext()) {
                ChannelListener item = it.next();
                addChannelListener(item.getPkgName(), item.getSessionName(), item);
            }
        } finally {
            readLock.unlock();
        }
        return 0;
    }

    /**
     * Hands the ChannelListener stub to the service, which then calls its methods for channel
     * events of that session name. Returns the service result, or -1 when unbound or on
     * RemoteException.
     */
    private int addChannelListener(String pkgName, String sessionName, ChannelListener entry) {
        IDataBus binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "addChannelListener: binder is null");
            return -1;
        }
        long token = Binder.clearCallingIdentity();
        int ret = -1;
        try {
            ret = binder.addChannelListener(pkgName, sessionName, entry);
            if (ret < 0) {
                LogUtil.e(TAG, "addChannelListener: failed " + sessionName);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "addChannelListener RemoteException: " + sessionName + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return ret;
    }

    /**
     * Inserts only when the name is absent, all under the write lock, so two concurrent
     * createSessionServer calls for one name cannot both succeed; a duplicate returns false.
     */
    private boolean addEntry(String sessionName, ChannelListener entry) {
        boolean ret = false;
        writeLock.lock();
        try {
            if (entryMap.get(sessionName) == null) {
                LogUtil.i(TAG, "put entryMap, name=" + sessionName);
                entryMap.put(sessionName, entry);
                ret = true;
            }
        } finally {
            writeLock.unlock();
        }
        LogUtil.i(TAG, "addEntry: succ=" + ret + " name=" + sessionName);
        return ret;
    }

    /**
     * Starts an asynchronous bind and returns at once; the result arrives through
     * onServiceConnected on threadPool. Flag 1 is the value of Context.BIND_AUTO_CREATE, and the
     * overload taking an Executor is an Android API 29 call.
     */
    private void bindBusService() {
        dataBusLock.lock();
        try {
            // Already connected, so nothing to do.
            if (dataBus != null) {
                LogUtil.i(TAG, "bound the data bus service successfully");
                return;
            }
            Intent intent = new Intent(DATABUS_SERVICE_ACTION);
            intent.setPackage(SystemUtils.getSelfPackageName());
            if (context != null) {
                if (serviceConn == null) {
                    LogUtil.v(TAG, "create new service connection");
                    serviceConn = createServiceConnection();
                }
                if (threadPool == null) {
                    threadPool = new ThreadPoolExecutor(MIN_THREAD_NUM, MAX_THREAD_NUM,
                            30L, TimeUnit.SECONDS, new SynchronousQueue<>());
                }
                context.bindService(intent, 1, threadPool, serviceConn);
            } else {
                LogUtil.e(TAG, "bindBusService: bad context");
            }
        } finally {
            dataBusLock.unlock();
        }
    }

    /**
     * Binds and then waits at most MAX_SVC_BIND_TIMEOUT ms. The wait works even when this is
     * reached from init with dataBusLock held, because onServiceConnected writes dataBus without
     * taking that lock. Returns whether dataBus is set after the wait.
     */
    private boolean bindBusServiceSync() {
        dataBusLock.lock();
        try {
            if (dataBus != null) {
                LogUtil.i(TAG, "already bind the data bus service");
                return true;
            }
        } finally {
            dataBusLock.unlock();
        }
        bindBusService();
        // block returns early when onServiceConnected opens the variable; close resets it so the
        // next sync bind waits again.
        bindCv.block(MAX_SVC_BIND_TIMEOUT);
        bindCv.close();
        dataBusLock.lock();
        try {
            if (dataBus != null) {
                LogUtil.i(TAG, "bind the data bus service seccess");
                return true;
            }
        } finally {
            dataBusLock.unlock();
        }
        LogUtil.e(TAG, "failed to bind the data bus service");
        return false;
    }

    /**
     * Accepts a name only if it equals the current Application's package; a null name or a missing
     * Application gives false. A mismatch is also reported through ReportSdkConstructError.
     */
    private boolean checkPkgNameValid(String pkgName) {
        if (pkgName == null) {
            LogUtil.e(TAG, "checkPkgNameValid param pkgName is null");
            return false;
        }
        Application application = ApplicationHelper.getCurrentApplication();
        if (application == null) {
            LogUtil.e(TAG, "Get Calling Application Failed!" + " pkgName:" + pkgName);
            return false;
        }
        boolean bRet = pkgName.equals(application.getPackageName());
        if (bRet == false) {
            LogUtil.i(TAG, "checkPkgNameValid pkg:" + pkgName + ", app:" + application.getPackageName());
            new ReportSdkConstructError();
            ReportSdkConstructError.reportDBSTransportErrro(
                    ReportSdkEvent.SecurityExceptionErrorCode.CALLAPP_PACKNAME_VERIFY_FAILED
                            .getErrorCode(), application.getPackageName());
        }
        return bRet;
    }

    /**
     * Closes every session, unregisters and drops each listener, then unlinks and releases the
     * binder. The listeners are removed first because removeChannelListener needs dataBus, which
     * releaseDataBusBinderProxy sets to null.
     */
    private void clean() {
        SessionManager sessionManager = SessionManager.getInstance();
        sessionManager.closeSessionWithCondition(new SessionManager.SessionCondition() {
            @Override
            public boolean canBeClosed(SessionImpl session) {
                return (session != null);
            }
        });
        removeAllEntry();
        dataBusLock.lock();
        try {
            if (dataBus != null) {
                unlinkToDeath();
                releaseDataBusBinderProxy();
            }
        } finally {
            dataBusLock.unlock();
        }
    }

    /**
     * onServiceConnected stores the proxy and wakes the sync bind. A disconnect triggers reinit
     * only off the own system; on the own system, ServiceDeathRecipient calls reinit instead.
     */
    private ServiceConnection createServiceConnection() {
        return new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder service) {
                LogUtil.i(TAG, "DdmpDataBusService connected");
                // Written without dataBusLock, which lets a bindBusServiceSync wait finish while
                // its caller holds the lock.
                dataBus = IDataBus.Stub.asInterface(service);
                if (bindCv != null) {
                    bindCv.open();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                if (SystemUtils.isOwnSystem()) {
                    LogUtil.i(TAG, "device DdmpDataBusService disconnected");
                } else {
                    LogUtil.i(TAG, "out device DdmpDataBusService disconnected");
                    if (instance != null) {
                        instance.reinit();
                    }
                }
            }
        };
    }

    /**
     * Returns a snapshot under the lock; callers keep the local copy, so a reinit that sets the
     * field to null does not change the proxy an in-flight call uses.
     */
    private IDataBus getDataBus() {
        dataBusLock.lock();
        try {
            return dataBus;
        } finally {
            dataBusLock.unlock();
        }
    }

    /**
     * Chooses how to reach the service: bind through an intent off the own system, or a
     * ServiceManager lookup that can poll for up to 5 seconds. Both callers, init and reinit, hold
     * dataBusLock around this.
     */
    private void getDataBusBinderProxy() {
        if (!SystemUtils.isOwnSystem()) {
            context = SystemUtils.getMyContext();
            bindBusServiceSync();
        } else {
            dataBus = IDataBus.Stub.asInterface(
                    getServiceFromManager(DATABUS_SERVICE_NAME));
        }
    }

    /**
     * Creates the singleton once, then runs init on every call. init returns at once when the
     * service is already connected. When the service cannot be reached it returns null but keeps
     * the object, so a later call tries to connect again.
     */
    public static NearbyInterface getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new NearbyInterface();
                }
            }
        }
        if (instance.init() != 0) {
            LogUtil.e(TAG, "getInstance: init failed");
            return null;
        }
        return instance;
    }

    /**
     * Read-locked lookup; null when no session server with this name is registered.
     */
    private ChannelListener getListener(String sessionName) {
        ChannelListener ret = null;
        readLock.lock();
        try {
            ret = entryMap.get(sessionName);
        } finally {
            readLock.unlock();
        }
        return ret;
    }

    /**
     * Get-or-create, so whichever of the opener and the accept callback reaches an id first
     * creates the shared entry and the other finds it.
     */
    private PendingSession getPendingSession(long channelId) {
        synchronized (waitQueue) {
            PendingSession ps = waitQueue.get(Long.valueOf(channelId));
            if (ps == null) {
                ps = new PendingSession(channelId);
                waitQueue.put(Long.valueOf(channelId), ps);
            }
            return ps;
        }
    }

    /**
     * Calls the hidden static android.os.ServiceManager.getService by reflection, polling until a
     * binder appears or 5000 ms of uptime pass. Example: if every lookup fails and each takes no
     * time, it calls at 0, 500, ..., 4500 ms, sleeps the last 500 ms, calls once more at 5000 and
     * stops, 11 calls in all.
     */
    private IBinder getServiceFromManager(String serviceName) {
        IBinder binder = null;
        LogUtil.i(TAG, "getServiceFromManager: " + serviceName);
        try {
            Class<?> cls = Class.forName("android.os.ServiceManager");
            Method method = cls.getMethod("getService", new Class[] {String.class});
            // uptimeMillis is monotonic, so a wall-clock change cannot shorten or stretch the
            // window.
            long timeout = SystemClock.uptimeMillis() + 5000L;
            // Poll the service manager until the service shows up or the timeout passes
            while (true) {
                // Null receiver because getService is static.
                Object ret = method.invoke(null, new Object[] { serviceName });
                if (ret instanceof IBinder) {
                    binder = (IBinder)ret;
                    break;
                }
                long timeLeft = timeout - SystemClock.uptimeMillis();
                if (timeLeft <= 0L) {
                    break;
                }
                // Sleeps the shorter of the poll interval and the time left, so the final check
                // happens right at the deadline.
                if (timeLeft > 500L) {
                    SystemClock.sleep(500L);
                } else {
                    SystemClock.sleep(timeLeft);
                }
            }
        } catch (InvocationTargetException | NoSuchMethodException |
            IllegalAccessException | ClassNotFoundException e) {
            LogUtil.e(TAG, "failed to reflect " + serviceName + " service from ServiceManager, reason: "
                    + e.getMessage());
        }
        if (binder == null) {
            LogUtil.e(TAG, "Can not find " + serviceName + " from ServiceManager");
        }
        return binder;
    }

    /**
     * Calls DFileProvider.getUriForFile by reflection. Returns null for a null context, when the
     * class or method is missing, when the call throws, or when the result is not a Uri.
     */
    public static Uri getSourceUri(Context context, String authority, File file) {
        Uri uri = null;
        if (context == null) {
            LogUtil.e(TAG, "empty context error");
            return null;
        }

        try {
            Class<?> cls = Class.forName(DFILE_PROVIDER_CLASSNAME);
            Method method = cls.getMethod("getUriForFile", Context.class, String.class, File.class);
            Object ret = method.invoke(null, context, authority, file);
            if (ret instanceof Uri) {
                uri = (Uri) ret;
            }
        } catch (ClassNotFoundException | NoSuchMethodException
            | InvocationTargetException | IllegalAccessException exception) {
            LogUtil.e(TAG, "get url error: " + exception.getMessage());
            exception.printStackTrace();
        }

        return uri;
    }

    /**
     * Idempotent while dataBus is set. The whole lookup runs under dataBusLock, so concurrent
     * getInstance calls wait for one connection attempt rather than each starting one. The death
     * link is made only after a proxy exists.
     */
    private int init() {
        dataBusLock.lock();
        try {
            if (dataBus != null) {
                return 0;
            }
            getDataBusBinderProxy();

            if (dataBus == null) {
                LogUtil.e(TAG, "init getService failed DdmpDataBusService");
                return -1;
            }
            linkToDeath();
        } finally {
            dataBusLock.unlock();
        }
        return 0;
    }

    /**
     * Returns true for a null context or an empty path, so an unknown path is handled as private.
     * Otherwise it matches "files" or "cache" under both the /data/data and /data/user/0 forms of
     * the app's directory.
     */
    public static boolean isPrivateDirectory(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            LogUtil.e(TAG, "context null or no path");
            return true;
        }

        try {
            // Example: for package p, "/data/user/0/p/files/a.txt" matches the second files prefix
            // and returns true, while "/sdcard/a.txt" matches none of the four prefixes and
            // returns false.
            String privatePath = DATA_DATA + context.getPackageName() + PRIVATE_FILE;
            String privateUserPath = DATA_USER + context.getPackageName() + PRIVATE_FILE;
            if (!TextUtils.isEmpty(privatePath)) {
                if (path.startsWith(privatePath) || path.startsWith(privateUserPath)) {
                    return true;
                }
            }

            privatePath = DATA_DATA + context.getPackageName() + PRIVATE_CACHE;
            privateUserPath = DATA_USER + context.getPackageName() + PRIVATE_CACHE;
            if (!TextUtils.isEmpty(privatePath)) {
                if (path.startsWith(privatePath) || path.startsWith(privateUserPath)) {
                    return true;
                }
            }

        } catch (NullPointerException e) {
            LogUtil.e(TAG, "check private failed");
        }

        return false;
    }

    /**
     * Replaces any earlier recipient with a new one. If the service binder is already dead,
     * linkToDeath throws RemoteException, which is logged and leaves the new recipient unlinked.
     */
    private void linkToDeath() {
        dataBusLock.lock();
        try {
            if (death != null) {
                death = null;
            }
            death = new ServiceDeathRecipient();
            if (dataBus != null) {
                dataBus.asBinder().linkToDeath(death, 0);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "Failed to link to death, error: " + e.getMessage());
        } finally {
            dataBusLock.unlock();
        }
    }

    /**
     * Invokes the ST listener's onSessionOpened for a session that already exists, so an
     * asynchronous opener still gets its callback. A missing session, listener entry or ST
     * listener just logs and returns.
     */
    private void notifySessionOpened(SessionImpl session) {
        if (session == null) {
            LogUtil.e(TAG, "notifySessionOpened: session is null");
            return;
        }
        String sessionName = session.getMySessionName();
        ChannelListener channelListener = entryMap.get(sessionName);
        if (channelListener == null) {
            LogUtil.e(TAG, "notifySessionOpened: channel listenr is null");
            return;
        }
        ISessionListenerST listener = channelListener.getSessionListenerST();
        if (listener == null) {
            LogUtil.e(TAG, "notifySessionOpened: session listenr is null");
            return;
        }
        int ret = listener.onSessionOpened(session);
        if (ret < 0) {
            LogUtil.e(TAG, "notifySessionOpened: call onSessionOpened failed");
        }
    }

    /**
     * Expects "channelId;errorCode". Example: "12;-5" stores -5 on channel 12's pending entry and
     * on its live session. "12" has one part and is ignored. String.split drops trailing empty
     * parts, so "12;-5;" still parses.
     */
    private void onEventOpenChannelFailed(String param) {
        String[] channelIdAndErrorCode = param.split(";");
        if (channelIdAndErrorCode.length != 2) {
            LogUtil.e(TAG,
                    "onEventOpenChannelFailed: invalid param, param numbers="
                    + channelIdAndErrorCode.length);
            return;
        }

        try {
            long channelId = Long.parseLong(channelIdAndErrorCode[0]);
            int errorCode = Integer.parseInt(channelIdAndErrorCode[1]);
            LogUtil.e(TAG, "onEventOpenChannelFailed : " + channelId + " errorCode : " + errorCode);
            // Only updates an entry that already exists; it never creates one.
            setPendingSessionErrCode(channelId, errorCode);
            SessionManager sessionManager = SessionManager.getInstance();
            SessionImpl session = sessionManager.getSession(channelId);
            if (session != null) {
                // -1000 marks the session as closed by the user instead of storing an error code.
                if (errorCode == -1000) {
                    session.setIsClosedByUser(true);
                } else {
                    session.setErrorCode(errorCode);
                }
            }
        } catch (NumberFormatException e) {
            LogUtil.e(TAG,
                    "onEventOpenChannelFailed, NumberFormatException:"
                    + " invalid param, param=" + param);
            return;
        }
    }

    /**
     * Runs after the service dies or disconnects. It closes every session, drops and re-acquires
     * the proxy, relinks death notification and re-registers all entries from entryMap. Returns -1
     * if the service cannot be reached again; entryMap keeps its entries in that case.
     */
    private int reinit() {
        SessionManager sessionManager = SessionManager.getInstance();
        sessionManager.closeSessionWithCondition(new SessionManager.SessionCondition() {
            @Override
            public boolean canBeClosed(SessionImpl session) {
                return (session != null);
            }
        });
        dataBusLock.lock();
        try {
            if (dataBus != null) {
                unlinkToDeath();
                dataBus = null;
            }
            if (dataBus == null) {
                getDataBusBinderProxy();

                if (dataBus == null) {
                    LogUtil.e(TAG, "init getService failed DdmpDataBusService");
                    return -1;
                }
                linkToDeath();
            }
        } finally {
            dataBusLock.unlock();
        }
        return addAllEntry();
    }

    /**
     * Unbinds only on the bind path; the own-system path has no connection to undo. Callers hold
     * dataBusLock.
     */
    private void releaseDataBusBinderProxy() {
        if (!SystemUtils.isOwnSystem()) {
            unbindBusService();
        }
        dataBus = null;
    }

    /**
     * Iterator.remove deletes each entry during the walk without a
     * ConcurrentModificationException. Each listener is also unregistered from the service while
     * the write lock is held. Always returns 0.
     */
    private int removeAllEntry() {
        writeLock.lock();
        try {
            Iterator<Map.Entry<String, ChannelListener>> itemIt =
                entryMap.entrySet().iterator();
            while (itemIt.hasNext()) {
                ChannelListener item = itemIt.next().getValue();
                itemIt.remove();
                removeChannelListener(item.getPkgName(), item.getSessionName());
            }
        } finally {
            writeLock.unlock();
        }
        return 0;
    }

    /**
     * Returns the service result, or -1 when unbound or on RemoteException.
     */
    private int removeChannelListener(String pkgName, String sessionName) {
        IDataBus binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "removeChannelListener: binder is null");
            return -1;
        }
        long token = Binder.clearCallingIdentity();
        int ret = -1;
        try {
            ret = binder.removeChannelListener(pkgName, sessionName);
            if (ret < 0) {
                LogUtil.e(TAG, "removeChannelListener: failed " + sessionName);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "removeChannelListener:" + sessionName + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return ret;
    }

    /**
     * Returns false when the name was not present; the remote registration is left alone here.
     */
    private boolean removeEntry(String sessionName) {
        boolean ret = false;
        writeLock.lock();
        try {
            if (entryMap.get(sessionName) != null) {
                entryMap.remove(sessionName);
                ret = true;
            }
        } finally {
            writeLock.unlock();
        }
        LogUtil.i(TAG, "removeEntry: succ=" + ret + " name=" + sessionName);
        return ret;
    }

    private void removePendingSession(long channelId) {
        synchronized (waitQueue) {
            waitQueue.remove(Long.valueOf(channelId));
        }
    }

    /**
     * Creates an entry only when a session is given, so a null report for an id that no one waits
     * on does nothing. A null for an existing entry is stored into it, which the opener reads as
     * failure.
     */
    private void setPendingSession(long channelId, SessionImpl session) {
        synchronized (waitQueue) {
            PendingSession ps = waitQueue.get(Long.valueOf(channelId));
            if (ps == null && session != null) {
                ps = new PendingSession(channelId);
                waitQueue.put(Long.valueOf(channelId), ps);
            }
            if (ps != null) {
                ps.setSession(session);
            }
        }
    }

    /**
     * Only an existing entry is updated.
     */
    private void setPendingSessionErrCode(long channelId, int errCode) {
        synchronized (waitQueue) {
            PendingSession ps = waitQueue.get(Long.valueOf(channelId));
            if (ps != null) {
                ps.setErrCode(errCode);
            }
        }
    }

    // Maps a negative channel id returned by the service to an SDK error code
    private int transferErrorCode(long errCode) {
        switch ((int) errCode) {
            case -14:
                return 600002;
            case -15:
                return 400014;
            case -16:
                return 600003;
            case -17:
                return 600004;
            case -18:
                return 600012;
            case -19:
                return 600015;
            case -9:
                return 400013;
            case -4:
                return 600005;
            case -1:
                return 400001;
        }
        return 400003;
    }

    /**
     * Unbinds whenever a bind was requested, whether or not the connection has arrived. The thread
     * pool is shut down, and serviceConn is cleared so the next bind creates a fresh connection.
     */
    private void unbindBusService() {
        dataBusLock.lock();
        try {
            if (context != null && serviceConn != null) {
                context.unbindService(serviceConn);
            } else {
                LogUtil.e(TAG, "unbindBusService: bad context or is not bound or serviceconn is null");
            }
            if (threadPool != null) {
                // shutdownNow also interrupts worker threads still running connection callbacks.
                threadPool.shutdownNow();
                threadPool = null;
            }
            if (serviceConn != null) {
                LogUtil.v(TAG, "release service connection");
                serviceConn = null;
            }
        } finally {
            dataBusLock.unlock();
        }
    }

    /**
     * unlinkToDeath throws NoSuchElementException when the recipient was never linked, for
     * instance after linkToDeath failed on a dead binder. That case is logged, and the recipient
     * reference has already been cleared.
     */
    private void unlinkToDeath() {
        dataBusLock.lock();
        try {
            if (death != null) {
                if (dataBus != null) {
                    dataBus.asBinder().unlinkToDeath(death, 0);
                }
                death = null;
            }
        } catch (NoSuchElementException e) {
            LogUtil.w(TAG, "death recipient is already released");
        } finally {
            dataBusLock.unlock();
        }
    }

    /**
     * Does no waiting itself; it returns whatever ps.getSession yields. It then removes the
     * channel's entry from waitQueue whether or not a session came back.
     */
    private SessionImpl waitForSession(PendingSession ps, long channelId) {
        SessionImpl ret = null;
        if (ps != null) {
            LogUtil.i(TAG, "wait for session id: " + channelId);
            ret = ps.getSession();
            removePendingSession(channelId);
        }
        return ret;
    }

    /**
     * Forwards the id to the service. Failures are only logged, since nothing is returned.
     */
    public void addUserCloseChannelId(long channelId) {
        IDataBus binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "sendDFileRate: binder is null");
            return;
        }
        long token = Binder.clearCallingIdentity();
        try {
            binder.addUserCloseChannelId(channelId);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "sendDFileRate RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * Only flag value 2 is accepted. The service reports success as 0 and any other value as
     * failure.
     */
    public int closeChannel(String sessionName,
            String peerSessionName, int flag) {
        if (TextUtils.isEmpty(sessionName)
                || TextUtils.isEmpty(peerSessionName)
                || flag != 2) {
            LogUtil.e(TAG, "closeChannel: invalid param");
            return -1;
        }
        IDataBus binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "closeChannel: binder is null");
            return -1;
        }
        long token = Binder.clearCallingIdentity();
        int ret = -1;
        try {
            ret = binder.closeChannel(sessionName, peerSessionName, flag);
            if (ret != 0) {
                LogUtil.e(TAG, "closeChannel: failed ret=" + ret);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "closeChannel: RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return ret;
    }

    /**
     * Forwards the channel description to the service; a negative result is failure.
     */
    public int closeFileChannel(FileChannel info) {
        IDataBus binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "closeFileChannel: binder is null");
            return -1;
        }
        long token = Binder.clearCallingIdentity();
        int ret = -1;
        try {
            ret = binder.closeFileChannel(info);
            if (ret < 0) {
                LogUtil.e(TAG, "closeFileChannel failed ret=" + ret);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "closeFileChannel RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return ret;
    }

    /**
     * The four close-by-id methods below share one pattern: reject a negative id, forward it, and
     * treat a negative service result as failure.
     */
    public int closeNstackxChannel(long channelId) {
        if (channelId < 0) {
            LogUtil.e(TAG, "closeNstackxChannel: invalid param");
            return -1;
        }
        IDataBus binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "closeNstackxChannel: binder is null");
            return -1;
        }
        long token = Binder.clearCallingIdentity();
        int ret = -1;
        try {
            ret = binder.closeNstackxChannel(channelId);
            if (ret < 0) {
                LogUtil.e(TAG, "closeNstackxChannel failed ret=" + ret);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "closeNstackxChannel RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return ret;
    }

    public int closeProxyChannel(long channelId) {
        if (channelId < 0) {
            LogUtil.e(TAG, "closeProxyChannel: invalid param");
            return -1;
        }
        IDataBus binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "closeProxyChannel: binder is null");
            return -1;
        }
        long token = Binder.clearCallingIdentity();
        int ret = -1;
        try {
            ret = binder.closeProxyChannel(channelId);
            if (ret < 0) {
                LogUtil.e(TAG, "closeProxyChannel failed ret=" + ret);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "closeProxyChannel RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return ret;
    }

    public int closeSheerChannel(long channelId) {
        if (channelId < 0) {
            LogUtil.e(TAG, "closeSheerChannel: invalid param");
            return -1;
        }
        IDataBus binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "closeSheerChannel: binder is null");
            return -1;
        }
        long token = Binder.clearCallingIdentity();
        int ret = -1;
        try {
            ret = binder.closeSheerChannel(channelId);
            if (ret < 0) {
                LogUtil.e(TAG, "closeSheerChannel failed ret=" + ret);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "closeSheerChannel RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return ret;
    }

    /**
     * Rejects an empty device id before forwarding it.
     */
    public int closeThirdDevChannel(String peerDeviceId) {
        if (TextUtils.isEmpty(peerDeviceId)) {
            LogUtil.e(TAG, "closeThirdDevChannel: device id is null");
            return -1;
        }

        IDataBus binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "closeThirdDevChannel: binder is null");
            return -1;
        }

        long token = Binder.clearCallingIdentity();
        int ret = -1;
        try {
            ret = binder.closeThirdDevChannel(peerDeviceId);
            if (ret < 0) {
                LogUtil.e(TAG, "closeThirdChannel failed ret=" + ret);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "closeThirdChannel RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return ret;
    }

    /**
     * Unlike the ST overloads, this one has no package-name check. Order: reject a known name, add
     * the local entry, register with the service, and remove the local entry if the service
     * refuses, so the two registries stay in step.
     */
    public int createSessionServer(String pkgName, String sessionName, ISessionListener listener) {
        if (getListener(sessionName) != null) {
            LogUtil.e(TAG, "createSessionServer: already created " + sessionName);
            return -1;
        }
        Application application = ApplicationHelper.getCurrentApplication();
        ChannelListener entry = new ChannelListener(pkgName, application, sessionName, listener);
        // The getListener check above is not atomic with this insert; addEntry repeats the check
        // under the write lock and is the one that decides a race.
        if (!addEntry(sessionName, entry)) {
            LogUtil.e(TAG, "createSessionServer: addEntry failed");
            return -1;
        }
        int ret = addChannelListener(pkgName, sessionName, entry);
        if (ret < 0) {
            removeEntry(sessionName);
        }
        return ret;
    }

    /**
     * Same sequence as the ISessionListener overload, after the package name is matched against
     * the running app.
     */
    public int createSessionServer(String pkgName, String sessionName, ISessionListenerST listenerST) {
        if (getListener(sessionName) != null) {
            LogUtil.e(TAG, "createSessionServer: already created " + sessionName);
            return -1;
        }
        if (!checkPkgNameValid(pkgName)) {
            LogUtil.e(TAG, "createSessionServer: checkPkgNameValid failed");
            return -1;
        }
        Application application = ApplicationHelper.getCurrentApplication();
        ChannelListener entry = new ChannelListener(pkgName, application, sessionName, listenerST);
        if (!addEntry(sessionName, entry)) {
            LogUtil.e(TAG, "createSessionServer: addEntry failed");
            return -1;
        }
        int ret = addChannelListener(pkgName, sessionName, entry);
        if (ret < 0) {
            removeEntry(sessionName);
        }
        return ret;
    }

    /**
     * file_dir becomes the listener's root for createFileWithUri and getDFileRootDir.
     */
    public int createSessionServer(String pkgName, String sessionName, ISessionListenerST listenerST, String file_dir) {
        if (getListener(sessionName) != null) {
            LogUtil.e(TAG, "createSessionServer: already created " + sessionName);
            return -1;
        }
        if (!checkPkgNameValid(pkgName)) {
            LogUtil.e(TAG, "createSessionServer: checkPkgNameValid failed");
            return -1;
        }
        Application application = ApplicationHelper.getCurrentApplication();
        ChannelListener entry =
            new ChannelListener(pkgName, application, sessionName, listenerST, file_dir);
        if (!addEntry(sessionName, entry)) {
            LogUtil.e(TAG, "createSessionServer: addEntry failed");
            return -1;
        }
        int ret = addChannelListener(pkgName, sessionName, entry);
        if (ret < 0) {
            removeEntry(sessionName);
        }
        return ret;
    }

    /**
     * The code left by the last failing step; the open methods clear it first, so it reflects only
     * the most recent open.
     */
    public int getErrorCode() {
        return SoftBusErrCode.getErrorCode();
    }

    /**
     * Returns "" for a negative id, when unbound, or on RemoteException.
     */
    public String getNstackxQoEInfo(long channelId) {
        if (channelId < 0) {
            LogUtil.e(TAG, "sendNstackxMessage: invalid param");
            return "";
        }
        IDataBus binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "sendNstackxMessage: binder is null");
            return "";
        }
        long token = Binder.clearCallingIdentity();
        String ret = "";
        try {
            ret = binder.getNstackxQoEInfo(channelId);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "sendNstackxMessage RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return ret;
    }

    /**
     * Null when the name is not registered; openSessionST then passes null to checkPkgNameValid,
     * which rejects it.
     */
    public String getPkgNameBySessionName(String sessionName) {
        String ret = null;
        ChannelListener entry = getListener(sessionName);
        if (entry == null) {
            LogUtil.e(TAG, "getPkgNameBySessionName can't find " + sessionName);
        } else {
            ret = entry.getPkgName();
        }
        return ret;
    }

    /**
     * Returns an existing session for the same arguments; otherwise opens a channel, waits on that
     * channel's pending entry and sets the flags from sessionType. On failure it returns null and
     * the error code explains why.
     */
    public Session openSession(String sessionName, String peerSessionName, String peerDeviceId, String groupId, int sessionType) {
        SoftBusErrCode.clearErrorCode();
        LogUtil.i(TAG, "openSession: sessionName=" + sessionName + " peerSessionName=" + peerSessionName);
        SessionManager sessionManager = SessionManager.getInstance();
        // A matching session already in SessionManager is reused and no new channel is requested.
        SessionImpl session = sessionManager.getSession(sessionName, peerSessionName,
                peerDeviceId, groupId, sessionType);
        if (session != null) {
            LogUtil.i(TAG, "openSession: getSessionImpl succ");
            return session;
        }
        long channelId = openChannel(sessionName, peerSessionName,
                peerDeviceId, groupId, sessionType);
        if (channelId < 0) {
            LogUtil.e(TAG, "openSession: openChannel channelId=" + channelId);
           return session;
        }

        PendingSession ps = getPendingSession(channelId);
        if (ps == null) {
            SoftBusErrCode.setErrorCode(400005);
            LogUtil.e(TAG, "openSession: getPendingSession failed channelId=" + channelId);
            return session;
        }

        session = waitForSession(ps, channelId);
        if (session == null) {
            // Takes the code that onEventOpenChannelFailed stored; it may be 0 when no failure
            // event arrived, which the ST variants replace with 600010.
            SoftBusErrCode.setErrorCode(ps.getErrCode());
            LogUtil.e(TAG, "openSession: getSessionImpl failed channelId=" + channelId);
        } else {
            session.setFlags(sessionType);
            LogUtil.i(TAG, "openSession: succ " + session);
        }
        return session;
    }

    /**
     * Like openSession, plus a package check on the session name's owner and translated channel
     * errors. When the wait yields nothing and no code was recorded, the error code is 600010.
     */
    public SessionST openSessionST(String sessionName, String peerSessionName, String peerDeviceId, String groupId, int sessionType) {
        SoftBusErrCode.clearErrorCode();
        LogUtil.i(TAG, "openSessionST: sessionName=" + sessionName + " peerSessionName=" + peerSessionName);
        SessionManager sessionManager = SessionManager.getInstance();
        SessionImpl session = sessionManager.getSession(sessionName, peerSessionName,
                peerDeviceId, groupId, sessionType);
        if (session != null) {
            LogUtil.i(TAG, "openSessionST: getSessionImpl succ");
            return session;
        }

        // Returns null here without setting a SoftBusErrCode, so getErrorCode still returns what
        // clearErrorCode left.
        if (checkPkgNameValid(getPkgNameBySessionName(sessionName)) == false) {
            LogUtil.e(TAG, "openSessionST: checkPkgNameValid by sessionName:" + sessionName + "failed!");
            return null;
        }
        long channelId = openChannelST(sessionName, peerSessionName,
                peerDeviceId, groupId, sessionType);

        if (channelId < 0) {
            LogUtil.e(TAG, "openSessionST: openChannel channelId=" + channelId);
            return session;
        }

        PendingSession ps = getPendingSession(channelId);
        if (ps == null) {
            SoftBusErrCode.setErrorCode(400005);
            LogUtil.e(TAG, "openSessionST: getPendingSession failed channelId=" + channelId);
            return session;
        }

        session = waitForSession(ps, channelId);
        if (session == null) {
            // Zero means no failure event was recorded for this channel.
            if (ps.getErrCode() == 0) {
                SoftBusErrCode.setErrorCode(600010);
            } else {
                SoftBusErrCode.setErrorCode(ps.getErrCode());
            }
            LogUtil.e(TAG, "openSessionST: getSessionImpl failed channelId=" + channelId);
        } else {
            session.setFlags(sessionType);
            LogUtil.i(TAG, "openSessionST: succ " + session);
        }
        return session;
    }

    /**
     * Same flow as the sessionType overload, using openChannelEx; the flags come from
     * attr.getType().
     */
    public Session openSession(String sessionName, String peerSessionName, String peerDeviceId, String groupId, SessionAttribute attr) {
        SoftBusErrCode.clearErrorCode();
        SessionManager sessionManager = SessionManager.getInstance();
        SessionImpl session = sessionManager.getSession(sessionName, peerSessionName,
                peerDeviceId, groupId, attr);
        if (session != null) {
            LogUtil.i(TAG, "openSession: getSessionImpl succ");
            return session;
        }
        long channelId = openChannel(sessionName, peerSessionName,
                peerDeviceId, groupId, attr);
        if (channelId < 0) {
            LogUtil.e(TAG, "openSession: openChannel channelId=" + channelId);
            return session;
        }

        PendingSession ps = getPendingSession(channelId);
        if (ps == null) {
            SoftBusErrCode.setErrorCode(400005);
            LogUtil.e(TAG, "openSession: getPendingSession failed");
            return session;
        }

        session = waitForSession(ps, channelId);
        if (session == null) {
            SoftBusErrCode.setErrorCode(ps.getErrCode());
            LogUtil.e(TAG, "openSession: getSessionImpl failed");
        } else {
            session.setFlags(attr.getType());
            LogUtil.i(TAG, "openSession: succ " + session);
        }
        return session;
    }

    /**
     * Supports asynchronous opens. In async mode it never returns a session: it returns null with
     * code 400007 and reports the session through the ST listener's onSessionOpened. A sync open
     * waits as openSessionST does.
     */
    public SessionST openSessionST(String sessionName, String peerSessionName, String peerDeviceId, String groupId, SessionAttribute attr) {
        SoftBusErrCode.clearErrorCode();
        SessionManager sessionManager = SessionManager.getInstance();
        LogUtil.i(TAG, "openSessionST: sessionName=" + sessionName + " peerSessionName=" + peerSessionName);

        SessionImpl sessionImpl = sessionManager.getSession(sessionName, peerSessionName,
                peerDeviceId, groupId, attr);
        // attr is dereferenced here, so a null attr fails with a NullPointerException.
        boolean isAsync = attr.isAsync();
        if (sessionImpl != null) {
            LogUtil.i(TAG, "openSessionST: getSessionImpl succ");
            // An existing session in async mode is handed to the listener again, and null is
            // returned so the caller uses only the callback.
            if (isAsync) {
                LogUtil.i(TAG, "openSessionST: open session step is asynchronous, this session is exist");
                SoftBusErrCode.setErrorCode(400007);
                notifySessionOpened(sessionImpl);
                sessionImpl = null;
            }
            return sessionImpl;
        }

        long channelId = openChannelST(sessionName, peerSessionName,
               peerDeviceId, groupId, attr);
        if (channelId < 0) {
            LogUtil.e(TAG, "openSessionST: openChannel channelId=" + channelId);
            return sessionImpl;
        }

        // No pending entry is read; the session arrives later when the service calls a
        // channel-opened method on the ChannelListener.
        if (isAsync == true) {
            LogUtil.i(TAG, "openSessionST: open session step is asynchronous");
            SoftBusErrCode.setErrorCode(400007);
            return sessionImpl;
        }

        PendingSession ps = getPendingSession(channelId);
        if (ps == null) {
            SoftBusErrCode.setErrorCode(400005);
            LogUtil.e(TAG, "openSessionST: getPendingSession failed");
            return sessionImpl;
        }

        sessionImpl = waitForSession(ps, channelId);
        if (sessionImpl == null) {
            if (ps.getErrCode() == 0) {
                SoftBusErrCode.setErrorCode(600010);
            } else {
                SoftBusErrCode.setErrorCode(ps.getErrCode());
            }
            LogUtil.e(TAG, "openSessionST: getSessionImpl failed " + ps.getErrCode());
        } else {
            sessionImpl.setFlags(attr.getType());
            LogUtil.i(TAG, "openSessionST: succ " + sessionImpl);
        }
        return sessionImpl;
    }

    /**
     * Order: confirm the name is registered, check the package, close every session for that name,
     * drop the local entry, then unregister from the service. Returns 0 once the local entry is
     * gone, whatever the remote unregister returns.
     */
    public int removeSessionServer(String pkgName, final String sessionName) {
        if (getListener(sessionName) == null) {
            LogUtil.e(TAG, "removeSessionServer: already removed " + sessionName);
            return -1;
        }
        if (!checkPkgNameValid(pkgName)) {
            LogUtil.e(TAG, "removeSessionServer: checkPkgNameValid failed");
            return -1;
        }
        SessionManager sessionManager = SessionManager.getInstance();
        sessionManager.closeSessionWithCondition(new SessionManager.SessionCondition() {
            @Override
            public boolean canBeClosed(SessionImpl session) {
                if (session == null ) {
                    return false;
                }
                // Sessions are matched by their own session name only.
                return sessionName.equals(session.getMySessionName());
            }
        });
        if (!removeEntry(sessionName)) {
            LogUtil.e(TAG, "removeSessionServer: removeEntry failed " + sessionName);
            return -1;
        }
        removeChannelListener(pkgName, sessionName);
        return 0;
    }

    /**
     * Forwards two counts to the service; a negative result is failure.
     */
    public int sendDFileRate(int sendCnt, int totalCnt) {
        IDataBus binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "sendDFileRate: binder is null");
            return -1;
        }
        long token = Binder.clearCallingIdentity();
        int ret = -1;
        try {
            ret = binder.sendDFileRate(sendCnt, totalCnt);
            if (ret < 0) {
                LogUtil.e(TAG, "sendDFileRate failed ret=" + ret);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "sendDFileRate RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return ret;
    }

    /**
     * Needs a non-negative id and a non-empty real name; fileLinkName is passed through unchecked.
     * The service reports success as 0.
     */
    public int sendFile(long channelId,
            String fileRealName, String fileLinkName, int delFlag) {
        if (channelId < 0 || TextUtils.isEmpty(fileRealName)) {
            LogUtil.e(TAG, "sendSheerMessage: invalid param");
            return -1;
        }
        IDataBus binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "sendSheerMessage: binder is null");
            return -1;
        }
        long token = Binder.clearCallingIdentity();
        int ret = -1;
        try {
            ret = binder.sendFile(channelId, fileRealName, fileLinkName, delFlag);
            if (ret != 0) {
                LogUtil.e(TAG, "sendSheerMessage failed ret=" + ret);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "sendSheerMessage RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return ret;
    }

    /**
     * Requires at least one real name; fileLinkNames is passed through unchecked, even when null.
     */
    public int sendFiles(long channelId, List<String> fileRealNames,
            List<String> fileLinkNames) {
        if (channelId < 0 || fileRealNames == null || fileRealNames.size() == 0) {
            LogUtil.e(TAG, "sendSheerMessage: invalid param");
            return -1;
        }
        IDataBus binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "sendSheerMessage: binder is null");
            return -1;
        }
        LogUtil.i(TAG, "send file");
        long token = Binder.clearCallingIdentity();
        int ret = -1;
        try {
            ret = binder.sendFiles(channelId, fileRealNames, fileLinkNames);
            if (ret != 0) {
                LogUtil.e(TAG, "sendSheerMessage failed ret=" + ret);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "sendSheerMessage RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return ret;
    }

    /**
     * Unlike sendFiles, an empty fileRealNames list is passed to the service; only null is
     * rejected.
     */
    public int sendFileWithFd(long channelId, List<String> fileRealNames,
                              List<String> fileLinkNames, int delFlag, List<String> fdFilePath) {
        if (channelId < 0 || fileRealNames == null) {
            LogUtil.e(TAG, "sendSheerMessage: invalid param");
            return -1;
        }
        LogUtil.i(TAG, "send file with fd size: " + fdFilePath);
        IDataBus binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "sendSheerMessage: binder is null");
            return -1;
        }
        long token = Binder.clearCallingIdentity();
        int ret = -1;
        try {
            ret = binder.sendFilesWithFd(channelId, fileRealNames, fileLinkNames, delFlag, fdFilePath);
            if (ret != 0) {
                LogUtil.e(TAG, "sendSheerMessage failed ret=" + ret);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "sendSheerMessage RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return ret;
    }

    public int sendMessage(long channelId, MLCharacteristic characteristic,
                              byte[] msg, int len) {
        LogUtil.i(TAG, "magiclink ble send bytes");
        // Input is rejected here only when a characteristic with a non-zero type is given; with a
        // null or type-0 characteristic, the id and message go to the service unchecked.
        if ((channelId < 0 || msg == null) && characteristic != null && characteristic.getType() != 0) {
            LogUtil.e(TAG, "sendSheerMessage: invalid param");
            return -1;
        }
        IDataBus binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "sendSheerMessage: binder is null");
            return -1;
        }
        long token = Binder.clearCallingIdentity();
        int ret = -1;
        try {
            ret = binder.sendMessageExMLink(channelId, characteristic, msg, len);
            if (ret != 0) {
                LogUtil.e(TAG, "sendSheerMessage failed ret=" + ret);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "sendSheerMessage RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return ret;
    }

    /**
     * Needs a non-negative id and a non-null buffer; len is passed through as given.
     */
    public int sendMessage(long channelId, byte[] msg, int len) {
        if (channelId < 0 || msg == null) {
            LogUtil.e(TAG, "sendSheerMessage: invalid param");
            return -1;
        }
        IDataBus binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "sendSheerMessage: binder is null");
            return -1;
        }
        long token = Binder.clearCallingIdentity();
        int ret = -1;
        try {
            ret = binder.sendMessage(channelId, msg, len);
            if (ret != 0) {
                LogUtil.e(TAG, "sendSheerMessage failed ret=" + ret);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "sendSheerMessage RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return ret;
    }

    /**
     * Unlike sendMessage, only a negative service result counts as failure here.
     */
    public int sendNstackxMessage(long channelId, StubMessage stubMsg) {
        if (channelId < 0 || stubMsg == null) {
            LogUtil.e(TAG, "sendNstackxMessage: invalid param");
            return -1;
        }
        IDataBus binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "sendNstackxMessage: binder is null");
            return -1;
        }
        long token = Binder.clearCallingIdentity();
        int ret = -1;
        try {
            ret = binder.sendNstackxMessage(channelId, stubMsg);
            if (ret < 0) {
                LogUtil.e(TAG, "sendNstackxMessage failed ret=" + ret);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "sendNstackxMessage RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return ret;
    }

    /**
     * Calls the service's sendProxyMessageEx, passing remotePort with the message.
     */
    public int sendProxyMessage(long channelId, StubMessage stubMsg, int remotePort) {
        if (channelId < 0 || stubMsg == null) {
            LogUtil.e(TAG, "sendProxyMessage: invalid param");
            return -1;
        }
        IDataBus binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "sendProxyMessage: binder is null");
            return -1;
        }
        long token = Binder.clearCallingIdentity();
        int ret = -1;
        try {
            ret = binder.sendProxyMessageEx(channelId, stubMsg, remotePort);
            if (ret != 0) {
                LogUtil.e(TAG, "sendProxyMessage failed ret=" + ret);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "sendProxyMessage RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return ret;
    }

    /**
     * Rejects a negative id, null content or an empty device id before forwarding.
     */
    public int sendThirdDevMessage(long channelId, byte[] content, String peerDeviceId) {
        if (channelId < 0 || content == null || TextUtils.isEmpty(peerDeviceId)) {
            LogUtil.e(TAG, "sendThirdDevMessage: invalid param");
            return -1;
        }
        IDataBus binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "sendThirdDevMessage: binder is null");
            return -1;
        }
        long token = Binder.clearCallingIdentity();
        int ret = -1;
        try {
            ret = binder.sendThirdDevMessage(channelId, content, peerDeviceId);
            if (ret != 0) {
                LogUtil.e(TAG, "sendThirdDevMessage failed ret=" + ret);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "sendThirdDevMessage RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return ret;
    }
    /**
     * Same flow as the attr overload of openSession, but the channel is requested with a list of
     * characteristics through openChannelExMLink.
     */
    public Session openSession(String sessionName, String peerSessionName, String peerDeviceId, String groupId, List<MLCharacteristic> characteristic, SessionAttribute attr) {
        LogUtil.i(TAG, "openSessionExMLink");
        SoftBusErrCode.clearErrorCode();
        SessionManager sessionManager = SessionManager.getInstance();
        SessionImpl session = sessionManager.getSession(sessionName, peerSessionName,
                peerDeviceId, groupId, characteristic, attr);
        if (session != null) {
            LogUtil.i(TAG, "openSession: getSessionImpl succ");
            return session;
        }
        long channelId = openChannel(sessionName, peerSessionName,
                peerDeviceId, groupId, characteristic, attr);
        if (channelId < 0) {
            LogUtil.e(TAG, "openSession: openChannel channelId=" + channelId);
            return session;
        }

        PendingSession ps = getPendingSession(channelId);
        if (ps == null) {
            SoftBusErrCode.setErrorCode(400005);
            LogUtil.e(TAG, "openSession: getPendingSession failed");
            return session;
        }

        session = waitForSession(ps, channelId);
        if (session == null) {
            SoftBusErrCode.setErrorCode(ps.getErrCode());
            LogUtil.e(TAG, "openSession: getSessionImpl failed");
        } else {
            session.setFlags(attr.getType());
            LogUtil.i(TAG, "openSession: succ " + session);
        }
        return session;
    }

    /**
     * Same validation and codes as openChannel, calling openChannelEx; every negative id maps to
     * 400003.
     */
    private long openChannel(String sessionName,
                             String peerSessionName, String peerDeviceId, String groupId, SessionAttribute attr) {
        if (TextUtils.isEmpty(sessionName) || TextUtils.isEmpty(peerSessionName)
                || TextUtils.isEmpty(peerDeviceId) || groupId == null) {
            SoftBusErrCode.setErrorCode(400001);
            LogUtil.e(TAG, "openChannel: invalid param");
            return -1;
        }

        SessionManager sessionManager = SessionManager.getInstance();
        if (!sessionManager.checkSessionCount()) {
            SoftBusErrCode.setErrorCode(400002);
            return -1;
        }

        IDataBus binder = getDataBus();
        if (binder == null) {
            SoftBusErrCode.setErrorCode(400004);
            LogUtil.e(TAG, "openChannel: binder is null");
            return -1;
        }
        long token = Binder.clearCallingIdentity();
        long channelId = -1;
        try {
            channelId = binder.openChannelEx(
                    sessionName, peerSessionName, peerDeviceId, groupId, attr);
            if (channelId < 0) {
                SoftBusErrCode.setErrorCode(400003);
                LogUtil.e(TAG, "openChannel failed channelId=" + channelId);
            }
        } catch (RemoteException e) {
            SoftBusErrCode.setErrorCode(400006);
            LogUtil.e(TAG, "openChannel RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return channelId;
    }

    /**
     * Same validation and codes as the other openChannel overloads, calling openChannelExMLink
     * with the characteristics list.
     */
    private long openChannel(String sessionName,
                                    String peerSessionName, String peerDeviceId, String groupId,  List<MLCharacteristic> characteristic, SessionAttribute attr) {
        LogUtil.i(TAG, "openChannelExMLink");
        if (TextUtils.isEmpty(sessionName) || TextUtils.isEmpty(peerSessionName)
                || TextUtils.isEmpty(peerDeviceId) || groupId == null) {
            SoftBusErrCode.setErrorCode(400001);
            LogUtil.e(TAG, "openChannel: invalid param");
            return -1;
        }

        SessionManager sessionManager = SessionManager.getInstance();
        if (!sessionManager.checkSessionCount()) {
            SoftBusErrCode.setErrorCode(400002);
            return -1;
        }

        IDataBus binder = getDataBus();
        if (binder == null) {
            SoftBusErrCode.setErrorCode(400004);
            LogUtil.e(TAG, "openChannel: binder is null");
            return -1;
        }
        long token = Binder.clearCallingIdentity();
        long channelId = -1;
        try {
            channelId = binder.openChannelExMLink(
                    sessionName, peerSessionName, peerDeviceId, groupId, characteristic, attr);
            if (channelId < 0) {
                SoftBusErrCode.setErrorCode(400003);
                LogUtil.e(TAG, "openChannel failed channelId=" + channelId);
            }
        } catch (RemoteException e) {
            SoftBusErrCode.setErrorCode(400006);
            LogUtil.e(TAG, "openChannel RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return channelId;
    }

    /**
     * Like openChannelST, calling openChannelExST; a negative id other than -1 is translated by
     * transferErrorCode.
     */
    private long openChannelST(String sessionName,
                               String peerSessionName, String peerDeviceId, String groupId, SessionAttribute attr) {
        if (TextUtils.isEmpty(sessionName) || TextUtils.isEmpty(peerSessionName)
                || TextUtils.isEmpty(peerDeviceId) || groupId == null) {
            SoftBusErrCode.setErrorCode(400001);
            LogUtil.e(TAG, "openChannel: invalid param");
            return -1;
        }

        SessionManager sessionManager = SessionManager.getInstance();
        if (!sessionManager.checkSessionCount()) {
            SoftBusErrCode.setErrorCode(400002);
            return -1;
        }

        IDataBus binder = getDataBus();
        if (binder == null) {
            SoftBusErrCode.setErrorCode(400004);
            LogUtil.e(TAG, "openChannel: binder is null");
            return -1;
        }

        long token = Binder.clearCallingIdentity();
        long channelId = -1;
        try {
            channelId = binder.openChannelExST(
                    sessionName, peerSessionName, peerDeviceId, groupId, attr);
            if (channelId < 0) {
                if (channelId != -1) {
                    SoftBusErrCode.setErrorCode(transferErrorCode(channelId));
                } else {
                    SoftBusErrCode.setErrorCode(400003);
                }
                LogUtil.e(TAG, "openChannelST failed channelId=" + channelId);
            }
        } catch (RemoteException e) {
            SoftBusErrCode.setErrorCode(400006);
            LogUtil.e(TAG, "openChannel RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return channelId;
    }

    /**
     * One stub per registered session name, which the service calls on binder threads. Each
     * constructor sets either the plain or the ST listener. The channel-opened callbacks take the
     * ST path when userListener is null, and the file callbacks act only when an ST listener is
     * present.
     */
    public class ChannelListener extends IChannelListener.Stub {
        /**
         * Returned by getDFileRootDir in place of the real path when the root is inside the app's
         * private storage.
         */
        private static final String PRIVATE_DIR = "PRIVATE_DIR";

        private Application app;

        private String pkgName;

        private String sessionName;

        private String userRootDir;

        private ISessionListener userListener;

        private ISessionListenerST userListenerST;

        /**
         * -1 until acceptChannel copies the channel's route type; acceptChannelST never sets it.
         * onMessageReceived branches on this field.
         */
        private int routeType = -1;

        public ChannelListener(String pkgName, Application app, String sessionName, ISessionListener listener) {
            this.pkgName = pkgName;
            this.sessionName = sessionName;
            this.app = app;
            this.userListener = listener;
        }

        public ChannelListener(String pkgName, Application app, String sessionName, ISessionListenerST listenerST) {
            this.pkgName = pkgName;
            this.sessionName = sessionName;
            this.app = app;
            this.userListenerST = listenerST;
        }

        public ChannelListener(String pkgName, Application app, String sessionName, ISessionListenerST listenerST, String file_dir) {
            this.pkgName = pkgName;
            this.sessionName = sessionName;
            this.app = app;
            this.userListenerST = listenerST;
            this.userRootDir = file_dir;
        }

        /**
         * Builds a SessionImpl and lets the user listener accept it first; only an accepted
         * session goes into SessionManager. On the client side, the result is stored into
         * waitQueue, a session or null, so the opener's wait ends; the server side has no opener,
         * so nothing is stored.
         */
        private int acceptChannel(long channelId, IChannel channel, int type) {
            if (channel == null) {
                LogUtil.e(TAG, "acceptChannel channel is null");
                return -1;
            }
            boolean serverSide = (channel.isServerSide() == true);
            SessionImpl session = new SessionImpl();
            session.setChannel(channel);
            session.setFlags(type);
            session.setListener(userListener);
            session.setAppName(app.getPackageName());
            channel.setContext(app.getApplicationContext());
            routeType = channel.getRouteType();
            int ret = userListener.onSessionOpened(session);
            if (ret < 0) {
                if (serverSide != true) {
                    NearbyInterface.this.setPendingSession(channelId, null);
                }
                return ret;
            }
            SessionManager sessionManager = SessionManager.getInstance();
            if (!sessionManager.addSession(session)) {
                LogUtil.e(TAG, "acceptChannel: addSessionImpl failed");
                if (serverSide != true) {
                    NearbyInterface.this.setPendingSession(channelId, null);
                }
                return -1;
            }
            if (serverSide != true) {
                NearbyInterface.this.setPendingSession(channelId, session);
            }
            return ret;
        }

        /**
         * Same as acceptChannel, except the session goes into SessionManager before the ST
         * listener sees it. A null channel returns -1 with no log and no pending update.
         */
        private int acceptChannelST(long channelId, IChannel channel, int type) {
            if (channel == null) {
                return -1;
            }
            boolean serverSide = (channel.isServerSide() == true);
            SessionImpl session = new SessionImpl();
            session.setChannel(channel);
            session.setFlags(type);
            session.setListenerST(userListenerST);
            session.setAppName(app.getPackageName());
            channel.setContext(app.getApplicationContext());
            SessionManager sessionManager = SessionManager.getInstance();
            if (!sessionManager.addSession(session)) {
                LogUtil.e(TAG, "acceptChannel: addSessionImpl failed");
                if (serverSide != true) {
                    NearbyInterface.this.setPendingSession(channelId, null);
                }
                return -1;
            }
            int ret = userListenerST.onSessionOpened(session);
            if (ret < 0) {
                if (serverSide != true) {
                    NearbyInterface.this.setPendingSession(channelId, null);
                }
                return ret;
            }
            if (serverSide != true) {
                NearbyInterface.this.setPendingSession(channelId, session);
            }
            return ret;
        }

        /**
         * A live session is closed through SessionManager. With no live session, a null is stored
         * into any pending entry for the id, which the opener reads as failure. Always 0.
         */
        private int closeSessionByChannelId(long channelId) {
            SessionManager sessionManager = SessionManager.getInstance();
            SessionImpl session = sessionManager.getSession(channelId);
            if (session != null) {
                sessionManager.closeSession(session, false, false);
            } else {
                NearbyInterface.this.setPendingSession(channelId, null);
            }
            return 0;
        }

        @Override
        public String createFileWithUri(long channelId, String fileUri) {
            SessionManager sessionManager = SessionManager.getInstance();
            SessionImpl sessionImpl = sessionManager.getSession(channelId);
            if (sessionImpl == null) {
                return "";
            }
            String filePath = userRootDir + File.separator + fileUri;
            if (!isInsideRootDir(filePath)) {
                LogUtil.e(TAG, "createFileWithUri: path outside root dir");
                return "";
            }
            return sessionImpl.createFileWithUri(filePath, fileUri);
        }

        /**
         * Canonical paths resolve "." and ".." and symlinks before the compare. The trailing
         * separator stops a sibling from matching: root "/r" with target "/r2/a" tests against
         * "/r/" and fails. An IOException counts as outside.
         */
        private boolean isInsideRootDir(String filePath) {
            try {
                String root = new File(userRootDir + File.separator).getCanonicalPath();
                String target = new File(filePath).getCanonicalPath();
                String prefix = root.endsWith(File.separator) ? root : root + File.separator;
                return target.startsWith(prefix);
            } catch (IOException e) {
                LogUtil.e(TAG, "isInsideRootDir: " + e.getMessage());
                return false;
            }
        }

        @Override
        public String getDFileRootDir() {
            if (isPrivateDirectory(app, userRootDir)) {
                return PRIVATE_DIR;
            }

            return userRootDir;
        }

        public String getPkgName() {
            return pkgName;
        }

        public ISessionListenerST getSessionListenerST() {
            return userListenerST;
        }

        public String getSessionName() {
            return sessionName;
        }

        @Override
        public int onChannelEvent(String eventName, String eventContent) {
            LogUtil.i(TAG, "onChannelEvent :" + eventName);
            switch (eventName) {
                case "openChannelFailed":
                case "onNstackxChannelError":
                    LogUtil.i(TAG, "openChannelFailed!");
                    NearbyInterface.this.onEventOpenChannelFailed(eventContent);
                    break;
                case "closeSTChannelForSave":
                    LogUtil.i(TAG, "closeSTChannelForSave!");
                    SessionManager sessionManager = SessionManager.getInstance();
                    sessionManager.closeSessionWithCondition(new SessionManager.SessionCondition() {
                        @Override
                        public boolean canBeClosed(SessionImpl session) {
                            return session.isForST();
                        }
                    });
                    break;
                default:
                    LogUtil.e(TAG, "onChannelEvent: command parse fail, command=" + eventName);
                    break;
            }
            return 0;
        }

        @Override
        public void onDeviceOffline(String peerDeviceId) {
            LogUtil.i(TAG, "onDeviceOffline");
            SessionManager sessionManager = SessionManager.getInstance();
            sessionManager.closeSessionWithCondition(new SessionManager.SessionCondition() {
                @Override
                public boolean canBeClosed(SessionImpl session) {
                    if (session == null) {
                        return false;
                    }
                    return peerDeviceId.equals(session.getPeerDeviceId());
                }
            });
        }

        @Override
        public int onDirectChannelClosed(long channelId) {
            NearbyInterface.this.setPendingSession(channelId, null);
            return 0;
        }

        @Override
        public int onDirectChannelOpened(long channelId, DirectChannel info) {
            int type = info.getSessionType() > 0 ? info.getSessionType() : 2;
            if (userListener == null) {
                return acceptChannelST(channelId, info, type);
            }
            return acceptChannel(channelId, info, type);
        }

        @Override
        public int onFileChannelClosed(long channelId) {
            return closeSessionByChannelId(channelId);
        }

        @Override
        public int onFileChannelOpened(long channelId, FileChannel info) {
            LogUtil.i(TAG,
                    "file channel opened: " + channelId
                            + ", listener: " + userListener);

            if (userListener == null) {
                return acceptChannelST(channelId, info, 4);
            }
            return acceptChannel(channelId, info, 4);
        }

        @Override
        public int onFileReceived(long channelId, String[] filePaths) {
            if (userListenerST != null) {
                SessionManager sessionManager = SessionManager.getInstance();
                SessionImpl sessionImpl = sessionManager.getSession(channelId);
                sessionImpl.onReceiveFileFinished(filePaths);
                userListenerST.onReceiveFileFinished(sessionImpl, filePaths);
            }
            return 0;
        }

        @Override
        public int onFileTransError(long channelId, int errCode) {
            if (userListenerST != null) {
                SessionManager sessionManager = SessionManager.getInstance();
                SessionImpl sessionImpl = sessionManager.getSession(channelId);
                userListenerST.onTransError(sessionImpl, errCode);
            }
            SessionManager sessionManager = SessionManager.getInstance();
            sessionManager.closeSession(channelId, false, true);
            return 0;
        }

        @Override
        public void onGroupOffline(String groupId) {
            LogUtil.i(TAG, "onGroupOffline");
            SessionManager sessionManager = SessionManager.getInstance();
            sessionManager.closeSessionWithCondition(new SessionManager.SessionCondition() {
                @Override
                public boolean canBeClosed(SessionImpl session) {
                    if (session == null) {
                        return false;
                    }
                    return groupId.equals(session.getGroupId());
                }
            });
        }

        @Override
        public void onLinkShutdown(String peerDeviceId, int routeType) {
            LogUtil.i(TAG, "onLinkShutdown: " + routeType);
            SessionManager sessionManager = SessionManager.getInstance();
            sessionManager.closeSessionWithCondition(new SessionManager.SessionCondition() {
                @Override
                public boolean canBeClosed(SessionImpl session) {
                    if (session == null) {
                        return false;
                    }
                    if (session.isForST()) {
                        return false;
                    }
                    if (!peerDeviceId.equals(session.getPeerDeviceId())) {
                        return false;
                    }
                    if (routeType == 1) {
                        return routeType == session.getRouteType();
                    }
                    if (routeType == 4 || routeType == 3) {
                        if (session.getRouteType() == 4 || session.getRouteType() == 3) {
                            return true;
                        }
                    }
                    return false;
                }
            });
        }

        @Override
        public int onMessageReceived(long channelId, byte[] message) {
            int ret = 0;
            if (routeType == 8) {
                SessionManager sessionManager = SessionManager.getInstance();
                SessionImpl sessionImpl = sessionManager.getSession(channelId);
                if (sessionImpl == null) {
                    LogUtil.e(TAG, "onMessageReceived: no session for channelId=" + channelId);
                    return -1;
                }
                ret = sessionImpl.onMessageReceived(message);
            } else {
                if (proxyMsghandler == null) {
                    proxyMsgThread = new HandlerThread(TAG);
                    proxyMsgThread.start();
                    proxyMsghandler = new Handler(proxyMsgThread.getLooper());
                }

                boolean flag = proxyMsghandler.post(new Runnable() {
                    @Override
                    public void run() {
                        int ret;
                        SessionManager sessionManager = SessionManager.getInstance();
                        // This result is only logged; the binder call has already returned by now.
                        ret = sessionManager.onDataAvailable(channelId, message);
                        LogUtil.d(TAG, "onMessageReceived ret: " + ret);
                    }
                });
                if (!flag) {
                    LogUtil.e(TAG, "onMessageReceived: post runnable failed");
                    return -1;
                }
            }
            return ret;
        }

        @Override
        public int onNstackxChannelClosed(long id) {
            return closeSessionByChannelId(id);
        }

        @Override
        public int onNstackxChannelMsgRecvResult(long channelId, int flag, byte[] msg) {
            LogUtil.i(TAG, "onNstackxChannelMsgRecvResult: channelId=" + channelId);
            SessionManager sessionManager = SessionManager.getInstance();
            SessionImpl sessionImpl = sessionManager.getSession(channelId);
            if (sessionImpl == null) {
                LogUtil.e(TAG, "onNstackxChannelMsgRecvResult: getSession fail, channelId=" + channelId);
                return -1;
            }
            switch (sessionImpl.getFlags()) {
                case 1:
                    sessionImpl.onMessageReceived(msg);
                    break;
                case 2:
                    sessionImpl.onBytesReceived(msg);
                    break;
                case 8:
                    sessionImpl.onCommandReceived(msg);
                    break;
                case 16:
                    sessionImpl.onAudioReceived(msg);
                    break;
                case 32:
                    sessionImpl.onVideoReceived(msg);
                    break;
                default:
                    LogUtil.e(TAG, "onNstackxChannelMsgRecvResult: getFlags invaild, channelId=" + channelId + " flag=" + sessionImpl.getFlags());
                    break;
            }
            return 0;
        }

        @Override
        public int onNstackxChannelMsgSendResult(long channelId, int stage, int result) {
            LogUtil.i(TAG, "onNstackxChannelMsgSendResult: channelId=" + channelId);
            SessionManager sessionManager = SessionManager.getInstance();
            SessionImpl sessionImpl = sessionManager.getSession(channelId);
            if (sessionImpl == null) {
                LogUtil.e(TAG, "onNstackxChannelMsgSendResult: getSession fail, channelId=" + channelId);
                return -1;
            }
            switch (sessionImpl.getFlags()) {
                case 1:
                    sessionImpl.onSendMessageResult(stage, result);
                    break;
                case 2:
                    sessionImpl.onSendBytesResult(stage, result);
                    break;
                case 8:
                    sessionImpl.onSendCommandResult(stage, result);
                    break;
                case 16:
                    sessionImpl.onSendAudioResult(stage, result);
                    break;
                case 32:
                    sessionImpl.onSendVideoResult(stage, result);
                    break;
                default:
                    LogUtil.e(TAG, "onNstackxChannelMsgSendResult: getFlags invaild, channelId=" + channelId + " flag=" + sessionImpl.getFlags());
                    break;
            }
            return 0;
        }

        @Override
        public int onNstackxChannelOpened(long channelId, NstackxStubChannel info) {
            LogUtil.i(TAG, "onNstackxChannelOpened: channelId=" + channelId + " channelInfo=" + info.toString());
            if (userListener == null && userListenerST != null) {
                return acceptChannelST(channelId, info, info.getSessionType());
            }
            return acceptChannel(channelId, info, info.getSessionType());
        }

        @Override
        public int onProxyChannelClosed(long channelId) {
            return closeSessionByChannelId(channelId);
        }

        @Override
        public int onProxyChannelOpened(long channelId, StubChannel info) {
            int type = info.getSessionType() > 0 ? info.getSessionType() : 1;
            if (userListener == null) {
                return acceptChannelST(channelId, info, type);
            }
            return acceptChannel(channelId, info, type);
        }

        @Override
        public int onSendFileFinished(long channelId, int fileCount, String fileName) {
            if (userListenerST != null) {
                SessionManager sessionManager = SessionManager.getInstance();
                SessionImpl sessionImpl = sessionManager.getSession(channelId);
                if (sessionImpl != null) {
                    sessionImpl.sendFileFinished(fileName);
                }
                userListenerST.onSendFileFinished(sessionImpl, fileCount, fileName);
            }
            return 0;
        }

        @Override
        public int onSendFileProgress(long channelId, long bytesUpload, long bytesTotal) {
            if (userListenerST != null) {
                SessionManager sessionManager = SessionManager.getInstance();
                SessionImpl sessionImpl = sessionManager.getSession(channelId);
                userListenerST.onSendFileProgress(sessionImpl, bytesUpload, bytesTotal);
            }
            return 0;
        }

        @Override
        public int onSheerChannelClosed(long channelId) {
            return closeSessionByChannelId(channelId);
        }

        @Override
        public int onSheerChannelOpened(long channelId, SheerChannel info) {
            if (userListener == null) {
                return acceptChannelST(channelId, info, 2);
            }
            return acceptChannel(channelId, info, 2);
        }

        @Override
        public int onSheerDataReceived(long channelId, byte[] content) {
            SessionManager sessionManager = SessionManager.getInstance();
            int ret = sessionManager.onDataAvailable(channelId, content);
            LogUtil.d(TAG, "onSheerDataReceived ret: " + ret);
            if (ret == 0) {
                return -1;
            }
            return 0;
        }

        @Override
        public int onSheerDataReceivedExMLink(long channelId, MLCharacteristic mlCharacteristic, byte[] content) {
            SessionManager sessionManager = SessionManager.getInstance();
            int ret = sessionManager.onDataAvailable(channelId, mlCharacteristic, content);
            LogUtil.d(TAG, "onSheerDataReceivedExMLink ret: " + ret);
            if (ret == 0) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Checks the package against the running app before asking the service to unbind it; a
     * negative result is failure.
     */
    public int unbindRemoteService(String packageName) {
        int ret = -1;

        if (!checkPkgNameValid(packageName)) {
            LogUtil.e(TAG, "unbindRemoteService: checkPkgNameValid failed");
            return -1;
        }

        IDataBus binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "unbindRemoteService: binder is null");
            return -1;
        }

        long token = Binder.clearCallingIdentity();

        try {
            ret = binder.unbindRemoteService(packageName);
            if (ret < 0) {
                LogUtil.e(TAG, "unbindRemoteService failed ret=" + ret);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "unbindRemoteService RemoteException:" + e.getMessage());
        }

        Binder.restoreCallingIdentity(token);
        return ret;
    }

    /**
     * Linked to the service binder by linkToDeath. It calls reinit only on the own system; off it,
     * onServiceDisconnected does the reconnect.
     */
    public class ServiceDeathRecipient implements IBinder.DeathRecipient {
        private ServiceDeathRecipient() {
        }

        @Override
        public void binderDied() {
            if (SystemUtils.isOwnSystem() == false) {
                LogUtil.i(TAG, "out device binderDied: DdmpDataBusService");
            } else {
                LogUtil.i(TAG, "binderDied: DdmpDataBusService");
                if (instance != null) {
                    instance.reinit();
                }
            }
        }
    }
}
