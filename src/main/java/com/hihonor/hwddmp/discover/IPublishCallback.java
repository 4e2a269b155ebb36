/*
 * Binder interface with no methods of its own. Its Stub lets a local object be passed as a binder
 * and found again through DESCRIPTOR.
 */
package com.hihonor.hwddmp.discover;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Callback handed to the discover service with a publish request; the SDK calls no member of it.
 */
public interface IPublishCallback extends IInterface {
    abstract class Stub extends Binder implements IPublishCallback {
        public static final String DESCRIPTOR = "com.hihonor.hwddmp.discover.IPublishCallback";

        public Stub() {
            // attachInterface links DESCRIPTOR to this object, which is the entry asInterface's
            // queryLocalInterface looks up.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Only a binder of this process is turned into the interface; a null binder or a foreign
         * one gives null.
         */
        public static IPublishCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            // The instanceof test also turns a null lookup result into a null return.
            if (iin instanceof IPublishCallback) {
                return (IPublishCallback) iin;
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
