/*
 * Keeps one remote-call bus per bus name and carries framed JSON requests and responses over
 * sessions from SessionService. getInstance creates or reuses a CtrlBus in the static BUS_MAP, and
 * init lazily builds its stub, proxy and waiter managers and a thread pool, then registers the bus
 * as the listener of a session server. Outgoing calls go through transact, which registers a
 * ResponseWaiter, frames the text behind a 32-byte header in sendPacket and blocks for the reply.
 * Incoming bytes reach onDataAvailable or onBytesReceived and are split into packets. Responses
 * wake the waiter with the matching sequence, while requests (RCALL, RCALLSTATIC, CREATE, RELEASE)
 * run on the pool and their serialized results are sent back as responses. The static API_MAP and
 * SECURE_SET, guarded by API_MAP_LOCK, hold per-bus allow lists that checkApi consults.
 */
package com.hihonor.hwddmp;

import textutil.MessageBuilder;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.hwddmp.sessionservice.ISessionListener;
import com.hihonor.hwddmp.sessionservice.Session;
import com.hihonor.hwddmp.sessionservice.SessionService;
import com.hihonor.hwddmp.utils.CommonUtils;
import com.hihonor.hwddmp.utils.SystemUtils;

import java.lang.reflect.Executable;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import formatutil.ParamFormatHelper;

import org.json.JSONObject;

public class CtrlBus implements ISessionListener {
    /**
     * Permission that checkPermission requires of a caller outside this process and not on the
     * white list.
     */
    private static final String BUS_SVC_BIND_PERMISSION = "com.hihonor.hwddmp.servicebus.BIND_SERVICE";

    /**
     * A session reporting this bus version is sent through sendPacketByNewBus, where encryption is
     * left to the session.
     */
    private static final int NEW_BUS_VERSION = 2;

    /**
     * A session reporting this bus version is sent through sendPacketByOldBus, which encrypts
     * here; only this version may connect with an empty peer session name.
     */
    private static final int OLD_BUS_VERSION = 1;

    /**
     * Upper bound on one packet body; the receive cache is this plus PACKET_HEADER_LEN, 65568
     * bytes, so one full packet always fits.
     */
    private static final int MAX_DATA_LEN = 64 * 1024;

    /**
     * Maximum pool size; with a SynchronousQueue nothing is queued, so once this many threads are
     * busy execute throws RejectedExecutionException, which each caller logs.
     */
    private static final int MAX_THREAD_NUM = 128;

    private static final String TAG = "CtrlBus";

    /**
     * One bus per bus name; getInstance, findInstance and removeInstance all synchronize on this
     * map.
     */
    private static final Map<String,CtrlBus> BUS_MAP = new HashMap<>();

    /**
     * Allow list per bus name: declaring class mapped to the constructors and methods that may be
     * called on it.
     */
    private static final Map<String,Map<Class<?>,Set<Executable>>> API_MAP = new HashMap<>();

    /**
     * Bus names on which checkApi enforces API_MAP; a bus not in this set passes every call.
     */
    private static final Set<String> SECURE_SET = new HashSet<>();

    private static final ReadWriteLock API_MAP_LOCK = new ReentrantReadWriteLock();

    /**
     * Every packet starts with this many bytes of text "len,seq,isResponse", right-aligned with
     * spaces by the %32s format.
     */
    private static final int PACKET_HEADER_LEN = 32;

    /**
     * Minimum number of comma-separated header fields; extra fields are ignored.
     */
    private static final int PACKET_HEADER_FIELD = 3;

    /**
     * Receive buffer kept on the session between callbacks; offset counts the valid bytes at the
     * start of buffer that are not yet consumed.
     */
    public static class DataCache implements Session.IDataCache {
        public byte[] buffer;
        public int offset;

        public DataCache(int size) {
            buffer = new byte[size];
            offset = 0;
        }
    }

    private final String pkgName;

    /**
     * Local session-server name; a client gets "." plus the package name appended once in init,
     * while busName keeps the name it was created with.
     */
    private String myBusName;

    /**
     * Peer bus name: the target of openSession and the prefix that peer session names must start
     * with.
     */
    private final String busName;

    private final boolean asServer;

    private RObjectStubMgr objectMgr;

    private RObjectMgr proxyMgr;

    /**
     * Holds the ResponseWaiters of pending transact calls, matched to replies by session and
     * sequence.
     */
    private ResponseWaiterMgr taskMgr;

    private ExecutorService threadPool;

    /**
     * Guards creation and release of the managers, the pool and the session-server registration in
     * init and clean.
     */
    private final Object initLock;

    /**
     * Serializes openSession calls on this bus.
     */
    private final Object openLock;

    private final Context context;

    /**
     * True only after createSessionServer returned 0; clean resets it, so the next init registers
     * again.
     */
    private final AtomicBoolean registeredToBus = new AtomicBoolean(false);

    /**
     * Keeps init from appending the package name a second time when a client is initialized again
     * after clean.
     */
    private final AtomicBoolean isMyBusNameUpdated = new AtomicBoolean(false);

    /**
     * Only stores the settings; managers, pool and registration are created in init.
     */
    private CtrlBus(Context context, String busName, boolean asServer){
        pkgName = context.getPackageName();
        myBusName = busName;
        this.busName = busName;
        this.asServer = asServer;
        objectMgr = null;
        proxyMgr = null;
        taskMgr = null;
        threadPool = null;
        initLock = new Object();
        openLock = new Object();
        this.context = context;
        registeredToBus.set(false);

        Log.i(TAG, "Build CtrlBus: PkgName:" + pkgName + ", SessionName:" + myBusName +
                ", Server:" + asServer);
    }

