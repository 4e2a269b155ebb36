/*
 * A binder listener for group changes, registered and removed through ITrustEngine. Each of the
 * four events carries the group's id and its int type, and the member events also carry a list of
 * strings.
 */
package com.hihonor.hwddmp.trustengine;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Told by the trust engine when a group is created or removed and when members join or leave it (the group's id and type).
 */
public interface ITrustGroupChangeListener extends IInterface {
    void onGroupCreate(String groupId, int groupType) throws RemoteException;

    void onGroupRemove(String groupId, int groupType) throws RemoteException;

    /**
     * The list holds the members this event concerns, one string each.
     */
    void onMemberAddedIn(String groupId, int groupType, List<String> members) throws RemoteException;

    void onMemberExit(String groupId, int groupType, List<String> members) throws RemoteException;

    abstract class Stub extends Binder implements ITrustGroupChangeListener {
        /**
         * The interface token shared by registration and lookup.
         */
        public static final String DESCRIPTOR = "com.hihonor.hwddmp.trustengine.ITrustGroupChangeListener";

        public Stub() {
            // Without this, asInterface could not find a local stub.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Only a binder of this process is turned into the interface; a null binder or a foreign
         * one gives null.
         */
        public static ITrustGroupChangeListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ITrustGroupChangeListener) {
                return (ITrustGroupChangeListener) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
