/*
 * Client-side proxy for an object that lives on a peer device, reached through a CtrlBus session
 * for a named service. A proxy is either built lazily from a class name and constructor arguments
 * or wrapped around an existing session and handle. In the lazy case, the first invoke runs
 * initHandle, which sends CREATE and stores the returned handle. Method calls go out as JSON
 * commands (RCALL, RCALLSTATIC, RELEASE) built by JsonParser; the bus converts parameters before
 * sending and results after. clean ends the proxy exactly once, notifying linked DeathRecipients
 * and, on an explicit release, also deregistering locally and telling the remote side.
 */
package com.hihonor.hwddmp;

import android.content.Context;
import android.util.Log;

import com.hihonor.hwddmp.sessionservice.Session;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * Class for remote object operations<p>
 *
 */
public class RObject implements RSerializable {
    private static final String TAG = "CtrlBus";
    private static final String VERSION = "1.3";
    /**
     * Timeout handed to bus.transact whenever the caller supplies none.
     */
    private static final long DEFAULT_TIMEOUT = 10000;
    private final String groupId;
    private final String deviceId;
    private final Class<?>[] paramTypes;
    private final Object[] params;
    /**
     * Guards released and recipientSet, and serialises clean, so the release sequence runs at most
     * once across threads.
     */
    private final Object releaseLock = new Object();
    private final Set<DeathRecipient> recipientSet = new HashSet<>();
    private final Context context;
    private final String serviceName;
    /**
     * Replaced by initHandle, invoke or invokeStatic whenever it is null or its channel id is -1.
     */
    private Session session;
    private String className;
    /**
     * 0 means no remote object is bound, either not yet created or already released; initHandle
     * treats any other value as ready.
     */
    private long handle;
    /**
     * Once true, initHandle refuses to create a new remote object and clean returns at once.
     */
    private boolean released = false;

    /**
     * Device and group ids come from the session, the class name is left empty, and the proxy is
     * registered with the bus immediately. Because the class name is empty, a handle of 0 passed
     * here can never be bound later: initHandle rejects empty names.
     */
    public RObject(final Context context, final Session session, final String serviceName, final long handle) {
        this(context, session != null ? session.getPeerDeviceId() : null,
                session != null ? session.getGroupId() : null,
                serviceName, "", null, null);
        this.handle = handle;
        this.session = session;
        final CtrlBus bus = CtrlBus.getInstance(context, serviceName, false);
        if (bus != null) {
            bus.addProxy(this);
        }
    }

    public RObject(final Context context, final String deviceId, final String groupId,
                   final String serviceName, final Class<?> classType, final Class<?>[] paramTypes, final Object[] params) {
        // classType must be non-null; only its name is kept.
        this(context, deviceId, groupId, serviceName, classType.getName(), paramTypes, params);
    }

    public RObject(final Context context, final String deviceId, final String groupId,
                   final String serviceName, final String className, final Class<?>[] paramTypes, final Object[] params) {
        // Nothing is sent here: handle 0 and a null session defer all remote work to the first
        // invoke.
        this.context = context;
        this.handle = 0;
        this.deviceId = deviceId;
        this.groupId = groupId;
        this.session = null;
        this.serviceName = serviceName;
        this.className = className;
        this.paramTypes = paramTypes;
        this.params = params;
    }

    /**
     * clear ctrlbus by device id<p>
     *
     * @param deviceId device id
     */
    public static void clearCtrlBusByDeviceId(final String deviceId) {
        CtrlBus.clearCtrlBusByDeviceId(deviceId);
    }

    /**
     * enable or disable api for application<p>
     *
     * @param apiName api name
     * @param enabled if enabled
     */
    public static void enableCheckApi(final String apiName, final boolean enabled) {
        CtrlBus.enableCheckApi(apiName, enabled);
    }

    /**
     * get handle from json string<p>
     *
     * @param serializedString json string
     * @return handle
     */
    public static long getHandle(final String serializedString) {
        final JsonParser jsonParser = new JsonParser(null);
        // Reads the "handle" key written by serialize, e.g. {"handle":5,"className":"X"} gives 5.
        // If the key is missing, get returns null and parseUnsignedLong throws
        // NumberFormatException.
        return Long.parseUnsignedLong(jsonParser.get(
                jsonParser.parse(serializedString), "handle"));
    }