    /**
     * Static hook that drops what a session holds on the given bus; it ends in clear, same as
     * clearSessionOnClose.
     */
    public static void clearSessionOnSend(CtrlBus bus, Session s) {
        bus.clearForSend(s);
    }

    public static void clearSessionOnClose(CtrlBus bus, Session s) {
        bus.clearForClose(s);
    }

    private void clearForClose(Session s) {
        clear(s);
    }

    private void clearForSend(Session s) {
        clear(s);
    }

    /**
     * Releases everything init built. shutdownNow interrupts requests still running on the pool,
     * and removing the session server lets a later init register it again.
     */
    private void clean() {
        Log.i(TAG, MessageBuilder.of("clean, pkgName=").append(pkgName).
                append(", mySessionName=").append(myBusName).toString());
        synchronized (initLock) {
            objectMgr = null;
            proxyMgr = null;
            taskMgr = null;
            if (threadPool != null) {
                threadPool.shutdownNow();
                threadPool = null;
            }
            if (myBusName != null) {
                SessionService.removeSessionServer(pkgName, myBusName);
                Log.i(TAG, "clean, removeSessionServer, mySessionName: " + myBusName);
                registeredToBus.set(false);
            }
        }
    }

    /**
     * Drops the stubs, proxies and pending waiters tied to the session, then closes it. Each
     * manager is checked for null because clean may have released them.
     */
    private void clear(Session s) {
        if (s == null) {
            Log.e(TAG, "clear, invalid session");
            return;
        }
        Log.i(TAG, MessageBuilder.of("ready to clear, session=").
            append(s.getMySessionName()).toString());

        if (objectMgr != null)
            objectMgr.delete(s);
        if (proxyMgr != null)
            proxyMgr.delete(s);
        if (taskMgr != null)
            taskMgr.killTasks(s);
        Log.i(TAG, "clear leave");
        SessionService.closeSession(s);
    }

    /**
     * Same clean-up as clear but for every session of one remote device, and the sessions
     * themselves are not closed.
     */
    private void clearByDeviceId(String deviceId) {
        if (deviceId == null) {
            Log.e(TAG, "deviceId is null");
            return;
        }
        Log.i(TAG, MessageBuilder.of("clear CtrlBus, myBusName=").
                append(myBusName).toString());
        if (objectMgr != null)
            objectMgr.deleteByDeviceId(deviceId);
        if (proxyMgr != null)
            proxyMgr.deleteByDeviceId(deviceId);
        if (taskMgr != null)
            taskMgr.killTasksByDeviceId(deviceId);
    }

    /**
     * Applies clearByDeviceId to every bus in BUS_MAP.
     */
    public static void clearCtrlBusByDeviceId(String deviceId) {
        Log.i(TAG, "clearCtrlBusByDeviceId BUS_MAP size=" + BUS_MAP.size());
        for (CtrlBus bus: BUS_MAP.values()) {
            bus.clearByDeviceId(deviceId);
        }
    }

    /**
     * Enable/disable check api
     * @param busName of the service
     * @param enable api checking
     */
    public static void enableCheckApi(String busName, boolean enable) {
        Log.d(TAG,"enable check api " + busName + " " + enable);

        // Write lock because checkApi reads SECURE_SET under the read lock of the same lock.
        API_MAP_LOCK.writeLock().lock();
        try {
            if (enable) {
                SECURE_SET.add(busName);
            } else {
                SECURE_SET.remove(busName);
            }
        } finally {
            API_MAP_LOCK.writeLock().unlock();
        }
    }

    /**
     * A null owner or executable comes from a failed lookup in registerApi; nothing is added then.
     */
    private static void addApi(String busName, Class<?> owner, Executable executable) {
        if (owner == null || executable == null) {
            Log.e(TAG, "add api fail null input");
            return;
        }

        API_MAP_LOCK.writeLock().lock();
        try {
            // The per-bus map and per-class set are created on first use, so registering the same
            // executable twice leaves one entry.
            Map<Class<?>, Set<Executable>> classApis = API_MAP.get(busName);
            if (classApis == null) {
                classApis = new HashMap<>();
                API_MAP.put(busName, classApis);
            }

            Set<Executable> apis = classApis.get(owner);
            if (apis == null) {
                apis = new HashSet<>();
                classApis.put(owner, apis);
            }

            apis.add(executable);
        } finally {
            API_MAP_LOCK.writeLock().unlock();
        }
        Log.d(TAG, "added api " + owner + "." + executable);
    }

    /**
     * Register an api which could be a constructor or normal method
     * @param busName of the service to register
     * @param objectType object type
     * @param methodName method of object type, empty stands for constructor
     * @param parameterTypes func parameter types
     */
    public static void registerApi(String busName, String objectType, String methodName,
                                   Class<?>[] parameterTypes) {
        Log.d(TAG, "register api " + busName + ":" + objectType + "." + methodName + "(" +
                Arrays.toString(parameterTypes) + ")");

        if (TextUtils.isEmpty(busName) || objectType == null || methodName == null ||
                parameterTypes == null) {
            Log.e(TAG, "register api null input parameter");
            return;
        }

        // Only public members are found: getConstructor for an empty method name, otherwise
        // getMethod, which also sees inherited public methods. If the class or member is missing,
        // clazz or api stays null and addApi drops the call.
        Class<?> clazz = null;
        Executable api = null;
        try {
            clazz = Class.forName(objectType);
            if (methodName.isEmpty()) {
                api = clazz.getConstructor(parameterTypes);
            } else {
                api = clazz.getMethod(methodName, parameterTypes);
            }
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            Log.e(TAG, e.getClass().getSimpleName() + " " + e.getMessage());
        }

        addApi(busName, clazz, api);
    }

