/*
 * Declares the node-level listener counterpart of IDeviceChangeListener. Online and offline events
 * carry NodeBasicInfo, and change events carry a typed DeviceInfoType instead of an int. A
 * listener extends Stub and is added through addDeviceChangeListener or its Passive or ST variant,
 * then removed with the method of the same suffix.
 */
package com.hihonor.hwddmp.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.hihonor.hwddmp.deviceinfo.DeviceInfoType;
import com.hihonor.hwddmp.deviceinfo.NodeBasicInfo;

/**
 * Node events of the nearby service: a node's information changed, a node came online or went
 * offline.
 */
public interface IDeviceListener extends IInterface {
    /**
     * dType is the typed counterpart of the int that IDeviceChangeListener receives for an
     * information change.
     */
    void onDeviceInfoChanged(String udId, DeviceInfoType dType) throws RemoteException;

    /**
     * The node that came online arrives as NodeBasicInfo, the same type the node queries of
     * IDeviceMonitorService return.
     */
    void onDeviceOnline(NodeBasicInfo nodeInfo) throws RemoteException;

    void onDeviceOffline(NodeBasicInfo nodeInfo) throws RemoteException;

    abstract class Stub extends Binder implements IDeviceListener {
        public static final String DESCRIPTOR = "com.hihonor.hwddmp.service.IDeviceListener";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Only a binder of this process is turned into the interface; a null binder or a foreign
         * one gives null.
         */
        public static IDeviceListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IDeviceListener) {
                return (IDeviceListener) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
