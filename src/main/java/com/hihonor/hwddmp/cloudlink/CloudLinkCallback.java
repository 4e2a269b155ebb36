/*
 * Defines the cross-process callback through which the service reports connection state and
 * incoming messages, with a Stub that receives calls and a Proxy that sends them. Codes 1 to 5 map
 * in turn to onServiceConnected, onServiceDisconnected, connectComplete, connectionLost and
 * messageArrived. Each Proxy method writes the interface token and its arguments, and the Stub's
 * onTransact checks the token and reads them back in the same order. CloudLink registers one
 * implementation with the service through addCallback and also calls its onServiceConnected and
 * onServiceDisconnected itself from its own connection listener.
 */
package com.hihonor.hwddmp.cloudlink;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CloudLinkCallback extends IInterface {
    void connectComplete(boolean connected) throws RemoteException;

    void connectionLost(String cause, int errorCode) throws RemoteException;

    void messageArrived(String topic, byte[] payload) throws RemoteException;

    void onServiceConnected() throws RemoteException;

    void onServiceDisconnected() throws RemoteException;

    abstract class Stub extends Binder implements CloudLinkCallback {
        private static final String DESCRIPTOR = "com.hihonor.hwddmp.cloudlink.CloudLinkCallback";
        public static final int TRANSACTION_connectComplete = 3;
        public static final int TRANSACTION_connectionLost = 4;
        public static final int TRANSACTION_messageArrived = 5;
        public static final int TRANSACTION_onServiceConnected = 1;
        public static final int TRANSACTION_onServiceDisconnected = 2;

        public Stub() {
            this.attachInterface((IInterface)this, DESCRIPTOR);
        }

        /**
         * Returns the same-process implementation when the descriptor matches, so local callers
         * avoid parceling; otherwise wraps the binder in a Proxy. A null binder gives null.
         */
        public static CloudLinkCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof CloudLinkCallback) {
                return (CloudLinkCallback)iin;
            }
            return new Proxy(binder);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * The nested checks route codes 1 to 5 to their methods; each handled code then falls
         * through to write an empty exception header, which lets the Proxy's readException return
         * normally. Any other code goes to Binder's default handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                if (code != 2) {
                    if (code != 3) {
                        if (code != 4) {
                            if (code != 5) {
                                if (code != 1598968902) {
                                    return super.onTransact(code, data, reply, flags);
                                }
                                // The descriptor query is answered with the descriptor string and
                                // skips the token check.
                                reply.writeString(DESCRIPTOR);
                                return true;
                            }
                            data.enforceInterface(DESCRIPTOR);
                            // The topic is read before the payload, matching the Proxy's write
                            // order; createByteArray gives null when the sender wrote a null
                            // array.
                            this.messageArrived(data.readString(), data.createByteArray());
                        } else {
                            data.enforceInterface(DESCRIPTOR);
                            this.connectionLost(data.readString(), data.readInt());
                        }
                    } else {
                        data.enforceInterface(DESCRIPTOR);
                        // Booleans travel as ints: the Proxy writes 1 for true and 0 for false,
                        // and any non-zero value reads back as true.
                        boolean connected = data.readInt() != 0;
                        this.connectComplete(connected);
                    }
                } else {
                    data.enforceInterface(DESCRIPTOR);
                    this.onServiceDisconnected();
                }
            } else {
                data.enforceInterface(DESCRIPTOR);
                this.onServiceConnected();
            }
            reply.writeNoException();
            return true;
        }

        public static class Proxy implements CloudLinkCallback {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void connectComplete(boolean connected) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Written as an int because the Stub reads an int and treats non-zero as true.
                    data.writeInt(connected ? 1 : 0);
                    this.mRemote.transact(3, data, reply, 0);
                    reply.readException();
                    return;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void connectionLost(String cause, int errorCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cause);
                    data.writeInt(errorCode);
                    // Code 4 must match the Stub's connectionLost branch, which reads the cause
                    // string and then the error code, in the order written above.
                    this.mRemote.transact(4, data, reply, 0);
                    reply.readException();
                    return;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void messageArrived(String topic, byte[] payload) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(topic);
                    // writeByteArray records the length before the bytes, which is the layout the
                    // Stub's createByteArray expects.
                    data.writeByteArray(payload);
                    this.mRemote.transact(5, data, reply, 0);
                    reply.readException();
                    return;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onServiceConnected() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(1, data, reply, 0);
                    // Surfaces here any exception reported by the receiving side; the finally
                    // block recycles both parcels on every path.
                    reply.readException();
                    return;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onServiceDisconnected() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Code 2 sends only the interface token, because onServiceDisconnected takes
                    // no arguments.
                    this.mRemote.transact(2, data, reply, 0);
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
