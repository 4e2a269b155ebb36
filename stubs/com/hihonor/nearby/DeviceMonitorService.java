// Stand-in for the vendor's nearby system service "DeviceMonitorService" (package
// com.hihonor.nearby, bound with action com.hihonor.hwddmp.DeviceMonitorService), which is part of
// the phone's system and not available here. It keeps the listeners registered with it and the
// remote nodes it has learned (found, joined, connected or verified), and answers from that state.
// This phone's PIN goes to NearbyPhone, which links this phone with the others and checks a PIN
// against the phone it names. Callbacks and listener events run on one background thread, never on
// the caller's.
package com.hihonor.nearby;

import android.os.RemoteException;
import android.util.Log;

import com.hihonor.hwddmp.deviceinfo.BasicInfo;
import com.hihonor.hwddmp.deviceinfo.CommonCallback;
import com.hihonor.hwddmp.deviceinfo.DeviceInfoExternal;
import com.hihonor.hwddmp.deviceinfo.DeviceInfoExternalList;
import com.hihonor.hwddmp.deviceinfo.DeviceInfoForWakeUp;
import com.hihonor.hwddmp.deviceinfo.DeviceInfoST;
import com.hihonor.hwddmp.deviceinfo.IWakeUpCallback;
import com.hihonor.hwddmp.deviceinfo.NodeBasicInfo;
import com.hihonor.hwddmp.deviceinfo.NodeBasicInfoList;
import com.hihonor.hwddmp.deviceinfo.Peripheral;
import com.hihonor.hwddmp.deviceinfo.PeripheralList;
import com.hihonor.hwddmp.deviceinfo.RequestPinCallback;
import com.hihonor.hwddmp.deviceinfo.VerifyCallback;
import com.hihonor.hwddmp.discover.ConnectAddr;
import com.hihonor.hwddmp.discover.ConnectInfo;
import com.hihonor.hwddmp.discover.ConnectType;
import com.hihonor.hwddmp.discover.DeviceInfo;
import com.hihonor.hwddmp.service.IConnectCallback;
import com.hihonor.hwddmp.service.IDeviceChangeListener;
import com.hihonor.hwddmp.service.IDeviceListener;
import com.hihonor.hwddmp.service.IDeviceMonitorService;
import com.hihonor.hwddmp.service.IDeviceRefreshListener;
import com.hihonor.hwddmp.superbroadcast.ISuperBroadcastListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DeviceMonitorService extends IDeviceMonitorService.Stub {
    /** Keys of getNodeInfo and getNodeExtInfo. */
    public static final String KEY_DEVICE_NAME = "deviceName";

    public static final String KEY_BLE_MAC = "bleMac";

    public static final String KEY_PRODUCT_ID = "productId";

    private static final String TAG = "DeviceMonitorService";

    private static final int OK = 0;

    private static final int FAIL = -1;

    private final Object lock = new Object();

    private final ExecutorService callbackThread = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "DeviceMonitorService-callbacks");
        thread.setDaemon(true);
        return thread;
    });

    // Each registration kind has its own set, so a remove of one kind leaves the others; events go
    // to all of them.
    private final Set<IDeviceChangeListener> onDeviceChangeListeners = new LinkedHashSet<>();

    private final Set<IDeviceChangeListener> onDeviceChangeListenersPassive = new LinkedHashSet<>();

    private final Set<IDeviceListener> deviceListeners = new LinkedHashSet<>();

    private final Set<IDeviceListener> deviceListenersPassive = new LinkedHashSet<>();

    private final Set<IDeviceListener> deviceListenersST = new LinkedHashSet<>();

    private final Set<IDeviceRefreshListener> refreshListeners = new LinkedHashSet<>();

    private final Map<String, ISuperBroadcastListener> broadcastListeners = new HashMap<>();

    private final Map<String, Boolean> distributedAbility = new HashMap<>();

    /** Remote nodes by node id; a node id here is the device id. */
    private final Map<String, Node> nodes = new LinkedHashMap<>();

    private boolean monitorEnabled = true;

    private static final class Node {
        final String id;

        String name;

        String bleAddress;

        String productId;

        boolean online;

        boolean verified;

        Node(String id) {
            this.id = id;
        }
    }

    public DeviceMonitorService() {
    }

    // ---- connections ----

    @Override
    public void connectDevice(String deviceId, int version, DeviceInfo deviceInfo,
            IConnectCallback callback) {
        synchronized (lock) {
            Node node = learn(deviceId, deviceInfo);
            if (node != null) {
                setOnline(node, true);
            }
        }
    }

    @Override
    public void disconnectDevice(String deviceId, ConnectInfo connectInfo) {
        synchronized (lock) {
            Node node = nodes.get(deviceId);
            if (node != null) {
                setOnline(node, false);
            }
        }
    }

    @Override
    public void connectDevices(String deviceId, int version, List<DeviceInfoST> deviceInfoList,
            IConnectCallback callback) {
        connectDevice(deviceId, version, null, callback);
    }

    @Override
    public void disconnectDevices(String deviceId, List<DeviceInfoST> deviceInfoList) {
        disconnectDevice(deviceId, null);
    }

    /**
     * Forgets the node; an online node goes offline first.
     */
    @Override
    public void unbindDevice(String nodeId, String notificationUri, CommonCallback commonCallback) {
        synchronized (lock) {
            Node node = nodes.get(nodeId);
            if (node != null) {
                setOnline(node, false);
                nodes.remove(nodeId);
            }
        }
    }

    @Override
    public void connectVerifiedDevice(String deviceId, int type, String pin,
            IConnectCallback callback) {
        synchronized (lock) {
            Node node = nodes.get(deviceId);
            if (node == null || !node.verified) {
                Log.w(TAG, "connectVerifiedDevice: " + deviceId + " is not verified");
                return;
            }
            setOnline(node, true);
        }
    }

    @Override
    public void triggerDeviceJoinNetworking(ConnectAddr connAddr, String transportExtInfo) {
        synchronized (lock) {
            Node node = connAddr == null ? null : nodeByAddress(connAddr.getAddress());
            if (node != null) {
                setOnline(node, true);
            }
        }
    }

    @Override
    public void triggerDeviceQuitNetworking(ConnectAddr connAddr) {
        synchronized (lock) {
            Node node = connAddr == null ? null : nodeByAddress(connAddr.getAddress());
            if (node != null) {
                setOnline(node, false);
            }
        }
    }

    @Override
    public void onDeviceFound(String udId, int dType) {
        synchronized (lock) {
            Node node = learn(udId, null);
            if (node != null) {
                setOnline(node, true);
            }
        }
    }

    /**
     * 0 when udId is this phone or a known node, and the refresh listeners are told the refresh has
     * finished; -1 otherwise.
     */
    @Override
    public int flushDevice(String udId, boolean enableBT) {
        synchronized (lock) {
            if (!isLocal(udId) && !nodes.containsKey(udId)) {
                return FAIL;
            }
            for (IDeviceRefreshListener listener : new ArrayList<>(refreshListeners)) {
                post(listener::onDeviceInfoRefreshFinish);
            }
            return OK;
        }
    }

    @Override
    public void setRequestFlag(boolean requestFlag) {
        Log.i(TAG, "setRequestFlag: " + requestFlag);
    }

    /**
     * While disabled, no online or offline events are sent.
     */
    @Override
    public void deviceMonitorEnable(boolean enable) {
        synchronized (lock) {
            monitorEnabled = enable;
        }
    }

    /**
     * The stand-in keeps no battery readings: 0.
     */
    @Override
    public int getBatteryInfo(String udId) {
        return 0;
    }

    // ---- listeners ----

    @Override
    public void addOnDeviceChangeListener(IDeviceChangeListener listener) {
        synchronized (lock) {
            onDeviceChangeListeners.add(listener);
        }
    }

    @Override
    public void addOnDeviceChangeListenerPassive(IDeviceChangeListener listener) {
        synchronized (lock) {
            onDeviceChangeListenersPassive.add(listener);
        }
    }

    @Override
    public void removeOnDeviceChangeListener(IDeviceChangeListener listener) {
        synchronized (lock) {
            onDeviceChangeListeners.remove(listener);
        }
    }

    @Override
    public void removeOnDeviceChangeListenerPassive(IDeviceChangeListener listener) {
        synchronized (lock) {
            onDeviceChangeListenersPassive.remove(listener);
        }
    }

    @Override
    public void addDeviceChangeListener(IDeviceListener listener) {
        synchronized (lock) {
            deviceListeners.add(listener);
        }
    }

    @Override
    public void addDeviceChangeListenerPassive(IDeviceListener listener) {
        synchronized (lock) {
            deviceListenersPassive.add(listener);
        }
    }

    @Override
    public void addDeviceChangeListenerST(IDeviceListener listener) {
        synchronized (lock) {
            deviceListenersST.add(listener);
        }
    }

    @Override
    public void removeDeviceChangeListener(IDeviceListener listener) {
        synchronized (lock) {
            deviceListeners.remove(listener);
        }
    }

    @Override
    public void removeDeviceChangeListenerPassive(IDeviceListener listener) {
        synchronized (lock) {
            deviceListenersPassive.remove(listener);
        }
    }

    @Override
    public void removeDeviceChangeListenerST(IDeviceListener listener) {
        synchronized (lock) {
            deviceListenersST.remove(listener);
        }
    }

    @Override
    public void addDeviceRefreshListener(IDeviceRefreshListener listener) {
        synchronized (lock) {
            refreshListeners.add(listener);
        }
    }

    @Override
    public void removeDeviceRefreshListener(IDeviceRefreshListener listener) {
        synchronized (lock) {
            refreshListeners.remove(listener);
        }
    }

    // ---- broadcast ----

    @Override
    public int setBroadcastListener(String broadcastName, ISuperBroadcastListener listener) {
        synchronized (lock) {
            broadcastListeners.put(broadcastName, listener);
            return OK;
        }
    }

    @Override
    public int removeBroadcastListener(String broadcastName) {
        synchronized (lock) {
            return broadcastListeners.remove(broadcastName) != null ? OK : FAIL;
        }
    }

    /**
     * Accepted (0) only for a name with a listener set; the stand-in has no radio to send it on.
     */
    @Override
    public int sendBroadcastMsg(String broadcastName, byte[] msg) {
        synchronized (lock) {
            return broadcastListeners.containsKey(broadcastName) ? OK : FAIL;
        }
    }

    @Override
    public int bindRemoteServiceByBroadcast(String pkgName) {
        synchronized (lock) {
            return broadcastListeners.containsKey(pkgName) ? OK : FAIL;
        }
    }

    // ---- node queries ----

    @Override
    public BasicInfo getLocalNodeBasicInfo() {
        NearbyPhone phone = NearbyPhone.get();
        return new BasicInfo(phone.deviceId(), phone.name());
    }

    @Override
    public NodeBasicInfo getLocalBasicInfo() {
        NearbyPhone phone = NearbyPhone.get();
        return new NodeBasicInfo(phone.deviceId(), phone.name());
    }

    @Override
    public DeviceInfoExternal getLocalDevice() {
        NearbyPhone phone = NearbyPhone.get();
        return new DeviceInfoExternal(phone.deviceId(), phone.name());
    }

    @Override
    public String getNodeIdBydeviceId(String deviceId) {
        synchronized (lock) {
            return isLocal(deviceId) || nodes.containsKey(deviceId) ? deviceId : null;
        }
    }

    /**
     * Online nodes reached over BLE.
     */
    @Override
    public List<NodeBasicInfo> getMlinkAllNodeBasicInfo() {
        List<NodeBasicInfo> result = new ArrayList<>();
        for (Node node : onlineNodes(true)) {
            result.add(new NodeBasicInfo(node.id, node.name));
        }
        return result;
    }

    /**
     * The known nodes whose online state equals fetchOnline.
     */
    @Override
    public List<NodeBasicInfo> getAllNodeBasicInfoWithStatus(boolean fetchOnline) {
        List<NodeBasicInfo> result = new ArrayList<>();
        synchronized (lock) {
            for (Node node : nodes.values()) {
                if (node.online == fetchOnline) {
                    result.add(new NodeBasicInfo(node.id, node.name));
                }
            }
        }
        return result;
    }

    @Override
    public List<BasicInfo> getAllNodeBasicInfo() {
        List<BasicInfo> result = new ArrayList<>();
        for (Node node : onlineNodes(false)) {
            result.add(new BasicInfo(node.id, node.name));
        }
        return result;
    }

    /**
     * The stand-in keeps no groups, so every group is empty.
     */
    @Override
    public List<BasicInfo> getGroupNodeBasicInfo(int groupId) {
        return new ArrayList<>();
    }

    @Override
    public NodeBasicInfoList getRemoteNodesBasicInfo() {
        List<NodeBasicInfo> result = new ArrayList<>();
        for (Node node : onlineNodes(false)) {
            result.add(new NodeBasicInfo(node.id, node.name));
        }
        return new NodeBasicInfoList(result);
    }

    @Override
    public NodeBasicInfoList getRemoteNodesBasicInfoST() {
        return getRemoteNodesBasicInfo();
    }

    @Override
    public NodeBasicInfo getRemoteNodeBasicInfo(String nodeId) {
        synchronized (lock) {
            Node node = nodes.get(nodeId);
            return node == null ? null : new NodeBasicInfo(node.id, node.name);
        }
    }

    @Override
    public BasicInfo getNodeBasicInfo(String nodeId) {
        if (isLocal(nodeId)) {
            return getLocalNodeBasicInfo();
        }
        synchronized (lock) {
            Node node = nodes.get(nodeId);
            return node == null ? null : new BasicInfo(node.id, node.name);
        }
    }

    @Override
    public DeviceInfoExternalList getAllDevices() {
        List<DeviceInfoExternal> result = new ArrayList<>();
        for (Node node : onlineNodes(false)) {
            result.add(new DeviceInfoExternal(node.id, node.name));
        }
        return new DeviceInfoExternalList(result);
    }

    /**
     * Online devices reached over BLE.
     */
    @Override
    public DeviceInfoExternalList getNearFieldDevices() {
        List<DeviceInfoExternal> result = new ArrayList<>();
        for (Node node : onlineNodes(true)) {
            result.add(new DeviceInfoExternal(node.id, node.name));
        }
        return new DeviceInfoExternalList(result);
    }

    /**
     * The stand-in keeps no peripherals.
     */
    @Override
    public PeripheralList getPeripherals(String deviceId) {
        return new PeripheralList(new ArrayList<Peripheral>());
    }

    /**
     * The stand-in keeps no version information: null, as for an unknown device.
     */
    @Override
    public String getVersionType(String deviceId) {
        return null;
    }

    /**
     * The id of a known node with this product id, else "".
     */
    @Override
    public String getDeviceId(String productId) {
        synchronized (lock) {
            for (Node node : nodes.values()) {
                if (productId != null && productId.equals(node.productId)) {
                    return node.id;
                }
            }
            return "";
        }
    }

    @Override
    public String getHiPlayDeviceMACByID(String udId) {
        if (isLocal(udId)) {
            return NearbyPhone.get().bleAddress();
        }
        synchronized (lock) {
            Node node = nodes.get(udId);
            return node == null || node.bleAddress == null ? "" : node.bleAddress;
        }
    }

    @Override
    public String getHiPlayDeviceIDByMac(String mac) {
        NearbyPhone phone = NearbyPhone.get();
        if (mac != null && mac.equalsIgnoreCase(phone.bleAddress())) {
            return phone.deviceId();
        }
        synchronized (lock) {
            Node node = nodeByAddress(mac);
            return node == null ? "" : node.id;
        }
    }

    /**
     * Answers KEY_DEVICE_NAME, KEY_BLE_MAC and KEY_PRODUCT_ID of this phone or a known node; "" for
     * anything else.
     */
    @Override
    public String getNodeInfo(String udId, String key) {
        String name;
        String address;
        String productId;
        if (isLocal(udId)) {
            NearbyPhone phone = NearbyPhone.get();
            name = phone.name();
            address = phone.bleAddress();
            productId = null;
        } else {
            synchronized (lock) {
                Node node = nodes.get(udId);
                if (node == null) {
                    return "";
                }
                name = node.name;
                address = node.bleAddress;
                productId = node.productId;
            }
        }
        String value = null;
        if (KEY_DEVICE_NAME.equals(key)) {
            value = name;
        } else if (KEY_BLE_MAC.equals(key)) {
            value = address;
        } else if (KEY_PRODUCT_ID.equals(key)) {
            value = productId;
        }
        return value == null ? "" : value;
    }

    @Override
    public String getNodeExtInfo(String nodeId, String key) {
        return getNodeInfo(nodeId, key);
    }

    /**
     * This phone and online nodes count as unlocked.
     */
    @Override
    public boolean getNodeIsUnlocked(String nodeId) {
        if (isLocal(nodeId)) {
            return true;
        }
        synchronized (lock) {
            Node node = nodes.get(nodeId);
            return node != null && node.online;
        }
    }

    /**
     * Node id, udid and uuid are all the device id here: the id when known, else "".
     */
    @Override
    public String getUdidByNodeId(String nodeId) {
        synchronized (lock) {
            return isLocal(nodeId) || nodes.containsKey(nodeId) ? nodeId : "";
        }
    }

    @Override
    public String getUuidByNodeId(String nodeId) {
        return getUdidByNodeId(nodeId);
    }

    @Override
    public boolean isDistributedAbilityEnabled(String pkgName) {
        synchronized (lock) {
            return Boolean.TRUE.equals(distributedAbility.get(pkgName));
        }
    }

    @Override
    public void setDistributedAbilityStatus(String pkgName, boolean enable) {
        synchronized (lock) {
            distributedAbility.put(pkgName, enable);
        }
    }

    // ---- verification and PINs ----

    /**
     * Only PIN verification is known here, so a request without a PIN fails.
     */
    @Override
    public void verifyDevice(String pkgName, DeviceInfo deviceInfo, VerifyCallback callback) {
        post(() -> callback.onDeviceVerifyFail("verification without a PIN is not supported"));
    }

    /**
     * Asks the phone with the BLE address of deviceInfo whether pin is its PIN. On a match the peer
     * becomes a verified, online node and the callback gets its id; otherwise the callback gets the
     * reason. Both happen on the background thread.
     */
    @Override
    public void verifyDeviceWithPin(String pkgName, DeviceInfo deviceInfo, byte type, String pin,
            VerifyCallback callback) {
        String address = bleAddressOf(deviceInfo);
        post(() -> {
            if (address == null) {
                callback.onDeviceVerifyFail("no BLE address to verify");
                return;
            }
            String peerId;
            try {
                peerId = NearbyPhone.get().verifyPin(address, pin);
            } catch (RuntimeException e) {
                callback.onDeviceVerifyFail("verification failed: " + e.getMessage());
                return;
            }
            if (peerId == null) {
                callback.onDeviceVerifyFail("PIN rejected by " + address);
                return;
            }
            Node node;
            synchronized (lock) {
                node = learn(peerId, deviceInfo);
                if (node != null) {
                    node.verified = true;
                }
            }
            // A null node is this phone itself, which is never a remote node.
            callback.onDeviceVerifyPass(new BasicInfo(peerId,
                    node == null ? NearbyPhone.get().name() : node.name));
            if (node != null) {
                synchronized (lock) {
                    setOnline(node, true);
                }
            }
        });
    }

    /**
     * Sets this phone's PIN, which the other phones verify against; NearbyPhone keeps it.
     */
    @Override
    public void setAuthPin(String pin) {
        NearbyPhone.get().setPin(pin);
    }

    @Override
    public void requestPin(String deviceId, DeviceInfo deviceInfo, RequestPinCallback callback) {
        Log.i(TAG, "requestPin: " + deviceId + " (the stand-in has no PIN display to ask)");
    }

    @Override
    public void wakeUpDevices(String mac, int action, List<DeviceInfoForWakeUp> deviceInfos,
            IWakeUpCallback callback) {
        Log.i(TAG, "wakeUpDevices: action " + action);
    }

    // ---- discovery policy, cloud list, HA ----

    @Override
    public void setDiscoveryMode(int policy, long duration) {
        Log.i(TAG, "setDiscoveryMode: " + policy + ", " + duration);
    }

    @Override
    public void startDiscovery() {
        Log.i(TAG, "startDiscovery");
    }

    @Override
    public void stopDiscovery() {
        Log.i(TAG, "stopDiscovery");
    }

    @Override
    public void setDnPolicy(int policy, long duration) {
        Log.i(TAG, "setDnPolicy: " + policy + ", " + duration);
    }

    @Override
    public void initCloudeDevList(String accountId, List<String> cloudDevList,
            boolean completeListFlag) {
        Log.i(TAG, "initCloudeDevList: " + (cloudDevList == null ? 0 : cloudDevList.size()));
    }

    @Override
    public void refreshCloudeDevInfo(String accountId, boolean cloudDevInfo) {
        Log.i(TAG, "refreshCloudeDevInfo: " + cloudDevInfo);
    }

    @Override
    public void setHAStatus(boolean enableHA, String url) {
        Log.i(TAG, "setHAStatus: " + enableHA);
    }

    // ---- state helpers (callers hold lock where nodes are touched) ----

    private interface RemoteCall {
        void run() throws RemoteException;
    }

    private void post(RemoteCall call) {
        callbackThread.execute(() -> {
            try {
                call.run();
            } catch (RemoteException | RuntimeException e) {
                Log.e(TAG, "callback failed: " + e);
            }
        });
    }

    private static boolean isLocal(String id) {
        return id != null && id.equals(NearbyPhone.get().deviceId());
    }

    private static String bleAddressOf(DeviceInfo deviceInfo) {
        if (deviceInfo == null || deviceInfo.getConnectAddrs() == null) {
            return null;
        }
        for (ConnectAddr addr : deviceInfo.getConnectAddrs()) {
            if (addr != null && addr.getConnectType() == ConnectType.BLE) {
                return addr.getAddress();
            }
        }
        return null;
    }

    private Node nodeByAddress(String address) {
        for (Node node : nodes.values()) {
            if (node.bleAddress != null && node.bleAddress.equalsIgnoreCase(address)) {
                return node;
            }
        }
        return null;
    }

    /**
     * The node with this id, added if new; a deviceInfo fills in name, BLE address and product id.
     * Null for a null id or this phone's own id.
     */
    private Node learn(String id, DeviceInfo deviceInfo) {
        if (id == null || isLocal(id)) {
            return null;
        }
        Node node = nodes.computeIfAbsent(id, Node::new);
        if (deviceInfo != null) {
            if (deviceInfo.getDeviceName() != null) {
                node.name = deviceInfo.getDeviceName();
            }
            String address = bleAddressOf(deviceInfo);
            if (address != null) {
                node.bleAddress = address;
            }
            if (deviceInfo.getProductId() != null) {
                node.productId = deviceInfo.getProductId();
            }
        }
        return node;
    }

    private List<Node> onlineNodes(boolean bleOnly) {
        List<Node> result = new ArrayList<>();
        synchronized (lock) {
            for (Node node : nodes.values()) {
                if (node.online && (!bleOnly || node.bleAddress != null)) {
                    result.add(node);
                }
            }
        }
        return result;
    }

    /**
     * Changes the node's online state and, when it changed and monitoring is on, tells every device
     * listener.
     */
    private void setOnline(Node node, boolean online) {
        if (node.online == online) {
            return;
        }
        node.online = online;
        if (!monitorEnabled) {
            return;
        }
        NodeBasicInfo nodeInfo = new NodeBasicInfo(node.id, node.name);
        DeviceInfoExternal devInfo = new DeviceInfoExternal(node.id, node.name);
        List<IDeviceListener> listeners = new ArrayList<>(deviceListeners);
        listeners.addAll(deviceListenersPassive);
        listeners.addAll(deviceListenersST);
        for (IDeviceListener listener : listeners) {
            post(() -> {
                if (online) {
                    listener.onDeviceOnline(nodeInfo);
                } else {
                    listener.onDeviceOffline(nodeInfo);
                }
            });
        }
        List<IDeviceChangeListener> changeListeners = new ArrayList<>(onDeviceChangeListeners);
        changeListeners.addAll(onDeviceChangeListenersPassive);
        for (IDeviceChangeListener listener : changeListeners) {
            post(() -> {
                if (online) {
                    listener.onDeviceOnline(devInfo);
                } else {
                    listener.onDeviceOffline(devInfo);
                }
            });
        }
    }
}
