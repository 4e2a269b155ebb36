// Stand-in for the vendor account SDK's client of the account app's service, which the first commit
// lacks. It binds the service of the account app (package com.hihonor.id, action ACTION, which is
// this stand-in's own) once for the application and starts each submitted task when it is
// connected.
package aidl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

import auth.AuthError;
import tasks.BaseTask;

public final class AidlClientManager {
    public static final String PACKAGE = "com.hihonor.id";

    public static final String ACTION = "com.hihonor.id.action.CLOUD_ACCOUNT";

    private static AidlClientManager instance;

    private final Context context;

    private final List<BaseTask> pending = new ArrayList<>();

    private boolean binding;

    public volatile ServiceBinder service;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            List<BaseTask> tasks;
            synchronized (AidlClientManager.this) {
                service = new AccountServiceProxy(binder);
                tasks = new ArrayList<>(pending);
                pending.clear();
            }
            for (BaseTask task : tasks) {
                task.start();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (AidlClientManager.this) {
                service = null;
                binding = false;
            }
        }
    };

    private AidlClientManager(Context context) {
        this.context = context;
    }

    /** One client an application; null without a context. */
    public static synchronized AidlClientManager getInstance(Context context) {
        if (context == null) {
            return null;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new AidlClientManager(app);
        }
        return instance;
    }

    /** Starts the task now when the service is connected, else once it is. */
    public void submit(BaseTask task) {
        boolean connected;
        boolean bind = false;
        synchronized (this) {
            connected = service != null;
            if (!connected) {
                pending.add(task);
                bind = !binding;
                binding = true;
            }
        }
        if (connected) {
            task.start();
        } else if (bind && !context.bindService(new Intent(ACTION).setPackage(PACKAGE), connection,
                Context.BIND_AUTO_CREATE)) {
            List<BaseTask> failed;
            synchronized (this) {
                binding = false;
                failed = new ArrayList<>(pending);
                pending.clear();
            }
            for (BaseTask each : failed) {
                each.onError(new AuthError(34, "honor id is not exit"));
            }
        }
    }
}
