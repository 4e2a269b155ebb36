/*
 * Converts between the JSON text sent over the bus and typed Java values. Each value travels as an
 * envelope {"type": class name, "value": text}. serializeObject builds that envelope, and
 * parseObject reads it back: it resolves the class name through type2Class, then rebuilds the
 * value by primitive parsing, enum lookup or a reflective unserialize call. Object arrays are JSON
 * arrays whose elements are these envelopes stored as strings, so serializeObjectArray and
 * parseObjectArray work as a pair. serialize builds flat command objects from alternating
 * key/value arguments.
 */
package com.hihonor.hwddmp;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for parse json<p>
 *
 */
public class JsonParser implements RSerializer<JSONObject> {
    private static final String TAG = "CtrlBus";
    /**
     * May be null, as RObject.getHandle shows; it is only read when building an RObjectStub in
     * parseRSerializable.
     */
    private final Context context;

    public JsonParser(final Context context) {
        this.context = context;
    }

    /**
     * Compares each constant's name() instead of calling Enum.valueOf, so an unknown name gives
     * null rather than an exception. A class with no constants also gives null.
     */
    private static Enum<?> enumValueOf(Class<? extends Enum<?>> type, String name) {
        Object[] enums = type.getEnumConstants();
        if (enums != null) {
            for (Object obj : enums) {
                if (((Enum<?>) obj).name().equals(name)) {
                    return (Enum<?>) obj;
                }
            }
        }
        return null;
    }

    /**
     * Creates an instance by reflection, then fills it by calling its public unserialize(String).
     * RObjectStub is the only type given the Context, through a constructor; every other type
     * needs a public no-arg constructor. When reflection fails, the error is logged and whatever
     * exists is returned: null if construction failed, or an unfilled instance if unserialize
     * could not be called.
     */
    private Object parseRSerializable(Class<?> type, String value) {
        Object instance = null;
        try {
            if (type.equals(RObjectStub.class)) {
                final Constructor<?> constructor = type.getConstructor(Context.class);
                instance = constructor.newInstance(context);
            } else {
                instance = type.newInstance();
            }
            final Method unserialize = type.getMethod("unserialize", String.class);
            unserialize.invoke(instance, value);
        } catch (final IllegalAccessException | InvocationTargetException | InstantiationException
                | NoSuchMethodException e) {
            Log.e(TAG, "parseObject: reflect failed, " + e.getMessage());
        }
        return instance;
    }

    /**
     * Primitive names such as "int" are matched by hand because Class.forName cannot load them.
     * Missing, empty or "Null" means no type. Other names load with initialize=false, so their
     * static initializers do not run here. An unknown name logs and returns null, which
     * parseObject turns into a null value.
     */
    private Class<?> type2Class(final String type) {
        if (type == null
                || type.isEmpty()
                || type.equals("Null")) {
            return null;
        }
        if (type.equals(byte.class.getName())) {
            return byte.class;
        }
        if (type.equals(short.class.getName())) {
            return short.class;
        }
        if (type.equals(int.class.getName())) {
            return int.class;
        }
        if (type.equals(long.class.getName())) {
            return long.class;
        }
        if (type.equals(float.class.getName())) {
            return float.class;
        }
        if (type.equals(double.class.getName())) {
            return double.class;
        }
        if (type.equals(char.class.getName())) {
            return char.class;
        }
        if (type.equals(boolean.class.getName())) {
            return boolean.class;
        }
        Class<?> typeClass = null;
        try {
            typeClass = Class.forName(type, false, JsonParser.class.getClassLoader());
        } catch (final ClassNotFoundException e) {
            Log.e(TAG, "ClassNotFoundException" + e.getMessage());
        }
        return typeClass;
    }

    @Override
    public String get(JSONObject jsonObj, String field) {
        if (jsonObj != null) {
            try {
                final Object obj = jsonObj.get(field);
                if (obj != JSONObject.NULL) {
                    return obj.toString();
                }
            } catch (final JSONException e) {
                Log.e(TAG, "json field not found," + field);
            }
        }
        return null;
    }

