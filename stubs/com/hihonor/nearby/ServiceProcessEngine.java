// Stand-in for the vendor's service-process engine ("ServiceProcessEngineService", package com.hihonor.nearby on
// a phone, bound with action com.hihonor.hwddmp.service.ServiceProcessEngineService), which binds services for its
// callers and is not available here. Not the vendor's code: it binds the named service (the name as the intent's
// action, the type as its package) through the phone's context and hands the binder it gets to the caller's
// callback; unbinding ends that connection.
package com.hihonor.nearby;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.hihonor.hwddmp.service.IBinderCallback;
import com.hihonor.hwddmp.service.ISpeService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceProcessEngine extends ISpeService.Stub {
    private static final String TAG = "ServiceProcessEngine";

    private final Context context;

    private final Map<String, ServiceConnection> connections = new ConcurrentHashMap<>();

    public ServiceProcessEngine(Context context) {
        this.context = context;
    }

    @Override
    public void bindRemoteService(String name, String type, IBinderCallback callback) {
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName component, IBinder binder) {
                try {
                    callback.onBinderReceived(name, binder);
                } catch (RemoteException e) {
                    Log.e(TAG, "callback: " + e);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName component) {
                connections.remove(name + "/" + type);
            }
        };
        if (context.bindService(new Intent(name).setPackage(type), connection, Context.BIND_AUTO_CREATE)) {
            connections.put(name + "/" + type, connection);
        } else {
            Log.e(TAG, "cannot bind " + name);
        }
    }

    @Override
    public void unbindRemoteService(String name, String type, String srcPkgName) {
        ServiceConnection connection = connections.remove(name + "/" + type);
        if (connection != null) {
            context.unbindService(connection);
        }
    }
}
