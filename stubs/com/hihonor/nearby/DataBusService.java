// Stand-in for the vendor's nearby system service's data bus ("DdmpDataBusService", package com.hihonor.nearby
// on a phone), which the device bus SDK reaches through IDataBus. Not the vendor's code: it keeps this phone's
// session servers, auth-channel listeners and data buses, and routes channels between their two ends, inside
// this process when the peer device is this phone, or over NearbyPhone's link to the other phone.
// Session channels are handed over as NStackX channels in proxy mode (bus version 2, as the remote-object bus
// needs), and those opened with BLE characteristics as sheer channels: either way their bytes go through the
// service. Direct (socket) channels, file transfer and third-device
// messages are not offered and fail.
package com.hihonor.nearby;

import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import com.hihonor.hwddmp.discover.ConnectAddr;
import com.hihonor.hwddmp.errcode.InnerErr;
import com.hihonor.hwddmp.servicebus.FileChannel;
import com.hihonor.hwddmp.servicebus.IAuthChannelListener;
import com.hihonor.hwddmp.servicebus.IAuthListener;
import com.hihonor.hwddmp.servicebus.IChannelListener;
import com.hihonor.hwddmp.servicebus.IDataBus;
import com.hihonor.hwddmp.servicebus.IDataBusListener;
import com.hihonor.hwddmp.servicebus.MLCharacteristic;
import com.hihonor.hwddmp.servicebus.NstackxStubChannel;
import com.hihonor.hwddmp.servicebus.SessionAttribute;
import com.hihonor.hwddmp.servicebus.SheerChannel;
import com.hihonor.hwddmp.servicebus.StubMessage;
import com.hihonor.hwddmp.servicebus.TcpSession;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class DataBusService extends IDataBus.Stub {
    private static final String TAG = "DataBusService";

    /**
     * One end of a channel: whose listener it reports to, and where its other end is.
     */
    private static final class End {
        final String owner;

        final long peerId;

        final boolean remote;

        final String requestId;

        final boolean proxy;

        End(String owner, long peerId, boolean remote, String requestId, boolean proxy) {
            this.owner = owner;
            this.peerId = peerId;
            this.remote = remote;
            this.requestId = requestId;
            this.proxy = proxy;
        }
    }

    private final NearbyPhone phone = NearbyPhone.get();

    private final Map<String, IChannelListener> sessionServers = new ConcurrentHashMap<>();

    private final Map<String, IAuthChannelListener> authListeners = new ConcurrentHashMap<>();

    private final List<IAuthListener> blockChainListeners = new CopyOnWriteArrayList<>();

    private final Map<Long, End> channels = new ConcurrentHashMap<>();

    private final Map<Long, End> authChannels = new ConcurrentHashMap<>();

    private final AtomicLong ids = new AtomicLong();

    private final DataBuses dataBuses = new DataBuses();

    private final ExecutorService deliveries = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "databus-deliver");
        thread.setDaemon(true);
        return thread;
    });

    public DataBusService() {
        phone.register("open", (args, data) -> acceptChannel(args));
        phone.register("opened", (args, data) -> {
            long id = Long.parseLong(args[0]);
            End end = channels.get(id);
            if (end != null) {
                channels.put(id, new End(end.owner, Long.parseLong(args[1]), true, null, end.proxy));
                deliverOpened(id, end.owner, args[2], args[3], phone.peerDeviceId(), Integer.parseInt(args[4]));
            }
            return null;
        });
        phone.register("openFailed", (args, data) -> {
            failOpen(Long.parseLong(args[0]), args[1], Integer.parseInt(args[2]));
            return null;
        });
        phone.register("data", (args, data) -> {
            deliverData(Long.parseLong(args[0]), data);
            return null;
        });
        phone.register("close", (args, data) -> {
            End end = channels.remove(Long.parseLong(args[0]));
            if (end != null) {
                deliverClosed(Long.parseLong(args[0]), end);
            }
            return null;
        });
        phone.register("authOpen", (args, data) -> acceptAuthChannel(args[0], Long.parseLong(args[1]), args[2]));
        phone.register("authMsg", (args, data) -> {
            deliverAuthMsg(Long.parseLong(args[0]), data);
            return null;
        });
        phone.register("authClose", (args, data) -> {
            closeAuthEnd(Long.parseLong(args[0]));
            return null;
        });
    }

    @Override
    public long openChannel(String sessionName, String peerSessionName, String peerDeviceId, String groupId,
            int sessionType) {
        return open(sessionName, peerSessionName, peerDeviceId, groupId, sessionType, true);
    }

    /**
     * Opens a channel of the session API with BLE characteristics (a sheer channel) or any other (an NStackX
     * channel in proxy mode), whose other end goes to the peer session server.
     */
    private long open(String sessionName, String peerSessionName, String peerDeviceId, String groupId,
            int sessionType, boolean proxy) {
        IChannelListener mine = sessionServers.get(sessionName);
        if (mine == null) {
            return InnerErr.BUS_LOCAL_NO_ENTRY;
        }
        long id = ids.incrementAndGet();
        if (phone.isSelf(peerDeviceId)) {
            long peerId = ids.incrementAndGet();
            IChannelListener peer = sessionServers.get(peerSessionName);
            if (peer == null) {
                return InnerErr.BUS_NO_SUCH_ENTRY;
            }
            channels.put(id, new End(sessionName, peerId, false, null, proxy));
            channels.put(peerId, new End(peerSessionName, id, false, null, proxy));
            deliveries.execute(() -> {
                if (deliverOpened(peerId, peerSessionName, sessionName, groupId, phone.deviceId(), sessionType)) {
                    deliverOpened(id, sessionName, peerSessionName, groupId, phone.deviceId(), sessionType);
                } else {
                    channels.remove(peerId);
                    failOpen(id, sessionName, InnerErr.BUS_NO_SUCH_ENTRY);
                }
            });
            return id;
        }
        if (!phone.isPeer(peerDeviceId)) {
            return InnerErr.BUS_DEVICE_NOT_ONLINE;
        }
        channels.put(id, new End(sessionName, -1L, true, null, proxy));
        phone.send("open", new String[] {String.valueOf(id), sessionName, peerSessionName, groupId,
            String.valueOf(sessionType), String.valueOf(proxy)}, null);
        return id;
    }

    @Override
    public long openChannelST(String sessionName, String peerSessionName, String peerDeviceId, String groupId,
            int sessionType) {
        return open(sessionName, peerSessionName, peerDeviceId, groupId, sessionType, true);
    }

    @Override
    public long openChannelEx(String sessionName, String peerSessionName, String peerDeviceId, String groupId,
            SessionAttribute attr) {
        return openChannel(sessionName, peerSessionName, peerDeviceId, groupId, 2);
    }

    @Override
    public long openChannelExST(String sessionName, String peerSessionName, String peerDeviceId, String groupId,
            SessionAttribute attr) {
        return open(sessionName, peerSessionName, peerDeviceId, groupId, 2, true);
    }

    @Override
    public long openChannelExMLink(String sessionName, String peerSessionName, String peerDeviceId, String groupId,
            List<MLCharacteristic> characteristic, SessionAttribute attr) {
        return open(sessionName, peerSessionName, peerDeviceId, groupId, 2, false);
    }

    /**
     * The peer phone's open of a channel to one of this phone's session servers.
     */
    private String[] acceptChannel(String[] args) {
        String remoteId = args[0];
        String peerName = args[1];
        String name = args[2];
        boolean proxy = Boolean.parseBoolean(args[5]);
        long id = ids.incrementAndGet();
        channels.put(id, new End(name, Long.parseLong(remoteId), true, null, proxy));
        if (!deliverOpened(id, name, peerName, args[3], phone.peerDeviceId(), Integer.parseInt(args[4]))) {
            channels.remove(id);
            phone.send("openFailed", new String[] {remoteId, peerName, String.valueOf(InnerErr.BUS_NO_SUCH_ENTRY)}, null);
            return null;
        }
        phone.send("opened", new String[] {remoteId, String.valueOf(id), name, args[3], args[4]}, null);
        return null;
    }

    private boolean deliverOpened(long id, String myName, String peerName, String groupId, String peerDeviceId,
            int sessionType) {
        End end = channels.get(id);
        IChannelListener listener = sessionServers.get(myName);
        if (end == null || listener == null) {
            return false;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeLong(id);
            if (end.proxy) {
                parcel.writeInt((int) id);
                parcel.writeInt(0);
                parcel.writeByteArray(new byte[16]);
                parcel.writeString(new JSONObject().put("PEER_CHANNEL_ID", end.peerId).put("PEER_DEVICE_ID", peerDeviceId)
                        .put("PEER_PKG_NAME", "").put("PEER_BUS_NAME", peerName).put("PEER_UID", 0).put("PEER_PID", 0)
                        .put("MY_BUS_NAME", myName).put("GROUP_ID", groupId).put("BUS_VERSION", 2)
                        .put("ROUTE_TYPE", 1).put("MY_IP", "127.0.0.1").put("MY_TCPPORT", 0).put("MY_UDPPORT", 0)
                        .put("PEER_IP", "127.0.0.1").put("PEER_TCPPORT", 0).put("PEER_UDPPORT", 0).toString());
                parcel.writeInt(sessionType);
                parcel.setDataPosition(0);
                return listener.onNstackxChannelOpened(id, NstackxStubChannel.CREATOR.createFromParcel(parcel)) >= 0;
            }
            parcel.writeString(myName);
            parcel.writeString(peerName);
            parcel.writeString(peerDeviceId);
            parcel.writeString(groupId);
            parcel.setDataPosition(0);
            return listener.onSheerChannelOpened(id, SheerChannel.CREATOR.createFromParcel(parcel)) >= 0;
        } catch (RemoteException | JSONException e) {
            return false;
        } finally {
            parcel.recycle();
        }
    }

    private void failOpen(long id, String owner, int errCode) {
        channels.remove(id);
        IChannelListener listener = sessionServers.get(owner);
        if (listener != null) {
            try {
                listener.onChannelEvent("openChannelFailed", id + ";" + errCode);
                listener.onSheerChannelClosed(id);
            } catch (RemoteException e) {
                Log.e(TAG, "failOpen: " + e);
            }
        }
    }

    private void deliverData(long id, byte[] data) {
        End end = channels.get(id);
        IChannelListener listener = (end != null) ? sessionServers.get(end.owner) : null;
        if (listener != null) {
            try {
                if (end.proxy) {
                    listener.onNstackxChannelMsgRecvResult(id, 0, data);
                } else {
                    listener.onSheerDataReceived(id, data);
                }
            } catch (RemoteException e) {
                Log.e(TAG, "deliverData: " + e);
            }
        }
    }

    private void deliverClosed(long id, End end) {
        IChannelListener listener = sessionServers.get(end.owner);
        if (listener != null) {
            try {
                if (end.proxy) {
                    listener.onNstackxChannelClosed(id);
                } else {
                    listener.onSheerChannelClosed(id);
                }
            } catch (RemoteException e) {
                Log.e(TAG, "deliverClosed: " + e);
            }
        }
    }

    @Override
    public int sendMessage(long channelId, byte[] msg, int len) {
        End end = channels.get(channelId);
        if (end == null || end.peerId < 0 || msg == null) {
            return InnerErr.BUS_NO_SUCH_ENTRY;
        }
        byte[] data = Arrays.copyOf(msg, (len > 0) ? len : msg.length);
        if (end.remote) {
            phone.send("data", new String[] {String.valueOf(end.peerId)}, data);
        } else {
            deliveries.execute(() -> deliverData(end.peerId, data));
        }
        return 0;
    }

    @Override
    public int sendMessageExMLink(long channelId, MLCharacteristic characteristic, byte[] msg, int len) {
        return sendMessage(channelId, msg, len);
    }

    @Override
    public int closeSheerChannel(long channelId) {
        End end = channels.remove(channelId);
        if (end == null) {
            return InnerErr.BUS_NO_SUCH_ENTRY;
        }
        if (end.remote) {
            phone.send("close", new String[] {String.valueOf(end.peerId)}, null);
        } else {
            End peer = channels.remove(end.peerId);
            if (peer != null) {
                deliveries.execute(() -> deliverClosed(end.peerId, peer));
            }
        }
        return 0;
    }

    @Override
    public int addChannelListener(String pkgName, String sessionName, IChannelListener listener) {
        sessionServers.put(sessionName, listener);
        return 0;
    }

    @Override
    public int removeChannelListener(String pkgName, String name) {
        boolean removed = sessionServers.remove(name) != null;
        removed |= authListeners.remove(name) != null;
        return removed ? 0 : InnerErr.BUS_NO_SUCH_ENTRY;
    }

    @Override
    public void addUserCloseChannelId(long channelId) {
    }

    @Override
    public int closeChannel(String sessionName, String peerSessionName, int flag) {
        for (Map.Entry<Long, End> entry : channels.entrySet()) {
            if (entry.getValue().owner.equals(sessionName)) {
                closeSheerChannel(entry.getKey());
            }
        }
        return 0;
    }

    @Override
    public int addAuthChannelListenerWithBusName(String pkgName, String busName, IAuthChannelListener listener) {
        authListeners.put(busName, listener);
        return 0;
    }

    @Override
    public long openAuthChannelEx(String myBusName, ConnectAddr address, String requestId, String deviceId) {
        if (!authListeners.containsKey(myBusName)) {
            return InnerErr.BUS_NO_LISTENER;
        }
        String target = address.getAddress();
        long id = ids.incrementAndGet();
        if (phone.isSelf(target)) {
            long peerId = ids.incrementAndGet();
            authChannels.put(id, new End(myBusName, peerId, false, requestId, false));
            authChannels.put(peerId, new End(myBusName, id, false, requestId, false));
            deliveries.execute(() -> {
                deliverAuthOpened(peerId, requestId, phone.deviceId());
                deliverAuthOpened(id, requestId, phone.deviceId());
            });
            return id;
        }
        if (!phone.isPeer(target)) {
            return InnerErr.BUS_DEVICE_NOT_ONLINE;
        }
        String[] answer = phone.request("authOpen", new String[] {myBusName, String.valueOf(id), requestId}, null);
        if (answer == null || answer.length == 0) {
            return InnerErr.BUS_NO_SUCH_ENTRY;
        }
        authChannels.put(id, new End(myBusName, Long.parseLong(answer[0]), true, requestId, false));
        deliveries.execute(() -> deliverAuthOpened(id, requestId, phone.peerDeviceId()));
        return id;
    }

    @Override
    public long openAuthChannel(String myBusName, String addressJson, String pkgName) {
        return InnerErr.BUS_WRONG_CONNECTION_INF0;
    }

    private String[] acceptAuthChannel(String busName, long remoteId, String requestId) {
        if (!authListeners.containsKey(busName)) {
            return null;
        }
        long id = ids.incrementAndGet();
        authChannels.put(id, new End(busName, remoteId, true, requestId, false));
        deliverAuthOpened(id, requestId, phone.peerDeviceId());
        return new String[] {String.valueOf(id)};
    }

    private void deliverAuthOpened(long id, String requestId, String deviceId) {
        End end = authChannels.get(id);
        IAuthChannelListener listener = (end != null) ? authListeners.get(end.owner) : null;
        if (listener != null) {
            try {
                listener.onChannelOpened(id, requestId, deviceId, false);
            } catch (RemoteException e) {
                Log.e(TAG, "deliverAuthOpened: " + e);
            }
        }
    }

    private void deliverAuthMsg(long id, byte[] data) {
        End end = authChannels.get(id);
        IAuthChannelListener listener = (end != null) ? authListeners.get(end.owner) : null;
        if (listener != null) {
            try {
                listener.onMsgReceived(id, data);
            } catch (RemoteException e) {
                Log.e(TAG, "deliverAuthMsg: " + e);
            }
        }
    }

    private void closeAuthEnd(long id) {
        End end = authChannels.remove(id);
        IAuthChannelListener listener = (end != null) ? authListeners.get(end.owner) : null;
        if (listener != null) {
            try {
                listener.onChannelClosed(id, end.requestId);
            } catch (RemoteException e) {
                Log.e(TAG, "closeAuthEnd: " + e);
            }
        }
    }

    @Override
    public int sendAuthMsg(String pkgName, long channelId, byte[] data) {
        End end = authChannels.get(channelId);
        if (end == null || data == null) {
            return InnerErr.BUS_NO_SUCH_ENTRY;
        }
        byte[] copy = data.clone();
        if (end.remote) {
            phone.send("authMsg", new String[] {String.valueOf(end.peerId)}, copy);
        } else {
            deliveries.execute(() -> deliverAuthMsg(end.peerId, copy));
        }
        return 0;
    }

    @Override
    public int closeAuthChannel(String pkgName, long channelId) {
        End end = authChannels.get(channelId);
        if (end == null) {
            return InnerErr.BUS_NO_SUCH_ENTRY;
        }
        if (end.remote) {
            phone.send("authClose", new String[] {String.valueOf(end.peerId)}, null);
        } else {
            deliveries.execute(() -> closeAuthEnd(end.peerId));
        }
        deliveries.execute(() -> closeAuthEnd(channelId));
        return 0;
    }

    @Override
    public int setAuthResult(String pkgName, long channelId, byte[] data) {
        return authChannels.containsKey(channelId) ? 0 : InnerErr.BUS_NO_SUCH_ENTRY;
    }

    @Override
    public String getMyAuthInfo(String pkgName) {
        try {
            return new JSONObject().put("deviceId", phone.deviceId()).put("bleMac", phone.bleAddress())
                    .put("deviceName", phone.name()).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    @Override
    public List<String> getOnlineDevices(String pkgName) {
        List<String> devices = new ArrayList<>();
        if (phone.peerDeviceId() != null) {
            devices.add(phone.peerDeviceId());
        }
        return devices;
    }

    @Override
    public int registerAuthListener(IAuthListener listener) {
        blockChainListeners.add(listener);
        return 0;
    }

    @Override
    public int unregisterAuthListener(IAuthListener listener) {
        return blockChainListeners.remove(listener) ? 0 : InnerErr.BUS_NO_LISTENER;
    }

    @Override
    public int sendAuthData(String source, int type, byte[] data) {
        for (IAuthListener listener : blockChainListeners) {
            try {
                listener.onAuthDataReceived(source, data);
            } catch (RemoteException e) {
                Log.e(TAG, "sendAuthData: " + e);
            }
        }
        return blockChainListeners.isEmpty() ? InnerErr.BUS_NO_LISTENER : 0;
    }

    @Override
    public TcpSession openSession(String sessionName, String devId, String busName) {
        return dataBuses.openSession(sessionName, devId, busName);
    }

    @Override
    public int createDataBus(String busName, IDataBusListener listener) {
        return dataBuses.createDataBus(busName, listener);
    }

    @Override
    public int removeDataBus(String busName, IDataBusListener listener) {
        return dataBuses.removeDataBus(busName, listener);
    }

    @Override
    public int flushDevice(String devId, boolean refresh) {
        return dataBuses.flushDevice(devId, refresh);
    }

    @Override
    public int closeFileChannel(FileChannel info) {
        return InnerErr.BUS_NO_SUCH_ENTRY;
    }

    @Override
    public int closeNstackxChannel(long channelId) {
        return closeSheerChannel(channelId);
    }

    @Override
    public int closeProxyChannel(long channelId) {
        return InnerErr.BUS_NO_SUCH_ENTRY;
    }

    @Override
    public int closeThirdDevChannel(String peerDeviceId) {
        return InnerErr.BUS_NO_SUCH_ENTRY;
    }

    @Override
    public String getNstackxQoEInfo(long channelId) {
        return "";
    }

    @Override
    public int sendDFileRate(int sendCnt, int totalCnt) {
        return 0;
    }

    @Override
    public int sendFile(long channelId, String fileRealName, String fileLinkName, int delFlag) {
        return InnerErr.BUS_NO_SUCH_ENTRY;
    }

    @Override
    public int sendFiles(long channelId, List<String> fileRealNames, List<String> fileLinkNames) {
        return InnerErr.BUS_NO_SUCH_ENTRY;
    }

    @Override
    public int sendFilesWithFd(long channelId, List<String> fileRealNames, List<String> fileLinkNames, int delFlag,
            List<String> fdFilePath) {
        return InnerErr.BUS_NO_SUCH_ENTRY;
    }

    @Override
    public int sendNstackxMessage(long channelId, StubMessage stubMsg) {
        Parcel parcel = Parcel.obtain();
        try {
            stubMsg.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            byte[] buf = parcel.createByteArray();
            return sendMessage(channelId, buf, parcel.readInt());
        } finally {
            parcel.recycle();
        }
    }

    @Override
    public int sendProxyMessageEx(long channelId, StubMessage stubMsg, int remotePort) {
        return InnerErr.BUS_NO_SUCH_ENTRY;
    }

    @Override
    public int sendThirdDevMessage(long channelId, byte[] content, String peerDeviceId) {
        return InnerErr.BUS_NO_SUCH_ENTRY;
    }

    @Override
    public int unbindRemoteService(String packageName) {
        return 0;
    }
}
