/*
 * Defines a Binder interface with a single call, getLogUris, which returns a string array. Stub is
 * the service side: onTransact checks the interface token and answers transaction 1 by writing a
 * no-exception header, then the array. asInterface returns the Stub itself for an in-process
 * binder and wraps any other binder in Proxy. Proxy writes the token, transacts, rethrows a remote
 * exception through readException, then reads the array. Both sides must keep this write/read
 * order.
 */
package com.hihonor.hwddmp.sharelogs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface INearbyLogService extends IInterface {
    String[] getLogUris() throws RemoteException;

    public abstract static class Stub extends Binder implements INearbyLogService {
        private static final String DESCRIPTOR = "com.hihonor.hwddmp.sharelogs.INearbyLogService";

        public static final int TRANSACTION_getLogUris = 1;

        public Stub() {
            // Registering the descriptor makes queryLocalInterface on this binder return the Stub
            // itself, which asInterface relies on to skip the Proxy in-process.
            attachInterface(this, DESCRIPTOR);
        }

        public static INearbyLogService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface queryLocalInterface = obj
                    .queryLocalInterface(DESCRIPTOR);
            // A local interface of another type falls through to Proxy, so callers always get an
            // INearbyLogService or null.
            if (queryLocalInterface != null && (queryLocalInterface instanceof INearbyLogService)) {
                return (INearbyLogService) queryLocalInterface;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_getLogUris /* 1 */:
                    String[] getLogUris;
                    // enforceInterface throws SecurityException when the caller's token differs
                    // from DESCRIPTOR, so a mismatched client never reaches getLogUris.
                    data.enforceInterface(DESCRIPTOR);
                    getLogUris = getLogUris();
                    // The header must precede the array because Proxy calls readException before
                    // createStringArray.
                    reply.writeNoException();
                    reply.writeStringArray(getLogUris);
                    return true;
                case INTERFACE_TRANSACTION /* 1598968902 */:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements INearbyLogService {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public String[] getLogUris() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes this a two-way call, so the calling thread blocks until the
                    // reply parcel is filled.
                    this.mRemote.transact(TRANSACTION_getLogUris, _data, _reply, 0);
                    _reply.readException();
                    return _reply.createStringArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
