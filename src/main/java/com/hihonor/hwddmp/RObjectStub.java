/*
 * Holds one object exposed over a session: it gives the object a numeric handle, answers remote
 * constructor, instance and static calls by reflection, and serializes to just its handle and
 * class name so the peer can build a matching proxy. Every reflected constructor or method must
 * pass the bus's checkApi first, and each result goes back through object2Serializable with this
 * stub's session. A read-write lock keeps onRelease from clearing the object while getObject or an
 * instance call is reading it.
 */
package com.hihonor.hwddmp;

import util.MessageBuilder;

import android.content.Context;
import android.util.Log;

import com.hihonor.hwddmp.sessionservice.Session;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONObject;

// for stub
public class RObjectStub implements RSerializable {
    private static final String TAG = "CtrlBus";
    /**
     * Shared by all stubs in the process and starting at 1, so real handles start from 1 while 0
     * marks a null object or a released stub.
     */
    private static AtomicLong count = new AtomicLong(1);

    // handle of the object
    private long handle;
    // belongs to this ctrlbus
    private CtrlBus bus;
    // proxy calls on this session
    private Session session;
    // stub points to this object
    private Object object;
    // cached for clinet to create proxy by name
    private String className;

    private final Context context;

    // for concurrency and data confusion
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    public RObjectStub(Context context) {
        this(context, null, null, null);
    }

    /**
     * With obj null, or obj.obj null, the handle stays 0; only a non-null wrapped object takes the
     * next counter value, so the first two such stubs get 1 and 2.
     */
    public RObjectStub(Context context, CtrlBus bus, Session session, TypedObject obj) {
        if (obj == null) {
            this.handle = 0;
            this.object = null;
            this.className = ""; // for clinet new Class.forName("")
        } else {
            // dont create handle for a null value
            this.handle = (obj.obj != null) ? count.getAndIncrement() : 0;
            Class<?> clazz = obj.type;
            this.className = clazz != null ? clazz.getName() : null;
            this.object = obj.obj;
        }
        Log.v(TAG, "created objectstub");
        this.session = session;
        this.bus = bus;
        this.context = context;
    }

    public boolean belongsTo(Session session) {
        return this.session == session;
    }

    /**
     * A stub with no session matches every device id; otherwise the id must equal the session's
     * peer device id.
     */
    public boolean belongsTo(String nodeId) {
        return session == null || nodeId.equals(session.getPeerDeviceId());
    }

    /**
     * Loads a class named className plus "$Proxy" and calls its (Context, Session, long)
     * constructor with this stub's handle; a reflection failure is logged and gives an empty
     * Optional, as does an instance that is not an RObject.
     */
    public Optional<RObject> createProxy(Session other) {
        String proxy_class = className + "$Proxy";
        Log.v(TAG, "creating " + proxy_class);
        Object result = null;
        try {
            Class<?> c = Class.forName(proxy_class);
            Constructor<?> cons = c.getConstructor(Context.class, Session.class, long.class);
            Object o = cons.newInstance(context, other, handle);
            if (o instanceof RObject) {
                result = (RObject) o;
            }
        } catch (InstantiationException | InvocationTargetException | NoSuchMethodException
                | IllegalAccessException | ClassNotFoundException e) {
            Log.e(TAG, e.getClass().getSimpleName() + " " + e.getMessage());
        }
        return Optional.ofNullable((RObject) result);
    }

    public long getHandle() {
        return this.handle;
    }

    public Object getObject() {
        lock.readLock().lock();
        try {
            return this.object;
        } finally {
            lock.readLock().unlock();
        }
    }

    public String getType() {
        return this.className;
    }

