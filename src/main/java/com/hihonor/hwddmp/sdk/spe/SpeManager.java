/*
 * Binds to a remote service in another package through an Android bound-service connection and
 * forwards bind and unbind requests to it over an AIDL interface. bindSpeService has to be called
 * first: the connection callback stores the ISpeService proxy once the system connects, and
 * bindRemoteService and unbindRemoteService do nothing until then. The proxy is cleared again on
 * disconnect, and the listener given to the constructor is told of both transitions. The target
 * package starts as PACKAGE_NAME and can be changed with setPackageName before binding.
 */
package com.hihonor.hwddmp.sdk.spe;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.hihonor.hwddmp.service.IBinderCallback;
import com.hihonor.hwddmp.service.ISpeService;

public class SpeManager {
    private static final String PACKAGE_NAME = "com.hihonor.nearby";

    private Context context;

    private ServiceConnectionListener connectionListener;

    private ISpeService speService;

    private static final String SERVICE_NAME =
            "com.hihonor.hwddmp.service.ServiceProcessEngineService";

    private String packageName;

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // asInterface wraps the binder in a proxy for cross-process calls, or returns the
            // local object when the service lives in this process; storing it is what enables the
            // forwarding methods.
            speService = ISpeService.Stub.asInterface(iBinder);
            if (connectionListener != null) {
                connectionListener.onServiceConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Cleared so that later bind and unbind requests are skipped instead of calling into a
            // lost connection.
            speService = null;
            if (connectionListener != null) {
                connectionListener.onServiceDisconnected();
            }
        }

    };

    public SpeManager(Context context, ServiceConnectionListener connectionListener) {
        this.context = context;
        this.connectionListener = connectionListener;
        packageName = PACKAGE_NAME;
    }

    /**
     * Forwards only while connected; before onServiceConnected has run the call is dropped without
     * any error, and a RemoteException is logged rather than thrown to the caller.
     */
    public void bindRemoteService(String name, String type, IBinderCallback callback) {
        if (speService != null) {
            try {
                speService.bindRemoteService(name, type, callback);
            } catch (RemoteException e) {
                Log.e("SPE", "bindRemoteService err " + e.getMessage());
            }
        }
    }

    /**
     * Binding is asynchronous, so the proxy becomes usable only when onServiceConnected runs
     * later; setPackage makes the intent explicit, and BIND_AUTO_CREATE starts the service if it
     * is not running. Nothing happens when context or packageName is null.
     */
    public void bindSpeService() {
        Log.e("SPE", "call bindSpeService,context=" + context + ",package=" + packageName);
        if (context != null) {
            if (packageName != null) {
                Intent intent = new Intent(SERVICE_NAME);
                intent.setPackage(packageName);
                context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    /**
     * Takes effect for the next bind or unbind; a null value makes both bindSpeService and
     * unbindSpeService do nothing.
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void unbindRemoteService(String name, String type, String srcPkgName) {
        if (speService != null) {
            try {
                speService.unbindRemoteService(name, type, srcPkgName);
            } catch (RemoteException e) {
                Log.e("SPE", "unbindRemoteService err " + e.getMessage());
            }
        }
    }

    /**
     * unbindService is given the same connection object that bindSpeService registered; nothing
     * happens when context or packageName is null.
     */
    public void unbindSpeService() {
        if (context != null) {
            if (packageName != null) {
                Intent intent = new Intent(SERVICE_NAME);
                intent.setPackage(packageName);
                context.unbindService(connection);
            }
        }
    }

    /**
     * Implemented by callers to learn when the remote proxy becomes usable or is lost; both
     * methods are called from the connection callbacks above.
     */
    public interface ServiceConnectionListener {
        void onServiceConnected();
        void onServiceDisconnected();
    }
}
