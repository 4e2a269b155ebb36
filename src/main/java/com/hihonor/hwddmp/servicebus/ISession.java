/*
 * Declares the contract a session object keeps for the code that uses it. A session exposes its
 * peer's identity and its socket. I/O runs through recv and send, and encrypt and decrypt protect
 * the payloads. Callers size output buffers with getEncryptOverhead before encrypting.
 */
package com.hihonor.hwddmp.servicebus;

import java.io.FileDescriptor;

/**
 * A data-bus session as ISessionManager hands it out: the peer's identity, the socket it runs on
 * and AES-GCM protected I/O over it.
 */
public interface ISession {
    /**
     * Whatever a user keeps with a session; the session only stores and returns it.
     */
    interface IDataCache {
    }

    String getBusName();

    int getBusVersion();

    String getDeviceId();

    String getGroupId();

    /**
     * The raw descriptor number, or -1 once the session is closed.
     */
    int getHandle();

    int getPid();

    int getUid();

    /**
     * The route type is a bare int, and its meaning comes from the implementation.
     */
    int getRouteType();

    /**
     * True for a session a server accepted, false for one this side opened.
     */
    boolean isAccepted();

    boolean isAlive();

    FileDescriptor getFileDescriptor();

    /**
     * Bytes encrypt adds to a message (nonce and tag).
     */
    int getEncryptOverhead();

    /**
     * Encrypts dataLen bytes into out at outOffset; returns the written length, or -1.
     */
    int encrypt(byte[] data, int dataOffset, int dataLen, byte[] out, int outOffset);

    /**
     * Decrypts dataLen bytes into out at outOffset; returns the plain length, or -1.
     */
    int decrypt(byte[] data, int dataOffset, int dataLen, byte[] out, int outOffset);

    /**
     * Reads at most dataLen bytes; returns the count, 0 when nothing is there now, negative on
     * error or end of stream.
     */
    long recv(byte[] data, long dataOffset, long dataLen, int timeout);

    /**
     * Writes the first dataLen bytes; returns dataLen on success.
     */
    long send(byte[] data, long dataLen, int timeout);

    IDataCache getDataCache();

    void setDataCache(IDataCache cache);
}
