/*
 * Binds the discovery service in this app's own package and forwards publish, unpublish, discovery
 * and device-info calls to it. The connection callbacks set and clear mDiscoverService under a
 * shared lock, and every forwarding method reads it under the same lock. Calls made before
 * onServiceConnected, or after a disconnect or unbind, return ERROR (-1) or do nothing, so callers
 * should bind first and wait for the connection callback. Each remote call runs with the calling
 * binder identity cleared. A RemoteException is logged, and the method then returns ERROR.
 */
package com.hihonor.hwddmp.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.hwddmp.discover.CommonDeviceInfo;
import com.hihonor.hwddmp.discover.IDiscoverService;
import com.hihonor.hwddmp.discover.IDiscoveryCallback;
import com.hihonor.hwddmp.discover.IPublishCallback;
import com.hihonor.hwddmp.discover.PublishInfo;
import com.hihonor.hwddmp.discover.SubscribeInfo;
import com.hihonor.hwddmp.utils.LogUtil;
import com.hihonor.hwddmp.utils.SystemUtils;

import java.util.List;

public class DiscoverManager {
    /**
     * Lets the owner know when the service reference becomes usable or is dropped; the connected
     * callback fires after mDiscoverService is set, so calls made from it see the new reference.
     */
    public interface ServiceConnectionCallBack {
        void onServiceConnected();

        void onServiceDisconnected();
    }

    private static final String ACTION_NAME = "com.hihonor.hwddmp.DiscoverService";

    private static final String TAG = "DiscoverManager";

    private static final int ERROR = -1;
    /**
     * Static, so it is shared by all DiscoverManager instances: a remote call in progress on one
     * instance blocks calls on every other instance too.
     */
    private static final Object lock = new Object();

    /**
     * Null until onServiceConnected runs, and reset to null on disconnect or on a successful
     * unbind.
     */
    private IDiscoverService mDiscoverService = null;

    private Context mContext;

