/*
 * Replaces NstackxSessionNative's static native methods with NstackxLoopback calls, so the session
 * API works in a Robolectric JVM. Every method forwards its arguments and returns
 * NstackxLoopback's int. The session ids that serverOpen and clientOpen return are the ones that
 * connect, send, close and boundPort take back.
 */
package com.hihonor.hwddmp.nstackxsdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native methods of NstackxSessionNative, on the NstackxLoopback stand-in.
 */
@Implements(value = NstackxSessionNative.class, isInAndroidSdk = false)
public class ShadowNstackxSessionNative {
    @Implementation
    protected static int nstackxInit(NstackxStateCallback stateCallback) {
        return NstackxLoopback.init(stateCallback);
    }

    @Implementation
    protected static int serverSessionOpen(NstackxParamInfo sessionInfo) {
        return NstackxLoopback.serverOpen(sessionInfo);
    }

    @Implementation
    protected static int clientSessionOpen(NstackxParamInfo sessionInfo) {
        return NstackxLoopback.clientOpen(sessionInfo);
    }

    @Implementation
    protected static int clientConnectServer(int sessionId, NstackxParamInfo sessionInfo) {
        return NstackxLoopback.connect(sessionId, sessionInfo);
    }

    @Implementation
    protected static int sendMesg(int sessionId, byte[] message) {
        return NstackxLoopback.send(sessionId, message);
    }

    @Implementation
    protected static int closeSession(int sessionId) {
        return NstackxLoopback.close(sessionId);
    }

    @Implementation
    protected static int getFdBindPort(int fd) {
        // NstackxSessionTest uses this to learn which port a server session is bound to before
        // pointing a client at it.
        return NstackxLoopback.boundPort(fd);
    }
}
