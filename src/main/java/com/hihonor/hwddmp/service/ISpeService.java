/*
 * Declares the engine through which a named remote service is bound and unbound. The bound
 * service's binder is delivered asynchronously to the IBinderCallback given to bindRemoteService,
 * not returned. Unbinding names the same service by name and type, plus the calling package.
 */
package com.hihonor.hwddmp.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The vendor's service-process engine (bound with action com.hihonor.hwddmp.service.ServiceProcessEngineService): binds named remote services for a caller.
 */
public interface ISpeService extends IInterface {
    /**
     * Returns nothing. The binder arrives later through callback.onBinderReceived, so the caller
     * must keep the callback reachable until then.
     */
    void bindRemoteService(String name, String type, IBinderCallback callback) throws RemoteException;

    /**
     * Unbinding takes no callback. A service is identified by name and type together with
     * srcPkgName.
     */
    void unbindRemoteService(String name, String type, String srcPkgName) throws RemoteException;

    abstract class Stub extends Binder implements ISpeService {
        public static final String DESCRIPTOR = "com.hihonor.hwddmp.service.ISpeService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Only a binder of this process is turned into the interface; a null binder or a foreign
         * one gives null.
         */
        public static ISpeService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISpeService) {
                return (ISpeService) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
