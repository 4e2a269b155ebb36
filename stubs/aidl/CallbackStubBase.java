// Stand-in for the vendor account SDK's callback binder, which the first commit lacks. The account
// app answers a task through it: one transaction (RESULT) carrying the result code and an optional
// Bundle, which it hands to the task that sent it. The descriptor and code are this stand-in's own.
package aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import account.task.TaskCallbackStub;

public class CallbackStubBase extends Binder {
    public static final String DESCRIPTOR = "com.hihonor.cloudservice.ICloudAccountCallback";

    public static final int RESULT = FIRST_CALL_TRANSACTION;

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != RESULT) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        int result = data.readInt();
        Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
        if (bundle != null) {
            bundle.setClassLoader(getClass().getClassLoader());
        }
        ((TaskCallbackStub) this).task.deliver(result, bundle);
        if (reply != null) {
            reply.writeNoException();
        }
        return true;
    }
}
