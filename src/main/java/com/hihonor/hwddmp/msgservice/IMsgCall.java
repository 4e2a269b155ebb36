/*
 * Defines a Binder interface whose single call sends a service name and an optional Bundle to
 * another process and returns an optional Bundle. Callers wrap an IBinder with Stub.asInterface
 * and get either the local Stub or a Proxy. The Proxy writes the interface token, the name, then a
 * presence flag with the Bundle, and makes a blocking transact with code 1. On the serving side,
 * Stub.onTransact checks the token, reads the fields back in the same order, runs call and writes
 * the result using the same flag scheme, so both sides must change together.
 */
package com.hihonor.hwddmp.msgservice;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMsgCall extends IInterface {
    Bundle call(String serviceName, Bundle params) throws RemoteException;

    abstract class Stub extends Binder implements IMsgCall {
        private static final String DESCRIPTOR = "com.hihonor.hwddmp.msgservice.IMsgCall";
        public static final int TRANSACTION_call = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMsgCall asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // queryLocalInterface returns the Stub itself when the binder lives in this process,
            // so calls skip parceling; any other binder is wrapped in a Proxy.
            return ((iInterface == null) || (!(iInterface instanceof IMsgCall)))
            ? new Proxy(iBinder) : (IMsgCall) iInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with this interface's name.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_call:
                    // The token written by the Proxy must match DESCRIPTOR, or the transaction is
                    // rejected before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // The int before the Bundle is a presence flag: 0 means null, and any other
                    // value means a Bundle follows.
                    Bundle result = call(data.readString(),
                        (data.readInt() != 0) ? Bundle.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();

                    // The same flag scheme as the request: 1 then the Bundle, or 0 alone for a
                    // null result.
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                default:
                    // Unknown codes are left to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IMsgCall {
            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public Bundle call(String serviceName, Bundle params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(serviceName);
                    if (params != null) {
                        data.writeInt(1);
                        params.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 makes this a synchronous call that blocks until the remote
                    // onTransact has written the reply.
                    mRemote.transact(TRANSACTION_call, data, reply, 0);
                    // Rethrows an exception reported by the remote side; it must come before
                    // reading the result because writeNoException wrote a header first.
                    reply.readException();
                    return (reply.readInt() != 0) ? Bundle.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