    @Override
    public JSONObject parse(final String json) {
        if (json == null) {
            Log.e(TAG, "parse json null");
            return null;
        }
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj = new JSONObject(json);
        } catch (final JSONException e) {
            Log.e(TAG, "parsing json occurs JSONException: " + e.getMessage());
        }
        return jsonObj;
    }

    /**
     * parse json object into TypedObject<p>
     *
     * @param json json string
     * @return TypedObject
     */
    @Override
    public TypedObject parseObject(final String json) {
        if (json == null) {
            Log.e(TAG, "input json is empty");
            return TypedObject.nullValue();
        }

        // check Null JSONObject
        final JSONObject jsonObject = parse(json);
        // parse "type"
        final Class<?> type = type2Class(get(jsonObject, "type"));
        // check Null and basic type
        if (type == null) {
            // Also reached for malformed JSON, because parse then returns an empty object with no
            // "type" field.
            return TypedObject.nullValue();
        }
        // parse "value"
        final String value = get(jsonObject, "value");
        Object obj = null;
        // Example: {"type":"int","value":"42"} resolves to int.class, takes the int branch and
        // gives TypedObject(42, int.class). A missing or JSON-null "value" skips conversion and
        // gives TypedObject(null, type), keeping the type.
        if (value != null) {
            if (type.equals(String.class)) {
                obj = value;
            } else if (type.equals(byte.class) || type.equals(Byte.class)) {
                // The numeric parse calls throw NumberFormatException on text that does not fit,
                // such as "300" for byte. Nothing here catches it, so it reaches the caller of
                // parseObject.
                obj = Byte.parseByte(value);
            } else if (type.equals(short.class) || type.equals(Short.class)) {
                obj = Short.parseShort(value);
            } else if (type.equals(int.class) || type.equals(Integer.class)) {
                obj = Integer.parseInt(value);
            } else if (type.equals(long.class) || type.equals(Long.class)) {
                obj = Long.parseLong(value);
            } else if (type.equals(float.class) || type.equals(Float.class)) {
                obj = Float.parseFloat(value);
            } else if (type.equals(double.class) || type.equals(Double.class)) {
                obj = Double.parseDouble(value);
            } else if (type.equals(char.class) || type.equals(Character.class)) {
                // Empty text leaves obj null; longer text keeps only its first character.
                if (value.length() > 0) {
                    obj = value.charAt(0);
                }
            } else if (type.equals(boolean.class) || type.equals(Boolean.class)) {
                // Boolean.parseBoolean gives true only for "true", ignoring case; any other text
                // is false.
                obj = Boolean.parseBoolean(value);
            } else if (type.isEnum()) {
                @SuppressWarnings("unchecked")
                final Class<? extends Enum<?>> enumType = (Class<? extends Enum<?>>) type;
                obj = enumValueOf(enumType, value);
            } else if (RSerializable.class.isAssignableFrom(type)) {
                // The text is handed to the type's own unserialize, so its format is whatever that
                // type's serialize produced.
                obj = parseRSerializable(type, value);
            } else {
                // Unlike a missing value, a type with no conversion here loses its resolved class
                // and becomes the plain null value.
                return TypedObject.nullValue();
            }
        }
        return new TypedObject(obj, type);
    }

    /**
     * parse json object array into TypedObject array<p>
     *
     * @param json json string
     * @return TypedObject array
     */
    @Override
    public TypedObject[] parseObjectArray(final String json) {
        String errlog;
        if (json != null) {
            try {
                // Each element is read with getString because serializeObjectArray stores every
                // envelope as a JSON string, not as a nested object.
                final JSONArray jarray = new JSONArray(json);
                final TypedObject[] typedObjectArray = new TypedObject[jarray.length()];
                for (int i = 0; i < jarray.length(); ++i) {
                    typedObjectArray[i] = parseObject(jarray.getString(i));
                }
                return typedObjectArray;
            } catch (final JSONException e) {
                errlog = "JSONException: parse object array failed, " + e.getMessage();
            }
        } else {
            errlog = "parseObjectArray json null";
        }
        // Both null input and a malformed array end here, so callers always get an array, possibly
        // empty, and never null.
        Log.e(TAG, errlog);
        return new TypedObject[]{};
    }

    @Override
    public String serialize(final Object... params) {
        final JSONObject jsonObject = new JSONObject();
        for (int i = 0; i < params.length;) {
            try {
                if (i + 1 >= params.length) {
                    break;
                }
                // Storing JSONObject.NULL keeps the key present with a JSON null, because
                // org.json's put with a plain null removes the key. get later reads it back as
                // null.
                if (params[i + 1] == null) {
                    jsonObject.put(params[i].toString(), JSONObject.NULL);
                } else {
                    jsonObject.put(params[i].toString(), params[i + 1]);
                }
            } catch (final JSONException e) {
                Log.e(TAG, "serialization occurs JSONException: " + e.getMessage());
            }
            // The index advances even when a put fails, so one bad pair is logged and skipped
            // without shifting the pairs after it.
            i += 2;
        }
        return jsonObject.toString();
    }

    /**
     * serialize TypedObject as json string<p>
     *
     * @param typedObject TypedObject
     * @return json string
     */
    @Override
    public String serializeObject(final TypedObject typedObject) {
        String value = null;
        // A null object or null type is written with type "Null", which type2Class maps back to no
        // type on parsing.
        if (typedObject != null && typedObject.type != null) {
            if (typedObject.obj != null) {
                // Basic types are written with toString, for example Integer 7 becomes "7", and
                // parseObject parses them back.
                if (CtrlBus.isBasicType(typedObject.type)) {
                    value = typedObject.obj.toString();
                } else if (CtrlBus.isSerializable(typedObject.type)) {
                    // A type that passes isSerializable still needs an object implementing
                    // RSerializable. Otherwise the value stays null, and the envelope carries the
                    // type with no value.
                    if (typedObject.obj instanceof RSerializable) {
                        value = ((RSerializable) typedObject.obj).serialize();
                    } else {
                        Log.e(TAG, "the type can not be serialized");
                    }
                } else {
                    Log.e(TAG, "the type can not be serialized");
                }
            }
            // The value is a string inside the envelope, so RSerializable output ends up as
            // escaped JSON text nested in the outer object.
            value = serialize("type", typedObject.type.getName(), "value", value);
        } else {
            value = serialize("type", "Null", "value", null);
        }
        return value;
    }

    /**
     * serialize TypedObject array as json object array string<p>
     *
     * @param typedObjectArray TypedObject array
     * @return json string
     */
    @Override
    public String serializeObjectArray(final TypedObject[] typedObjectArray) {
        final JSONArray jarray = new JSONArray();
        // The array must not be null. Each element becomes a string element, and null elements
        // become "Null" envelopes.
        for (final TypedObject tobj : typedObjectArray) {
            jarray.put(serializeObject(tobj));
        }
        return jarray.toString();
    }
}
