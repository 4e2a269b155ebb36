/*
 * Plain mutable holder of a session's local and remote IP and port; every field is public and
 * starts as null or 0.
 */
package com.hihonor.hwddmp.nstackxsdk;

/**
 * The addresses of an NStackX session, read by the native side: a server binds its local address (port 0
 * for any free port, see NstackxSessionNative.getFdBindPort), a client connects to the remote one.
 */
public class NstackxParamInfo {
    public String localIp;
    public int localPort;
    public String remoteIp;
    public int remotePort;
}
