/*
 * Binder interface with no methods of its own. Its Stub lets a local object be passed as a binder
 * and found again through DESCRIPTOR.
 */
package com.hihonor.hwddmp.discover;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Callback handed to the discover service with a discovery request; the SDK calls no member of it.
 */
public interface IDiscoveryCallback extends IInterface {
    abstract class Stub extends Binder implements IDiscoveryCallback {
        public static final String DESCRIPTOR = "com.hihonor.hwddmp.discover.IDiscoveryCallback";

        public Stub() {
            // attachInterface links DESCRIPTOR to this object, which is the entry asInterface's
            // queryLocalInterface looks up.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Only a binder of this process is turned into the interface; a null binder or a foreign
         * one gives null.
         */
        public static IDiscoveryCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            // The instanceof test also turns a null lookup result into a null return.
            if (iin instanceof IDiscoveryCallback) {
                return (IDiscoveryCallback) iin;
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
