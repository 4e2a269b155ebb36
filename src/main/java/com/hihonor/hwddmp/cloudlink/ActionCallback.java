/*
 * Defines a cross-process callback that reports whether a requested action succeeded or failed,
 * together with the Stub that receives it and the Proxy that sends it. A holder in another process
 * calls the Proxy, which writes the interface token and arguments into a Parcel and sends
 * transaction 1 for success or 2 for failure. The receiving Stub checks the token, reads the
 * arguments back in the same order and calls the matching method on its implementation. It then
 * writes an empty exception header that the Proxy reads back.
 */
package com.hihonor.hwddmp.cloudlink;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ActionCallback extends IInterface {
    void onActionFailure(String message, int errorCode) throws RemoteException;

    void onActionSuccess() throws RemoteException;

    abstract class Stub extends Binder implements ActionCallback {
        private static final String DESCRIPTOR = "com.hihonor.hwddmp.cloudlink.ActionCallback";
        public static final int TRANSACTION_onActionFailure = 2;
        public static final int TRANSACTION_onActionSuccess = 1;

        public Stub() {
            this.attachInterface((IInterface)this, DESCRIPTOR);
        }

        /**
         * Returns the local implementation when the binder lives in this process, so calls skip
         * parceling entirely; any other binder is wrapped in a new Proxy. A null binder yields
         * null.
         */
        public static ActionCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ActionCallback) {
                return (ActionCallback)iin;
            }
            return new Proxy(binder);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Code 1 dispatches to onActionSuccess and code 2 to onActionFailure, whose message string
         * is read before the int, matching the order the Proxy writes them. Unrecognised codes
         * fall through to Binder's default handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                if (code != 2) {
                    if (code != 1598968902) {
                        return super.onTransact(code, data, reply, flags);
                    }
                    // The descriptor query is answered with the descriptor string without checking
                    // an interface token.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                data.enforceInterface(DESCRIPTOR);
                this.onActionFailure(data.readString(), data.readInt());
            } else {
                data.enforceInterface(DESCRIPTOR);
                this.onActionSuccess();
            }
            reply.writeNoException();
            return true;
        }

        public static class Proxy implements ActionCallback {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onActionFailure(String message, int errorCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(message);
                    data.writeInt(errorCode);
                    this.mRemote.transact(2, data, reply, 0);
                    // Rethrows here any exception the remote Stub recorded in the reply; the
                    // finally block recycles both parcels even when transact itself throws.
                    reply.readException();
                    return;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onActionSuccess() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                    return;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

    }

}