    /**
     * initialize handle<p>
     *
     */
    private boolean initHandle() {
        // A bound proxy returns at once, so repeated invokes send CREATE only one time.
        if (handle != 0) {
            return true;
        }
        String errlog;
        // Checked after the handle test because clean resets the handle to 0, so a released proxy
        // always reaches this point.
        if (released) {
            Log.e(TAG, "initHandle, RObject already released");
            return false;
        }
        // An empty groupId is accepted, but deviceId must be non-empty.
        if (deviceId == null || groupId == null || deviceId.isEmpty()) {
            Log.e(TAG, "null input deviceId or groupId");
            return false;
        }
        if (className == null || className.isEmpty()) {
            Log.e(TAG, "null or empty input class name");
            return false;
        }
        // parse parameters
        final TypedObject[] objParams = TypedObject.objectArray2TypedObject(paramTypes, params);
        // open session
        final CtrlBus bus = CtrlBus.getInstance(context, serviceName, false);
        if (bus == null) {
            return false;
        }
        // An open session is reused; a null session or channel id -1 means a new one must be
        // opened.
        if (session == null || session.getChannelId() == -1) {
            session = bus.openSession(deviceId, groupId);
            if (session == null) {
                return false;
            }
        }
        // convert parameter objects
        final TypedObject[] customParams = bus.objectArray2Serializable(session, objParams);
        // serialize
        final RSerializer<JSONObject> serializer = new JsonParser(context);
        // Produces {"cmd":"CREATE","name":className,"params":"[...]"}; params is the serialized
        // array embedded as a string.
        final String json = serializer.serialize("cmd", "CREATE", "name", className,
                "params", serializer.serializeObjectArray(customParams));
        // transact
        final RStatus status = bus.transact(session, json, DEFAULT_TIMEOUT);
        if (status.status == RStatus.Status.SUCC) {
            final TypedObject typedObject = serializer.parseObject(status.data);
            // The reply must decode to an RObjectStub. Any other type, or null, counts as failure
            // and the handle stays 0.
            if (!(typedObject.obj instanceof RObjectStub)) {
                return false;
            }
            final RObjectStub robjectStub = (RObjectStub) typedObject.obj;
            handle = robjectStub.getHandle();
            // Registration happens only after the handle is set, so the bus never holds an unbound
            // proxy from this path.
            bus.addProxy(this);
        } else {
            errlog = "transact fail rc=" + status.status.name();
            Log.e(TAG, errlog);
            return false;
        }
        return true;
    }

    /**
     * register api for application<p>
     *
     * @param callerPkgName caller package name
     * @param ifName        interface name
     * @param apiName       api name
     * @param paramTypes    parameter list
     */
    public static void registerApi(final String callerPkgName, final String ifName,
                                   final String apiName, final Class<?>[] paramTypes) {
        CtrlBus.registerApi(callerPkgName, ifName, apiName, paramTypes);
    }

    /**
     * release RObject<p>
     *
     * @param robject RObject instance
     */
    public static void release(final Object robject) {
        if (robject instanceof RObject) {
            final RObject remoteObj = (RObject) robject;
            // clean(true) runs the full sequence: local deregistration, recipient notification and
            // the remote RELEASE.
            remoteObj.clean(true);
        } else {
            Log.e(TAG, "release target should be RObject");
        }
    }

