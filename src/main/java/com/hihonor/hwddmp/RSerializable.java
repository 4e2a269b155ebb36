/*
 * Turns an object into a string and back for remote calls.
 */
package com.hihonor.hwddmp;

/**
 * An object that a remote call carries as a string.
 */
public interface RSerializable {
    String serialize();

    RSerializable unserialize(String value);
}
