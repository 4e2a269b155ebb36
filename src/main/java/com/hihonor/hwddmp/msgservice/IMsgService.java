/*
 * Defines a Binder interface that sends a message string to a named service together with a
 * callback, and returns an int. Stub.asInterface yields the local Stub or a Proxy. The Proxy
 * writes the token, the message, the service name and the callback's binder, then makes a blocking
 * transact with code 1. Stub.onTransact reads these fields in the same order, wraps the binder as
 * an IMsgCallBack so the service can later call back into the sender's process, and replies with
 * the int after a success header.
 */
package com.hihonor.hwddmp.msgservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMsgService extends IInterface {
    int sendMsg(String msg, String serviceName, IMsgCallBack callBack) throws RemoteException;

    abstract class Stub extends Binder implements IMsgService {
        private static final String DESCRIPTOR = "com.hihonor.hwddmp.msgservice.IMsgService";
        public static final int TRANSACTION_sendMsg = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMsgService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A binder in this process resolves to the Stub itself, so no parceling takes place.
            return ((iInterface == null) || (!(iInterface instanceof IMsgService)))
            ? new Proxy(iBinder) : (IMsgService) iInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_sendMsg:
                    // The call is rejected if the token does not match DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    // Read order must match the Proxy's write order: message, service name, then
                    // binder. A null binder yields a null callback because asInterface returns
                    // null for it.
                    int result = sendMsg(data.readString(), data.readString(),
                        IMsgCallBack.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    // The int follows the exception header, which is the order in which the Proxy
                    // reads them.
                    reply.writeInt(result);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IMsgService {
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

            public int sendMsg(String msg, String serviceName, IMsgCallBack callBack) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(msg);
                    data.writeString(serviceName);
                    // A null callback is sent as a null binder, so the service receives null
                    // rather than a Proxy.
                    data.writeStrongBinder((callBack != null) ? callBack.asBinder() : null);
                    // Flags 0 blocks until the remote sendMsg has returned its int.
                    mRemote.transact(TRANSACTION_sendMsg, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    // Both parcels are recycled even if transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
