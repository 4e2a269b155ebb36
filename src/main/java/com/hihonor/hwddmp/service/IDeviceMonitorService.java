/*
 * Declares the client view of the device monitor service. Every call crosses a process boundary
 * and may throw RemoteException, so each caller must be ready for a failed or dead service.
 * Results arrive in two ways: as direct return values, or later through the callback objects
 * passed in (IConnectCallback, VerifyCallback, RequestPinCallback, IWakeUpCallback,
 * CommonCallback). Listener registration comes in add/remove pairs that share a suffix: plain,
 * Passive or ST. Node data is offered both as BasicInfo and as NodeBasicInfo, and the two families
 * are not interchangeable.
 */
package com.hihonor.hwddmp.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.hihonor.hwddmp.deviceinfo.BasicInfo;
import com.hihonor.hwddmp.deviceinfo.CommonCallback;
import com.hihonor.hwddmp.deviceinfo.DeviceInfoExternal;
import com.hihonor.hwddmp.deviceinfo.DeviceInfoExternalList;
import com.hihonor.hwddmp.deviceinfo.DeviceInfoForWakeUp;
import com.hihonor.hwddmp.deviceinfo.DeviceInfoST;
import com.hihonor.hwddmp.deviceinfo.IWakeUpCallback;
import com.hihonor.hwddmp.deviceinfo.NodeBasicInfo;
import com.hihonor.hwddmp.deviceinfo.NodeBasicInfoList;
import com.hihonor.hwddmp.deviceinfo.PeripheralList;
import com.hihonor.hwddmp.deviceinfo.RequestPinCallback;
import com.hihonor.hwddmp.deviceinfo.VerifyCallback;
import com.hihonor.hwddmp.discover.ConnectAddr;
import com.hihonor.hwddmp.discover.ConnectInfo;
import com.hihonor.hwddmp.discover.DeviceInfo;
import com.hihonor.hwddmp.superbroadcast.ISuperBroadcastListener;

import java.util.List;

/**
 * The vendor's device monitor service (bound with action com.hihonor.hwddmp.DeviceMonitorService):
 * connections, device and node listeners, node queries, verification and PINs, broadcast,
 * discovery policy and cloud device lists.
 */
public interface IDeviceMonitorService extends IInterface {
    /**
     * Connecting takes a DeviceInfo, but disconnectDevice takes a ConnectInfo. A caller therefore
     * has to keep whatever ConnectInfo it needs in order to disconnect later.
     */
    void connectDevice(String deviceId, int version, DeviceInfo deviceInfo, IConnectCallback callback)
            throws RemoteException;

    void disconnectDevice(String deviceId, ConnectInfo connectInfo) throws RemoteException;

    /**
     * This is the batch form of connectDevice. Each target is a DeviceInfoST, and the list is
     * matched by disconnectDevices.
     */
    void connectDevices(String deviceId, int version, List<DeviceInfoST> deviceInfoList,
            IConnectCallback callback) throws RemoteException;

    void disconnectDevices(String deviceId, List<DeviceInfoST> deviceInfoList) throws RemoteException;

    void unbindDevice(String nodeId, String notificationUri, CommonCallback commonCallback)
            throws RemoteException;

    /**
     * The int result is the service's status for the flush. IDataBus declares a separately routed
     * flushDevice with the same shape.
     */
    int flushDevice(String udId, boolean enableBT) throws RemoteException;

    void setRequestFlag(boolean requestFlag) throws RemoteException;

    void deviceMonitorEnable(boolean enable) throws RemoteException;

    int getBatteryInfo(String udId) throws RemoteException;

    void onDeviceFound(String udId, int dType) throws RemoteException;

    /**
     * Each add method here has a remove method of the same suffix taking the same listener type. A
     * listener added with one variant should be removed with that same variant.
     */
    void addOnDeviceChangeListener(IDeviceChangeListener listener) throws RemoteException;

    void addOnDeviceChangeListenerPassive(IDeviceChangeListener listener) throws RemoteException;

    void removeOnDeviceChangeListener(IDeviceChangeListener listener) throws RemoteException;

    void removeOnDeviceChangeListenerPassive(IDeviceChangeListener listener) throws RemoteException;

    void addDeviceChangeListener(IDeviceListener listener) throws RemoteException;

    void addDeviceChangeListenerPassive(IDeviceListener listener) throws RemoteException;

    void addDeviceChangeListenerST(IDeviceListener listener) throws RemoteException;

    void removeDeviceChangeListener(IDeviceListener listener) throws RemoteException;

    void removeDeviceChangeListenerPassive(IDeviceListener listener) throws RemoteException;

    void removeDeviceChangeListenerST(IDeviceListener listener) throws RemoteException;

    void addDeviceRefreshListener(IDeviceRefreshListener listener) throws RemoteException;

    void removeDeviceRefreshListener(IDeviceRefreshListener listener) throws RemoteException;

    /**
     * The broadcast methods are keyed by broadcastName, and each returns an int status. Removal
     * takes only the name, so at most one listener per name can be addressed.
     */
    int setBroadcastListener(String broadcastName, ISuperBroadcastListener listener)
            throws RemoteException;

    int removeBroadcastListener(String broadcastName) throws RemoteException;

    int sendBroadcastMsg(String broadcastName, byte[] msg) throws RemoteException;

