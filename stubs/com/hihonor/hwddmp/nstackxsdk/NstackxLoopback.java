// Stand-in for the NStackX native libraries (nstackxsdk_jni, nstackx_dmsg, nstackx_sys, nstackx_util) behind the
// native methods of NstackxSessionNative, which can't be had here. Not the vendor's code or protocol: a server
// session is a loopback ServerSocket that takes one client at a time, a client session a Socket that connects to
// it; messages go as a length and their bytes. Every event goes to the one NstackxStateCallback given at init,
// with the session id as its fd. Under Robolectric the shadow ShadowNstackxSessionNative (test class path) routes
// the native methods here.
package com.hihonor.hwddmp.nstackxsdk;

import android.util.Log;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class NstackxLoopback {
    private static final String TAG = "NstackxLoopback";

    private static final AtomicInteger IDS = new AtomicInteger(100);

    private static final Map<Integer, ServerSocket> SERVERS = new ConcurrentHashMap<>();

    private static final Map<Integer, Socket> CONNECTIONS = new ConcurrentHashMap<>();

    private static volatile NstackxStateCallback callback;

    private NstackxLoopback() {
    }

    public static int init(NstackxStateCallback stateCallback) {
        callback = stateCallback;
        return 0;
    }

    private static InetAddress address(String ip) throws IOException {
        return InetAddress.getByName((ip == null || ip.isEmpty()) ? "127.0.0.1" : ip);
    }

    public static int serverOpen(NstackxParamInfo info) {
        try {
            ServerSocket server = new ServerSocket(info.localPort, 1, address(info.localIp));
            int id = IDS.incrementAndGet();
            SERVERS.put(id, server);
            start("nstackx-accept-" + id, () -> {
                while (!server.isClosed()) {
                    try {
                        Socket connection = server.accept();
                        CONNECTIONS.put(id, connection);
                        callback.onConnectResult(id, 0);
                        read(id, connection);
                    } catch (IOException e) {
                        return;
                    }
                }
            });
            return id;
        } catch (IOException e) {
            Log.e(TAG, "serverOpen: " + e);
            return -1;
        }
    }

    public static int clientOpen(NstackxParamInfo info) {
        int id = IDS.incrementAndGet();
        CONNECTIONS.put(id, new Socket());
        return id;
    }

    public static int connect(int id, NstackxParamInfo info) {
        Socket socket = CONNECTIONS.get(id);
        if (socket == null || SERVERS.containsKey(id)) {
            return -1;
        }
        try {
            socket.connect(new InetSocketAddress(address(info.remoteIp), info.remotePort));
        } catch (IOException e) {
            callback.onConnectResult(id, -1);
            return -1;
        }
        callback.onConnectResult(id, 0);
        start("nstackx-read-" + id, () -> read(id, socket));
        return 0;
    }

    private static void start(String name, Runnable work) {
        Thread thread = new Thread(work, name);
        thread.setDaemon(true);
        thread.start();
    }

    private static void read(int id, Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                byte[] message = new byte[in.readInt()];
                in.readFully(message);
                callback.onReciveResult(id, message.length, message, 0);
            }
        } catch (IOException e) {
            CONNECTIONS.remove(id, socket);
            callback.onDisConnectResult(id, 0);
        }
    }

    public static int send(int id, byte[] message) {
        Socket socket = CONNECTIONS.get(id);
        if (socket == null || !socket.isConnected() || message == null) {
            return -1;
        }
        try {
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            synchronized (socket) {
                out.writeInt(message.length);
                out.write(message);
                out.flush();
            }
        } catch (IOException e) {
            callback.onSendResult(id, -1, 0);
            return -1;
        }
        callback.onSendResult(id, 0, message.length);
        return 0;
    }

    public static int close(int id) {
        Closeable server = SERVERS.remove(id);
        Closeable connection = CONNECTIONS.remove(id);
        if (server == null && connection == null) {
            return -1;
        }
        for (Closeable closeable : new Closeable[] {server, connection}) {
            try {
                if (closeable != null) {
                    closeable.close();
                }
            } catch (IOException e) {
                Log.w(TAG, "close: " + e);
            }
        }
        return 0;
    }

    public static int boundPort(int id) {
        ServerSocket server = SERVERS.get(id);
        if (server != null) {
            return server.getLocalPort();
        }
        Socket socket = CONNECTIONS.get(id);
        return socket == null ? -1 : socket.getLocalPort();
    }
}
