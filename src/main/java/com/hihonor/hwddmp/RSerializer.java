/*
 * Encodes and decodes remote-call packets. parse turns text into the parsed form T, and get then
 * reads a named field from it. The object methods convert single TypedObject values and arrays to
 * and from text.
 */
package com.hihonor.hwddmp;

/**
 * The format of remote-call packets and of the values they carry.
 *
 * @param <T> the parsed form of a packet
 */
public interface RSerializer<T> {
    String get(T parsed, String field);

    T parse(String text);

    TypedObject parseObject(String text);

    TypedObject[] parseObjectArray(String text);

    String serialize(Object... keysAndValues);

    String serializeObject(TypedObject typedObject);

    String serializeObjectArray(TypedObject[] typedObjects);
}
