/*
 * Passes authentication data received from a peer device to a listener and returns an int result.
 * Unlike the channel listener, the proxy call waits for a reply: it sends the device id and the
 * data, then reads an exception marker and the result. The stub reads the same two arguments,
 * calls onAuthDataReceived and writes a no-exception marker followed by the result, matching the
 * order the proxy reads them.
 */
package com.hihonor.hwddmp.servicebus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAuthListener extends IInterface {

    public static abstract class Stub extends Binder implements IAuthListener {
        private static final String DESCRIPTOR = "com.hihonor.hwddmp.servicebus.IAuthListener";
        public static final int TRANSACTION_onAuthDataReceived = 1;

        public static class Proxy implements IAuthListener {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            /**
             * Blocks until the remote side replies; readException rethrows an exception reported
             * by the remote side before the int is read, and both parcels are recycled even when
             * it throws.
             */
            public int onAuthDataReceived(String peerDeviceId, byte[] msgData) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(peerDeviceId);
                    data.writeByteArray(msgData);
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAuthListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IAuthListener)) {
                return new Proxy(iBinder);
            }
            return (IAuthListener) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                if (code != 1598968902) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(DESCRIPTOR);
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            int _result = onAuthDataReceived(data.readString(), data.createByteArray());
            // The no-exception marker must come before the result because the proxy calls
            // readException before readInt.
            reply.writeNoException();
            reply.writeInt(_result);
            return true;
        }
    }

    int onAuthDataReceived(String peerDeviceId, byte[] msgData) throws RemoteException;
}
