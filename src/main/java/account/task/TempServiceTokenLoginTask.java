/*
 * Asks the remote account service to log in with a temporary service token, sending transaction 8
 * with the package name, sdkVersion, an optional extras bundle and a TaskCallbackStub in mode 2.
 * Unlike the ServiceTokenTask requests, no ticket string is written, and the login callback is
 * handed to BaseTask's constructor instead of being kept in a field here. A timeout falls back to
 * a default error and goes to the inherited onError.
 */
package account.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import app.logging.Logger;
import account.domain.LoginCallback;
import tasks.BaseTask;
import aidl.AccountServiceProxy;
import aidl.AidlClientManager;
import aidl.ResultCodes;
import aidl.ServiceBinder;
import auth.AuthError;

public final class TempServiceTokenLoginTask extends BaseTask {

    public String appToken;
    public String clientId;
    /**
     * Written as the int that follows the package name; it is the same value ServiceTokenTask
     * sends as appId.
     */
    public final int sdkVersion = 43000000;
    public final Bundle extras;
    public String userId;

    public boolean loggedIn;
    public String packageName;

    public String deviceId;

    /**
     * The callback goes to BaseTask, so error delivery depends on BaseTask's onError.
     */
    public TempServiceTokenLoginTask(Context context, Bundle bundle, LoginCallback callback) {
        super(context, callback);
        this.extras = bundle;
    }

    @Override
    public final void execute() {
        String errorMessage;
        Logger.info("LoginByTempServiceTokenTask", "LoginByTempServiceTokenTask execute", true);
        AidlClientManager taskHandlerManagerAidl = AidlClientManager.getInstance(this.context);

        if (taskHandlerManagerAidl == null) {
            errorMessage = "aidlClientManager is null";
        } else {
            if (this.context != null) {
                // The package name is kept in a field as well as written into the request.
                this.packageName = this.context.getPackageName();
                ServiceBinder serviceBinder = taskHandlerManagerAidl.service;
                try {
                    int version = this.sdkVersion;
                    Bundle bundle = this.extras;
                        // Mode 2 sets this stub apart from the two ServiceTokenTask request kinds,
                        // which use 0 and 1.
                        TaskCallbackStub callbackStub = new TaskCallbackStub(this, 2);
                        AccountServiceProxy serviceProxy = (AccountServiceProxy) serviceBinder;
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();

                        try {
                            // The read order is interface token, package name, version, presence
                            // flag with bundle, then the callback binder; there is no ticket
                            // string.
                            data.writeInterfaceToken("com.hihonor.cloudservice.ICloudAccount");
                            data.writeString(this.packageName);
                            data.writeInt(version);
                            if (bundle != null) {
                                data.writeInt(1);
                                bundle.writeToParcel(data, 0);
                            } else {
                                data.writeInt(0);
                            }
                            data.writeStrongBinder(callbackStub);
                            if (!serviceProxy.remote.transact(8, data, reply, 0)) {
                                int code = ResultCodes.code;
                            }
                            // Rethrows any exception the service recorded in the reply; the
                            // finally block still recycles both parcels.
                            reply.readException();
                            return;
                        } finally {
                            reply.recycle();
                            data.recycle();
                        }

                    } catch (RemoteException e) {
                        // Only logged; no error callback is raised for a failed transaction.
                        Logger.info("LoginByTempServiceTokenTask", "remote exception", true);
                        return;
                    }

            } else {
                errorMessage = "context is null";
            }
        }
        // Reached only when the client manager or the context is null, and nothing is sent.
        Logger.error("LoginByTempServiceTokenTask", errorMessage);
    }

    @Override
    public final void onTimeout(AuthError authError) {
        // A null error becomes code 39, so onError never receives null from a timeout.
        AuthError timeoutError = authError == null ? new AuthError(39, "timeout. retry again") : authError;
        Logger.info("LoginByTempServiceTokenTask", "timeout. retry again", true);
        onError(timeoutError);
    }
}
