/*
 * Defines a Binder interface that delivers one string message, used as a callback object another
 * process can invoke. Stub.asInterface gives the local Stub or a Proxy for a remote binder. The
 * Proxy writes the interface token and the string and makes a blocking transact with code 1.
 * Stub.onTransact checks the token, reads the string, calls onMsgCallBack and replies with an
 * empty success header.
 */
package com.hihonor.hwddmp.msgservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMsgCallBack extends IInterface {
    void onMsgCallBack(String msg) throws RemoteException;

    abstract class Stub extends Binder implements IMsgCallBack {
        private static final String DESCRIPTOR = "com.hihonor.hwddmp.msgservice.IMsgCallBack";
        public static final int TRANSACTION_onMsgCallBack = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMsgCallBack asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A binder from this process resolves to the Stub itself, so the callback runs
            // directly without parceling.
            return ((iInterface == null) || (!(iInterface instanceof IMsgCallBack)))
            ? new Proxy(iBinder) : (IMsgCallBack) iInterface;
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
                case TRANSACTION_onMsgCallBack:
                    // A token that does not match DESCRIPTOR rejects the call before the message
                    // is read.
                    data.enforceInterface(DESCRIPTOR);
                    onMsgCallBack(data.readString());
                    // The reply holds only the no-exception header, because onMsgCallBack returns
                    // nothing.
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IMsgCallBack {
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

            public void onMsgCallBack(String msgDirect) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(msgDirect);
                    // Flags 0 blocks the caller until the receiver's onMsgCallBack has returned,
                    // even though no value comes back.
                    mRemote.transact(TRANSACTION_onMsgCallBack, data, reply, 0);
                    // Surfaces an exception thrown on the receiving side as an exception here.
                    reply.readException();
                } finally {
                    // The parcels are recycled on every path, including when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
