/*
 * Declares the listener that the device monitor service calls with external device information.
 * Online and offline events carry a DeviceInfoExternal. Information and name changes carry only
 * the device's udId. Stub is the local base class that a listener extends before it is added with
 * addOnDeviceChangeListener or the Passive variant.
 */
package com.hihonor.hwddmp.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.hihonor.hwddmp.deviceinfo.DeviceInfoExternal;

/**
 * Device events of the nearby service, with the external device information and name changes.
 */
public interface IDeviceChangeListener extends IInterface {
    /**
     * The type arrives as a raw int, whereas IDeviceListener receives a DeviceInfoType for the
     * same event.
     */
    void onDeviceInfoChanged(String udId, int dType) throws RemoteException;

    void onDeviceOnline(DeviceInfoExternal devInfo) throws RemoteException;

    void onDeviceOffline(DeviceInfoExternal devInfo) throws RemoteException;

    /**
     * Only the udId and the new name are passed, so a listener that holds a DeviceInfoExternal
     * must look up its entry by udId itself.
     */
    void onDeviceNameChanged(String udId, String deviceName) throws RemoteException;

    abstract class Stub extends Binder implements IDeviceChangeListener {
        public static final String DESCRIPTOR = "com.hihonor.hwddmp.service.IDeviceChangeListener";

        public Stub() {
            // Registration under DESCRIPTOR is what lets asInterface recover this listener from
            // its own binder.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Only a binder of this process is turned into the interface; a null binder or a foreign
         * one gives null.
         */
        public static IDeviceChangeListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IDeviceChangeListener) {
                return (IDeviceChangeListener) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
