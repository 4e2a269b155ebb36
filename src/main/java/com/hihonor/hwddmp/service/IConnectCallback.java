/*
 * Declares a marker callback that has no methods of its own. Its Stub exists only so a local
 * object can be passed as a binder with a connect request, and found again by DESCRIPTOR.
 */
package com.hihonor.hwddmp.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Callback handed to the nearby service with a connect request; the SDK calls no member of it.
 */
public interface IConnectCallback extends IInterface {
    abstract class Stub extends Binder implements IConnectCallback {
        public static final String DESCRIPTOR = "com.hihonor.hwddmp.service.IConnectCallback";

        public Stub() {
            // This registration lets asInterface return this object, rather than null, when it is
            // handed the stub's own binder.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Only a binder of this process is turned into the interface; a null binder or a foreign
         * one gives null.
         */
        public static IConnectCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IConnectCallback) {
                return (IConnectCallback) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            // The object serves as its own binder, which is what the connect calls carry to the
            // service.
            return this;
        }
    }
}
