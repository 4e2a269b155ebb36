/*
 * A binder interface with no methods, passed to ITrustEngine.addOnTrustChangeListener; the Stub
 * gives a local binder that asInterface maps back to the listener.
 */
package com.hihonor.hwddmp.trustengine;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Told by the trust engine when trust changes (passed through; no members are called here).
 */
public interface ITrustChangeListener extends IInterface {
    abstract class Stub extends Binder implements ITrustChangeListener {
        /**
         * The interface token; the stub's registration and the asInterface lookup must use the
         * same text.
         */
        public static final String DESCRIPTOR = "com.hihonor.hwddmp.trustengine.ITrustChangeListener";

        public Stub() {
            // Makes queryLocalInterface(DESCRIPTOR) on this binder return this object.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Only a binder of this process is turned into the interface; a null binder or a foreign
         * one gives null.
         */
        public static ITrustChangeListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ITrustChangeListener) {
                return (ITrustChangeListener) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