    private ServiceConnectionCallBack mServiceConnectionCallBack;

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder iBinderService) {
            synchronized (lock) {
                LogUtil.i(TAG, "onServiceConnected: " + className);
                mDiscoverService = IDiscoverService.Stub.asInterface(iBinderService);
            }
            // Runs after the lock is released, whereas the disconnect callback below runs while
            // the lock is still held.
            if (mServiceConnectionCallBack != null) {
                mServiceConnectionCallBack.onServiceConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            synchronized (lock) {
                LogUtil.i(TAG, "onServiceDisconnected: ");
                mDiscoverService = null;
                // Invoked inside the lock, so by the time the owner hears of the disconnect, any
                // forwarding call already sees a null service and returns ERROR.
                if (mServiceConnectionCallBack != null) {
                    mServiceConnectionCallBack.onServiceDisconnected();
                }
            }
        }
    };

    public DiscoverManager(Context context, ServiceConnectionCallBack serviceConnectionCallBack) {
        this.mContext = context;
        this.mServiceConnectionCallBack = serviceConnectionCallBack;
    }

    public void bindDiscoverService() {
        if (this.mContext == null) {
            LogUtil.e(TAG, "bindDiscoverService: mContext is null");
            return;
        }
        Intent mIntent = new Intent(ACTION_NAME);
        mIntent.setPackage(SystemUtils.getSelfPackageName());
        // The result is only logged; on false no connection arrives, mDiscoverService stays null
        // and later calls return ERROR.
        boolean flags = this.mContext.bindService(mIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        if (flags) {
            LogUtil.d(TAG, "bindDiscoverService: OK");
        } else {
            LogUtil.e(TAG, "bindDiscoverService: FAIL");
        }
    }

    public int publishService(String moduleName, PublishInfo publishInfo, IPublishCallback publishCallback) {
        synchronized (lock) {
            if (this.mDiscoverService == null) {
                LogUtil.e(TAG, "publishService: mDiscoverService is null");
                return ERROR;
            }
            // The service check comes first, so without a service even bad arguments produce the
            // "mDiscoverService is null" log; both paths return -1.
            if (moduleName == null || publishInfo == null || publishCallback == null) {
                LogUtil.e(TAG, "publishService: input error");
                return ERROR;
            }
            LogUtil.i(TAG, "publishService: moduleName: " + moduleName + " publishId: " + publishInfo.getPublishId());
            // Clearing the identity makes the outgoing call carry this process's identity instead
            // of that of any binder caller currently being served; the saved token is restored
            // once the call returns.
            long ident = Binder.clearCallingIdentity();
            // Starts as ERROR so that a RemoteException yields -1; otherwise the service's own
            // result code is passed back unchanged.
            int code = ERROR;
            try {
                code = this.mDiscoverService.publishService(moduleName, publishInfo, publishCallback);
            } catch (RemoteException ex) {
                LogUtil.e(TAG, "publishService: " + ex.getMessage());
            }
            Binder.restoreCallingIdentity(ident);
            return code;
        }
    }

    /**
     * Has no result: a missing service, a null list and a remote failure are all only logged. An
     * empty list is still forwarded.
     */
    public void setCommonDeviceInfo(List<CommonDeviceInfo> infoCommon) {
        synchronized (lock) {
            if (this.mDiscoverService == null) {
                LogUtil.e(TAG, "setCommonDeviceInfo: mDiscoverService is null");
                return;
            }
            if (infoCommon == null) {
                LogUtil.e(TAG, "setCommonDeviceInfo: infoCommon is null");
                return;
            }
            long ident = Binder.clearCallingIdentity();
            LogUtil.i(TAG, "setCommonDeviceInfo: ");
            try {
                this.mDiscoverService.setCommonDeviceInfo(infoCommon);
            } catch (RemoteException ex) {
                LogUtil.e(TAG, "publishService: " + ex.getMessage());
            }
            Binder.restoreCallingIdentity(ident);
        }
    }

    /**
     * Follows the same pattern as publishService: service check, argument check, then the remote
     * call with the calling identity cleared.
     */
    public int startDiscovery(String moduleName, SubscribeInfo subscribeInfo, IDiscoveryCallback discoveryCallback) {
        synchronized (lock) {
            if (this.mDiscoverService == null) {
                LogUtil.e(TAG, "startDiscovery: mDiscoverService is null");
                return ERROR;
            }
            if (moduleName == null || subscribeInfo == null || discoveryCallback == null) {
                LogUtil.e(TAG, "startDiscovery: input error");
                return ERROR;
            }
            LogUtil.i(TAG, "startDiscovery: moduleName: " + moduleName + " subscribeId: " + subscribeInfo.getSubscribeId());
            long ident = Binder.clearCallingIdentity();
            int code = ERROR;
            try {
                code = this.mDiscoverService.startDiscovery(moduleName, subscribeInfo, discoveryCallback);
            } catch (RemoteException ex) {
                LogUtil.e(TAG, "startDiscovery: " + ex.getMessage());
            }
            Binder.restoreCallingIdentity(ident);
            return code;
        }
    }

    /**
     * Only moduleName is checked; subscribeId is forwarded as given, and the service decides
     * whether it matches a running discovery.
     */
    public int stopDiscovery(String moduleName, int subscribeId) {
        synchronized (lock) {
            if (this.mDiscoverService == null) {
                LogUtil.e(TAG, "stopDiscovery: mDiscoverService is null");
                return ERROR;
            }
            if (moduleName == null) {
                LogUtil.e(TAG, "stopDiscovery: input error");
                return ERROR;
            }
            LogUtil.i(TAG, "stopDiscovery: moduleName: " + moduleName + " subscribeId: " + subscribeId);
            long ident = Binder.clearCallingIdentity();
            int code = ERROR;
            try {
                code = this.mDiscoverService.stopDiscovery(moduleName, subscribeId);
            } catch (RemoteException ex) {
                LogUtil.e(TAG, "stopDiscovery: " + ex.getMessage());
            }
            Binder.restoreCallingIdentity(ident);
            return code;
        }
    }

    public void unbindDiscoverService() {
        synchronized (lock) {
            if (this.mContext == null) {
                LogUtil.e(TAG, "unbindDiscoverService: mContext is null");
                return;
            }
            LogUtil.i(TAG, "unbindDiscoverService: ");
            try {
                // Android does not call onServiceDisconnected after an explicit unbind, so the
                // reference is cleared here. If the connection was never bound, or was already
                // unbound, unbindService throws IllegalArgumentException; that is logged and
                // mDiscoverService keeps its value.
                this.mContext.unbindService(this.mServiceConnection);
                this.mDiscoverService = null;
            } catch (IllegalArgumentException e) {
                LogUtil.e(TAG, "unbindDiscoverService: " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Checks mirror stopDiscovery: publishId is not validated locally, only moduleName must be
     * non-null.
     */
    public int unpublishService(String moduleName, int publishId) {
        synchronized (lock) {
            if (this.mDiscoverService == null) {
                LogUtil.e(TAG, "unpublishService: mDiscoverService is null");
                return ERROR;
            }
            if (moduleName == null) {
                LogUtil.e(TAG, "unpublishService: input error");
                return ERROR;
            }
            LogUtil.i(TAG, "unpublishService: moduleName: " + moduleName + " publishId: " + publishId);
            long ident = Binder.clearCallingIdentity();
            int code = ERROR;
            try {
                code = this.mDiscoverService.unpublishService(moduleName, publishId);
            } catch (RemoteException ex) {
                LogUtil.e(TAG, "unpublishService: " + ex.getMessage());
            }
            Binder.restoreCallingIdentity(ident);
            return code;
        }
    }
}
