/*
 * Binder interface for a cloud broker connection. A module registers a CloudLinkCallback, connects
 * with its product and device id, then subscribes, publishes and unsubscribes on topics. Results
 * of these requests come back through the ActionCallback passed with each call, and removeModule
 * drops a module by name. Only the local Stub side of the binder is shown here.
 */
package com.hihonor.hwddmp.cloudlink;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The vendor's cloud link service (bound with action com.hihonor.hwddmp.cloudlink.CloudLinkService): one connection to the cloud broker a module, with topic subscriptions and publishing.
 */
public interface ICloudLinkService extends IInterface {
    void addCallback(String module, CloudLinkCallback callback) throws RemoteException;

    void connect(String module, String productId, String deviceId, ActionCallback callback) throws RemoteException;

    void disconnect(String module, ActionCallback callback) throws RemoteException;

    String getLocalDevId() throws RemoteException;

    boolean isConnected() throws RemoteException;

    void publish(String topic, byte[] payload, int qos, ActionCallback callback) throws RemoteException;

    void setDevSecret(String devSecret) throws RemoteException;

    boolean setServerUri(String serverUri) throws RemoteException;

    boolean setTestValue(int value) throws RemoteException;

    void subscribe(String module, String topicFilter, int qos, ActionCallback callback) throws RemoteException;

    void subscribeArray(String module, String[] topicFilters, int[] qos, ActionCallback callback) throws RemoteException;

    void removeModule(String module) throws RemoteException;

    void unsubscribe(String module, String topicFilter, ActionCallback callback) throws RemoteException;

    void unsubscribeArray(String module, String[] topicFilters, ActionCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements ICloudLinkService {
        /**
         * The key that attachInterface and queryLocalInterface share; a local object is found only
         * if both use this same string.
         */
        public static final String DESCRIPTOR = "com.hihonor.hwddmp.cloudlink.ICloudLinkService";

        public Stub() {
            // Registers this object under DESCRIPTOR, which is what lets asInterface's
            // queryLocalInterface find it in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Only a binder of this process is turned into the interface; a null binder or a foreign
         * one gives null.
         */
        public static ICloudLinkService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            // The instanceof test also turns a null result of queryLocalInterface into a null
            // return.
            if (iin instanceof ICloudLinkService) {
                return (ICloudLinkService) iin;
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
