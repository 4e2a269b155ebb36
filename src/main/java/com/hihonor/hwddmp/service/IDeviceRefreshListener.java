/*
 * Declares a one-method listener that the service calls once a device-information refresh has
 * finished. It is added and removed through IDeviceMonitorService's addDeviceRefreshListener and
 * removeDeviceRefreshListener.
 */
package com.hihonor.hwddmp.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Told by the nearby service when a refresh of device information has finished.
 */
public interface IDeviceRefreshListener extends IInterface {
    /**
     * No data comes with the event, so a listener must query the service again for the refreshed
     * information.
     */
    void onDeviceInfoRefreshFinish() throws RemoteException;

    abstract class Stub extends Binder implements IDeviceRefreshListener {
        public static final String DESCRIPTOR = "com.hihonor.hwddmp.service.IDeviceRefreshListener";

        public Stub() {
            // Registering under DESCRIPTOR lets asInterface map this listener's own binder back to
            // it.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Only a binder of this process is turned into the interface; a null binder or a foreign
         * one gives null.
         */
        public static IDeviceRefreshListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IDeviceRefreshListener) {
                return (IDeviceRefreshListener) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
