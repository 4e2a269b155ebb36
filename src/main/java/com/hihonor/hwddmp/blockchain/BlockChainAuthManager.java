package com.hihonor.hwddmp.blockchain;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.hihonor.hwddmp.servicebus.IAuthListener;
import com.hihonor.hwddmp.servicebus.IDataBus;
import com.hihonor.hwddmp.utils.SystemUtils;

import java.lang.reflect.InvocationTargetException;

/**
 * This is the authentication manager for the block chain service. It binds the data bus service
 * and forwards block chain listener registration and auth data to it.
 */
public class BlockChainAuthManager {
    private static final String TAG = "BlockChainAuthManager";
    private static final String DATABUS_SERVICE_NAME = "DdmpDataBusService";
    private static final String DATABUS_SERVICE_ACTION = "com.hihonor.hwddmp.servicebus.DataBusService";
    private ServiceConnection serviceConn;
    private Context context;
    private ServiceBindListener bindListener;
    private IAuthListener bcListener; // the block chain listener registered to databus. Can be null.
    private IDataBus dataBus; // the data bus service interface. Can be null.
    private boolean isBinded;

    /**
     * init the block chain auth manager
     *
     * @param context  the context used to bind and unbind the data bus service.
     * @param callback the callback for binding the block chain service
     */
    public BlockChainAuthManager(Context context, ServiceBindListener callback) {
        this.context = context;
        this.dataBus = null;
        this.bindListener = callback;
        this.isBinded = false;
        this.bcListener = null;
        // The connection is built once here and reused, so unbindBusService passes the same
        // instance that bindService registered.
        this.serviceConn = createServiceConnection();
    }

    /**
     * To check the listener and service before register/unregister the block chain listener.
     */
    private boolean checkServiceAndListener(IAuthListener listener) {
        if (listener == null) {
            Log.e(TAG, "listener is null");
            return false;
        }

        return isServiceReady();
    }

