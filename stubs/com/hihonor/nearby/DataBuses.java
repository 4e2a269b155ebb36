// Stand-in for the TCP data buses of the vendor's nearby system service (package com.hihonor.nearby), the part
// of "DdmpDataBusService" that IDataBus.createDataBus/removeDataBus/openSession/flushDevice reach. Not the
// vendor's code: it keeps the data-bus servers of this phone and connects a session to one of them over a
// loopback TCP socket pair (descriptors of the DataBusSessionNative stand-in), handing the server end to the
// bus's listener and returning the client end. Only buses on this phone are reached; the linked peer phone's
// are not.
package com.hihonor.nearby;

import android.os.Binder;
import android.os.RemoteException;
import android.util.Log;

import com.hihonor.hwddmp.servicebus.DataBusSessionNative;
import com.hihonor.hwddmp.servicebus.IDataBusListener;
import com.hihonor.hwddmp.servicebus.TcpSession;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class DataBuses {
    private static final String TAG = "DataBuses";

    private static final int SESSION_KEY_LENGTH = 16;

    /**
     * The TCP data bus is the first version of the bus.
     */
    private static final int BUS_VERSION = 1;

    private static final int ROUTE_DEFAULT = 0;

    private final Map<String, Server> servers = new HashMap<>();

    private final SecureRandom random = new SecureRandom();

    private static final class Server {
        private final IDataBusListener listener;
        private final int uid;
        private final int pid;

        private Server(IDataBusListener listener, int uid, int pid) {
            this.listener = listener;
            this.uid = uid;
            this.pid = pid;
        }

        private boolean isListener(IDataBusListener other) {
            return other != null && listener.asBinder() == other.asBinder();
        }
    }

    /**
     * Registers a server under busName: 0, or -1 when the name is held by another listener or the arguments
     * are missing. Registering the same listener again is accepted.
     */
    public synchronized int createDataBus(String busName, IDataBusListener listener) {
        if (busName == null || busName.isEmpty() || listener == null) {
            return -1;
        }
        Server server = servers.get(busName);
        if (server != null && !server.isListener(listener)) {
            Log.e(TAG, "data bus already created: " + busName);
            return -1;
        }
        servers.put(busName, new Server(listener, Binder.getCallingUid(), Binder.getCallingPid()));
        return 0;
    }

    /**
     * Removes the server of busName when listener is the one that created it: 0, else -1. Sessions already
     * open stay open.
     */
    public synchronized int removeDataBus(String busName, IDataBusListener listener) {
        Server server = busName != null ? servers.get(busName) : null;
        if (server == null || !server.isListener(listener)) {
            return -1;
        }
        servers.remove(busName);
        return 0;
    }

    /**
     * Opens a session named sessionName to the data bus busName on device devId: the client end, or null when
     * there is no such bus or its server refuses the session. Both ends share one fresh AES key.
     */
    public TcpSession openSession(String sessionName, String devId, String busName) {
        if (devId == null || busName == null || !NearbyPhone.get().isSelf(devId)) {
            Log.e(TAG, "no route to the data bus " + busName);
            return null;
        }
        Server server;
        synchronized (this) {
            server = servers.get(busName);
        }
        if (server == null) {
            Log.e(TAG, "no data bus " + busName);
            return null;
        }

        int[] fds;
        try {
            fds = DataBusSessionNative.socketPair();
        } catch (IOException e) {
            Log.e(TAG, "socket pair failed: " + e.getMessage());
            return null;
        }
        byte[] key = new byte[SESSION_KEY_LENGTH];
        random.nextBytes(key);
        String myDeviceId = NearbyPhone.get().deviceId();

        // each end owns its copy of the key: a session wipes its key when it closes
        TcpSession accepted = newSession(fds[0], sessionName != null ? sessionName : "", myDeviceId, key.clone(),
                true, Binder.getCallingUid(), Binder.getCallingPid());
        TcpSession opened = newSession(fds[1], busName, devId, key, false, server.uid, server.pid);

        int ret;
        try {
            ret = server.listener.onAcceptDataBus(accepted);
        } catch (RemoteException | RuntimeException e) {
            Log.e(TAG, "onAcceptDataBus failed: " + e.getMessage());
            ret = -1;
        }
        if (ret < 0) {
            Log.e(TAG, "data bus " + busName + " refused session " + sessionName);
            accepted.close();
            opened.close();
            return null;
        }
        return opened;
    }

    private static TcpSession newSession(int fd, String busName, String deviceId, byte[] key, boolean accepted,
            int uid, int pid) {
        TcpSession session = new TcpSession();
        session.setFileDescriptor(fd);
        session.setBusName(busName);
        session.setDeviceId(deviceId);
        session.setBusVersion(BUS_VERSION);
        session.setSessionKey(key);
        session.setAcceptStatus(accepted);
        session.setRouteType(ROUTE_DEFAULT);
        session.setUid(uid);
        session.setPid(pid);
        return session;
    }

    /**
     * Refreshes what the service knows of a device: 0 for this phone or the linked peer, -1 for a device it
     * does not know. The stand-in keeps no link state, so there is nothing more to refresh.
     */
    public int flushDevice(String devId, boolean refresh) {
        if (devId == null) {
            return -1;
        }
        NearbyPhone phone = NearbyPhone.get();
        return (phone.isSelf(devId) || phone.isPeer(devId)) ? 0 : -1;
    }
}
