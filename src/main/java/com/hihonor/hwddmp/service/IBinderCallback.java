/*
 * Declares the callback through which a bound remote service's binder is delivered, together with
 * the name it belongs to. A subclass of Stub implements onBinderReceived. The Stub constructor
 * registers that object under DESCRIPTOR, so asInterface can find it again through
 * queryLocalInterface.
 */
package com.hihonor.hwddmp.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Hands the binder of a remote service that the service-process engine bound.
 */
public interface IBinderCallback extends IInterface {
    void onBinderReceived(String name, IBinder binder) throws RemoteException;

    abstract class Stub extends Binder implements IBinderCallback {
        public static final String DESCRIPTOR = "com.hihonor.hwddmp.service.IBinderCallback";

        public Stub() {
            // Without this registration, queryLocalInterface in asInterface would return null,
            // even for a stub created in this process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Only a binder of this process is turned into the interface; a null binder or a foreign
         * one gives null.
         */
        public static IBinderCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IBinderCallback) {
                return (IBinderCallback) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder, so handing it over IPC gives the peer a reference to
            // this very object.
            return this;
        }
    }
}
