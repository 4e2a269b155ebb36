// Stand-in for the vendor UI kit's reflection helper (com.hihonor.uikit.hwcommon): plain Java
// reflection; every call answers null or false when the class, member or call is not there.
package com.hihonor.uikit.hwcommon.utils;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class HwReflectUtil {
    private static final String TAG = "HwReflectUtil";

    private HwReflectUtil() {
    }

    private static Class<?> findClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    public static Method getMethod(String name, Class[] types, String className) {
        Class<?> cls = findClass(className);
        return cls == null ? null : getMethod(name, types, cls);
    }

    private static Method getMethod(String name, Class[] types, Class<?> cls) {
        try {
            Method method = cls.getDeclaredMethod(name, types == null ? new Class[0] : types);
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException | SecurityException e) {
            return null;
        }
    }

    public static Object invokeMethod(Object target, Method method, Object[] args) {
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(target, args == null ? new Object[0] : args);
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            Log.w(TAG, "invoke " + method.getName() + " failed: " + e);
            return null;
        }
    }

    public static Object callMethod(Object target, String name, Class[] types, Object[] args, String className) {
        return invokeMethod(target, getMethod(name, types, className), args);
    }

    public static Object callMethod(Object target, String name, Class[] types, Object[] args, Class cls) {
        return cls == null ? null : invokeMethod(target, getMethod(name, types, cls), args);
    }

    public static boolean confirmMethodExsit(String name, Class[] types, String className) {
        return getMethod(name, types, className) != null;
    }

    public static Object getObject(Object target, String fieldName, String className) {
        Class<?> cls = findClass(className);
        if (cls == null) {
            return null;
        }
        try {
            Field field = cls.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            return null;
        }
    }

    public static Object getConstructedInstance(String className, Class[] types, Object[] args) {
        Class<?> cls = findClass(className);
        if (cls == null) {
            return null;
        }
        try {
            Constructor<?> ctor = cls.getDeclaredConstructor(types == null ? new Class[0] : types);
            ctor.setAccessible(true);
            return ctor.newInstance(args == null ? new Object[0] : args);
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            return null;
        }
    }
}
