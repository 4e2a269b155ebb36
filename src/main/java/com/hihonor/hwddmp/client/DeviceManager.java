/*
 * Client-side facade over an AIDL device-monitor service that is bound by intent action inside the
 * app's own package; every public call forwards to the held IDeviceMonitorService proxy and turns
 * a missing proxy or a RemoteException into a logged default return value. The proxy is set in
 * onServiceConnected and cleared by exactly one of binderDied, onServiceDisconnected or
 * unbindDevMonitor, all under the static LOCK. Callers must construct the manager, call
 * bindDevMonitor and wait for ServiceConnectionListener.onServiceConnected before using it; calls
 * made earlier are dropped. Listener registrations are kept in three maps from the caller's SDK
 * listener to a Binder stub wrapper, and those maps are replayed to the service on every
 * reconnect.
 */
package com.hihonor.hwddmp.client;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.hihonor.hwddmp.deviceinfo.BasicInfo;
import com.hihonor.hwddmp.deviceinfo.CommonCallback;
import com.hihonor.hwddmp.deviceinfo.DeviceInfoExternal;
import com.hihonor.hwddmp.deviceinfo.DeviceInfoExternalList;
import com.hihonor.hwddmp.deviceinfo.DeviceInfoForWakeUp;
import com.hihonor.hwddmp.deviceinfo.DeviceInfoST;
import com.hihonor.hwddmp.deviceinfo.DeviceInfoType;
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
import com.hihonor.hwddmp.sdkdfx.ReportSdkConstructError;
import com.hihonor.hwddmp.sdkdfx.ReportSdkEvent;
import com.hihonor.hwddmp.service.IConnectCallback;
import com.hihonor.hwddmp.service.IDeviceChangeListener;
import com.hihonor.hwddmp.service.IDeviceListener;
import com.hihonor.hwddmp.service.IDeviceMonitorService;
import com.hihonor.hwddmp.service.IDeviceRefreshListener;
import com.hihonor.hwddmp.superbroadcast.ISuperBroadcastListener;
import com.hihonor.hwddmp.utils.HexUtils;
import com.hihonor.hwddmp.utils.LogUtil;
import com.hihonor.hwddmp.utils.SystemUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;

public class DeviceManager {
    public static final int HA_PRE_RELEASE_URL = 2;

    public static final int HA_TEST_URL = 3;

    public static final int HA_RELEASE_URL = 1;

    /**
     * Used as the intent action in bindDevMonitor; the package is pinned separately there, so only
     * a service in this app's own package can answer the bind.
     */
    private static final String SERVICE_NAME = "com.hihonor.hwddmp.DeviceMonitorService";

    private static final String TAG = "DeviceManager";

    private static final String REMOTE_EXCEPTION_STR = "RemoteException: ";

    private static final String NO_SUCH_ELEMENT_EXCEPTION = "NoSuchElementException: ";

    private static final String NO_SUCH_ALGORITHM_EXCEPTION = "NoSuchAlgorithmException: ";

    /**
     * Twelve hex characters are what a six-byte MAC leaves after its colons are removed;
     * generatePinWithMac rejects any other length.
     */
    private static final int MAC_LENGTH = 12;

    /**
     * Number of trailing MAC characters mixed into the BLE pin, so only the last two MAC bytes
     * affect it.
     */
    private static final int MAC_SUB_LENGTH = 4;

    /**
     * Static, so one monitor is shared by every DeviceManager instance in the process; it
     * serialises the connect, disconnect, death and unbind transitions that set or clear
     * deviceMonitorService.
     */
    private static final Object LOCK = new Object();

    /**
     * Returned by flushDevice both when the proxy is missing and when the remote call throws, so
     * callers cannot tell those two cases apart.
     */
    private static final int FLUSH_DEVICE_FAIL = -1;

    /**
     * Used for bindService and unbindService and, in the distributed-ability calls, as the source
     * of the package name sent to the service.
     */
    private Context context;

    /**
     * Created once in the constructor and reused, because unbindService must receive the same
     * ServiceConnection object that was passed to bindService.
     */
    private ServiceConnection conDevMonitor;

    /**
     * Set by bindDevMonitor and cleared by unbindDevMonitor so unbindService is only called for a
     * connection that was actually handed to bindService.
     */
    private boolean isBindRequested = false;

    /**
     * May be null; every notification site checks it. onServiceDisconnected on it fires once per
     * connection because only the first clearing path finds the proxy non-null.
     */
    private ServiceConnectionListener connectionListener;

    /**
     * Null means not connected; isReady tests only this field, so every forwarding method depends
     * on it being cleared on disconnect and death.
     */
    private IDeviceMonitorService deviceMonitorService;