    int bindRemoteServiceByBroadcast(String pkgName) throws RemoteException;

    void triggerDeviceJoinNetworking(ConnectAddr connAddr, String transportExtInfo)
            throws RemoteException;

    void triggerDeviceQuitNetworking(ConnectAddr connAddr) throws RemoteException;

    /**
     * getLocalNodeBasicInfo returns the BasicInfo form, and getLocalBasicInfo the NodeBasicInfo
     * form, of the local node.
     */
    BasicInfo getLocalNodeBasicInfo() throws RemoteException;

    NodeBasicInfo getLocalBasicInfo() throws RemoteException;

    String getNodeIdBydeviceId(String deviceId) throws RemoteException;

    List<NodeBasicInfo> getMlinkAllNodeBasicInfo() throws RemoteException;

    /**
     * fetchOnline selects which nodes are returned by their status. getMlinkAllNodeBasicInfo takes
     * no filter.
     */
    List<NodeBasicInfo> getAllNodeBasicInfoWithStatus(boolean fetchOnline) throws RemoteException;

    void wakeUpDevices(String mac, int action, List<DeviceInfoForWakeUp> deviceInfos,
            IWakeUpCallback callback) throws RemoteException;

    List<BasicInfo> getAllNodeBasicInfo() throws RemoteException;

    List<BasicInfo> getGroupNodeBasicInfo(int groupId) throws RemoteException;

    /**
     * The list is wrapped in NodeBasicInfoList rather than returned as a java.util.List. The ST
     * variant returns the same wrapper type.
     */
    NodeBasicInfoList getRemoteNodesBasicInfo() throws RemoteException;

    NodeBasicInfoList getRemoteNodesBasicInfoST() throws RemoteException;

    NodeBasicInfo getRemoteNodeBasicInfo(String nodeId) throws RemoteException;

    BasicInfo getNodeBasicInfo(String nodeId) throws RemoteException;

    boolean isDistributedAbilityEnabled(String pkgName) throws RemoteException;

    void setDistributedAbilityStatus(String pkgName, boolean enable) throws RemoteException;

    PeripheralList getPeripherals(String deviceId) throws RemoteException;

    String getVersionType(String deviceId) throws RemoteException;

    String getDeviceId(String productId) throws RemoteException;

    void verifyDevice(String pkgName, DeviceInfo deviceInfo, VerifyCallback callback)
            throws RemoteException;

    /**
     * The PIN type is a byte here but an int in connectVerifiedDevice, so a caller passing the
     * same value must convert it.
     */
    void verifyDeviceWithPin(String pkgName, DeviceInfo deviceInfo, byte type, String pin,
            VerifyCallback callback) throws RemoteException;

    void connectVerifiedDevice(String deviceId, int type, String pin, IConnectCallback callback)
            throws RemoteException;

    /**
     * setAuthPin returns nothing. Any effect of the PIN appears only through later verify or
     * connect calls.
     */
    void setAuthPin(String pin) throws RemoteException;

    void requestPin(String deviceId, DeviceInfo deviceInfo, RequestPinCallback callback)
            throws RemoteException;

    DeviceInfoExternal getLocalDevice() throws RemoteException;

    DeviceInfoExternalList getAllDevices() throws RemoteException;

    DeviceInfoExternalList getNearFieldDevices() throws RemoteException;

    /**
     * setDiscoveryMode and setDnPolicy both take a policy int and a duration as a long. Only the
     * service gives these values their meaning.
     */
    void setDiscoveryMode(int policy, long duration) throws RemoteException;

    void startDiscovery() throws RemoteException;

    void stopDiscovery() throws RemoteException;

    void setDnPolicy(int policy, long duration) throws RemoteException;

    /**
     * completeListFlag tells the service whether cloudDevList is the whole list for accountId. It
     * is passed alongside the list on every call.
     */
    void initCloudeDevList(String accountId, List<String> cloudDevList, boolean completeListFlag)
            throws RemoteException;

    void refreshCloudeDevInfo(String accountId, boolean cloudDevInfo) throws RemoteException;

    void setHAStatus(boolean enableHA, String url) throws RemoteException;

    /**
     * These two HiPlay lookups map in opposite directions, between a udId and a MAC. Each returns
     * a String.
     */
    String getHiPlayDeviceMACByID(String udId) throws RemoteException;

    String getHiPlayDeviceIDByMac(String mac) throws RemoteException;

    String getNodeInfo(String udId, String key) throws RemoteException;

    /**
     * Both ext-info and info lookups are keyed by a node or udId plus a key, and both answer as a
     * String.
     */
    String getNodeExtInfo(String nodeId, String key) throws RemoteException;

    boolean getNodeIsUnlocked(String nodeId) throws RemoteException;

    String getUdidByNodeId(String nodeId) throws RemoteException;

    String getUuidByNodeId(String nodeId) throws RemoteException;

    /**
     * Like the other stubs, this resolves only a binder from this process. A binder received from
     * the service goes through a different path.
     */
    abstract class Stub extends Binder implements IDeviceMonitorService {
        public static final String DESCRIPTOR = "com.hihonor.hwddmp.service.IDeviceMonitorService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Only a binder of this process is turned into the interface; a null binder or a foreign
         * one gives null.
         */
        public static IDeviceMonitorService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IDeviceMonitorService) {
                return (IDeviceMonitorService) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