    private ServiceConnection createServiceConnection() {
        return new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                Log.i(TAG, "DdmpDataBusService connected");
                // This may replace a reference already set by init(); whichever path sets dataBus
                // first is the one the other methods use.
                dataBus = IDataBus.Stub.asInterface(iBinder);
                if (bindListener != null) {
                    bindListener.onServiceConnected();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                Log.i(TAG, "DdmpDataBusService disconnected");
                dataBus = null;
                if (bindListener != null) {
                    bindListener.onServiceDisconnected();
                }
            }
        };
    }

    /**
     * Get the specific service reference by API in ServiceManager.
     *
     * @param name name of service, like "DdmpDataBusService"
     * @return the IBinder reference of service, return null if service is not found.
     */
    private static IBinder getServiceFromManager(String name) {
        IBinder service = null;
        try {
            Class<?> clz = Class.forName("android.os.ServiceManager");
            // ServiceManager is reached through reflection and an instance is created only to
            // serve as the receiver; getService is static, so the receiver is ignored. Any
            // reflection failure is logged and ends in a null return.
            Object obj = clz.getMethod("getService", String.class).invoke(clz.newInstance(), name);
            if (obj instanceof IBinder) {
                service = (IBinder) obj;
            }
        } catch (InstantiationException | InvocationTargetException | NoSuchMethodException |
                 IllegalAccessException | ClassNotFoundException exception) {
            Log.e(TAG, "failed to reflect " + name + " service from ServiceManager, reason: "
                    + exception.getMessage());
        }

        if (service == null) {
            Log.e(TAG, "Can not find " + name + " from ServiceManager");
            return null;
        }
        return service;
    }

    private boolean isServiceReady() {
        if (this.dataBus == null) {
            Log.e(TAG, "data bus is not ready");
            return false;
        }
        return true;
    }

    /**
     * This method will bind the DdmpDataBusService in the own package.
     */
    public void bindBusService() {
        Intent intent = new Intent(DATABUS_SERVICE_ACTION);
        intent.setPackage(SystemUtils.getSelfPackageName());
        if (this.context != null) {
            this.context.bindService(intent, serviceConn, Context.BIND_AUTO_CREATE);
            this.isBinded = true;
        } else {
            Log.e(TAG, "bindBusService: bad context");
        }
    }

    /**
     * This method will drop the data bus reference.
     */
    public void clean() {
        // Only the local reference is dropped; nothing is unregistered on the remote side and
        // bcListener keeps its value.
        if (isServiceReady()) {
            this.dataBus = null;
        }
    }

    /**
     * Init the DdmpDataBusService, this method will also link a death recipient to its binder.
     *
     * @return true if init finished successfully, otherwise return false.
     */
    public boolean init() {
        if (!isServiceReady()) {
            // Used when the bound connection has not delivered a binder yet. A null binder makes
            // asInterface return null, which the next check reports as failure.
            IBinder dataBusBinder = BlockChainAuthManager.getServiceFromManager(DATABUS_SERVICE_NAME);
            this.dataBus = IDataBus.Stub.asInterface(dataBusBinder);
            if (!isServiceReady()) {
                Log.e(TAG, "Failed to get databus service " + DATABUS_SERVICE_NAME);
                return false;
            }
        }

        // add the dead listener to the data bus:
        try {
            // Every successful init() call adds one more death recipient, so repeated calls link
            // several; each of them only clears dataBus.
            this.dataBus.asBinder().linkToDeath(() -> {
                Log.i(TAG, "the block chain auth manager is died");
                // clean myself:
                clean();
            }, 0);
        } catch (RemoteException ex) {
            Log.e(TAG, "Failed to link to death");
            // On link failure the reference obtained above is dropped, so a later call finds the
            // service not ready instead of using a binder already dead.
            this.clean();
            return false;
        }
        return true;
    }

    /**
     * register the auth listener for the block chain.
     *
     * @param listener the block chain listener. Can not be null.
     * @return The result code. 0 means success.
     */
    public int registerBlockChainListener(IAuthListener listener) {
        if (!checkServiceAndListener(listener)) {
            return -1;
        }

        int errorCode = -1;
        try {
            // The listener is cached only on a 0 result, so unregisterBlockChainListener accepts
            // only a listener that was accepted remotely.
            errorCode = this.dataBus.registerAuthListener(listener);
            if (errorCode == 0) {
                this.bcListener = listener;
            }
        } catch (RemoteException exception) {
            Log.e(TAG, "RemoteException: failed to register the block chain listener");
        }

        return errorCode;
    }

    /**
     * Send auth data to the auth library owner.
     *
     * @param source the name of the authLib owner. The source can not be null.
     * @param data   the byte array data to send.
     * @return a result code to indicate whether the authLib send the data successfully. 0 means success.
     */
    public int sendAuthData(String source, byte[] data) {
        if (source == null || data == null || data.length == 0) {
            Log.e(TAG, "sendAuthData: bad params");
            return -1;
        }

        if (!isServiceReady()) {
            return -1;
        }

        int errorCode = -1;
        try {
            // The value 4 is passed to the data bus unchanged; its meaning is defined by the
            // service.
            errorCode = this.dataBus.sendAuthData(source, 4, data);
        } catch (RemoteException exception) {
            Log.e(TAG, "RemoteException: send data failed");
        }
        return errorCode;
    }

    /**
     * Unbind the DdmpDataBusService.
     */
    public void unbindBusService() {
        this.clean();
        // unbindService is called whenever bindBusService registered the connection, whether or
        // not the connection has arrived or the service has since disconnected.
        if (this.isBinded && this.context != null) {
            this.context.unbindService(this.serviceConn);
            this.isBinded = false;
        } else {
            Log.e(TAG, "unbindBusService: bad context");
        }
    }

    /**
     * unregister the auth listener for the block chain.
     *
     * @param listener the block chain listener. Can not be null.
     * @return The result code. 0 means success.
     */
    public int unregisterBlockChainListener(IAuthListener listener) {
        if (!checkServiceAndListener(listener)) {
            return -1;
        }

        // Compared by identity: only the exact instance that registered successfully can be
        // unregistered.
        if (listener != this.bcListener) {
            Log.e(TAG, "unregisterAuthListener: not the registered listener");
            return -1;
        }

        int errorCode = -1;
        try {
            errorCode = this.dataBus.unregisterAuthListener(listener);
            if (errorCode == 0) {
                this.bcListener = null;
            }
        } catch (RemoteException exception) {
            Log.e(TAG, "RemoteException: failed to unregister the block chain listener");
        }

        return errorCode;
    }

    /**
     * The callback to notify whether the service is binded or not.
     */
    public interface ServiceBindListener {
        /**
         * call when service is connected
         */
        void onServiceConnected();

        /**
         * call when service is disconnected
         */
        void onServiceDisconnected();
    }

}
