/*
 * Wraps a bound service on behalf of one named module. bindCloudLink starts an asynchronous bind,
 * and the connection listener then marks the wrapper bound, registers the module's
 * CloudLinkCallback with the service and notifies that callback. From then on each public method
 * forwards to the service; before that, or after unbinding, each one only logs an error and
 * returns null, false or nothing. Every forwarded call catches RemoteException and logs it, so
 * failures show up only as default return values or through the ActionCallback passed in.
 * unbindCloudLink removes the module from the service, unbinds and clears the bound flag.
 */
package com.hihonor.hwddmp.cloudlink;

import app.helpers.MessageBuilder;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.hwddmp.utils.LogUtil;
import com.hihonor.hwddmp.utils.SystemUtils;

public class CloudLink {
    private static final String REMOTE_EXCEPTION = "RemoteException: ";
    private static final String TAG = "CloudLink";
    private String clientId;
    private CloudLinkCallback mCallback;
    private Context mContext;
    /**
     * Null until the service connects; it is only dereferenced on paths guarded by isBound.
     */
    private ICloudLinkService mCloudLinkService = null;
    /**
     * Set by the connection listener and cleared on disconnect and in unbindCloudLink; every
     * remote call checks it first.
     */
    private boolean isBound = false;
    /**
     * True only after bindService has returned true, so unbindService is called just for a
     * connection that was actually registered; Android's unbindService throws
     * IllegalArgumentException for an unregistered connection.
     */
    private boolean isBindRequested = false;
    /**
     * Identifies this client to the service and is passed as the first argument to connect,
     * subscribe, unsubscribe and removeModule so the service can keep state per module.
     */
    private String moduleName;
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        // The callback is registered under the module name before onServiceConnected is forwarded,
        // so the client hears of the connection only once the service can deliver to it. If
        // addCallback throws, onServiceConnected is skipped but isBound stays true.
        public void onServiceConnected(ComponentName componentName, IBinder binder) {
            LogUtil.i(TAG, new String[]{CloudLink.this.moduleName + " Bind service success"});
            CloudLink.this.isBound = true;
            CloudLink.this.mCloudLinkService = ICloudLinkService.Stub.asInterface(binder);
            try {
                CloudLink.this.mCloudLinkService.addCallback(CloudLink.this.moduleName, CloudLink.this.mCallback);
                CloudLink.this.mCallback.onServiceConnected();
            }
            catch (RemoteException e) {
                LogUtil.e(TAG, MessageBuilder.appendError(e, MessageBuilder.builder("RemoteException: ")));
            }
        }

