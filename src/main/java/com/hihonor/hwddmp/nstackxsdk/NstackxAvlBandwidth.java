/*
 * Mutable holder pairing a session id with a bandwidth value.
 */
package com.hihonor.hwddmp.nstackxsdk;

/**
 * The available bandwidth of a session, filled by the native side.
 */
public class NstackxAvlBandwidth {
    public int sessionId;
    public long bandwidth;
}
