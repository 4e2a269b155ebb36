/*
 * Routes HmtpClient's native calls to DFileLoopback under Robolectric, so that creating a client,
 * stopping it, setting its state callback and sending files all run inside the JVM. Each method
 * passes the dfile id straight through and returns DFileLoopback's int result unchanged.
 */
package com.hihonor.hwddmp.dfilesdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;

/**
 * The native methods of HmtpClient, on the DFileLoopback stand-in.
 */
@Implements(value = HmtpClient.class, isInAndroidSdk = false)
public class ShadowHmtpClient {
    @Implementation
    protected int hmtpClientNative(String serverId, int serverPort, byte[] sessionKey) {
        // The session key is dropped, so only the server id and port reach DFileLoopback.
        return DFileLoopback.clientCreate(serverId, serverPort);
    }

    @Implementation
    protected int hmtpClientStopNative(int dfileId) {
        return DFileLoopback.clientStop(dfileId);
    }

    @Implementation
    protected int hmtpSetStateCallbackNative(int dfileId, HmtpStateCallback callback) {
        return DFileLoopback.setCallback(dfileId, callback);
    }

    @Implementation
    protected int sendFileNative(int dfileId, String localPath, String remotePath, int fileOrPath) {
        // A single send is wrapped as one-element lists so it takes the same path as
        // sendFileListNative; fileOrPath is passed on by neither method.
        return DFileLoopback.send(dfileId, Collections.singletonList(localPath), Collections.singletonList(remotePath));
    }

    @Implementation
    protected int sendFileListNative(int dfileId, List<String> localPath, List<String> remotePath, int fileOrPath) {
        return DFileLoopback.send(dfileId, localPath, remotePath);
    }
}
