/*
 * Binder interface for service publishing and discovery. A module publishes a service with a
 * callback and later unpublishes it by publish id. Discovery is started and stopped the same way,
 * by subscribe id. The int results come from the service itself.
 */
package com.hihonor.hwddmp.discover;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * The vendor's discover service (bound with action com.hihonor.hwddmp.DiscoverService): publishing
 * of services and discovery by subscription, each keyed by its id.
 */
public interface IDiscoverService extends IInterface {
    int publishService(String moduleName, PublishInfo publishInfo, IPublishCallback publishCallback)
            throws RemoteException;

    int unpublishService(String moduleName, int publishId) throws RemoteException;

    int startDiscovery(String moduleName, SubscribeInfo subscribeInfo,
            IDiscoveryCallback discoveryCallback) throws RemoteException;

    int stopDiscovery(String moduleName, int subscribeId) throws RemoteException;

    void setCommonDeviceInfo(List<CommonDeviceInfo> infoCommon) throws RemoteException;

    abstract class Stub extends Binder implements IDiscoverService {
        /**
         * The key that attachInterface and queryLocalInterface share; a local object is found only
         * if both use this same string.
         */
        public static final String DESCRIPTOR = "com.hihonor.hwddmp.discover.IDiscoverService";

        public Stub() {
            // Registers this object under DESCRIPTOR, which is what lets asInterface's
            // queryLocalInterface find it in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Only a binder of this process is turned into the interface; a null binder or a foreign
         * one gives null.
         */
        public static IDiscoverService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            // The instanceof test also turns a null result of queryLocalInterface into a null
            // return.
            if (iin instanceof IDiscoverService) {
                return (IDiscoverService) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            // A Stub is itself the Binder, so asBinder returns this object.
            return this;
        }
    }
}