    /**
     * release remote RObject by device id and group id<p>
     *
     * @param context     context
     * @param myId        device id
     * @param peerId      group id
     * @param serviceName serviceName name
     * @return true/false
     */
    public static boolean release(final Context context, final String myId,
                                  final String peerId, final String serviceName) {
        String errlog;
        // Requires a non-empty myId and serviceName and a non-null peerId. myId is passed as the
        // device id and peerId as the group id to openSession.
        if (myId != null && peerId != null
                && !myId.isEmpty() && serviceName != null && !serviceName.isEmpty()) {
            final RSerializer<JSONObject> serializer = new JsonParser(context);
            final String json = serializer.serialize("cmd", "RELEASE", "range", "device,group");
            // open session
            final CtrlBus bus = CtrlBus.getInstance(context, serviceName, false);
            if (bus == null) {
                return false;
            }
            // A fresh session is opened here and is not stored in any proxy.
            final Session session = bus.openSession(myId, peerId);
            if (session == null || session.getChannelId() == -1) {
                return false;
            }
            // release group id
            final RStatus status = bus.transact(session, json, DEFAULT_TIMEOUT);
            if (status.status == RStatus.Status.SUCC) {
                final TypedObject typedObject = serializer.parseObject(status.data);
                if (typedObject.obj != null) {
                    // The reply is expected to decode to a Boolean, which is unboxed; a null value
                    // counts as failure.
                    return (boolean) typedObject.obj;
                }
                return false;
            } else {
                errlog = "transact fail rc=" + status.status.name();
            }
        } else {
            errlog = "null input deviceId or groupId";
        }
        Log.e(TAG, errlog);
        return false;
    }

    private void releaseLocal() {
        Log.i(TAG, "releaseLocal: " + serviceName + ", handle: " + handle);
        // findInstance is used rather than getInstance, so releasing never creates a bus.
        final CtrlBus bus = CtrlBus.findInstance(serviceName);
        if (bus == null) {
            Log.e(TAG, "CtrlBus not found " + serviceName);
            return;
        }
        bus.deleteProxy(this);
    }

    private void releaseRemote() {
        Log.i(TAG, "releaseRemote, handle: " + handle);
        // Nothing is sent unless the proxy is bound and its session is open; unlike invoke, no
        // session is reopened here.
        if (handle == 0 || session == null || session.getChannelId() == -1) {
            Log.e(TAG, "release remote, proxy not initialized or session error");
            return;
        }
        final CtrlBus bus = CtrlBus.findInstance(serviceName);
        if (bus == null) {
            Log.e(TAG, "CtrlBus not found " + serviceName);
            return;
        }
        // serialize
        final RSerializer<JSONObject> serializer = new JsonParser(context);
        // Embeds this proxy's serialize() output so the peer can tell which handle to release.
        final String json = serializer.serialize("cmd", "RELEASE", "range", "object",
                "robject", serialize());
        // transact
        final RStatus status = bus.transact(session, json, DEFAULT_TIMEOUT);
        if (status.status != RStatus.Status.SUCC) {
            Log.e(TAG, "transact fail rc=" + status.status.name());
            return;
        }
        final TypedObject typedObject = serializer.parseObject(status.data);
        // Success requires the reply to decode to true; null or false are both logged as failure.
        if (typedObject.obj != null && (boolean) typedObject.obj) {
            Log.i(TAG, "release remote object succ");
        } else {
            Log.e(TAG, "release remote object fail");
        }
    }

    /**
     * start server<p>
     *
     * @param context     context
     * @param serviceName service name
     * @return true/false
     */
    public static boolean startServer(final Context context, final String serviceName) {
        boolean ret = true;
        // Reports success when CtrlBus.getInstance, called with its last argument true, returns a
        // bus; proxy paths pass false.
        if (CtrlBus.getInstance(context, serviceName, true) == null) {
            ret = false;
        }
        Log.d(TAG, "startServer name=" + serviceName + ", rc=" + ret + ", ver=" + VERSION);
        return ret;
    }

    /**
     * stop server<p>
     *
     * @param serviceName service name
     */
    public static void stopServer(final String serviceName) {
        CtrlBus.removeInstance(serviceName);
        Log.d(TAG, "stopServer name=" + serviceName + ", ver=" + VERSION);
    }

