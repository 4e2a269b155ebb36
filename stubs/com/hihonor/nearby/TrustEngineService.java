// Stand-in for the vendor's trust engine ("TrustEngineService", package com.hihonor.nearby on a phone, bound with
// action com.hihonor.hwddmp.trustengine.TrustEngineService), which is part of the phone's system and not
// available here. Not the vendor's code: it keeps this phone's trusted groups (id, type, members by device id)
// and tells the group-change listeners of each change. Non-id groups have type NON_ID_GROUP; this phone is the
// first member of a group it creates; a member joins by the code it scanned or is invited by its own code.
package com.hihonor.nearby;

import android.os.RemoteException;
import android.util.Log;

import com.hihonor.hwddmp.trustengine.DeviceInfo;
import com.hihonor.hwddmp.trustengine.ICreateGroupListener;
import com.hihonor.hwddmp.trustengine.ICreateNonIdGroupCallback;
import com.hihonor.hwddmp.trustengine.IMemberJoinListener;
import com.hihonor.hwddmp.trustengine.ITrustChangeListener;
import com.hihonor.hwddmp.trustengine.ITrustEngine;
import com.hihonor.hwddmp.trustengine.ITrustGroupChangeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class TrustEngineService extends ITrustEngine.Stub {
    public static final int NON_ID_GROUP = 1;

    private static final String TAG = "TrustEngineService";

    private static final class Group {
        final int type;

        final List<String> members = new ArrayList<>();

        Group(int type) {
            this.type = type;
        }
    }

    private final Map<String, Group> groups = new LinkedHashMap<>();

    private final List<ITrustGroupChangeListener> groupListeners = new CopyOnWriteArrayList<>();

    private final List<Object> otherListeners = new CopyOnWriteArrayList<>();

    private interface Event {
        void tell(ITrustGroupChangeListener listener) throws RemoteException;
    }

    private void tell(Event event) {
        for (ITrustGroupChangeListener listener : groupListeners) {
            try {
                event.tell(listener);
            } catch (RemoteException e) {
                Log.e(TAG, "listener: " + e);
            }
        }
    }

    @Override
    public boolean addCreateGroupListener(ICreateGroupListener listener) {
        return listener != null && otherListeners.add(listener);
    }

    @Override
    public boolean addOnMemberJoinListener(IMemberJoinListener listener) {
        return listener != null && otherListeners.add(listener);
    }

    @Override
    public boolean addOnTrustChangeListener(ITrustChangeListener listener) {
        return listener != null && otherListeners.add(listener);
    }

    @Override
    public boolean addOnTrustGroupChangeListener(ITrustGroupChangeListener listener) {
        return listener != null && groupListeners.add(listener);
    }

    @Override
    public boolean removeOnTrustGroupChangeListener(ITrustGroupChangeListener listener) {
        return groupListeners.remove(listener);
    }

    @Override
    public int createNonIdGroup(ICreateNonIdGroupCallback callback) throws RemoteException {
        String groupId = UUID.randomUUID().toString();
        synchronized (groups) {
            Group group = new Group(NON_ID_GROUP);
            group.members.add(NearbyPhone.get().deviceId());
            groups.put(groupId, group);
        }
        callback.onGroupCreateFinish(groupId);
        tell(listener -> listener.onGroupCreate(groupId, NON_ID_GROUP));
        return 0;
    }

    private int addMember(String groupId, String deviceId, boolean createIfUnknown) {
        Group group;
        synchronized (groups) {
            group = groups.get(groupId);
            if (group == null && createIfUnknown) {
                group = new Group(NON_ID_GROUP);
                groups.put(groupId, group);
            }
            if (group == null || group.members.contains(deviceId)) {
                return -1;
            }
            group.members.add(deviceId);
        }
        int type = group.type;
        tell(listener -> listener.onMemberAddedIn(groupId, type, Collections.singletonList(deviceId)));
        return 0;
    }

    private int removeMember(String groupId, String deviceId) {
        Group group;
        synchronized (groups) {
            group = groups.get(groupId);
            if (group == null || !group.members.remove(deviceId)) {
                return -1;
            }
        }
        int type = group.type;
        tell(listener -> listener.onMemberExit(groupId, type, Collections.singletonList(deviceId)));
        return 0;
    }

    @Override
    public int deleteMemberFromNonIdGroup(String groupId, String deviceId) {
        return removeMember(groupId, deviceId);
    }

    @Override
    public int disbandNonIdGroup(String groupId) {
        Group group;
        synchronized (groups) {
            group = groups.remove(groupId);
        }
        if (group == null) {
            return -1;
        }
        tell(listener -> listener.onGroupRemove(groupId, group.type));
        return 0;
    }

    @Override
    public int quitNonIdGroup(String groupId) {
        return removeMember(groupId, NearbyPhone.get().deviceId());
    }

    @Override
    public int verifyNonIdGroupDevice(String groupId, String deviceId) {
        return isMemberInNonIdGroup(groupId, deviceId) ? 0 : -1;
    }

    /**
     * This phone joins the group whose code it scanned.
     */
    @Override
    public int joinNonIdGroupByScanInfo(String groupId, String groupName, int idType, String scanCode,
            IMemberJoinListener callback) {
        return addMember(groupId, NearbyPhone.get().deviceId(), true);
    }

    /**
     * The device whose code (its device id) this phone scanned joins the group.
     */
    @Override
    public int inviteNonIdGroupMemberByScanInfo(String groupId, String groupName, int idType, String scanCode,
            IMemberJoinListener callback) {
        return addMember(groupId, scanCode, false);
    }

    /**
     * The device whose code (its device id) is shown joins this phone's latest non-id group.
     *
     * @return that group's id, or "" without one
     */
    @Override
    public String inviteNonIdGroupMemberByShowInfo(String showCode, IMemberJoinListener callback) {
        List<String> ids = getNonIdGroupList();
        if (ids.isEmpty()) {
            return "";
        }
        String groupId = ids.get(ids.size() - 1);
        return addMember(groupId, showCode, false) == 0 ? groupId : "";
    }

    @Override
    public boolean isMemberInNonIdGroup(String groupId, String deviceId) {
        return getGroupMemberList(groupId).contains(deviceId);
    }

    @Override
    public List<DeviceInfo> getGroupMemberInfoList(String groupId) {
        List<DeviceInfo> infos = new ArrayList<>();
        for (String member : getGroupMemberList(groupId)) {
            infos.add(new DeviceInfo(member));
        }
        return infos;
    }

    @Override
    public List<String> getGroupMemberList(String groupId) {
        synchronized (groups) {
            Group group = groups.get(groupId);
            return group == null ? new ArrayList<>() : new ArrayList<>(group.members);
        }
    }

    @Override
    public List<String> getNonIdGroupMemberList(String groupId) {
        return getTrustGroupListByType(NON_ID_GROUP).contains(groupId) ? getGroupMemberList(groupId)
                : new ArrayList<>();
    }

    @Override
    public List<String> getNonIdGroupList() {
        return getTrustGroupListByType(NON_ID_GROUP);
    }

    @Override
    public List<String> getGroupList() {
        synchronized (groups) {
            return new ArrayList<>(groups.keySet());
        }
    }

    @Override
    public List<String> getTrustGroupListByType(int type) {
        List<String> ids = new ArrayList<>();
        synchronized (groups) {
            for (Map.Entry<String, Group> entry : groups.entrySet()) {
                if (entry.getValue().type == type) {
                    ids.add(entry.getKey());
                }
            }
        }
        return ids;
    }
}