    // new reflected object of class
    public TypedObject onCreate(String name, Class<?>[] parameterTypes, Object[] args) {
        // Picks the public constructor whose parameter types match exactly; a failed lookup, a
        // rejected checkApi or an exception thrown by the constructor all end in
        // TypedObject.nullValue().
        try {
            Class<?> c = Class.forName(name);
            Constructor<?> cons = c.getConstructor(parameterTypes);

            // API check
            if (!bus.checkApi(c, cons)) {
                return TypedObject.nullValue();
            }

            Object o = cons.newInstance(args);
            TypedObject result = new TypedObject(o, c);
            Log.v(TAG, "created new object " + name);
            return bus.object2Serializable(session, result);
        } catch (ClassNotFoundException | IllegalAccessException
                | InstantiationException | InvocationTargetException
                | NoSuchMethodException e) {
            Log.v(TAG, e.getClass().getSimpleName() + " " + e.getMessage());
        }
        return TypedObject.nullValue();
    }

    public TypedObject onRCall(String name, Class<?>[] parameterTypes, Object[] args) {
        Log.v(TAG, "onRCall enter");
        lock.readLock().lock();
        try {
            // The read lock is held across the whole call, so onRelease waits until it ends; a
            // released stub, whose object is null, answers nullValue without any reflection.
            return (object == null) ? TypedObject.nullValue()
                                    : onRCall(object.getClass(), name, parameterTypes, args);
        } finally {
            lock.readLock().unlock();
            Log.v(TAG, "onRCall leave");
        }
    }

    public TypedObject onRCallStatic(String fullClassName, String name,
                                     Class<?>[] parameterTypes, Object[] args) {
        try {
            Class<?> c = Class.forName(fullClassName);
            return onRCall(c, name, parameterTypes, args);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, e.getClass().getSimpleName() + " " + e.getMessage());
        }
        return TypedObject.nullValue();
    }

    /**
     * The write lock waits for any running instance call or getObject to finish before the handle
     * and object are zeroed.
     */
    public void onRelease() {
        Log.v(TAG, MessageBuilder.begin("put null in object ").append(this.handle).toString());
        lock.writeLock().lock();
        try {
            this.handle = 0;
            this.object = null; // release it
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public String serialize() {
        RSerializer<JSONObject> s = new JsonParser(context);
        return s.serialize("handle", this.handle, "type", this.className);
    }

    @Override
    public RSerializable unserialize(String value) {
        RSerializer<JSONObject> s = new JsonParser(context);
        JSONObject json = s.parse(value);
        // The handle is parsed as unsigned, so text above Long.MAX_VALUE still fits the 64 bits;
        // this stub is updated in place and returned.
        this.handle = Long.parseUnsignedLong(s.get(json, "handle"));
        this.className = s.get(json, "type");
        return this;
    }

    private TypedObject onRCall(Class<?> c, String name,
                                Class<?>[] parameterTypes, Object[] args) {
        Log.v(TAG, MessageBuilder.join("on call signature: ", name).append(Arrays.toString(parameterTypes)).toString());
        if (c == null) {
            return TypedObject.nullValue();
        }
        try {
            // getMethod finds only public methods, inherited ones included, with exactly these
            // parameter types; for instance calls c is the object's runtime class, not the type in
            // className.
            Method m = c.getMethod(name, parameterTypes);

            // API check
            if (!bus.checkApi(c, m)) {
                return TypedObject.nullValue();
            }

            Class<?> returnType = m.getReturnType();
            Log.v(TAG, "calling object is " + ((this.object == null) ? "null" : this.object.toString())
                    + " returns " + returnType.getSimpleName());
            // An exception thrown by the target arrives as InvocationTargetException and ends in
            // nullValue; the declared return type, not the runtime type of o, is stored in the
            // TypedObject.
            Object o = m.invoke(this.object, args);
            TypedObject result = new TypedObject(o, returnType);

            return bus.object2Serializable(session, result);
        } catch (NoSuchMethodException | SecurityException
                | InvocationTargetException | IllegalAccessException e) {
            Log.e(TAG, e.getClass().getSimpleName() + " " + e.getMessage());
        }
        return TypedObject.nullValue();
    }
}
