/*
 * Delivers channel events across processes: channel opened, channel closed and message received.
 * Proxy writes the interface token and arguments into a parcel and transacts with no reply parcel,
 * so callers get neither a result nor a remote exception back. Stub checks the token, reads the
 * arguments in the same order and calls the matching abstract method. asInterface lets a caller in
 * the same process use the local object directly instead of a proxy.
 */
package com.hihonor.hwddmp.servicebus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAuthChannelListener extends IInterface {

    public static abstract class Stub extends Binder implements IAuthChannelListener {
        private static final String DESCRIPTOR = "com.hihonor.hwddmp.servicebus.IAuthChannelListener";
        /**
         * These codes must match between the Proxy transact calls and the Stub dispatch; changing
         * only one side sends calls to the wrong method.
         */
        public static final int TRANSACTION_onChannelClosed = 2;
        public static final int TRANSACTION_onChannelOpened = 1;
        public static final int TRANSACTION_onMsgReceived = 3;

        public static class Proxy implements IAuthChannelListener {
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

            public void onChannelClosed(long channelId, String reason) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeLong(channelId);
                    data.writeString(reason);
                    // No reply parcel is passed and none is read, so the call returns neither a
                    // result nor a remote exception.
                    this.mRemote.transact(2, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            public void onChannelOpened(long channelId, String peerDevId, String peerBusName, boolean isServerSide) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeLong(channelId);
                    data.writeString(peerDevId);
                    data.writeString(peerBusName);
                    // The boolean travels as an int, 1 for true and 0 for false; onTransact treats
                    // any non-zero value as true.
                    data.writeInt(isServerSide ? 1 : 0);
                    this.mRemote.transact(1, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            public void onMsgReceived(long channelId, byte[] msgData) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeLong(channelId);
                    data.writeByteArray(msgData);
                    this.mRemote.transact(3, data, null, 1);
                } finally {
                    data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local implementation when the binder is in this process and implements this
         * interface, otherwise wraps it in a Proxy; a null binder gives null.
         */
        public static IAuthChannelListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IAuthChannelListener)) {
                return new Proxy(iBinder);
            }
            return (IAuthChannelListener) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_onChannelOpened) {
                if (code != TRANSACTION_onChannelClosed) {
                    if (code != TRANSACTION_onMsgReceived) {
                        // For this code the stub replies with its descriptor without checking an
                        // interface token; any other unknown code goes to Binder's default
                        // handling.
                        if (code != 1598968902) {
                            return super.onTransact(code, data, reply, flags);
                        }
                        reply.writeString(DESCRIPTOR);
                        return true;
                    }
                    // enforceInterface rejects a parcel whose token does not match the descriptor
                    // before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    onMsgReceived(data.readLong(), data.createByteArray());
                    return true;
                }
                data.enforceInterface(DESCRIPTOR);
                onChannelClosed(data.readLong(), data.readString());
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            onChannelOpened(data.readLong(), data.readString(), data.readString(), data.readInt() != 0 ? true : false);
            return true;
        }
    }

    void onChannelClosed(long channelId, String reason) throws RemoteException;

    void onChannelOpened(long channelId, String peerDevId, String peerBusName, boolean isServerSide) throws RemoteException;

    void onMsgReceived(long channelId, byte[] msgData) throws RemoteException;
}
