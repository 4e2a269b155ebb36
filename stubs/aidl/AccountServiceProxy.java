// Stand-in for the vendor account SDK's proxy of the account app's service
// (com.hihonor.cloudservice.ICloudAccount), which the first commit lacks: it holds the binder that
// the tasks write their transactions to.
package aidl;

import android.os.IBinder;

public final class AccountServiceProxy implements ServiceBinder {
    public final IBinder remote;

    public AccountServiceProxy(IBinder remote) {
        this.remote = remote;
    }
}
