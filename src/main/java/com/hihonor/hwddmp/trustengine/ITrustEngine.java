/*
 * A binder interface to the trust engine covering listener registration, work on non-id groups by
 * group and device id, and lists of groups and members. Every method declares RemoteException
 * because the calls cross process boundaries. The Stub below only maps a local binder back to the
 * interface.
 */
package com.hihonor.hwddmp.trustengine;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * The vendor's trust engine service (bound with action com.hihonor.hwddmp.trustengine.TrustEngineService): trusted groups of devices and their members.
 */
public interface ITrustEngine extends IInterface {
    /**
     * Registration results are booleans; of the listener kinds, only the group change listener has
     * a matching remove.
     */
    boolean addCreateGroupListener(ICreateGroupListener listener) throws RemoteException;

    boolean addOnMemberJoinListener(IMemberJoinListener listener) throws RemoteException;

    boolean addOnTrustChangeListener(ITrustChangeListener listener) throws RemoteException;

    boolean addOnTrustGroupChangeListener(ITrustGroupChangeListener listener) throws RemoteException;

    boolean removeOnTrustGroupChangeListener(ITrustGroupChangeListener listener) throws RemoteException;

    /**
     * Returns an int at once; the callback's onGroupCreateFinish is where a group id comes back.
     */
    int createNonIdGroup(ICreateNonIdGroupCallback callback) throws RemoteException;

    int deleteMemberFromNonIdGroup(String groupId, String deviceId) throws RemoteException;

    int disbandNonIdGroup(String groupId) throws RemoteException;

    int quitNonIdGroup(String groupId) throws RemoteException;

    int verifyNonIdGroupDevice(String groupId, String deviceId) throws RemoteException;

    /**
     * Joining and inviting by scan info take the same arguments, while inviting by show info
     * returns a String rather than an int.
     */
    int joinNonIdGroupByScanInfo(String groupId, String groupName, int idType, String scanCode, IMemberJoinListener callback) throws RemoteException;

    int inviteNonIdGroupMemberByScanInfo(String groupId, String groupName, int idType, String scanCode, IMemberJoinListener callback) throws RemoteException;

    String inviteNonIdGroupMemberByShowInfo(String showCode, IMemberJoinListener callback) throws RemoteException;

    boolean isMemberInNonIdGroup(String groupId, String deviceId) throws RemoteException;

    /**
     * Gives the members as DeviceInfo parcels, where getGroupMemberList gives plain strings.
     */
    List<DeviceInfo> getGroupMemberInfoList(String groupId) throws RemoteException;

    List<String> getGroupMemberList(String groupId) throws RemoteException;

    List<String> getNonIdGroupMemberList(String groupId) throws RemoteException;

    List<String> getNonIdGroupList() throws RemoteException;

    List<String> getGroupList() throws RemoteException;

    List<String> getTrustGroupListByType(int type) throws RemoteException;

    abstract class Stub extends Binder implements ITrustEngine {
        /**
         * The token of the engine interface; a local stub must register under it for asInterface
         * to find it.
         */
        public static final String DESCRIPTOR = "com.hihonor.hwddmp.trustengine.ITrustEngine";

        public Stub() {
            // Registers the stub so that a local lookup returns it.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Only a binder of this process is turned into the interface; a null binder or a foreign
         * one gives null.
         */
        public static ITrustEngine asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ITrustEngine) {
                return (ITrustEngine) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
