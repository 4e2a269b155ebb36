/*
 * Binder callback that reports a verification result. onDeviceVerifyPass carries the verified
 * node's BasicInfo, and onDeviceVerifyFail carries a reason string.
 */
package com.hihonor.hwddmp.deviceinfo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Result of a device verification, called by the nearby service once per request.
 */
public interface VerifyCallback extends IInterface {
    void onDeviceVerifyPass(BasicInfo info) throws RemoteException;

    void onDeviceVerifyFail(String reason) throws RemoteException;

    abstract class Stub extends Binder implements VerifyCallback {
        public static final String DESCRIPTOR = "com.hihonor.hwddmp.deviceinfo.VerifyCallback";

        public Stub() {
            // attachInterface links DESCRIPTOR to this object, which is the entry asInterface's
            // queryLocalInterface looks up.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Only a binder of this process is turned into the interface; a null binder or a foreign
         * one gives null.
         */
        public static VerifyCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            // The instanceof test also turns a null lookup result into a null return.
            if (iin instanceof VerifyCallback) {
                return (VerifyCallback) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            // The Stub is its own binder.
            return this;
        }
    }
}