    /**
     * Returns true when checking is off for this bus; false when it is on but nothing was
     * registered; otherwise true only if a registered class is the owner or one of its supertypes
     * and holds a member with the same name and parameter types. For example a registered
     * Base.run(int) admits run(int) called on a Derived object, since
     * Base.isAssignableFrom(Derived) holds.
     */
    public boolean checkApi(Class<?> owner, Executable executable) {
        Log.d(TAG, MessageBuilder.of("check api ").append(busName).append(":").
                append(owner).append(".").append(executable).toString());

        if (owner == null || executable == null) {
            Log.e(TAG, "check api null input parameter");
            return false;
        }

        // The null checks above run before taking the lock, so a null input returns false even
        // when checking is off.
        API_MAP_LOCK.readLock().lock();
        try {
            if (!SECURE_SET.contains(busName)) {
                Log.i(TAG, "check api not enabled");
                return true;
            }
            Map<Class<?>, Set<Executable>> apiMap = API_MAP.get(busName);
            if (apiMap == null) {
                Log.w(TAG, "check api service not exist " + busName);
                return false;
            }
            for (Map.Entry<Class<?>, Set<Executable>> entry: apiMap.entrySet()) {
                if (entry.getKey().isAssignableFrom(owner)) {
                    for (Executable e : entry.getValue()) {
                        if (e.getName().equals(executable.getName()) &&
                                Arrays.equals(e.getParameterTypes(), executable.getParameterTypes())) {
                            Log.i(TAG, "check api succ " + busName + ":" + owner + "." + executable);
                            return true;
                        }
                    }
                }
            }
            Log.e(TAG, "check api fail " + busName + ":" + owner + "." + executable);
        } finally {
            API_MAP_LOCK.readLock().unlock();
        }

        return false;
    }

    /**
     * get an instance by name
     * @param busName name
     * @return null if not exist
     */
    public static CtrlBus findInstance(String busName){
        // Java monitors are reentrant, so getInstance and removeInstance can call this while
        // already holding BUS_MAP.
        synchronized (BUS_MAP) {
            return BUS_MAP.get(busName);
        }
    }

    /**
     * remove and destroy an CtrlBus then its underlying resources
     * @param busName name of CtrlBus
     */
    public static void removeInstance(String busName) {
        // The bus is cleaned before it leaves the map, so its session server is removed and its
        // pool stopped.
        synchronized (BUS_MAP) {
            if (!BUS_MAP.containsKey(busName)) {
                Log.w(TAG, "service not exist: " + busName);
                return;
            }
            CtrlBus bus = findInstance(busName);
            if (bus != null) {
                bus.clean();
                BUS_MAP.remove(busName);
            }
        }
    }

    /**
     * Can be called again: each manager and the pool are created only while null, so after clean
     * the next getInstance rebuilds them. Returns whether the session server is registered.
     */
    private boolean init() {
        synchronized (initLock) {
            if (objectMgr == null) {
                Log.v(TAG, "new RObjectStubMgr");
                objectMgr = new RObjectStubMgr();
            }
            if (proxyMgr == null) {
                Log.v(TAG, "new RObjectMgr");
                proxyMgr = new RObjectMgr();
            }
            if (taskMgr == null) {
                Log.v(TAG, "new ResponseWaiterMgr");
                taskMgr = new ResponseWaiterMgr();
            }
            if (threadPool == null) {
                Log.v(TAG, "new ThreadPoolExecutor");
                // Two core threads, growing up to MAX_THREAD_NUM; threads beyond the core die
                // after 60 seconds idle, and the SynchronousQueue hands each task straight to a
                // thread.
                threadPool = new ThreadPoolExecutor(2, MAX_THREAD_NUM, 60,
                        TimeUnit.SECONDS, new SynchronousQueue<>());
            }

            // create bus
            boolean isRegisteredToBus = registeredToBus.get();
            Log.v(TAG, "init, registeredToBus=" + isRegisteredToBus);
            if (!isRegisteredToBus) {
                if (!asServer && !isMyBusNameUpdated.get()) {
                    // Clients append the package name to their session name, once.
                    myBusName = myBusName + "." + pkgName;
                    isMyBusNameUpdated.set(true);
                }

                // Registers this object as listener, so the session callbacks below arrive here; 0
                // means success.
                int ret = SessionService.createSessionServer(pkgName, myBusName, this);
                if (ret == 0) {
                    Log.i(TAG, "init, createSessionService SUCC, mySessionName: " + myBusName);
                    registeredToBus.set(true);
                    isRegisteredToBus = true;
                } else {
                    Log.e(TAG, "init, createSessionService FAILED, mySessionName: " + myBusName);
                }
            }
            return isRegisteredToBus;
        }
    }

    /**
     * @param busName name of instance
     * @param asServer true if runs as a service else as a client
     * @return an instance of CtrlBus
     */
    public static CtrlBus getInstance(Context context, String busName, boolean asServer){
        // The first call for a name decides context and asServer. If init fails, null is returned
        // but the bus stays in BUS_MAP, so a later call reuses it and retries init.
        synchronized (BUS_MAP) {
            CtrlBus cb = findInstance(busName);
            if(cb == null){
                cb = new CtrlBus(context, busName, asServer);
                BUS_MAP.put(busName, cb);
            }
            if (!cb.init()) {
                Log.e(TAG, "CtrlBus.init fail");
                return null;
            }
            return cb;
        }
    }

    /**
     * add a proxy object to local management
     * @param object proxy
     */
    public void addProxy(RObject object) {
        // Before init or after clean there is no proxy manager and the proxy is neither added nor
        // deleted.
        if (proxyMgr == null) {
            return;
        }
        this.proxyMgr.add(object);
    }

