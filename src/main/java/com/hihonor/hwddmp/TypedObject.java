/*
 * Carries a value together with the Class it is passed as. It also converts between parallel
 * arrays of types and values and arrays of TypedObject, keeping each pair at the same index in
 * both directions.
 */
package com.hihonor.hwddmp;

/**
 * A value with the class it is passed as in a remote call (its type may be a primitive class).
 */
public class TypedObject {
    public Object obj;
    public Class<?> type;

    public TypedObject(Object obj, Class<?> type) {
        this.obj = obj;
        this.type = type;
    }

    /**
     * A fresh null value: no object and no type.
     *
     * @return a new TypedObject that callers may fill
     */
    public static TypedObject nullValue() {
        return new TypedObject(null, null);
    }

    public static TypedObject[] objectArray2TypedObject(Class<?>[] types, Object[] objects) {
        // A null array on either side gives an empty array, not null.
        if (types == null || objects == null) {
            return new TypedObject[0];
        }
        // The shorter array sets the length, and extra entries of the longer one are dropped: 3
        // types with 2 objects give 2 TypedObjects.
        TypedObject[] result = new TypedObject[Math.min(types.length, objects.length)];
        for (int i = 0; i < result.length; i++) {
            result[i] = new TypedObject(objects[i], types[i]);
        }
        return result;
    }

    /**
     * Keeps the order, so types[i] is typedObjects[i].type; typedObjectArray2Object below does the
     * same for the values, so the two results stay paired by index.
     */
    public static Class<?>[] typedObjectArray2Type(TypedObject[] typedObjects) {
        Class<?>[] types = new Class<?>[typedObjects.length];
        for (int i = 0; i < typedObjects.length; i++) {
            types[i] = typedObjects[i].type;
        }
        return types;
    }

    public static Object[] typedObjectArray2Object(TypedObject[] typedObjects) {
        Object[] objects = new Object[typedObjects.length];
        for (int i = 0; i < typedObjects.length; i++) {
            objects[i] = typedObjects[i].obj;
        }
        return objects;
    }
}
