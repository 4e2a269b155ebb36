/*
 * A binder interface with no methods of its own; its Stub is a local binder that hands itself back
 * as the interface.
 */
package com.hihonor.hwddmp.superbroadcast;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Listener of the nearby service's super broadcast, registered per broadcast name; the SDK calls
 * no member of it.
 */
public interface ISuperBroadcastListener extends IInterface {
    abstract class Stub extends Binder implements ISuperBroadcastListener {
        /**
         * The interface token; asInterface finds the stub only by this exact text.
         */
        public static final String DESCRIPTOR = "com.hihonor.hwddmp.superbroadcast.ISuperBroadcastListener";

        public Stub() {
            // Registers this object under DESCRIPTOR, which is what lets queryLocalInterface in
            // asInterface return it.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Only a binder of this process is turned into the interface; a null binder or a foreign
         * one gives null.
         */
        public static ISuperBroadcastListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISuperBroadcastListener) {
                return (ISuperBroadcastListener) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
