/*
 * Routes HmtpServer's native calls to DFileLoopback. serverCreate returns a dfile id, and the port
 * lookup, state callback, root path and stop calls take that id back; each result is
 * DFileLoopback's int, unchanged.
 */
package com.hihonor.hwddmp.dfilesdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native methods of HmtpServer, on the DFileLoopback stand-in.
 */
@Implements(value = HmtpServer.class, isInAndroidSdk = false)
public class ShadowHmtpServer {
    @Implementation
    protected int hmtpServerNative(String hostIp, byte[] sessionKey) {
        // The session key is not passed on, so the server is created from the host IP alone.
        return DFileLoopback.serverCreate(hostIp);
    }

    @Implementation
    protected int getServerPortNative(int dfileId) {
        return DFileLoopback.serverPort(dfileId);
    }

    @Implementation
    protected int hmtpSetStateCallbackNative(int dfileId, HmtpStateCallback stateCallback) {
        return DFileLoopback.setCallback(dfileId, stateCallback);
    }

    @Implementation
    protected int hmtpServerStopNative(int dfileId) {
        return DFileLoopback.serverStop(dfileId);
    }

    @Implementation
    protected int hmtpServerSetRootPathNative(int dfileId, String path) {
        return DFileLoopback.serverSetRoot(dfileId, path);
    }
}