        // Android calls this when the service's process goes away; clearing isBound makes later
        // calls log instead of using the dead proxy, which itself is kept.
        public void onServiceDisconnected(ComponentName componentName) {
            CloudLink.this.isBound = false;
            LogUtil.i(TAG, new String[]{"Service disconnect"});
            try {
                CloudLink.this.mCallback.onServiceDisconnected();
            }
            catch (RemoteException e) {
                LogUtil.e(TAG, MessageBuilder.appendError(e, MessageBuilder.builder("RemoteException: ")));
            }
        }
    };

    /**
     * Only stores the values and configures logging; nothing is bound until bindCloudLink. The
     * application context must be an Application or the cast throws ClassCastException.
     */
    public CloudLink(Context context, String moduleName, CloudLinkCallback cloudLinkCallback) {
        LogUtil.i(TAG, new String[]{MessageBuilder.concat("Call constructor for module:  ", moduleName)});
        this.moduleName = moduleName;
        this.mContext = context;
        this.mCallback = cloudLinkCallback;
        LogUtil.setApplication((Application)context.getApplicationContext());
        LogUtil.setIsDebug(true);
    }

    public void bindCloudLink() {
        LogUtil.i(TAG, new String[]{MessageBuilder.builder("Call bind for module: ").append(this.moduleName).toString()});
        // The intent is limited to this app's own package because Android rejects implicit service
        // intents that carry no package.
        Intent intent = new Intent("com.hihonor.hwddmp.cloudlink.CloudLinkService");
        intent.setPackage(SystemUtils.getSelfPackageName());
        // A true return means only that the bind is pending; isBound becomes true later, when the
        // listener runs, so calls made right after this still see an unbound wrapper.
        if (this.mContext.bindService(intent, this.mServiceConnection, Context.BIND_AUTO_CREATE)) {
            this.isBindRequested = true;
            LogUtil.i(TAG, new String[]{"Bind cloud link"});
        } else {
            LogUtil.e(TAG, "Bind cloud link fail");
        }
    }

    /**
     * The module name is prepended to the arguments, and the outcome is reported through
     * actionCallback rather than returned. If the remote call fails, only a log entry is written
     * and the callback may never fire.
     */
    public void connect(String productId, String deviceId, ActionCallback actionCallback) {
        LogUtil.i(TAG, new String[]{MessageBuilder.builder("Call connect for module:  ").append(this.moduleName).toString()});
        if (this.isBound) {
            // If this runs inside an incoming binder call, clearing the identity makes the
            // outgoing call carry this process's identity instead of the original caller's; the
            // saved token puts it back afterwards.
            long ident = Binder.clearCallingIdentity();
            try {
                this.mCloudLinkService.connect(this.moduleName, productId, deviceId, actionCallback);
            }
            catch (RemoteException e) {
                LogUtil.e(TAG, MessageBuilder.appendError(e, MessageBuilder.builder("RemoteException: ")));
            }
            Binder.restoreCallingIdentity(ident);
        } else {
            LogUtil.e(TAG, MessageBuilder.join(new StringBuilder(), this.moduleName, " Service haven't bound yet"));
        }
    }

    /**
     * Like connect, passes the module name and reports the outcome only through actionCallback.
     */
    public void disconnect(ActionCallback actionCallback) {
        LogUtil.i(TAG, new String[]{MessageBuilder.builder("Call disconnect for module:  ").append(this.moduleName).toString()});
        if (this.isBound) {
            long ident = Binder.clearCallingIdentity();
            try {
                this.mCloudLinkService.disconnect(this.moduleName, actionCallback);
            }
            catch (RemoteException e) {
                LogUtil.e(TAG, MessageBuilder.appendError(e, MessageBuilder.builder("RemoteException: ")));
            }
            Binder.restoreCallingIdentity(ident);
        } else {
            LogUtil.e(TAG, MessageBuilder.join(new StringBuilder(), this.moduleName, " disconnect: Service haven't bound yet"));
        }
    }

    /**
     * Returns null both when the wrapper is not bound and when the remote call fails, so a null
     * result does not tell the caller which of the two happened.
     */
    public String getLocalDevId() {
        String message = MessageBuilder.builder("Call getlogcaldevid for module:  ").append(this.moduleName).toString();
        String devId = null;
        LogUtil.i(TAG, new String[]{message});
        if (this.isBound) {
            long ident = Binder.clearCallingIdentity();
            try {
                devId = this.mCloudLinkService.getLocalDevId();
            }
            catch (RemoteException e) {
                LogUtil.e(TAG, MessageBuilder.appendError(e, MessageBuilder.builder("RemoteException: ")));
            }
            Binder.restoreCallingIdentity(ident);
            return devId;
        }
        LogUtil.e(TAG, MessageBuilder.join(new StringBuilder(), this.moduleName, " getLocalDevId: Service haven't bound yet"));
        return null;
    }

    /**
     * Reports false for three different cases: not bound, remote failure, or the service saying it
     * is not connected.
     */
    public boolean isConnected() {
        String message = MessageBuilder.builder("Call isconnected for module:  ").append(this.moduleName).toString();
        boolean connected = false;
        LogUtil.i(TAG, new String[]{message});
        if (this.isBound) {
            long ident = Binder.clearCallingIdentity();
            try {
                connected = this.mCloudLinkService.isConnected();
            }
            catch (RemoteException e) {
                LogUtil.e(TAG, MessageBuilder.appendError(e, MessageBuilder.builder("RemoteException: ")));
            }
            Binder.restoreCallingIdentity(ident);
        } else {
            LogUtil.e(TAG, MessageBuilder.join(new StringBuilder(), this.moduleName, " isConnected: Service haven't bound yet"));
        }
        return connected;
    }

    /**
     * Unlike connect and subscribe, no module name is sent; topic, payload and qos go to the
     * service unchanged.
     */
    public void publish(String topic, byte[] payload, int qos, ActionCallback actionCallback) {
        LogUtil.i(TAG, new String[]{MessageBuilder.builder("Call publish for module:  ").append(this.moduleName).toString()});
        if (this.isBound) {
            long ident = Binder.clearCallingIdentity();
            try {
                this.mCloudLinkService.publish(topic, payload, qos, actionCallback);
            }
            catch (RemoteException e) {
                LogUtil.e(TAG, MessageBuilder.appendError(e, MessageBuilder.builder("RemoteException: ")));
            }
            Binder.restoreCallingIdentity(ident);
        } else {
            LogUtil.e(TAG, MessageBuilder.join(new StringBuilder(), this.moduleName, " publish: Service haven't bound yet"));
        }
    }

    /**
     * Forwards the value without the module name and returns nothing, so neither success nor
     * failure is visible to the caller.
     */
    public void setDevSecret(String devSecret) {
        LogUtil.i(TAG, new String[]{MessageBuilder.builder("Call setdevsecret for module:  ").append(this.moduleName).toString()});
        if (this.isBound) {
            long ident = Binder.clearCallingIdentity();
            try {
                this.mCloudLinkService.setDevSecret(devSecret);
            }
            catch (RemoteException e) {
                LogUtil.e(TAG, MessageBuilder.appendError(e, MessageBuilder.builder("RemoteException: ")));
            }
            Binder.restoreCallingIdentity(ident);
        } else {
            LogUtil.e(TAG, MessageBuilder.join(new StringBuilder(), this.moduleName, " setDevSecret: Service haven't bound yet"));
        }
    }

    /**
     * Returns the service's answer; false also covers the unbound and failed-call cases.
     */
    public boolean setServerUri(String serverUri) {
        String message = MessageBuilder.builder("setServerUri: called by: ").append(this.moduleName).toString();
        boolean result = false;
        LogUtil.i(TAG, new String[]{message});
        if (this.isBound) {
            long ident = Binder.clearCallingIdentity();
            try {
                result = this.mCloudLinkService.setServerUri(serverUri);
            }
            catch (RemoteException e) {
                LogUtil.e(TAG, MessageBuilder.appendError(e, MessageBuilder.builder("RemoteException: ")));
            }
            Binder.restoreCallingIdentity(ident);
        } else {
            LogUtil.e(TAG, MessageBuilder.builder(" setServerUri: Service haven't bound by ").append(this.moduleName).toString());
        }
        return result;
    }

    /**
     * Same pattern as setServerUri: the service's boolean is returned, with false for unbound or a
     * failed call.
     */
    public boolean setTestValue(int value) {
        String message = MessageBuilder.builder("setTestValue: called by: ").append(this.moduleName).toString();
        boolean result = false;
        LogUtil.i(TAG, new String[]{message});
        if (this.isBound) {
            long ident = Binder.clearCallingIdentity();
            try {
                result = this.mCloudLinkService.setTestValue(value);
            }
            catch (RemoteException e) {
                LogUtil.e(TAG, MessageBuilder.appendError(e, MessageBuilder.builder("RemoteException: ")));
            }
            Binder.restoreCallingIdentity(ident);
        } else {
            LogUtil.e(TAG, MessageBuilder.builder(" setTestValue: Service haven't bound by ").append(this.moduleName).toString());
        }
        return result;
    }

    /**
     * Subscribes a single filter under this module's name; the service answers through
     * actionCallback.
     */
    public void subscribe(String topicFilter, int qos, ActionCallback actionCallback) {
        LogUtil.i(TAG, new String[]{MessageBuilder.builder("Call subscribe for module:  ").append(this.moduleName).toString()});
        if (this.isBound) {
            long ident = Binder.clearCallingIdentity();
            try {
                this.mCloudLinkService.subscribe(this.moduleName, topicFilter, qos, actionCallback);
            }
            catch (RemoteException e) {
                LogUtil.e(TAG, MessageBuilder.appendError(e, MessageBuilder.builder("RemoteException: ")));
            }
            Binder.restoreCallingIdentity(ident);
        } else {
            LogUtil.e(TAG, MessageBuilder.join(new StringBuilder(), this.moduleName, " subscribe: Service haven't bound yet"));
        }
    }

    /**
     * Sends the filters and their qos values as two parallel arrays to subscribeArray; pairing
     * them by index is left to the service.
     */
    public void subscribe(String[] topicFilters, int[] qos, ActionCallback actionCallback) {
        LogUtil.i(TAG, new String[]{MessageBuilder.builder("Call subscribearray for module:  ").append(this.moduleName).toString()});
        if (this.isBound) {
            long ident = Binder.clearCallingIdentity();
            try {
                this.mCloudLinkService.subscribeArray(this.moduleName, topicFilters, qos, actionCallback);
            }
            catch (RemoteException e) {
                LogUtil.e(TAG, MessageBuilder.appendError(e, MessageBuilder.builder("RemoteException: ")));
            }
            Binder.restoreCallingIdentity(ident);
        } else {
            LogUtil.e(TAG, MessageBuilder.join(new StringBuilder(), this.moduleName, " subscribeArray: Service haven't bound yet"));
        }
    }

    /**
     * The order matters: removeModule is sent while the proxy is still usable, then the connection
     * is released, then the flag is cleared. Calling it when never bound only logs, and a second
     * call skips unbindService because isBindRequested was reset.
     */
    public void unbindCloudLink() {
        LogUtil.i(TAG, new String[]{MessageBuilder.builder("Call unbind for module: ").append(this.moduleName).toString()});
        if (this.isBound) {
            try {
                this.mCloudLinkService.removeModule(this.moduleName);
            }
            catch (RemoteException e) {
                LogUtil.e(TAG, MessageBuilder.appendError(e, MessageBuilder.builder("RemoteException: ")));
            }
        } else {
            LogUtil.e(TAG, MessageBuilder.join(new StringBuilder(), this.moduleName, " unbindCloudLink: Service haven't bound yet"));
        }
        if (this.isBindRequested) {
            this.isBindRequested = false;
            this.mContext.unbindService(this.mServiceConnection);
        }
        // Cleared here because Android does not call onServiceDisconnected for an unbind the
        // client requested itself.
        this.isBound = false;
    }

    /**
     * Removes a single filter for this module; the outcome arrives through actionCallback.
     */
    public void unsubscribe(String topicFilter, ActionCallback actionCallback) {
        LogUtil.i(TAG, new String[]{MessageBuilder.builder("Call unsubscribe for module:  ").append(this.moduleName).toString()});
        if (this.isBound) {
            long ident = Binder.clearCallingIdentity();
            try {
                this.mCloudLinkService.unsubscribe(this.moduleName, topicFilter, actionCallback);
            }
            catch (RemoteException e) {
                LogUtil.e(TAG, MessageBuilder.appendError(e, MessageBuilder.builder("RemoteException: ")));
            }
            Binder.restoreCallingIdentity(ident);
        } else {
            LogUtil.e(TAG, MessageBuilder.join(new StringBuilder(), this.moduleName, " unsubscribe: Service haven't bound yet"));
        }
    }

    /**
     * Array form of unsubscribe, sent to unsubscribeArray with the module name.
     */
    public void unsubscribe(String[] topicFilters, ActionCallback actionCallback) {
        LogUtil.i(TAG, new String[]{MessageBuilder.builder("Call unsubscribearray for module:  ").append(this.moduleName).toString()});
        if (this.isBound) {
            long ident = Binder.clearCallingIdentity();
            try {
                this.mCloudLinkService.unsubscribeArray(this.moduleName, topicFilters, actionCallback);
            }
            catch (RemoteException e) {
                LogUtil.e(TAG, MessageBuilder.appendError(e, MessageBuilder.builder("RemoteException: ")));
            }
            Binder.restoreCallingIdentity(ident);
        } else {
            LogUtil.e(TAG, MessageBuilder.join(new StringBuilder(), this.moduleName, " unsubscribeArray: Service haven't bound yet"));
        }
    }
}
