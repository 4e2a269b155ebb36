/*
 * A callback that carries the id of a non-id group once it has been created; a Stub subclass
 * implements onGroupCreateFinish and is passed as its own binder.
 */
package com.hihonor.hwddmp.trustengine;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Told by the trust engine when a non-id group it was asked to create exists.
 */
public interface ICreateNonIdGroupCallback extends IInterface {
    /**
     * Receives the created group's id as text; RemoteException is declared because binder
     * interfaces are called across processes.
     */
    void onGroupCreateFinish(String groupId) throws RemoteException;

    abstract class Stub extends Binder implements ICreateNonIdGroupCallback {
        /**
         * The token the stub registers under and asInterface queries.
         */
        public static final String DESCRIPTOR = "com.hihonor.hwddmp.trustengine.ICreateNonIdGroupCallback";

        public Stub() {
            // Attaches this object so that a local lookup by DESCRIPTOR returns it.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Only a binder of this process is turned into the interface; a null binder or a foreign
         * one gives null.
         */
        public static ICreateNonIdGroupCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICreateNonIdGroupCallback) {
                return (ICreateNonIdGroupCallback) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