    /**
     * release object and remove proxy<p>
     *
     * @param extra true/false
     */
    public void clean(final boolean extra) {
        Log.i(TAG, "clean, extra: " + extra);
        // Every step below runs under releaseLock, so concurrent calls wait and later ones find
        // released set.
        synchronized (releaseLock) {
            if (released) {
                Log.i(TAG, "already released");
                return;
            }
            // extra is true for release(Object). RObjectMgr passes false when a session or device
            // goes away, which only notifies recipients.
            if (extra) {
                releaseLocal();
            }
            for (final DeathRecipient recipient : recipientSet) {
                // Recipients run while the lock is held, so linkToDeath and unlinkToDeath from
                // other threads wait until all have run.
                recipient.robjectDied();
            }
            if (extra) {
                releaseRemote();
            }
            // Set only after releaseRemote, which needs the nonzero handle to build its RELEASE
            // command.
            released = true;
            handle = 0;
        }
    }

    @Override
    public boolean equals(final Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof RObject)) {
            return false;
        }
        // Equality depends only on the handle, so two proxies that are both unbound (handle 0)
        // compare equal. Both equality and hashCode change when initHandle or clean changes the
        // handle.
        return !(((RObject) object).getHandle() != handle);
    }

    /**
     * get remote device id<p>
     *
     * @return device id
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * get remote obj handle<p>
     *
     * @return handle
     */
    public long getHandle() {
        return handle;
    }

    /**
     * get session for RObject<p>
     *
     * @return Session
     */
    public Session getSession() {
        return session;
    }

    /**
     * get remote object class type<p>
     *
     * @return class type
     */
    public String getType() {
        return className;
    }

    @Override
    public int hashCode() {
        // Derived from the handle alone, matching equals.
        return Long.valueOf(handle).hashCode();
    }

    /**
     * invoke remote method<p>
     *
     * @param method     method name
     * @param paramTypes parameter list
     * @param params     parameter datas
     * @return return value
     */
    public Object invoke(final String method, final Class<?>[] paramTypes, final Object[] params) {
        return invoke(method, paramTypes, params, DEFAULT_TIMEOUT);
    }

    /**
     * invoke remote method<p>
     *
     * @param method     method name
     * @param paramTypes parameter list
     * @param params     parameter datas
     * @param timeout    timeout
     * @return return value
     */
    public Object invoke(final String method, final Class<?>[] paramTypes, final Object[] params,
                         final long timeout) {
        String errlog;
        // May send CREATE first. On failure, nothing else is sent and null is returned.
        if (!initHandle()) {
            errlog = "initHandle failed";
        } else {
            // parse parameters
            final TypedObject[] objParams = TypedObject.objectArray2TypedObject(paramTypes, params);
            // invoke
            final CtrlBus bus = CtrlBus.getInstance(context, serviceName, false);
            // Below, && binds tighter than ||, so an open session is reused. Otherwise openSession
            // runs and its result is stored in the field before being tested.
            if (bus == null) {
                errlog = "bus is null";
            } else if (session != null && session.getChannelId() != -1 ||
                    (session = bus.openSession(deviceId, groupId)) != null) {
                // convert parameter objects
                final TypedObject[] customParams = bus.objectArray2Serializable(session, objParams);
                // serialize
                final RSerializer<JSONObject> serializer = new JsonParser(context);
                // The target is named by this proxy's serialize() output, e.g.
                // {"cmd":"RCALL","robject":"{\"handle\":5,...}","method":"m","params":"[...]"}.
                final String json = serializer.serialize("cmd", "RCALL", "robject", serialize(),
                        "method", method, "params", serializer.serializeObjectArray(customParams));
                // transact
                final RStatus status = bus.transact(session, json, timeout);
                if (status.status == RStatus.Status.SUCC) {
                    final TypedObject typedObject = serializer.parseObject(status.data);
                    // The reply is converted back through the bus. A null return also means
                    // failure, so it cannot be told apart from a remote method that returned null.
                    return bus.serializable2Object(session, typedObject).obj;
                }
                errlog = "transact fail rc=" + status.status.name();
            } else {
                errlog = "session is null";
            }
        }
        Log.e(TAG, errlog);
        return null;
    }

    /**
     * invoke remote static method<p>
     *
     * @param className  remote class name
     * @param method     method name
     * @param paramTypes parameter list
     * @param params     parameter datas
     * @return return value
     */
    public Object invokeStatic(final String className, final String method, final Class<?>[] paramTypes,
                               final Object[] params) {
        return invokeStatic(className, method, paramTypes, params, DEFAULT_TIMEOUT);
    }

    /**
     * invoke remote static method<p>
     *
     * @param className  remote class name
     * @param method     method name
     * @param paramTypes parameter list
     * @param params     parameter datas
     * @param timeout    timeout
     * @return return value
     */
    public Object invokeStatic(final String className, final String method,
                               final Class<?>[] paramTypes, final Object[] params, final long timeout) {
        // Static calls need no bound handle, so initHandle is skipped. They do require
        // checkPermission, and this refusal returns null without logging.
        final CtrlBus bus = CtrlBus.getInstance(context, serviceName, false);
        if (bus == null || !bus.checkPermission()) {
            return null;
        }
        // parse parameters
        final TypedObject[] objParams = TypedObject.objectArray2TypedObject(paramTypes, params);
        // invoke
        String errlog;
        // Uses the same reuse-or-reopen rule as invoke, with this proxy's device and group ids,
        // and stores any new session in the field.
        if (session != null && session.getChannelId() != -1 ||
                (session = bus.openSession(deviceId, groupId)) != null) {
            // convert parameter objects
            final TypedObject[] customParams = bus.objectArray2Serializable(session, objParams);
            // serialize
            final RSerializer<JSONObject> serializer = new JsonParser(context);
            final String json = serializer.serialize("cmd", "RCALLSTATIC", "name", className,
                    "method", method, "params", serializer.serializeObjectArray(customParams));
            final RStatus status = bus.transact(session, json, timeout);
            if (status.status == RStatus.Status.SUCC) {
                final TypedObject typedObject = serializer.parseObject(status.data);
                return bus.serializable2Object(session, typedObject).obj;
            }
            errlog = "transact fail rc=" + status.status.name();
        } else {
            errlog = "reopen session fail";
        }
        Log.e(TAG, errlog);
        return null;
    }

    /**
     * register death notification callback<p>
     *
     * @param recipient DeathRecipient
     * @param flags     flags
     */
    public void linkToDeath(final DeathRecipient recipient, final int flags) {
        // A null recipient is logged and ignored.
        if (recipient == null) {
            Log.e(TAG, "linkToDeath null " + handle);
            return;
        }
        synchronized (releaseLock) {
            // Recipients are kept in a HashSet, so adding an equal recipient twice registers it
            // once.
            recipientSet.add(recipient);
            Log.i(TAG, "linkToDeath " + handle);
        }
    }

    /**
     * serialize RObject<p>
     *
     * @return json string
     */
    @Override
    public String serialize() {
        final RSerializer<JSONObject> serializer = new JsonParser(context);
        // Writes {"handle":5,"className":"X"} for handle 5; unserialize and getHandle read these
        // same keys.
        return serializer.serialize("handle", handle, "className", className);
    }

    /**
     * unregister death notification callback<p>
     *
     * @param recipient DeathRecipient
     * @param flags     flags
     */
    public boolean unlinkToDeath(final DeathRecipient recipient, final int flags) {
        // Returns true even when the recipient was never registered; only a null recipient gives
        // false.
        if (recipient == null) {
            Log.e(TAG, "linkToDeath null " + handle);
            return false;
        }
        synchronized (releaseLock) {
            recipientSet.remove(recipient);
            Log.i(TAG, "unlinkToDeath" + handle);
        }
        return true;
    }

    /**
     * unserialize RObject<p>
     *
     * @return RObject
     */
    @Override
    public RObject unserialize(final String json) {
        final RSerializer<JSONObject> serializer = new JsonParser(context);
        final JSONObject jObj = serializer.parse(json);
        // Overwrites this proxy's handle and class name in place; session, device and group stay
        // unchanged. A missing handle throws NumberFormatException.
        handle = Long.parseUnsignedLong(serializer.get(jObj, "handle"));
        className = serializer.get(jObj, "className");
        return this;
    }

    /**
     * Called from clean when the proxy ends, whether by explicit release or by session or device
     * loss.
     */
    public interface DeathRecipient {
        void robjectDied();
    }
}