    /**
     * Registered on the service binder in onServiceConnected so a crash of the service process is
     * noticed even if the framework's onServiceDisconnected arrives later or not at all.
     */
    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            synchronized (LOCK) {
                LogUtil.i("DeviceManager", "DeviceMonitorService died");
                // If onServiceDisconnected or unbindDevMonitor already cleared the proxy, this
                // returns without notifying again, keeping the disconnect callback to one per
                // connection.
                if (!isReady()) {
                    return;
                }
                try {
                    // unlinkToDeath throws NoSuchElementException when the recipient was never
                    // linked, which happens if linkToDeath failed in onServiceConnected; the catch
                    // keeps the clear-and-notify steps below running.
                    deviceMonitorService.asBinder().unlinkToDeath(deathRecipient, 0);
                } catch (NoSuchElementException e) {
                    LogUtil.e(TAG, NO_SUCH_ELEMENT_EXCEPTION + e.getMessage());
                }
                // The listener maps are deliberately left intact so onServiceConnected can
                // re-register every listener with the restarted service.
                deviceMonitorService = null;
                if (connectionListener != null) {
                    connectionListener.onServiceDisconnected();
                }
            }
        }
    };

    /**
     * Keyed by the caller's listener so add and remove can find the Binder stub sent to the
     * service; an entry stays after a failed remote add and is replayed on the next connect.
     */
    private HashMap<IdeviceChangeListenerSdk, DeviceChangeListenerLocal> deviceChangeListenerLocals =
            new HashMap<>();

    /**
     * Shared by plain, ST and refresh-derived device listeners; the wrapper's isActive and isSt
     * flags decide which service method is used on replay. For refresh listeners the key is the
     * DeviceListenerSdkImpl adapter, not the caller's object.
     */
    private HashMap<IDeviceListenerSdk, DeviceListenerLocal> allDeviceChangeListenerLocals =
            new HashMap<>();

    /**
     * Holds the second half of each refresh registration; removeDeviceRefreshListenerEx uses it to
     * find the matching adapter entry in allDeviceChangeListenerLocals.
     */
    private HashMap<IDeviceRefreshListenerSdk, DeviceRefreshListenerLocal>
            allDeviceRefreshListenerLocals = new HashMap<>();


    /**
     * Does not bind; bindDevMonitor must be called afterwards. Assumes getApplicationContext
     * returns an Application, since the result is cast directly.
     */
    public DeviceManager(Context context, ServiceConnectionListener connectionListener) {
        this.context = context;
        this.connectionListener = connectionListener;
        conDevMonitor = createServiceConnection();
        //初始化日志框架
        Application app = (Application) context.getApplicationContext();
        // Logging is forced into debug mode for every instance, regardless of how the host app is
        // built.
        LogUtil.setApplication(app);
        LogUtil.setIsDebug(true);
    }

    /**
     * Fire-and-forget: if the proxy is missing the request is dropped with only a log, and the
     * callback is never invoked, so callers waiting on it must handle the not-ready case
     * themselves.
     */
    public void connectDevice(String deviceId, int version, DeviceInfo deviceinfo,
                              IConnectCallback callback) {
        if (!isReady()) {
            LogUtil.e(TAG, "connectDevice: not ready!");
            return;
        }
        // Clears the incoming IPC caller identity on this thread so the outgoing call carries this
        // process's identity; the token must be restored afterwards, which here happens after the
        // catch so a RemoteException still reaches the restore.
        long token = Binder.clearCallingIdentity();
        try {
            deviceMonitorService.connectDevice(deviceId, version, deviceinfo, callback);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "connectDevice: Exception: " + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
    }

    public void disconnectDevice(String deviceId, ConnectInfo connectInfo) {
        if (!isReady()) {
            LogUtil.e(TAG, "disconnectDevice: not ready!");
            return;
        }
        long token = Binder.clearCallingIdentity();
        try {
            deviceMonitorService.disconnectDevice(deviceId, connectInfo);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "disconnectDevice: Exception: " + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * List form of connectDevice; it forwards to the service's connectDevices and is also the body
     * of updateConnectDevice.
     */
    public void connectDevice(String deviceId, int version, List<DeviceInfoST> deviceinfoList,
                              IConnectCallback callback) {
        if (!isReady()) {
            LogUtil.e(TAG, "connectDevice: not ready!");
            return;
        }

        try {
            deviceMonitorService.connectDevices(deviceId, version, deviceinfoList, callback);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "connectDevice: Exception: " + e.getMessage());
        }
    }

    /**
     * Counterpart to the list form of connectDevice, forwarding the same DeviceInfoST list shape
     * to disconnectDevices.
     */
    public void disconnectDevice(String deviceId, List<DeviceInfoST> deviceinfoList) {
        if (!isReady()) {
            LogUtil.e(TAG, "disconnectDevice: not ready!");
            return;
        }

        try {
            deviceMonitorService.disconnectDevices(deviceId, deviceinfoList);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "disconnectDevice: Exception: " + e.getMessage());
        }
    }

    /**
     * Results arrive only through commonCallback; when the proxy is missing nothing is sent and
     * the callback is not called.
     */
    public void unbindDevice(String nodeId, String notificationUri, CommonCallback commonCallback) {
        if (!isReady()) {
            LogUtil.e(TAG, "unbindDevice: not ready!");
            return;
        }
        try {
            deviceMonitorService.unbindDevice(nodeId, notificationUri, commonCallback);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "unbindDevice: Exception: " + e.getMessage());
        }
    }

    /**
     * Returns the service's result when the call succeeds; for example, a missing proxy or a
     * RemoteException both yield FLUSH_DEVICE_FAIL (-1).
     */
    public int flushDevice(String udId, boolean enableBT) {
        LogUtil.i(TAG, "flushDevice start");
        if (!isReady()) {
            LogUtil.e(TAG, "flushDevice: not ready");
            return FLUSH_DEVICE_FAIL;
        }

        long token = Binder.clearCallingIdentity();
        // Pre-set to the failure code so a RemoteException leaves -1 in place instead of an
        // uninitialised value.
        int result = FLUSH_DEVICE_FAIL;
        try {
            result = deviceMonitorService.flushDevice(udId, enableBT);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return result;
    }

    /**
     * Silently ignored when not connected apart from isReady's debug log, so the flag is not
     * remembered and is not re-sent after a reconnect.
     */
    public void setRequestFlag(boolean requestFlag) {
        if (!isReady()) {
            return;
        }
        long token = Binder.clearCallingIdentity();
        try {
            deviceMonitorService.setRequestFlag(requestFlag);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * Like setRequestFlag, the state is not cached locally; it must be sent again by the caller
     * after each reconnect.
     */
    public void deviceMonitorEnable(boolean enable) {
        if (!isReady()) {
            return;
        }
        long token = Binder.clearCallingIdentity();
        try {
            deviceMonitorService.deviceMonitorEnable(enable);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * Returns 0 both when the proxy is missing and when the remote call throws, which is
     * indistinguishable from a real value of 0.
     */
    public int getBatteryInfo(String udId) {
        if (!isReady()) {
            return 0;
        }
        long token = Binder.clearCallingIdentity();
        int result = 0;
        try {
            result = deviceMonitorService.getBatteryInfo(udId);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return result;
    }

    /**
     * Only checks that a proxy is held; a proxy whose process has just died still passes, and the
     * resulting RemoteException is caught by each caller.
     */
    private boolean isReady() {
        if (deviceMonitorService == null) {
            LogUtil.d(TAG, "service not ready");
            return false;
        }
        return true;
    }

    /**
     * Both callbacks run under LOCK so they cannot interleave with binderDied or unbindDevMonitor
     * while the proxy field is being replaced.
     */
    private ServiceConnection createServiceConnection() {
        return new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                synchronized (LOCK) {
                    LogUtil.i(TAG, "DeviceMonitorService connected");
                    // AIDL asInterface returns null for a null binder, so the isReady check below
                    // covers a connection that delivers no binder.
                    deviceMonitorService = IDeviceMonitorService.Stub.asInterface(service);
                    if (!isReady()) {
                        return;
                    }
                    try {
                        // Throws RemoteException if the service already died before linking; the
                        // proxy is still kept, and the next call will fail with a caught
                        // RemoteException.
                        deviceMonitorService.asBinder().linkToDeath(deathRecipient, 0);
                    } catch (RemoteException e) {
                        LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
                    } catch (NoSuchElementException e) {
                        LogUtil.e(TAG, NO_SUCH_ELEMENT_EXCEPTION + e.getMessage());
                    }

                    // Replay happens before connectionListener is notified, so by the time the
                    // client hears about the connection all previously stored listeners are
                    // registered again; device-change listeners go first, then device and refresh
                    // listeners.
                    addOnDeviceChangeListener();
                    addDeviceChangeListener();
                    if (connectionListener != null) {
                        connectionListener.onServiceConnected();
                    }
                }
            }

            // The framework calls this when the service process goes away; binderDied may race
            // with it, and whichever runs second under LOCK sees a null proxy and returns.
            @Override
            public void onServiceDisconnected(ComponentName arg0) {
                synchronized (LOCK) {
                    LogUtil.i(TAG, "DeviceMonitorService disconnected");
                    if (!isReady()) {
                        return;
                    }
                    try {
                        deviceMonitorService.asBinder().unlinkToDeath(deathRecipient, 0);
                    } catch (NoSuchElementException e) {
                        LogUtil.e(TAG, NO_SUCH_ELEMENT_EXCEPTION + e.getMessage());
                    }
                    // As in binderDied, the listener maps are kept so the next onServiceConnected
                    // can re-register them.
                    deviceMonitorService = null;
                    if (connectionListener != null) {
                        connectionListener.onServiceDisconnected();
                    }
                }
            }
        };
    }

    /**
     * The framework rejects implicit service intents, so the action is paired with setPackage; the
     * bind result is not checked and isBindRequested is set either way, so unbindDevMonitor always
     * releases the connection.
     */
    public void bindDevMonitor() {
        Intent intent = new Intent(SERVICE_NAME);
        intent.setPackage(SystemUtils.getSelfPackageName());
        context.bindService(intent, conDevMonitor, Context.BIND_AUTO_CREATE);
        isBindRequested = true;
    }

    /**
     * The framework does not deliver onServiceDisconnected after an explicit unbindService, so
     * this method clears the proxy and notifies connectionListener itself.
     */
    public void unbindDevMonitor() {
        synchronized (LOCK) {
            // Guards against calling unbindService twice or without a prior bind, which the
            // framework rejects for an unregistered connection.
            if (isBindRequested) {
                isBindRequested = false;
                context.unbindService(conDevMonitor);
            }
            // Runs even when no bind was requested, so a second call after the proxy is already
            // cleared does nothing further.
            if (isReady()) {
                try {
                    deviceMonitorService.asBinder().unlinkToDeath(deathRecipient, 0);
                } catch (NoSuchElementException e) {
                    LogUtil.e(TAG, NO_SUCH_ELEMENT_EXCEPTION + e.getMessage());
                }
                deviceMonitorService = null;
                if (connectionListener != null) {
                    connectionListener.onServiceDisconnected();
                }
            }
        }
    }

    /**
     * Forwards a discovery report to the service; dropped without a log beyond isReady's debug
     * message when not connected.
     */
    public void onDeviceFound(String udId, int dType) {
        if (!isReady()) {
            return;
        }
        long token = Binder.clearCallingIdentity();
        try {
            deviceMonitorService.onDeviceFound(udId, dType);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
    }

	/*
	 * 下面是扩展接口 包括add、remove监听器
	 */

    /**
     * 增加onDeviceChangeListener监听器（等效主动）
     *
     * @param listener 监听器
     */
    public void addOnDeviceChangeListener(IdeviceChangeListenerSdk listener) {
        addOnDeviceChangeListenerEx(listener, true);
    }

    /**
     * 增加被动onDeviceChangeListener监听器
     *
     * @param listener 监听器
     */
    public void addOnDeviceChangeListenerPassive(IdeviceChangeListenerSdk listener) {
        addOnDeviceChangeListenerEx(listener, false);
    }

    /**
     * 增加onDeviceChangeListener监听器  listener 监听器。isActive true 主动注册，false 被动注册
     *
     */
    public void addOnDeviceChangeListenerEx(IdeviceChangeListenerSdk listener, boolean isActive) {
        // Listeners added before the service connects are not stored, so they will not be replayed
        // later; callers must wait for onServiceConnected.
        if (!isReady()) {
            return;
        }
        // Duplicate detection uses the caller's listener only, so adding the same listener again
        // as passive after adding it as active is ignored and the first mode is kept.
        if (deviceChangeListenerLocals.containsKey(listener)) {
            LogUtil.i(TAG, "addOnDeviceChangeListener already subscribed");
            return;
        }
        DeviceChangeListenerLocal baseDeviceChangeListener =
                new DeviceChangeListenerLocal(listener, isActive);
        // Stored before the remote call, so a RemoteException leaves the entry in place and it is
        // registered again on the next reconnect.
        deviceChangeListenerLocals.put(listener, baseDeviceChangeListener);
        long token = Binder.clearCallingIdentity();
        try {
            // The passive and active registrations use different service methods; the chosen mode
            // is also kept in the wrapper so replay after reconnect picks the same one.
            if (!isActive) {
                deviceMonitorService.addOnDeviceChangeListenerPassive(baseDeviceChangeListener);
            } else {
                deviceMonitorService.addOnDeviceChangeListener(baseDeviceChangeListener);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * 删除onDeviceChangeListener 监听器（等效主动）
     *
     */
    public void removeOnDeviceChangeListener(IdeviceChangeListenerSdk listener) {
        removeOnDeviceChangeListenerEx(listener, true);
    }

    /**
     * 删除被动onDeviceChangeListener监听器
     *
     */
    public void removeOnDeviceChangeListenerPassive(IdeviceChangeListenerSdk listener) {
        removeOnDeviceChangeListenerEx(listener, false);
    }

    /**
     * 删除onDeviceChangeListener监听器
     *
     * @param listener 监听器 isActive true 主动注册，false 被动注册
     */
    public void removeOnDeviceChangeListenerEx(IdeviceChangeListenerSdk listener,
                                               boolean isActive) {
        // The isActive passed here selects the remote remove method and must match the mode used
        // when adding, because the flag stored in the wrapper is not consulted.
        if (!isReady()) {
            return;
        }
        // Removal of an unknown or already-removed listener is a logged no-op, so calling remove
        // twice is harmless.
        if (!deviceChangeListenerLocals.containsKey(listener)) {
            LogUtil.i(TAG, "removeOnDeviceChangeListener already unSubscribed or never subscribed");
            return;
        }
        //存在，移除
        DeviceChangeListenerLocal localDevChangeListener =
                deviceChangeListenerLocals.remove(listener);
        long token = Binder.clearCallingIdentity();
        try {
            // The wrapper removed from the map is the same Binder object that was registered, so
            // the service receives the identical stub it holds.
            if (!isActive) {
                deviceMonitorService.removeOnDeviceChangeListenerPassive(localDevChangeListener);
            } else {
                deviceMonitorService.removeOnDeviceChangeListener(localDevChangeListener);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * Called only from onServiceConnected under LOCK, to push every stored device-change wrapper
     * to the newly connected service in its recorded mode.
     */
    private void addOnDeviceChangeListener() {
        if (!isReady()) {
            return;
        }
        Set<Entry<IdeviceChangeListenerSdk, DeviceChangeListenerLocal>> entrySet =
                deviceChangeListenerLocals.entrySet();
        Iterator<Entry<IdeviceChangeListenerSdk, DeviceChangeListenerLocal>> iterator =
                entrySet.iterator();
        // A single identity clear covers the whole loop; the token is restored once after the last
        // registration.
        long token = Binder.clearCallingIdentity();
        while (iterator.hasNext()) {
            Map.Entry<IdeviceChangeListenerSdk, DeviceChangeListenerLocal> entry = iterator.next();
            DeviceChangeListenerLocal baseDeviceChangeListener = entry.getValue();
            boolean isActive = baseDeviceChangeListener.isActive;
            try {
                if (!isActive) {
                    deviceMonitorService.addOnDeviceChangeListenerPassive(baseDeviceChangeListener);
                } else {
                    deviceMonitorService.addOnDeviceChangeListener(baseDeviceChangeListener);
                }
            } catch (RemoteException e) {
                // A failure for one listener is logged and the loop continues, so one bad
                // registration does not stop the rest from being replayed.
                LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
            }
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * 增加DeviceChange监听器  包含上下线与设备属性变化（等效主动）
     *
     * @param listener 监听器
     */
    public boolean addDeviceChangeListener(IDeviceListenerSdk listener) {
        LogUtil.d(TAG, "addDeviceChangeListener");
        return addDeviceChangeListenerEx(listener, true);
    }

    /**
     * Returns true on success or when the listener is already stored, false when not connected or
     * when the remote call throws; in the throwing case the entry is still stored and will be
     * replayed on reconnect.
     */
    public boolean addDeviceChangeListenerEx(IDeviceListenerSdk listener, boolean isActive) {
        if (!isReady()) {
            return false;
        }
        // The map is shared with the ST variant, so a listener already added through
        // addDeviceChangeListenerSTEx also counts as subscribed here and keeps its ST mode.
        if (allDeviceChangeListenerLocals.containsKey(listener)) {
            LogUtil.i(TAG, "addDeviceChangeListener already subscribed");
            return true;
        }
        DeviceListenerLocal baseDeviceChangeListener = new DeviceListenerLocal(listener, isActive);
        allDeviceChangeListenerLocals.put(listener, baseDeviceChangeListener);
        long token = Binder.clearCallingIdentity();
        try {
            if (!isActive) {
                deviceMonitorService.addDeviceChangeListenerPassive(baseDeviceChangeListener);
            } else {
                deviceMonitorService.addDeviceChangeListener(baseDeviceChangeListener);
            }
            // Restored on the success path before returning true, since the shared restore after
            // the catch is only reached on failure.
            Binder.restoreCallingIdentity(token);
            return true;
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return false;
    }

    /**
     * 增加被动DeviceChange监听器
     *
     * @param listener 监听器
     */
    public boolean addDeviceChangeListenerPassive(IDeviceListenerSdk listener) {
        return addDeviceChangeListenerEx(listener, false);
    }

    /**
     * 增加DeviceChangeST监听器  包含上下线与设备属性变化（等效主动）
     *
     * @param listener 监听器
     */
    public boolean addDeviceChangeListenerST(IDeviceListenerSdk listener) {
        LogUtil.d(TAG, "addDeviceChangeListenerST");
        return addDeviceChangeListenerSTEx(listener, true);
    }

    /**
     * Same flow as addDeviceChangeListenerEx but marks the wrapper isSt, so active registration
     * and reconnect replay use addDeviceChangeListenerST; a passive ST listener is registered
     * through the ordinary passive method.
     */
    public boolean addDeviceChangeListenerSTEx(IDeviceListenerSdk listener, boolean isActive) {
        if (!isReady()) {
            return false;
        }
        if (allDeviceChangeListenerLocals.containsKey(listener)) {
            LogUtil.i(TAG, "addDeviceChangeListenerSTEx already subscribed");
            return true;
        }
        DeviceListenerLocal deviceChangeListener = new DeviceListenerLocal(listener, isActive);
        // Set before the wrapper is stored so a replay triggered by a reconnect, which reads isSt,
        // sees the final mode.
        deviceChangeListener.isSt = true;
        allDeviceChangeListenerLocals.put(listener, deviceChangeListener);
        long token = Binder.clearCallingIdentity();
        try {
            if (!isActive) {
                deviceMonitorService.addDeviceChangeListenerPassive(deviceChangeListener);
            } else {
                deviceMonitorService.addDeviceChangeListenerST(deviceChangeListener);
            }
            Binder.restoreCallingIdentity(token);
            return true;
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return false;
    }

    /**
     * Called from onServiceConnected after the device-change replay; it re-registers every stored
     * device listener and then the active refresh listeners.
     */
    private void addDeviceChangeListener() {
        if (!isReady()) {
            return;
        }
        Set<Entry<IDeviceListenerSdk, DeviceListenerLocal>> entrySet =
                allDeviceChangeListenerLocals.entrySet();
        Iterator<Entry<IDeviceListenerSdk, DeviceListenerLocal>> iterator = entrySet.iterator();
        long token = Binder.clearCallingIdentity();
        while (iterator.hasNext()) {
            Map.Entry<IDeviceListenerSdk, DeviceListenerLocal> entry = iterator.next();
            DeviceListenerLocal deviceChangeListener = entry.getValue();
            boolean isActive = deviceChangeListener.isActive;
            try {
                // Passive is checked first, so an ST wrapper that is passive is replayed through
                // the plain passive method, matching how addDeviceChangeListenerSTEx and
                // addDeviceRefreshListenerEx registered it.
                if (!isActive) {
                    deviceMonitorService.addDeviceChangeListenerPassive(deviceChangeListener);
                } else if (deviceChangeListener.isSt) {
                    deviceMonitorService.addDeviceChangeListenerST(deviceChangeListener);
                } else {
                    deviceMonitorService.addDeviceChangeListener(deviceChangeListener);
                }
            } catch (RemoteException e) {
                LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
            }
        }
        // Only active refresh wrappers are re-added here; a passive refresh registration consists
        // only of its device-listener half, which the loop above already replayed.
        for (DeviceRefreshListenerLocal refreshListenerLocal : allDeviceRefreshListenerLocals.values()) {
            if (!refreshListenerLocal.isActive) {
                continue;
            }
            try {
                deviceMonitorService.addDeviceRefreshListener(refreshListenerLocal);
            } catch (RemoteException e) {
                LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
            }
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * 增加设备信息刷新监听器（等效主动）
     *
     */
    public boolean addDeviceRefreshListener(IDeviceRefreshListenerSdk listener) {
        return addDeviceRefreshListenerEx(listener, true);
    }

    /**
     * Splits one refresh listener into two service registrations: a DeviceListenerSdkImpl adapter
     * for info, online and offline events, and a DeviceRefreshListenerLocal for the
     * refresh-finished event. Returns true on success or duplicate, false if not connected or if a
     * remote call throws.
     */
    public boolean addDeviceRefreshListenerEx(IDeviceRefreshListenerSdk refreshlistener,
                                              boolean isActive) {
        if (!isReady()) {
            return false;
        }
        // Duplicates are detected on the refresh map only, since the adapter below is a new object
        // on every call and could never match an existing key.
        if (allDeviceRefreshListenerLocals.containsKey(refreshlistener)) {
            LogUtil.i(TAG, "addDeviceRefreshListener already subscribed");
            return true;
        }
        // DeviceListenerSdkImpl does not override equals, so this adapter matches only itself as a
        // map key and can only be found again through
        // DeviceRefreshListenerLocal.getDeviceListener.
        IDeviceListenerSdk deviceListener = new DeviceListenerSdkImpl(refreshlistener);
        DeviceListenerLocal deviceListenerLocal = new DeviceListenerLocal(deviceListener, isActive);
        deviceListenerLocal.isSt = true;
        // Marked isSt and stored in the shared device map so reconnect replay re-registers it
        // through addDeviceChangeListenerST along with ordinary device listeners.
        allDeviceChangeListenerLocals.put(deviceListener, deviceListenerLocal);
        DeviceRefreshListenerLocal deviceRefreshListenerLocal =
                new DeviceRefreshListenerLocal(deviceListener, refreshlistener, isActive);
        allDeviceRefreshListenerLocals.put(refreshlistener, deviceRefreshListenerLocal);
        long token = Binder.clearCallingIdentity();
        try {
            // A passive registration sends only the device half, so a passive refresh listener
            // never receives onDeviceInfoRefreshFinish.
            if (!isActive) {
                deviceMonitorService.addDeviceChangeListenerPassive(deviceListenerLocal);
            } else {
                deviceMonitorService.addDeviceChangeListenerST(deviceListenerLocal);
                // If this second call throws after the first succeeded, the method returns false
                // while both halves stay stored and the device half stays registered with the
                // service.
                deviceMonitorService.addDeviceRefreshListener(deviceRefreshListenerLocal);
            }
            Binder.restoreCallingIdentity(token);
            return true;
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return false;
    }

    /**
     * 取消监听
     */
    public void removeDeviceChangeListener(IDeviceListenerSdk listener) {
        removeDeviceChangeListenerEx(listener, true);
    }

    /**
     * 取消被动监听
     */
    public void removeDeviceChangeListenerPassive(IDeviceListenerSdk listener) {
        removeDeviceChangeListenerEx(listener, false);
    }

    /**
     * 取消属性变化监听器(等效主动)
     */
    public void removeDeviceChangeListenerST(IDeviceListenerSdk deviceChangeListener) {
        removeDeviceChangeListenerSTEx(deviceChangeListener, true);
    }

    /**
     * Removes an entry from the shared device map; isActive must match the add call, since active
     * ST listeners are removed with removeDeviceChangeListenerST while passive ones use the plain
     * passive removal.
     */
    public void removeDeviceChangeListenerSTEx(IDeviceListenerSdk deviceChangeListener,
                                               boolean isActive) {
        if (!isReady()) {
            return;
        }

        // Because the map is shared, this also finds listeners added through the non-ST methods;
        // the remote method chosen is then decided only by isActive and the ST form of this call.
        if (!allDeviceChangeListenerLocals.containsKey(deviceChangeListener)) {
            LogUtil.i(TAG, "removeDeviceChangeListener already unSubscribed or never subscribed");
            return;
        }
        LogUtil.d(TAG, "removeDeviceChangeListenerSTEx");
        //存在，移除
        DeviceListenerLocal localDevChangeListener =
                allDeviceChangeListenerLocals.remove(deviceChangeListener);
        long token = Binder.clearCallingIdentity();
        try {
            // Passive listeners were registered with addDeviceChangeListenerPassive regardless of
            // isSt, so the passive removal is the same here as in removeDeviceChangeListenerEx.
            if (!isActive) {
                deviceMonitorService.removeDeviceChangeListenerPassive(localDevChangeListener);
            } else {
                deviceMonitorService.removeDeviceChangeListenerST(localDevChangeListener);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * Non-ST counterpart of removeDeviceChangeListenerSTEx: the same map lookup and local removal,
     * but an active listener is removed with removeDeviceChangeListener.
     */
    public void removeDeviceChangeListenerEx(IDeviceListenerSdk deviceChangeListener,
                                             boolean isActive) {
        if (!isReady()) {
            return;
        }

        if (!allDeviceChangeListenerLocals.containsKey(deviceChangeListener)) {
            LogUtil.i(TAG, "removeDeviceChangeListener already unSubscribed or never subscribed");
            return;
        }
        LogUtil.d(TAG, "removeDeviceChangeListenerEx");
        //存在，移除
        DeviceListenerLocal localDevChangeListener =
                allDeviceChangeListenerLocals.remove(deviceChangeListener);
        long token = Binder.clearCallingIdentity();
        try {
            if (!isActive) {
                deviceMonitorService.removeDeviceChangeListenerPassive(localDevChangeListener);
            } else {
                deviceMonitorService.removeDeviceChangeListener(localDevChangeListener);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * Active-mode shorthand; a listener added passively must be removed through
     * removeDeviceRefreshListenerEx with isActive false.
     */
    public void removeDeviceRefreshListener(IDeviceRefreshListenerSdk deviceRefreshListener) {
        removeDeviceRefreshListenerEx(deviceRefreshListener, true);
    }

    /**
     * Undoes addDeviceRefreshListenerEx by removing both map entries and then unregistering the
     * halves that were registered for the given mode.
     */
    public void removeDeviceRefreshListenerEx(IDeviceRefreshListenerSdk deviceRefreshListener,
                                              boolean isActive) {
        if (!isReady()) {
            return;
        }

        if (!allDeviceRefreshListenerLocals.containsKey(deviceRefreshListener)) {
            LogUtil.i(TAG, "removeDeviceRefreshListener already unSubscribed or never subscribed");
            return;
        }
        // The refresh wrapper is removed first because it holds the only reference to the adapter
        // key needed for the second map.
        DeviceRefreshListenerLocal deviceRefreshListenerLocal =
                allDeviceRefreshListenerLocals.remove(deviceRefreshListener);

        // Returns the adapter created at add time, which is the key of the matching
        // DeviceListenerLocal in allDeviceChangeListenerLocals.
        IDeviceListenerSdk deviceListener = deviceRefreshListenerLocal.getDeviceListener();
        DeviceListenerLocal deviceListenerLocal =
                allDeviceChangeListenerLocals.remove(deviceListener);

        long token = Binder.clearCallingIdentity();
        try {
            // Mirrors the add path: passive registrations sent only the device half, active ones
            // sent both the ST device listener and the refresh listener.
            if (!isActive) {
                deviceMonitorService.removeDeviceChangeListenerPassive(deviceListenerLocal);
            } else {
                deviceMonitorService.removeDeviceChangeListenerST(deviceListenerLocal);
                deviceMonitorService.removeDeviceRefreshListener(deviceRefreshListenerLocal);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * Validates in a fixed order: a null argument gives -1, a missing proxy gives -100, a
     * broadcastName that differs from the current app's package gives -8; otherwise the service's
     * result is returned.
     */
    public int setBroadcastListener(String broadcastName,
                                    ISuperBroadcastListener superBroadBrastListener) {
        // Both arguments are checked before isReady, so null arguments report -1 even while
        // disconnected.
        if (broadcastName == null || superBroadBrastListener == null) {
            LogUtil.e(TAG, "sendBroadcastMsg: args error");
            return -1;
        }

        if (!isReady()) {
            LogUtil.w(TAG, "sendBroadcastMsg: not ready");
            return -100;
        }

        if (!checkPkgNameValid(broadcastName)) {
            LogUtil.e(TAG, "setBroadcastListener: checkPkgNameValid failed!");
            return -8;
        }

        // Pre-set to -100 so a RemoteException returns the same code as the not-ready case.
        int result = -100;
        long token = Binder.clearCallingIdentity();
        try {
            result = deviceMonitorService.setBroadcastListener(broadcastName, superBroadBrastListener);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return result;
    }

    /**
     * Same check order and codes as setBroadcastListener, with only the broadcast name to
     * validate; for example, a name of "a.b" in an app whose package is "a.c" returns -8.
     */
    public int removeBroadcastListener(String broadcastName) {
        if (broadcastName == null) {
            LogUtil.e(TAG, "removeBroadcastListener: args error");
            return -1;
        }

        if (!isReady()) {
            LogUtil.w(TAG, "removeBroadcastListener: not ready");
            return -100;
        }

        if (!checkPkgNameValid(broadcastName)) {
            LogUtil.e(TAG, "removeBroadcastListener: checkPkgNameValid failed!");
            return -8;
        }

        int result = -100;
        long token = Binder.clearCallingIdentity();
        try {
            result = deviceMonitorService.removeBroadcastListener(broadcastName);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return result;
    }

    /**
     * Same check order and codes as setBroadcastListener; the message bytes are passed to the
     * service unchanged.
     */
    public int sendBroadcastMsg(String broadcastName, byte[] bMsg) {
        if (broadcastName == null || bMsg == null) {
            LogUtil.e(TAG, "sendBroadcastMsg: args error");
            return -1;
        }

        if (!isReady()) {
            LogUtil.w(TAG, "sendBroadcastMsg: not ready");
            return -100;
        }

        if (!checkPkgNameValid(broadcastName)) {
            LogUtil.e(TAG, "sendBroadcastMsg: checkPkgNameValid failed!");
            return -8;
        }

        int result = -100;
        long token = Binder.clearCallingIdentity();
        try {
            result = deviceMonitorService.sendBroadcastMsg(broadcastName, bMsg);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return result;
    }

    /**
     * Same check order and codes as setBroadcastListener, applied to pkgName; the package must be
     * this app's own for the bind request to be sent.
     */
    public int bindRemoteServiceByBroadcast(String pkgName) {
        if (pkgName == null) {
            LogUtil.e(TAG, "sendBroadcastMsg: args error");
            return -1;
        }

        if (!isReady()) {
            LogUtil.w(TAG, "bindRemoteServiceByBroadcast: not ready");
            return -100;
        }

        if (!checkPkgNameValid(pkgName)) {
            LogUtil.e(TAG, "bindRemoteServiceByBroadcast: checkPkgNameValid failed!");
            return -8;
        }

        int result = -100;
        long token = Binder.clearCallingIdentity();
        try {
            result = deviceMonitorService.bindRemoteServiceByBroadcast(pkgName);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return result;
    }

    //检查调用者包名合法性
    private boolean checkPkgNameValid(String pkgName) {
        // Takes the Application from the process itself through reflection instead of from the
        // context field, and returns true only when its package name equals pkgName exactly.
        if (pkgName == null) {
            LogUtil.e(TAG, "checkPkgNameValid param pkgName is null");
            return false;
        }
        boolean result = true;
        Application app = null;

        try {
            // ActivityThread is a hidden framework class, so it is reached by name; any reflection
            // failure is caught below and leaves app null, which makes the check fail.
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThread =
                    activityThreadClass.getMethod("currentActivityThread");
            Object activity = currentActivityThread.invoke(null);
            Method getApplication = activityThreadClass.getMethod("getApplication");
            Object obj = getApplication.invoke(activity);
            if (obj instanceof Application) {
                app = (Application) obj;
            }
        } catch (ClassNotFoundException | NoSuchMethodException | SecurityException |
                IllegalAccessException | IllegalArgumentException |
                InvocationTargetException e) {
            LogUtil.e(TAG, "get current application error: " + e.getMessage());
        }
        // A null Application counts as a failed check and is not reported through the error
        // statistics, unlike a package mismatch.
        if (app == null) {
            LogUtil.e(TAG, "Get Calling Application Failed! pkgName:" + pkgName);
            result = false;
        } else {
            // The comparison is a case-sensitive String.equals with no normalisation, so only an
            // exact match passes.
            if (!pkgName.equals(app.getPackageName())) {
                result = false;
                // 包名校验失败DFX统计
                LogUtil.i(TAG, "checkPkgNameValid pkg:" + pkgName + ", app:" + app.getPackageName());
                ReportSdkConstructError reportSdkConstructError = new ReportSdkConstructError();
                // A mismatch is reported through the SDK error statistics together with the real
                // package name, in addition to the returned false.
                ReportSdkConstructError.reportDBSTransportErrro(ReportSdkEvent.SecurityExceptionErrorCode
                        .CALLAPP_PACKNAME_VERIFY_FAILED.getErrorCode(), app.getPackageName());;
            }
        }
        return result;
    }

    /**
     * Forwards a network-join request for the given address; the transport extension string is
     * passed through without local checks.
     */
    public void triggerDeviceJoinNetworking(ConnectAddr connAddr, String transportExtInfo) {
        LogUtil.i(TAG, "triggerDeviceJoinNetworking:");
        if (!isReady()) {
            return;
        }
        long token = Binder.clearCallingIdentity();
        try {
            deviceMonitorService.triggerDeviceJoinNetworking(connAddr, transportExtInfo);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "triggerDeviceJoinNetworking: Exception: " + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * Counterpart of triggerDeviceJoinNetworking; dropped with only a debug log when not
     * connected.
     */
    public void triggerDeviceQuitNetworking(ConnectAddr connAddr) {
        LogUtil.i(TAG, "triggerDeviceQuitNetworking:");
        if (!isReady()) {
            return;
        }
        long token = Binder.clearCallingIdentity();
        try {
            deviceMonitorService.triggerDeviceQuitNetworking(connAddr);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "triggerDeviceQuitNetworking: Exception: " + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * Returns null both when not connected and when the remote call throws; callers must
     * null-check.
     */
    public BasicInfo getLocalNodeBasicInfo() {
        if (!isReady()) {
            LogUtil.w(TAG, "getLocalNodeBasicInfo: not ready");
            return null;
        }

        long token = Binder.clearCallingIdentity();
        BasicInfo result = null;
        try {
            result = deviceMonitorService.getLocalNodeBasicInfo();
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return result;
    }

    /**
     * Same null-on-failure contract as getLocalNodeBasicInfo, but returns the NodeBasicInfo form.
     */
    public NodeBasicInfo getLocalBasicInfo() {
        if (!isReady()) {
            LogUtil.w(TAG, "getLocalBasicInfo: not ready");
            return null;
        }

        long token = Binder.clearCallingIdentity();
        NodeBasicInfo result = null;
        try {
            result = deviceMonitorService.getLocalBasicInfo();
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return result;
    }

    /**
     * Returns null when not connected or on RemoteException, unlike the node-info getters further
     * down that return an empty string.
     */
    public String getNodeIdBydeviceId(String deviceId) {
        if (!isReady()) {
            LogUtil.e(TAG, "getNodeIdBydeviceId: not ready!");
            return null;
        }
        long token = Binder.clearCallingIdentity();
        String result = null;
        try {
            result = deviceMonitorService.getNodeIdBydeviceId(deviceId);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "getNodeIdBydeviceId: Exception: " + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return result;
    }

    /**
     * Returns a fresh empty list when not connected, and the preallocated empty list if the remote
     * call throws; otherwise whatever the service's getMlinkAllNodeBasicInfo returns.
     */
    public List<NodeBasicInfo> getAllMlinkNodeBasicInfo() {
        if (!isReady()) {
            LogUtil.w(TAG, "getAllMlinkNodeBasicInfo: not ready");
            return new ArrayList<NodeBasicInfo>();
        }
        List<NodeBasicInfo> allMlinkNodeBasicInfoList = new ArrayList<>();

        long token = Binder.clearCallingIdentity();
        try {
            allMlinkNodeBasicInfoList = deviceMonitorService.getMlinkAllNodeBasicInfo();
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);

        return allMlinkNodeBasicInfoList;
    }

    /**
     * fetchOnline is passed through unchanged to the service; the failure defaults match
     * getAllMlinkNodeBasicInfo.
     */
    public List<NodeBasicInfo> getAllNodeBasicInfoWithStatus(boolean fetchOnline) {
        if (!isReady()) {
            LogUtil.w(TAG, "getAllMlinkNodeBasicInfo: not ready, isGetOnline:" + fetchOnline);
            return new ArrayList<NodeBasicInfo>();
        }
        List<NodeBasicInfo> allMlinkNodeBasicInfoList = new ArrayList();

        long token = Binder.clearCallingIdentity();
        try {
            allMlinkNodeBasicInfoList = deviceMonitorService.getAllNodeBasicInfoWithStatus(fetchOnline);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);

        return allMlinkNodeBasicInfoList;
    }

    /**
     * Returns true exactly when the same reflection lookup used by checkPkgNameValid yields an
     * Application; no package name or permission is compared.
     */
    private boolean checkWakeUpPermission() {
        boolean result = true;
        Application app = null;
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThreadClass.getMethod("currentActivityThread");
            Object activity = currentActivityThread.invoke(null);
            Method getApplication = activityThreadClass.getMethod("getApplication");
            Object obj = getApplication.invoke(activity);
            if (obj instanceof Application) {
                app = (Application) obj;
            }
        } catch (ClassNotFoundException | NoSuchMethodException | SecurityException |
                IllegalAccessException | IllegalArgumentException |
                InvocationTargetException e) {
            LogUtil.e(TAG, "get current application error: " + e.getMessage());
        }
        if (app == null) {
            LogUtil.e(TAG, "checkWakeUpPermission:Get Calling Application Failed!");
            result = false;
        }
        return result;
    }

    /**
     * Check order: null mac gives -1, a failed Application lookup gives -2, a missing proxy gives
     * -1 again; otherwise it returns 0 once the call has been handed off, and outcomes arrive only
     * through callback.
     */
    public int wakeUpDevices(String mac, int action, List<DeviceInfoForWakeUp> deviceInfos,
                             IWakeUpCallback callback) {
        // Only mac is null-checked; deviceInfos and callback are passed to the service as given.
        if (mac == null) {
            LogUtil.e(TAG, "wakeUpDevices: args error");
            return -1;
        }

        if (!checkWakeUpPermission()) {
            LogUtil.e(TAG, "wakeUpDevices: no permission!");
            return -2;
        }

        // The not-ready case shares -1 with the argument error, so callers cannot tell the two
        // apart from the return value.
        if (!isReady()) {
            LogUtil.w(TAG, "wakeUpDevices: not ready");
            return -1;
        }

        long token = Binder.clearCallingIdentity();
        try {
            deviceMonitorService.wakeUpDevices(mac, action, deviceInfos, callback);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return 0;
    }

    /**
     * Same behaviour as the list form of connectDevice; nodeId and profile map onto its deviceId
     * and version parameters.
     */
    public void updateConnectDevice(String nodeId, int profile, List<DeviceInfoST> deviceInfoList,
                                    IConnectCallback callback) {
        connectDevice(nodeId, profile, deviceInfoList, callback);
    }

    /**
     * Returns an empty list when not connected or when the remote call throws; otherwise the
     * service's list.
     */
    public List<BasicInfo> getAllNodeBasicInfo() {
        if (!isReady()) {
            LogUtil.w(TAG, "getAllNodeBasicInfo: not ready");
            return new ArrayList<BasicInfo>();
        }
        List<BasicInfo> allNodeBasicInfoList = new ArrayList<>();
        long token = Binder.clearCallingIdentity();
        try {
            allNodeBasicInfoList = deviceMonitorService.getAllNodeBasicInfo();
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return allNodeBasicInfoList;
    }

    /**
     * groupId is passed through unchanged; the failure defaults match getAllNodeBasicInfo.
     */
    public List<BasicInfo> getGroupNodeBasicInfo(int groupId) {
        if (!isReady()) {
            LogUtil.w(TAG, "getGroupNodeBasicInfo: not ready");
            return new ArrayList<BasicInfo>();
        }
        List<BasicInfo> allNodeBasicInfoList = new ArrayList<>();
        long token = Binder.clearCallingIdentity();
        try {
            allNodeBasicInfoList = deviceMonitorService.getGroupNodeBasicInfo(groupId);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return allNodeBasicInfoList;
    }

    /**
     * The default empty NodeBasicInfoList is built first so the not-ready and RemoteException
     * paths both return it instead of null.
     */
    public NodeBasicInfoList getRemoteNodesBasicInfo() {
        NodeBasicInfoList list = new NodeBasicInfoList(new ArrayList<NodeBasicInfo>());
        if (!isReady()) {
            LogUtil.w(TAG, "getRemoteNodesBasicInfo: not ready");
            return list;
        }
        long token = Binder.clearCallingIdentity();
        try {
            list = deviceMonitorService.getRemoteNodesBasicInfo();
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return list;
    }

    /**
     * ST counterpart of getRemoteNodesBasicInfo with the same empty-list default on both failure
     * paths.
     */
    public NodeBasicInfoList getRemoteNodesBasicInfoST() {
        ArrayList<NodeBasicInfo> list = new ArrayList<NodeBasicInfo>();
        NodeBasicInfoList nodesList = new NodeBasicInfoList(list);
        if (!isReady()) {
            LogUtil.w(TAG, "getRemoteNodesBasicInfoST: not ready");
            return nodesList;
        }
        long token = Binder.clearCallingIdentity();
        try {
            nodesList = deviceMonitorService.getRemoteNodesBasicInfoST();
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return nodesList;
    }

    /**
     * Returns null when not connected or on RemoteException.
     */
    public NodeBasicInfo getRemoteNodeBasicInfo(String nodeId) {
        if (!isReady()) {
            LogUtil.w(TAG, "getNodeBasicInfo: not ready");
            return null;
        }
        long token = Binder.clearCallingIdentity();
        NodeBasicInfo result = null;
        try {
            result = deviceMonitorService.getRemoteNodeBasicInfo(nodeId);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return result;
    }

    /**
     * Same null-on-failure contract as getRemoteNodeBasicInfo but returns the BasicInfo form.
     */
    public BasicInfo getNodeBasicInfo(String nodeId) {
        if (!isReady()) {
            LogUtil.w(TAG, "getNodeBasicInfo: not ready");
            return null;
        }
        long token = Binder.clearCallingIdentity();
        BasicInfo result = null;
        try {
            result = deviceMonitorService.getNodeBasicInfo(nodeId);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return result;
    }

    /**
     * Queries the setting for this app's own package taken from context; false is returned when
     * not connected, when context is null, or when the call throws.
     */
    public boolean isDistributedAbilityEnabled() {
        boolean result = false;

        if (isReady() && context != null) {
            long token = Binder.clearCallingIdentity();
            try {
                String pkgName = context.getPackageName();
                result = deviceMonitorService.isDistributedAbilityEnabled(pkgName);
            } catch (RemoteException e) {
                LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
            }
            Binder.restoreCallingIdentity(token);
        } else {
            LogUtil.e(TAG, "DeviceMonitorService is not ready, or context is null");
        }

        return result;
    }

    /**
     * Writes the setting for this app's own package; when not connected or context is null the
     * change is dropped and only logged.
     */
    public void setDistributedAbilityStatus(boolean enable) {
        if (isReady() && context != null) {
            long token = Binder.clearCallingIdentity();
            try {
                String pkgName = context.getPackageName();
                deviceMonitorService.setDistributedAbilityStatus(pkgName, enable);
            } catch (RemoteException e) {
                LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
            }
            Binder.restoreCallingIdentity(token);
        } else {
            LogUtil.e(TAG, "DeviceMonitorService is not ready, or context is null");
        }
    }

    /**
     * Returns an empty PeripheralList when not connected or when the remote call throws.
     */
    public PeripheralList getPeripherals(String deviceId) {
        ArrayList<Peripheral> list = new ArrayList<Peripheral>();
        PeripheralList peripheralList = new PeripheralList(list);
        if (!isReady()) {
            return peripheralList;
        }
        long token = Binder.clearCallingIdentity();
        try {
            peripheralList = deviceMonitorService.getPeripherals(deviceId);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);

        return peripheralList;
    }

    /**
     * Returns null on both failure paths, while getDeviceId below returns an empty string, so the
     * two getters need different checks.
     */
    public String getVersionType(String deviceId) {
        String version = null;
        if (!isReady()) {
            LogUtil.e(TAG, "getDeviceVersionType: not ready");
            return version;
        }

        long token = Binder.clearCallingIdentity();
        try {
            version = deviceMonitorService.getVersionType(deviceId);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return version;
    }

    /**
     * Returns an empty string when not connected or when the remote call throws.
     */
    public String getDeviceId(String productId) {
        String version = "";
        if (!isReady()) {
            LogUtil.w(TAG, "getDeviceId: not ready");
            return version;
        }

        long token = Binder.clearCallingIdentity();
        try {
            version = deviceMonitorService.getDeviceId(productId);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return version;
    }

    /**
     * Results arrive only through callback; nothing is sent and the callback is not called when
     * not connected.
     */
    public void verifyDevice(String targetUdId, DeviceInfo deviceInfo, VerifyCallback callback) {
        if (!isReady()) {
            LogUtil.e(TAG, "verifyDevice: not ready!");
            return;
        }

        long token = Binder.clearCallingIdentity();
        try {
            deviceMonitorService.verifyDevice(targetUdId, deviceInfo, callback);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "verifyDevice: Exception: " + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * Derives a default pin from the first connect address of deviceInfo and then calls the
     * explicit-pin overload; any missing input or an unsupported connect type returns before the
     * service is contacted.
     */
    public void verifyDeviceWithPin(String targetUdId, DeviceInfo deviceInfo, byte action,
                                    VerifyCallback callback) {
        if (deviceInfo == null) {
            LogUtil.e(TAG, "verifyDeviceWithPin: deviceInfo = null!");
            return;
        }

        // Only the first address is used below, but an empty list must be rejected first or get(0)
        // would throw.
        if (deviceInfo.getConnectAddrs() == null || deviceInfo.getConnectAddrs().isEmpty()) {
            LogUtil.e(TAG, "verifyDeviceWithPin: connect address is null");
            return;
        }

        String defaultPin = "";
        ConnectAddr connectAddr = (ConnectAddr) deviceInfo.getConnectAddrs().get(0);
        if (connectAddr == null) {
            LogUtil.e(TAG, "verifyDeviceWithPin: connectAddr = null!");
            return;
        }
        ConnectType connectType = connectAddr.getConnectType();
        LogUtil.i(TAG, "verifyDeviceWithPin: type:" + connectType);

        // The connect type decides which identifier feeds the pin: CoAP and AP use the device id
        // hash, BLE uses the connection address.
        switch (connectType) {
            case MAGICLINK_COAP:
            case MAGICLINK_AP:
                // Produces an eight-character Base64 pin, or an empty string if either input is
                // missing or too short.
                defaultPin = generatePinWithDevId(deviceInfo.getProductId(),
                        deviceInfo.getDevIdHash());
                break;
            // The address is expected to be a MAC; the helper returns an empty string unless it
            // has exactly 12 characters once colons are removed.
            case MAGICLINK_BLE:
                defaultPin = generatePinWithMac(deviceInfo.getProductId(), connectAddr.getAddress());
                break;
            // Any other connect type leaves defaultPin empty, so the check below stops the
            // verification.
            default:
                break;
        }

        // An empty pin means derivation failed, so the overload is never called with an empty
        // default pin.
        if (TextUtils.isEmpty(defaultPin)) {
            LogUtil.e(TAG, "verifyDeviceWithPin: defaultPin = null!");
            return;
        }

        verifyDeviceWithPin(targetUdId, deviceInfo, action, defaultPin, callback);
    }

    /**
     * Sends the pin as given; the derived-pin overload above funnels into this method after
     * computing it.
     */
    public void verifyDeviceWithPin(String targetUdId, DeviceInfo deviceInfo, byte type,
                                    String pin, VerifyCallback callback) {
        if (!isReady()) {
            LogUtil.e(TAG, "verifyDeviceWithPin: not ready!");
            return;
        }
        long token = Binder.clearCallingIdentity();
        try {
            deviceMonitorService.verifyDeviceWithPin(targetUdId, deviceInfo, type, pin, callback);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "verifyDeviceWithPin: Exception: " + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * Hashes the product id bytes followed by the last two bytes of the udid with SHA-256 and
     * Base64-encodes the last 6 digest bytes; both strings are converted with the platform default
     * charset.
     */
    private String generatePinWithDevId(String prdId, String udid) {
        if (TextUtils.isEmpty(prdId) || TextUtils.isEmpty(udid)) {
            LogUtil.e(TAG, "generatePinWithDevId Invalid prdid:" + prdId + ", udid:" + udid);
            return "";
        }

        byte[] prdBytes = prdId.getBytes();
        byte[] udidBytes = udid.getBytes();
        // The copy below starts at udidBytes.length - 2, so a shorter udid would give a negative
        // offset.
        if (udidBytes.length < 2) {
            LogUtil.e(TAG, "Invalid UDid");
            return "";
        }

        // For example, a 4-byte product id and a udid ending in two bytes X and Y give a 6-byte
        // input: the 4 product bytes then X and Y.
        byte[] overBytes = new byte[prdBytes.length + 2];
        System.arraycopy(prdBytes, 0, overBytes, 0, prdBytes.length);
        System.arraycopy(udidBytes, udidBytes.length - 2, overBytes, prdBytes.length, 2);

        // SHA-256 always yields 32 bytes, so the last-6 slice below is always in range; flag 2 is
        // Base64.NO_WRAP, and 6 bytes encode to exactly 8 Base64 characters with no padding or
        // line break.
        byte[] sha256Bytes;
        try {
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            sha256.update(overBytes);
            sha256Bytes = sha256.digest();
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(TAG, NO_SUCH_ALGORITHM_EXCEPTION + e.getMessage());
            return "";
        }

        /**
         * 取了方法Arrays.copyOfRange(sha256Bytes, sha256Bytes.length - 6, sha256Bytes.length)
         * 作用：将sha256Bytes字节数组中，从长度减去6的位置到最后的数据复制到新的数组中并返回
         */
        return Base64.encodeToString(
                Arrays.copyOfRange(sha256Bytes, sha256Bytes.length - 6, sha256Bytes.length), 2);
    }

    /**
     * Builds the BLE pin from the product id plus the last four MAC characters, hashed with
     * SHA-256, with the last 6 digest bytes hex-encoded by HexUtils.byteToHex.
     */
    private String generatePinWithMac(String prdid, String mac) {
        if (TextUtils.isEmpty(prdid) || TextUtils.isEmpty(mac)) {
            LogUtil.e(TAG, "generatePinWithMac Invalid prdid:" + prdid);
            return "";
        }
        // Only colons are stripped; a MAC written with dashes keeps 17 characters and fails the
        // length check. Upper-casing makes lower- and upper-case MACs yield the same pin.
        String temp = mac.replace(":", "").toUpperCase();
        // For example, a colon-separated 17-character MAC loses its 5 colons and becomes 12
        // characters, which passes.
        if (temp.length() != MAC_LENGTH) {
            LogUtil.e(TAG, "generatePinWithMac Invalid mac:" + temp.length());
            return "";
        }

        // For example, product id "P1" with a MAC ending in "EEFF" produces the hash input
        // "P1EEFF".
        StringBuilder tmpKey = new StringBuilder(prdid);
        tmpKey.append(temp.substring(temp.length() - MAC_SUB_LENGTH));
        // getBytes uses the platform default charset, matching the conversion in
        // generatePinWithDevId.
        byte[] overBytes = tmpKey.toString().getBytes();
        LogUtil.i(TAG, "generatePinWithMac prdid:" + prdid + ", mac:" + mac + ", newMac:" + temp
                + ", before sha256:" + HexUtils.byteToHex(overBytes));

        // SHA-256 yields 32 bytes, so taking the last 6 in the return statement never goes out of
        // range.
        byte[] sha256Bytes;
        try {
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            sha256.update(overBytes);
            sha256Bytes = sha256.digest();
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(TAG, NO_SUCH_ALGORITHM_EXCEPTION + e.getMessage());
            return "";
        }

        /**
         * 取了方法Arrays.copyOfRange(sha256Bytes, sha256Bytes.length - 6, sha256Bytes.length)
         * 作用：将sha256Bytes字节数组中，从长度减去6的位置到最后的数据复制到新的数组中并返回
         */
        return HexUtils.byteToHex(
                Arrays.copyOfRange(sha256Bytes, sha256Bytes.length - 6, sha256Bytes.length));
    }

    /**
     * Completes a connection with a pin; the type value is passed through unchanged and results
     * arrive through callback.
     */
    public void connectVerifiedDevice(String deviceId, int type, String pin,
                                      IConnectCallback callback) {
        if (!isReady()) {
            LogUtil.e(TAG, "connectVerifiedDevice: not ready!");
            return;
        }
        long token = Binder.clearCallingIdentity();
        try {
            deviceMonitorService.connectVerifiedDevice(deviceId, type, pin, callback);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "connectVerifiedDevice: Exception: " + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * Forwards the device id only; no pin is passed from this side.
     */
    public void setAuthPin(String deviceId) {
        if (!isReady()) {
            LogUtil.e(TAG, "setAuthPin: not ready!");
            return;
        }
        long token = Binder.clearCallingIdentity();
        try {
            deviceMonitorService.setAuthPin(deviceId);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "setAuthPin: Exception: " + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * The requested pin is delivered through RequestPinCallback; nothing is sent and the callback
     * is not called when not connected.
     */
    public void requestPin(String deviceId, DeviceInfo deviceInfo, RequestPinCallback callback) {
        if (!isReady()) {
            LogUtil.e(TAG, "requestPin: not ready!");
            return;
        }
        long token = Binder.clearCallingIdentity();
        try {
            deviceMonitorService.requestPin(deviceId, deviceInfo, callback);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "requestPin: Exception: " + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * 获取本机的deviceInfo
     *
     * @return DeviceInfoExternal
     */
    public DeviceInfoExternal getLocalDevice() {
        // Returns a newly constructed empty DeviceInfoExternal instead of null when not connected
        // or when the call throws.
        DeviceInfoExternal result = new DeviceInfoExternal();
        if (!isReady()) {
            return result;
        }
        long token = Binder.clearCallingIdentity();
        try {
            result = deviceMonitorService.getLocalDevice();
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return result;
    }

    /**
     * Returns an empty DeviceInfoExternalList when not connected or when the remote call throws.
     */
    public DeviceInfoExternalList getAllDevices() {
        ArrayList<DeviceInfoExternal> list = new ArrayList<>();
        DeviceInfoExternalList deviceList = new DeviceInfoExternalList(list);
        if (!isReady()) {
            return deviceList;
        }
        long token = Binder.clearCallingIdentity();
        try {
            deviceList = deviceMonitorService.getAllDevices();
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return deviceList;
    }

    /**
     * Same empty-list default as getAllDevices on both failure paths.
     */
    public DeviceInfoExternalList getNearFieldDevices() {
        ArrayList<DeviceInfoExternal> list = new ArrayList<>();
        DeviceInfoExternalList deviceList = new DeviceInfoExternalList(list);
        if (!isReady()) {
            return deviceList;
        }
        long token = Binder.clearCallingIdentity();
        try {
            deviceList = deviceMonitorService.getNearFieldDevices();
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return deviceList;
    }

    /**
     * 设置设备发现策略
     *
     * @param policy 发现策略
     * @param duration 持续时间
     */
    public void setDiscoveryMode(int policy, long duration) {
        // policy and duration are passed through without range checks; the setting is not kept
        // locally, so it is not re-sent after a reconnect.
        if (!isReady()) {
            LogUtil.e(TAG, "DeviceMonitorService is not ready");
            return;
        }

        long token = Binder.clearCallingIdentity();
        try {
            deviceMonitorService.setDiscoveryMode(policy, duration);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);

        return;
    }

    /**
     * start dicovery of device
     */
    public void startDiscovery() {
        // Dropped without an error log when not connected; the discovery state is not tracked
        // here.
        if (!isReady()) {
            return;
        }

        long token = Binder.clearCallingIdentity();
        try {
            deviceMonitorService.startDiscovery();
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);

        return;
    }

    /**
     * stop dicovery of device
     */
    public void stopDiscovery() {
        // Like startDiscovery, a call while disconnected has no effect and is not queued.
        if (!isReady()) {
            return;
        }

        long token = Binder.clearCallingIdentity();
        try {
            deviceMonitorService.stopDiscovery();
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);

        return;
    }

    /**
     * set monitor policy
     *
     * @param policy 策略
     * @param duration 持续时间
     */
    public void setDnPolicy(int policy, long duration) {
        // policy and duration go to the service unchanged; the setting is not replayed after a
        // reconnect.
        if (!isReady()) {
            LogUtil.e(TAG, "setMonitorStrategy: not ready!");
            return;
        }
        long token = Binder.clearCallingIdentity();
        try {
            deviceMonitorService.setDnPolicy(policy, duration);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "setMonitorStrategy: Exception: " + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * The account id, list and completeness flag are passed through unchanged; nothing is cached
     * locally.
     */
    public void initCloudeDevList(String accountId, List<String> cloudDevList,
                                  boolean completeListFlag) {
        if (!isReady()) {
            LogUtil.e(TAG, "initCloudeDevList: not ready!");
            return;
        }
        long token = Binder.clearCallingIdentity();
        try {
            deviceMonitorService.initCloudeDevList(accountId, cloudDevList, completeListFlag);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "initCloudeDevList: Exception: " + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);

    }

    /**
     * 刷新云端设备信息
     *
     * @param accountId 账户
     */
    public void refreshCloudeDevInfo(String accountId, boolean cloudDevInfo) {
        // Forwards the account id and flag; dropped with a log when not connected.
        if (!isReady()) {
            LogUtil.e(TAG, "refreshCloudeDevInfo: not ready!");
            return;
        }
        long token = Binder.clearCallingIdentity();
        try {
            deviceMonitorService.refreshCloudeDevInfo(accountId, cloudDevInfo);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "refreshCloudeDevInfo: Exception: " + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
    }

	/*
	 * 设置HA相关状态
	 */
    public void setHAStatus(boolean enableHA, String url) {
        // The URL string is forwarded as given; no validation happens on this side.
        if (!isReady()) {
            LogUtil.w(TAG, "setHAStatus: not ready");
            return;
        }
        long token = Binder.clearCallingIdentity();
        try {
            deviceMonitorService.setHAStatus(enableHA, url);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * 获取对等端蓝牙地址
     *
     * @param udId 设备udid
     */
    public String getHiPlayDeviceMACByID(String udId) {
        // Returns an empty string when not connected or when the remote call throws.
        LogUtil.d(TAG, "getHiPlayDeviceMACByID: ");
        if (!isReady()) {
            LogUtil.d(TAG, "getHiPlayDeviceMACByID: not ready");
            return "";
        }
        long token = Binder.clearCallingIdentity();
        String result = "";
        try {
            result = deviceMonitorService.getHiPlayDeviceMACByID(udId);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return result;
    }

    /**
     * 获取对等端udid
     *
     * @param mac 设备蓝牙address
     */
    public String getHiPlayDeviceIDByMac(String mac) {
        // Reverse lookup of getHiPlayDeviceMACByID with the same empty-string default on both
        // failure paths.
        LogUtil.d(TAG, "getHiPlayDeviceIDByMac: ");
        if (!isReady()) {
            LogUtil.d(TAG, "getHiPlayDeviceIDByMac: not ready");
            return "";
        }
        long token = Binder.clearCallingIdentity();
        String result = "";
        try {
            result = deviceMonitorService.getHiPlayDeviceIDByMac(mac);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return result;

    }

    /**
     * 获取节点信息
     *
     * @param udId 设备udid
     */
    public String getNodeInfo(String udId, String key) {
        // Returns an empty string on both failure paths; key is passed through to the service
        // unchanged.
        if (!isReady()) {
            LogUtil.w(TAG, "getNodeInfo: not ready");
            return "";
        }
        long token = Binder.clearCallingIdentity();
        String result = "";
        try {
            result = deviceMonitorService.getNodeInfo(udId, key);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return result;
    }

    /**
     * 获取节点扩展信息
     *
     * @param nodeId 指定设备ID
     */
    public String getNodeExtInfo(String nodeId, String key) {
        // Same empty-string default and pass-through of key as getNodeInfo.
        if (!isReady()) {
            LogUtil.w(TAG, "getNodeExtInfo: not ready");
            return "";
        }
        long token = Binder.clearCallingIdentity();
        String result = "";
        try {
            result = deviceMonitorService.getNodeExtInfo(nodeId, key);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return result;
    }

    /**
     * 获取某个nodeId是否解锁
     *
     * @param nodeId 设备ID
     */

    public boolean getNodeIsUnlocked(String nodeId) {
        // Returns false when not connected or on RemoteException, which reads the same as a locked
        // node.
        if (!isReady()) {
            LogUtil.w(TAG, "getNodeIsUnlocked: not ready");
            return false;
        }
        long token = Binder.clearCallingIdentity();
        boolean result = false;
        try {
            result = deviceMonitorService.getNodeIsUnlocked(nodeId);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return result;
    }

    /**
     * 根据nodeId获取udid
     *
     * @param nodeId 设备ID
     */
    public String getUdidByNodeId(String nodeId) {
        // Returns an empty string when not connected or when the remote call throws.
        if (!isReady()) {
            LogUtil.w(TAG, "getUdidByNodeId: not ready");
            return "";
        }
        long token = Binder.clearCallingIdentity();
        String result = "";
        try {
            result = deviceMonitorService.getUdidByNodeId(nodeId);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return result;
    }

    /**
     * Same empty-string default on both failure paths as getUdidByNodeId.
     */
    public String getUuidByNodeId(String nodeId) { //NOSONAR
        if (!isReady()) {
            LogUtil.w(TAG, "getUuidByNodeId: not ready");
            return "";
        }
        long token = Binder.clearCallingIdentity();
        String result = "";
        try {
            result = deviceMonitorService.getUuidByNodeId(nodeId);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return result;
    }

    /**
     * 设备属性值变化的监听器
     */
    public interface IDeviceRefreshListenerSdk {

        /**
         * 设备信息变化时触发
         *
         * @param udId nodeid
         * @param dType 设备信息类型
         */
        void onDeviceInfoChanged(String udId, DeviceInfoType dType);

        /**
         * 设备信息刷新完成触发
         */
        void onDeviceInfoRefreshFinish();

        /**
         * 设备上线
         */
        void onDeviceOnline(NodeBasicInfo nodeInfo);

        /**
         * 设备下线
         */
        void onDeviceOffline(NodeBasicInfo nodeInfo);
    }

    /*
     * 设备上下线与设备信息变化的监听器
     */
    public interface IDeviceListenerSdk {

        /**
         * 设备信息变化时触发
         *
         * @param udId nodeid
         * @param dType 设备信息类型
         */
        void onDeviceInfoChanged(String udId, DeviceInfoType dType);

        /**
         * 设备上线
         */
        void onDeviceOnline(NodeBasicInfo nodeInfo);

        /**
         * 设备下线
         */
        void onDeviceOffline(NodeBasicInfo nodeInfo);
    }

    /*
     * 设备上下线、设备信息与设备名称变化的监听器
     */
    public interface IdeviceChangeListenerSdk {

        /**
         * 设备信息变化时触发
         *
         * @param udId nodeid
         * @param dType 设备信息类型
         */
        void onDeviceInfoChanged(String udId, int dType);

        /**
         * 设备上线
         */
        void onDeviceOnline(DeviceInfoExternal devInfo);

        /**
         * 设备下线
         */
        void onDeviceOffline(DeviceInfoExternal devInfo);

        /**
         * 设备名称改变时触发
         */
        void onDeviceNameChanged(String udid, String name);
    }

    /**
     * onServiceConnected is called after stored listeners are replayed; onServiceDisconnected is
     * called at most once per connection, from whichever of death, framework disconnect or
     * unbindDevMonitor clears the proxy first.
     */
    public interface ServiceConnectionListener {
        void onServiceConnected();

        void onServiceDisconnected();
    }

    /**
     * Binder stub handed to the service for device-change events; each callback is forwarded to
     * the wrapped SDK listener and skipped if that listener is null.
     */
    public class DeviceChangeListenerLocal extends IDeviceChangeListener.Stub {

        /**
         * Remembered so onServiceConnected replays this wrapper with the same passive or active
         * service method.
         */
        private boolean isActive;

        /**
         * Set once at construction; equality and hash code depend only on it.
         */
        private IdeviceChangeListenerSdk deviceChangeListener;

        public DeviceChangeListenerLocal(IdeviceChangeListenerSdk deviceChangeListener,
                                         boolean isActive) {
            this.isActive = isActive;
            this.deviceChangeListener = deviceChangeListener;
        }

        @Override
        public void onDeviceInfoChanged(String udId, int dType) throws RemoteException {
            if (deviceChangeListener != null) {
                deviceChangeListener.onDeviceInfoChanged(udId, dType);
            }
        }

        @Override
        public void onDeviceOnline(DeviceInfoExternal devInfo) throws RemoteException {
            if (deviceChangeListener != null) {
                deviceChangeListener.onDeviceOnline(devInfo);
            }
        }

        @Override
        public void onDeviceOffline(DeviceInfoExternal devInfo) throws RemoteException {
            if (deviceChangeListener != null) {
                deviceChangeListener.onDeviceOffline(devInfo);
            }
        }

        @Override
        public void onDeviceNameChanged(String udId, String deviceName) throws RemoteException {
            if (deviceChangeListener != null) {
                deviceChangeListener.onDeviceNameChanged(udId, deviceName);
            }
        }

        /**
         * Two wrappers around the same SDK listener compare equal, even though each is a separate
         * Binder object.
         */
        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (other != null && other instanceof DeviceChangeListenerLocal) {
                return Objects.equals(deviceChangeListener,
                        ((DeviceChangeListenerLocal) other).deviceChangeListener);
            }
            return false;
        }

        /**
         * Consistent with equals: hashes only the wrapped listener.
         */
        @Override
        public int hashCode() {
            return Objects.hash(deviceChangeListener);
        }

    }

	/*
	 * 下面是类的定义
	 */
    public class DeviceListenerLocal extends IDeviceListener.Stub {

        /**
         * May be a caller's listener or a DeviceListenerSdkImpl adapter created for a refresh
         * registration.
         */
        private IDeviceListenerSdk deviceChangeListener;

        /**
         * Read during reconnect replay to choose between passive and active registration.
         */
        private boolean isActive;

        /**
         * Set after construction by the ST and refresh add paths; during replay an active wrapper
         * with this flag goes through addDeviceChangeListenerST.
         */
        private boolean isSt;

        public DeviceListenerLocal(IDeviceListenerSdk deviceChangeListener, boolean isActive) {
            this.isActive = isActive;

            this.deviceChangeListener = deviceChangeListener;
        }

        @Override
        public void onDeviceInfoChanged(String udId, DeviceInfoType dType) throws RemoteException {
            if (deviceChangeListener != null) {
                deviceChangeListener.onDeviceInfoChanged(udId, dType);
            }
        }

        @Override
        public void onDeviceOnline(NodeBasicInfo nodeInfo) throws RemoteException {
            if (deviceChangeListener != null) {
                deviceChangeListener.onDeviceOnline(nodeInfo);
            }
        }

        @Override
        public void onDeviceOffline(NodeBasicInfo nodeInfo) throws RemoteException {
            if (deviceChangeListener != null) {
                deviceChangeListener.onDeviceOffline(nodeInfo);
            }
        }

        /**
         * Equality follows the wrapped listener; for adapters that means object identity, since
         * DeviceListenerSdkImpl does not override equals.
         */
        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (other != null && other instanceof DeviceListenerLocal) {
                return Objects.equals(deviceChangeListener,
                        ((DeviceListenerLocal) other).deviceChangeListener);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Objects.hash(deviceChangeListener);
        }

    }

    /*
     * 将IDeviceListenerSdk的事件转发给IDeviceRefreshListenerSdk
     */
    public class DeviceListenerSdkImpl implements IDeviceListenerSdk {

        /**
         * May be null, in which case every callback is skipped.
         */
        private IDeviceRefreshListenerSdk deviceRefreshListener;

        public DeviceListenerSdkImpl(IDeviceRefreshListenerSdk deviceRefreshListener) {
            this.deviceRefreshListener = deviceRefreshListener;
        }

        /**
         * Passes through the device info change, online and offline events;
         * onDeviceInfoRefreshFinish is not part of IDeviceListenerSdk and reaches the refresh
         * listener through DeviceRefreshListenerLocal instead.
         */
        @Override
        public void onDeviceInfoChanged(String udId, DeviceInfoType dType) {
            if (deviceRefreshListener != null) {
                deviceRefreshListener.onDeviceInfoChanged(udId, dType);
            }

        }

        @Override
        public void onDeviceOnline(NodeBasicInfo nodeInfo) {
            if (deviceRefreshListener != null) {
                deviceRefreshListener.onDeviceOnline(nodeInfo);
            }
        }

        @Override
        public void onDeviceOffline(NodeBasicInfo nodeInfo) {
            if (deviceRefreshListener != null) {
                deviceRefreshListener.onDeviceOffline(nodeInfo);
            }
        }

    }

    /**
     * Binder stub for the refresh-finished event, pairing the caller's refresh listener with the
     * adapter that carries its other events.
     */
    public class DeviceRefreshListenerLocal extends IDeviceRefreshListener.Stub {
        /**
         * The adapter stored as a key in allDeviceChangeListenerLocals; kept here so removal can
         * locate that entry.
         */
        private IDeviceListenerSdk deviceListener;

        /**
         * The caller's listener; it is the key in allDeviceRefreshListenerLocals and the only
         * field used for equality.
         */
        private IDeviceRefreshListenerSdk deviceRefreshListener;

        /**
         * Only active wrappers are re-registered by the refresh loop in addDeviceChangeListener on
         * reconnect.
         */
        private boolean isActive;

        public DeviceRefreshListenerLocal(IDeviceListenerSdk deviceListener,
                                          IDeviceRefreshListenerSdk deviceRefreshListener, boolean isActive) {
            this.deviceListener = deviceListener;
            this.deviceRefreshListener = deviceRefreshListener;
            this.isActive = isActive;
        }

        /**
         * Used by removeDeviceRefreshListenerEx to remove the paired adapter entry from the device
         * map.
         */
        public IDeviceListenerSdk getDeviceListener() {
            return deviceListener;
        }

        /**
         * The only event this stub delivers; info, online and offline events reach the same
         * listener through the adapter registered as a device listener.
         */
        @Override
        public void onDeviceInfoRefreshFinish() {
            if (deviceRefreshListener != null) {
                deviceRefreshListener.onDeviceInfoRefreshFinish();
            }
        }

        /**
         * Equality ignores the adapter and the mode, so two wrappers of the same refresh listener
         * compare equal.
         */
        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (other != null && other instanceof DeviceRefreshListenerLocal) {
                return Objects.equals(deviceRefreshListener,
                        ((DeviceRefreshListenerLocal) other).deviceRefreshListener);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Objects.hash(deviceRefreshListener);
        }
    }

}