    /**
     * delete a proxy object from local management
     * @param object proxy
     */
    public void deleteProxy(RObject object) {
        if (proxyMgr == null) {
            return;
        }
        this.proxyMgr.delete(object);
    }

    /**
     * check permission on each process interaction
     * @return true if all checks passed else false
     */
    public boolean checkPermission() {
        //check inner-process permission
        if (SystemUtils.isSelfProcess()) {
            Log.e(TAG, "myself process");
            return true;
        }
        // std permission
        if (context == null) {
            Log.e(TAG, "context required for permission check");
            return false;
        } else if (CommonUtils.isPackageInWhiteList(context, Binder.getCallingUid())) {
            Log.i(TAG, "granted white list");
            return true;
        }
        if (context.checkCallingPermission(BUS_SVC_BIND_PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            Log.e(TAG, "permission denied BUS_SVC_BIND_PERMISSION");
            return false;
        }
    }

    /**
     * is basic type in java
     * @param clazz type to check
     * @return true if basic else false
     */
    public static boolean isBasicType(Class<?> clazz) {
        if (clazz == null) {
            return false;
        }
        return clazz.equals(Byte.class) ||
                clazz.equals(byte.class) ||
                clazz.equals(Short.class) ||
                clazz.equals(short.class) ||
                clazz.equals(Integer.class) ||
                clazz.equals(int.class) ||
                clazz.equals(Long.class) ||
                clazz.equals(long.class) ||
                clazz.equals(Float.class) ||
                clazz.equals(float.class) ||
                clazz.equals(Double.class) ||
                clazz.equals(double.class)||
                clazz.equals(Character.class) ||
                clazz.equals(char.class) ||
                clazz.equals(Boolean.class) ||
                clazz.equals(boolean.class) ||
                clazz.equals(String.class) ||
                clazz.isEnum();

    }

    /**
     * check if a class is RSerializable
     * @param clazz to check
     * @return true if serializable else false
     */
    public static boolean isSerializable(Class<?> clazz) {
        if (clazz == null) {
            return false;
        }
        return RSerializable.class.isAssignableFrom(clazz);
    }

    /**
     * is a type void
     * @param clazz type to check
     * @return true if void else false
     */
    public static boolean isVoid(Class<?> clazz) {
        return (Void.class.equals(clazz) || void.class.equals(clazz));
    }

    /**
     * modify object to a normal basic serializable object
     * @param session through which object pass on
     * @param obj object to modify
     * @return a proxy which represents obj
     */
    public TypedObject object2Serializable(Session session, TypedObject obj) {
        TypedObject ret = TypedObject.nullValue();

        if (isVoid(obj.type) || objectMgr == null) {
            return ret;
        }

        if (isBasicType(obj.type) || isSerializable(obj.type)) {
            return obj;
        }

        RObjectStub objStub = objectMgr.get(obj.obj);
        if (objStub == null) {
            objStub = new RObjectStub(context, this, session, obj);
            objectMgr.add(objStub);
        }
        ret = new TypedObject(objStub, objStub.getClass());
        return ret;
    }

    /**
     * Converts element by element; the result has the same length and order as the input.
     */
    public TypedObject[] objectArray2Serializable(Session session, TypedObject[] objArray) {
        TypedObject[] ret = new TypedObject[objArray.length];
        for (int i = 0; i < objArray.length; i++) {
            ret[i] = object2Serializable(session ,objArray[i]);
        }
        return ret;
    }

    /**
     * modify a basic serializable object to object
     * @param session is sender
     * @param serializable to modify
     * @return a proxy which represents basic serializable object
     */
    public TypedObject serializable2Object(Session session, TypedObject serializable) {
        TypedObject ret = TypedObject.nullValue();

        if (serializable == null || objectMgr == null) {
            return ret;
        }

        if (serializable.obj instanceof RObject) {
            // look up the local stub the proxy refers to
            RObject object = (RObject)serializable.obj;
            RObjectStub stub = objectMgr.get(object.getHandle());
            if (stub != null) {
                String type = object.getType();
                ret.obj = stub.getObject();
                try {
                    ret.type = Class.forName(type);
                } catch (ClassNotFoundException e) {
                    Log.e(TAG, "ClassNotFoundException " + type);
                    ret.type = null;
                    ret.obj = null;
                }
            }
            Log.v(TAG, "convert RObject to Object: type " + ((ret.type != null) ? ret.type.getName() : "null"));
        } else if (serializable.obj instanceof RObjectStub) {
            RObjectStub stub = (RObjectStub) serializable.obj;
            String type = stub.getType();
            Optional<RObject> proxy = stub.createProxy(session);
            if (proxy.isPresent()) {
                try {
                    ret.obj = proxy.get();
                    ret.type = Class.forName(type);
                } catch (ClassNotFoundException e) {
                    Log.e(TAG, "ClassNotFoundException " + type);
                    ret.type = null;
                    ret.obj = null;
                }
            }
            Log.v(TAG, "convert RObjectStub to RObject: type " + ((ret.type != null) ? ret.type.getName() : "null"));
        } else {
            return serializable;
        }
        return ret;
    }

    private TypedObject[] serializable2ObjectArray(Session session, TypedObject[] sArray) {
        TypedObject[] ret = new TypedObject[sArray.length];
        for (int i = 0; i < sArray.length; i++) {
            ret[i] = serializable2Object(session, sArray[i]);
        }
        return ret;
    }

    /**
     * A cache already on the session is reused, so size matters only when it is first created;
     * anything that is not a DataCache is replaced.
     */
    private DataCache getSessionCache(Session s, int size){
        Session.IDataCache cache = s.getDataCache();

        if (!(cache instanceof DataCache)) {
            cache = new DataCache(size);
            s.setDataCache(cache);
        }
        return (DataCache)cache;
    }

    /**
     * Returns how many bytes from the start of the buffer were consumed, or -1 for a bad header or
     * a packet too big for the buffer. Example: offset 100 and a header saying 50: toRead is 32,
     * 32+50=82 is not above 100, so bytes 32..81 are decrypted and processed becomes 82; the next
     * test 82+32=114 is not below 100, so 82 is returned and the caller moves the other 18 bytes
     * to the front.
     */
    private int processData(Session s, DataCache sc) {
        int processed = 0;
        int toRead;

        while(((toRead = processed + PACKET_HEADER_LEN) < sc.offset)) {
            String headerStr = new String(sc.buffer, processed, PACKET_HEADER_LEN,
                    StandardCharsets.UTF_8);
            String[] fields = headerStr.split(",");
            if (fields.length < PACKET_HEADER_FIELD) {
                Log.e(TAG, MessageBuilder.of("recv header wrong format ").
                    append(Arrays.toString(fields)).toString());
                return -1;
            }

            final int dataLen;
            final long sequence;
            final boolean isResponse;
            try {
                dataLen = Integer.parseUnsignedInt(fields[0].trim());
                sequence = Long.parseUnsignedLong(fields[1].trim());
                isResponse = Boolean.parseBoolean(fields[2].trim());
            } catch (NumberFormatException e) {
                Log.e(TAG, "processData, parse header failed");
                return -1;
            }

            // A packet longer than the whole buffer could never be completed, so reading stops
            // with -1.
            if (dataLen + PACKET_HEADER_LEN > sc.buffer.length) {
                Log.e(TAG, MessageBuilder.of("big packet:").append(dataLen + PACKET_HEADER_LEN).
                    append(" bytes").toString());
                return -1;
            }

            // Partial packet: return only what is consumed so far; the rest stays buffered until
            // the next recv adds more.
            if (toRead + dataLen > sc.offset) {
                Log.e(TAG, MessageBuilder.of("wait data, need ").
                        append(toRead + dataLen - sc.offset).append(" bytes").toString());
                return processed;
            }

            // On decrypt failure this packet is not counted as consumed, so its bytes stay at the
            // front of the buffer.
            byte[] data = s.decrypt(sc.buffer, toRead, dataLen);
            if (data == null) {
                Log.e(TAG, "decrypt data failed");
                return processed;
            }

            if (isResponse) {
                processResponse(data, sequence, s);
            } else {
                processRequest(data, sequence, s);
            }

            processed += dataLen + PACKET_HEADER_LEN;
            Log.v(TAG, "processed=" + processed);
        }
        return processed;
    }

    /**
     * The body text is wrapped as a SUCC status and handed to the waiter with this session and
     * sequence; after clean there is no manager and the response is dropped.
     */
    private void processResponse(byte[] data, long sequence, Session s) {
        if (taskMgr == null) {
            return;
        }
        RStatus result = new RStatus(RStatus.Status.SUCC, new String(data, StandardCharsets.UTF_8));
        Log.i(TAG, "handle response seq=" + sequence);
        taskMgr.unlockTask(s, sequence, result);
    }

    /**
     * Handles one whole message delivered at once. The body after the header is copied without
     * decrypting, and bytes beyond dataLen are ignored.
     */
    private void processData(Session s, byte[] data) {
        if (data.length < PACKET_HEADER_LEN) {
            Log.e(TAG, "recv packet shorter than header: " + data.length);
            return;
        }
        String headerStr = new String(data, 0, PACKET_HEADER_LEN, StandardCharsets.UTF_8);
        String[] fields = headerStr.split(",");
        if (fields.length < PACKET_HEADER_FIELD) {
            Log.e(TAG, MessageBuilder.of("recv header wrong format ").
                append(Arrays.toString(fields)).toString());
            return;
        }

        final int dataLen;
        final long sequence;
        final boolean isResponse;
        try {
            dataLen = Integer.parseUnsignedInt(fields[0].trim());
            sequence = Long.parseUnsignedLong(fields[1].trim());
            isResponse = Boolean.parseBoolean(fields[2].trim());
        } catch (NumberFormatException e) {
            Log.e(TAG, "processData, parse header failed");
            return;
        }

        if (dataLen + PACKET_HEADER_LEN > data.length) {
            Log.e(TAG, "big packet:" + (dataLen + PACKET_HEADER_LEN) + " bytes");
            return;
        }

        // Copies only dataLen bytes starting right after the 32-byte header.
        byte[] body = new byte[dataLen];
        System.arraycopy(data, PACKET_HEADER_LEN, body, 0, dataLen);

        if (isResponse) {
            processResponse(body, sequence, s);
        } else {
            processRequest(body, sequence, s);
        }

        Log.v(TAG, "processed=" + PACKET_HEADER_LEN + dataLen);
    }

    /**
     * The body is decoded on the calling thread and the call runs on the pool, so the receive
     * callback is not blocked. The reply reuses the request sequence with isResponse true, which
     * lets the peer's waiter match it. A missing cmd ends without any reply; an unknown cmd
     * replies with a null value.
     */
    private void processRequest(byte[] data, long sequence, Session s) {
        if (threadPool == null || threadPool.isShutdown()) {
            Log.e(TAG, "threadPool is not available");
            return;
        }
        String req = new String(data, StandardCharsets.UTF_8);

        try {
            threadPool.execute(new Runnable(){
                @Override
                public void run(){
                    Log.i(TAG, MessageBuilder.of("handle request seq=").
                        append(sequence).toString());

                    RSerializer<JSONObject> parser = new JsonParser(context);
                    JSONObject jo = parser.parse(req);

                    String cmd = parser.get(jo,"cmd");
                    TypedObject result;
                    if (cmd == null) {
                        Log.e(TAG, "get parser data failed");
                        return;
                    }

                    switch (cmd) {
                        case "RCALL":
                            result = handleRCallRequest(s, jo);
                            break;
                        case "RCALLSTATIC":
                            result = handleRCallStaticRequest(s, jo);
                            break;
                        case "CREATE":
                            result = handleCreateRequest(s, jo);
                            break;
                        case "RELEASE":
                            // The release result is sent back as a boolean-typed value.
                            boolean delReturn = handleReleaseRequest(jo, s);
                            Log.v(TAG, "delete return: " + delReturn);
                            result = new TypedObject(delReturn, boolean.class);
                            break;
                        default:
                            Log.e(TAG, "unknown cmd");
                            result = TypedObject.nullValue();
                            break;
                    }

                    String response = parser.serializeObject(result);
                    sendPacket(sequence, s, response, true);
                }
            });
        } catch (RejectedExecutionException e) {
            Log.e(TAG, MessageBuilder.of("schedule failed:").append(e.getMessage()).toString());
        }
    }

    /**
     * "device,group" drops every stub held for this session; "object" drops the one stub whose
     * handle is parsed from robject. Before init there is nothing to release and true is returned.
     */
    private boolean handleReleaseRequest(JSONObject jo, Session s) {
        if (objectMgr == null) {
            return true;
        }

        boolean ret = false;
        RSerializer<JSONObject> parser = new JsonParser(context);
        String range = parser.get(jo,"range");
        if (range == null) {
            Log.e(TAG, "missing delete range");
            return ret;
        }
        switch (range) {
            case "device,group":
                ret = objectMgr.delete(s);
                break;
            case "object":
                String handleStr = parser.get(jo,"robject");
                long handle = RObject.getHandle(handleStr);
                ret = objectMgr.delete(handle);
                break;
            default:
                Log.e(TAG, "unknown delete range: " + range);
        }
        return ret;
    }

    /**
     * A static call needs the permission check first; on denial the reply is a null value. A stub
     * without an object serves only as the invoker of onRCallStatic.
     */
    private TypedObject handleRCallStaticRequest(Session s, JSONObject jo) {
        //check permission
        if (!checkPermission()) {
            return TypedObject.nullValue();
        }

        RSerializer<JSONObject> parser = new JsonParser(context);
        String type = parser.get(jo,"name");
        String func = parser.get(jo,"method");
        String argu = parser.get(jo,"params");
        RObjectStub objStub = new RObjectStub(context, this, s, null);
        // Parameters arrive as serializable values and are turned back into local objects or
        // proxies before their types and values are split for the call.
        TypedObject[] serializablePara = parser.parseObjectArray(argu);
        TypedObject[] params = serializable2ObjectArray(s, serializablePara);
        Class<?>[] paramTypes = TypedObject.typedObjectArray2Type(params);
        Object[] paramObjects = TypedObject.typedObjectArray2Object(params);
        Log.v(TAG, "calling method: " + type + ":" + func + "(" +
                Arrays.toString(paramTypes) + ")");

        TypedObject result = objStub.onRCallStatic(type, func, paramTypes, paramObjects);
        return result;
    }

    /**
     * The call goes to the stub that the robject handle names; a handle without a registered stub
     * replies with a null value.
     */
    private TypedObject handleRCallRequest(Session s, JSONObject jo) {
        if (objectMgr == null) {
            return TypedObject.nullValue();
        }
        RSerializer<JSONObject> parser = new JsonParser(context);
        String handleStr = parser.get(jo,"robject");
        String func = parser.get(jo,"method");
        String argu = parser.get(jo,"params");
        long handle = RObject.getHandle(handleStr);
        TypedObject result;
        final RObjectStub objStub = objectMgr.get(handle);
        if (objStub == null) {
            Log.e(TAG, "object stub not found " + handle);
            return TypedObject.nullValue();
        }

        TypedObject[] serializablePara = parser.parseObjectArray(argu);
        TypedObject[] params = serializable2ObjectArray(s, serializablePara);
        Class<?>[] paramTypes = TypedObject.typedObjectArray2Type(params);
        Object[] paramObjects = TypedObject.typedObjectArray2Object(params);
        Log.v(TAG, "calling method: " + func + "(" + Arrays.toString(paramTypes) + ")");
        result = objStub.onRCall(func, paramTypes, paramObjects);
        return result;
    }

    /**
     * Like a static call, a stub without an object runs the constructor lookup by type name and
     * parameter types in onCreate.
     */
    private TypedObject handleCreateRequest(Session s, JSONObject jo) {
        RSerializer<JSONObject> parser = new JsonParser(context);
        String type = parser.get(jo,"name");
        String argu = parser.get(jo,"params");
        RObjectStub objStub = new RObjectStub(context, this, s, null);
        TypedObject[] serializablePara = parser.parseObjectArray(argu);
        final TypedObject[] params = serializable2ObjectArray(s, serializablePara);
        Class<?>[] paramTypes = TypedObject.typedObjectArray2Type(params);
        Object[] paramObjects = TypedObject.typedObjectArray2Object(params);
        Log.v(TAG, MessageBuilder.ofParts("calling ctor: ", type, "(").
            append(Arrays.toString(paramTypes)).append(")").toString());

        TypedObject result = objStub.onCreate(type, paramTypes, paramObjects);
        return result;
    }

    /**
     * send a packet to a session
     * @param sequence to lock and wait for result
     * @param s session
     * @param data object need to send
     * @param isResponse true if a response else a request
     * @return true if success else false
     */
    private boolean sendPacket(long sequence, Session s, String data, boolean isResponse) {
        if (s == null || data == null) {
            Log.e(TAG, "sendPacket, invalid params" + sequence);
            return false;
        }

        Log.i(TAG, MessageBuilder.of("sendPacket, BusVersion: ").append(s.getBusVersion()).
            append(", sessionName: ").append(s.getMySessionName()).append(", seq=").append(sequence).
            append(", isResponse=").append(isResponse).toString());

        if (s.getChannelId() == -1L) {
            Log.e(TAG, "session is unable, seq=" + sequence);
            return false;
        }

        if (s.getBusVersion() == NEW_BUS_VERSION) {
            return sendPacketByNewBus(sequence, s, data, isResponse);
        } else if (s.getBusVersion() == OLD_BUS_VERSION) {
            return sendPacketByOldBus(sequence, s, data, isResponse);
        } else {
            Log.e(TAG, MessageBuilder.of("BusVersion is undefined, seq=").append(sequence).
                    append(", session:").append(s.toString()).toString());
        }
        return false;
    }

    /**
     * The session encrypts here, so the size check adds its encryption overhead to keep the result
     * within MAX_DATA_LEN. Example: a 120-byte body, sequence 7, request gives "120,7,false"
     * padded on the left to 32 characters, and the send buffer is 152 bytes.
     */
    private boolean sendPacketByNewBus(long sequence, Session s, String data, boolean isResponse) {
        Log.v(TAG, MessageBuilder.of("sendPacketByNewBus, session: ").append(s.toString()).toString());

        final byte[] contentBuff = data.getBytes(StandardCharsets.UTF_8);
        int dataLen = contentBuff.length;
        if (dataLen + s.getEncryptOverhead() > MAX_DATA_LEN) {
            Log.e(TAG, ParamFormatHelper.format(MessageBuilder.of("dataLen="),
                    dataLen, ", MAX_DATA_LEN reached, send fail"));
            return false;
        }
        String headField = MessageBuilder.of("").append(contentBuff.length).append(",").
                append(sequence).append(",").append(isResponse).toString();
        String headStr = String.format(Locale.ROOT, "%32s", headField);
        byte[] headBuff = headStr.getBytes(StandardCharsets.UTF_8);
        // copyOf makes the buffer header plus body long, keeping the header at the front, and the
        // body is then copied in after it.
        byte[] sendBuff = Arrays.copyOf(headBuff, PACKET_HEADER_LEN + contentBuff.length);
        System.arraycopy(contentBuff, 0, sendBuff, PACKET_HEADER_LEN, contentBuff.length);

        if (s.sendBytes(sendBuff) >= 0) {
            Log.i(TAG, MessageBuilder.of("sendPacketByNewBus SUCC, sendLen=").append(sendBuff.length).
                    append(" sequence=").append(sequence).append(" sessionName: ").
                    append(s.getMySessionName()).append(", isResponse=").append(isResponse).toString());
            return true;
        } else {
            Log.e(TAG, MessageBuilder.of("sendPacketByNewBus failed, sendLen=").append(sendBuff.length).
                    append(" sequence=").append(sequence).append(" sessionName: ").
                    append(s.getMySessionName()).append(", isResponse=").append(isResponse).toString());
            // On a failed send the session is cleared on the pool with task code 0, not on the
            // caller's thread, when the channel is still set or this is the client side.
            if (s.getChannelId() != -1L || !(s.isServerSide())) {
                Log.i(TAG, "client side clear");
                if (threadPool == null || threadPool.isShutdown()) {
                    Log.e(TAG, "sendPacketByNewBus, threadPool is not available");
                } else {
                    try {
                        // task 0 clears the session after a failed send
                        threadPool.execute(new CtrlBusDispatchTask(this, s, 0));
                    } catch (RejectedExecutionException e) {
                        Log.e(TAG, "sendPacketByNewBus, threadPool error");
                    }
                }
            }
        }
        return false;
    }

    /**
     * This path encrypts the body itself, so the header carries the ciphertext length, and an
     * empty or oversized ciphertext is rejected. The send counts as done only if every byte of the
     * buffer was written.
     */
    private boolean sendPacketByOldBus(long sequence, Session s, String data, boolean isResponse) {
        Log.i(TAG, MessageBuilder.of("sendPacketByOldBus, session: ").append(s.toString()).toString());

        byte[] contentBuff = data.getBytes(StandardCharsets.UTF_8);
        byte[] encContentBuff = s.encrypt(contentBuff, 0, contentBuff.length);
        if (encContentBuff == null) {
            Log.e(TAG, "sendPacket, encrypt failed");
            return false;
        }
        int dataLen = encContentBuff.length;
        if (dataLen > MAX_DATA_LEN || dataLen <= 0) {
            Log.e(TAG, "cipherLen=" + dataLen + ", MAX_DATA_LEN reached, send fail");
            return false;
        }
        String headField = dataLen + "," + sequence + "," + isResponse;
        String headStr = String.format(Locale.ROOT, "%32s", headField);
        byte[] headBuff = headStr.getBytes(StandardCharsets.UTF_8);
        byte[] sendBuff = Arrays.copyOf(headBuff, dataLen + PACKET_HEADER_LEN);
        System.arraycopy(encContentBuff, 0, sendBuff, PACKET_HEADER_LEN, dataLen);

        long sentLen = s.send(sendBuff, 0, sendBuff.length);
        Log.v(TAG, "sent sentLen=" + sentLen + " buffLen=" + sendBuff.length + " sequence=" + sequence);
        return sentLen == sendBuff.length;
    }

    /**
     * Callback triggered from the socket management module,
     * when a new connection is established
     *
     * @param clientSession indicates the connected client
     * @return 0 if success else < 0
     */
    @Override
    public int onSessionOpened(Session clientSession) {
        if (clientSession == null) {
            Log.e(TAG, "onSessionOpened null session");
            return -1;
        }
        Log.i(TAG, MessageBuilder.of("onSessionOpened ").append(clientSession.toString()).toString());

        if (isValidSessionName(clientSession)) {
            return 0;
        } else {
            Log.e(TAG, MessageBuilder.of("invalid session name myBusName=").append(myBusName).
                    append(" mySessionName=").append(clientSession.getMySessionName()).
                    append(" busName=").append(busName).append(" peerSessionName=").
                    append(clientSession.getPeerSessionName()).toString());
            return -1;
        }
    }

    /**
     * Triggered by the socket management module, when a session ends
     *
     * @param session ended one
     */
    @Override
    public void onSessionClosed(Session session) {
        // Clean-up is handed to the pool with task code 1 instead of running in the callback;
        // without a running pool nothing is cleared here.
        Log.i(TAG, MessageBuilder.of("onSessionClosed, session: ").append(session.toString()).toString());

        if (threadPool == null || threadPool.isShutdown()) {
            Log.e(TAG, "onSessionClosed, threadPool is not available");
            return;
        }

        try {
            // task 1 clears the closed session
            threadPool.execute(new CtrlBusDispatchTask(this, session, 1));
        } catch (RejectedExecutionException e) {
            Log.e(TAG, "onSessionClosed failed");
        }
    }

    /**
     * The local session name must equal myBusName. A non-empty peer name must start with busName,
     * so with busName "svc" a client registered as "svc.app" passes; an empty peer name passes
     * only on the old bus version.
     */
    private boolean isValidSessionName(Session session) {
        if (!myBusName.equals(session.getMySessionName())) { // server name must match
            return false;
        }
        // client name check
        if (TextUtils.isEmpty(session.getPeerSessionName())) {
            return (session.getBusVersion() == OLD_BUS_VERSION);
        } else {
            return session.getPeerSessionName().startsWith(busName);
        }
    }

    /**
     * Data reception notification from session management
     *
     * @param session   indicates the connected client
     * @param sessionId session receives the data id
     * @return true if success else false
     */
    @Override
    public boolean onDataAvailable(Session session, int sessionId) {
        Log.v(TAG, MessageBuilder.of("onDataAvailable, session:").append(session.toString()).toString());
        DataCache sc = getSessionCache(session, MAX_DATA_LEN + PACKET_HEADER_LEN);
        int write = sc.offset;
        int read = session.recv(sc.buffer, write, sc.buffer.length - write);
        if (read <=0) {
            Log.e(TAG, "recv failed, rc=" + read);
            clear(session);
            return false;
        }
        sc.offset += read;
        Log.v(TAG, MessageBuilder.of("received=").append(read).append(", used=").append(sc.offset).toString());
        int processed = processData(session, sc);
        // On a malformed stream the buffered bytes are kept and false is returned.
        if (processed < 0) {
            return false;
        }

        // Consumed packets are removed by moving the leftover partial packet to the start of the
        // buffer, ready for the next recv.
        if (processed > 0) {
            sc.offset -= processed;
            if (sc.offset != 0) {
                System.arraycopy(sc.buffer, processed, sc.buffer, 0, sc.offset);
            }
        }
        return true;
    }

    @Override
    public void onBytesReceived(Session session, byte[] bytes) {
        Log.i(TAG, MessageBuilder.of("onBytesReceived, session:").append(session.toString()).toString());

        // Packet checking
        if (bytes.length == 0) {
            Log.e(TAG, MessageBuilder.of("onBytesReceived failed, dataLen: ").append(bytes.length).toString());
            clear(session);
            return;
        }

        processData(session, bytes);
    }

    @Override
    public void onMessageReceived(Session session, byte[] msg) {
      Log.i(TAG, MessageBuilder.of("onMessageReceived, sessionName: ").
              append(session.getMySessionName()).append(" MsgLen: ").
              append(msg.length).toString());
    }

    /**
     * A negative timeout makes the call one-way. The waiter is registered before sending so a fast
     * reply can find it, and its lock is held across sending and blocking. A failed send removes
     * the waiter and returns TRANSFERERR; a null request returns INTERNALERR without sending.
     */
    public RStatus transact(Session session, String request, long timeout) {
        if (request == null) {
            return new RStatus(RStatus.Status.INTERNALERR);
        }
        ResponseWaiter rw = new ResponseWaiter(session, timeout);
        final long sequence = rw.getSequence();
        boolean needReply = timeout >= 0;
        // add task if need response
        if (needReply) {
            taskMgr.addTask(rw);
        }
        synchronized (rw.getLock()) {
            if (this.sendPacket(sequence, session, request, false)) {
                if (!needReply) {
                    Log.v(TAG, "one-way transact succ");
                    return new RStatus(RStatus.Status.SUCC);
                }
                rw.block();
                RStatus rs = rw.getStatus();
                Log.v(TAG, "received reply");
                return rs;
            }
        }
        Log.e(TAG, "send packet fail");
        if (needReply) {
            taskMgr.removeTask(sequence);
        }
        return new RStatus(RStatus.Status.TRANSFERERR);
    }

    /**
     * open a session to the peer bus
     * @return a session used to transact
     */
    public Session openSession(String mySessionName, String busVersion) {
        synchronized (this.openLock) {
            Log.i(TAG, "openSession, mySessionName:" + myBusName + ", peerSessionName:" + this.busName);

            Session session = SessionService.openSession(myBusName, busName, mySessionName,
                    busVersion, 2);
            if (session == null) {
                Log.e(TAG, "open session failed");
                return null;
            }
            Log.i(TAG, "openSession SUCC, session:" + session.toString());
            return session;
        }
    }
}
