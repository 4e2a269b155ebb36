/*
 * Wraps a bound trust-engine service so that callers can create, join, query and leave device
 * groups without handling the connection or IPC errors themselves. A constructor builds one
 * ServiceConnection, and a bind method sends a bind request for an Intent whose action is
 * DEFAULT_ENGINENAME, limited to the package SystemUtils.getSelfPackageName returns. Once
 * onServiceConnected stores the binder proxy in trustEngine, each public call checks its arguments
 * and that field, forwards to the engine, and turns a missing connection or RemoteException into a
 * failure value such as -1, false, an empty string, an empty list or null. Group-change listeners
 * are wrapped in Binder adapters and kept in a map so that removal can hand the engine the same
 * adapter. The other callbacks go to the engine unwrapped.
 */
package com.hihonor.hwddmp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.hihonor.hwddmp.trustengine.DeviceInfo;
import com.hihonor.hwddmp.trustengine.ICreateGroupListener;
import com.hihonor.hwddmp.trustengine.ICreateNonIdGroupCallback;
import com.hihonor.hwddmp.trustengine.IMemberJoinListener;
import com.hihonor.hwddmp.trustengine.ITrustChangeListener;
import com.hihonor.hwddmp.trustengine.ITrustEngine;
import com.hihonor.hwddmp.trustengine.ITrustGroupChangeListener;
import com.hihonor.hwddmp.utils.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * All state lives in plain instance fields that the connection callbacks write and every public
 * method reads, so a call made before the connection callback runs sees trustEngine as null and
 * takes its failure path.
 */
public class GroupManager {
    private static final String TAG = "GroupManager";
    /**
     * Used as the Intent action, not as a class name; the Intent's package is set to the caller's
     * own package, so a matching service must be declared in that same package.
     */
    private static final String DEFAULT_ENGINENAME = "com.hihonor.hwddmp.trustengine.TrustEngineService";
    private Context mContext;
    /**
     * Null until onServiceConnected and reset to null by a disconnect or either unbind method;
     * every forwarding method treats a non-null value as "connected".
     */
    private ITrustEngine trustEngine;
    /**
     * Only the two-argument constructor sets this; when it is null the connection callbacks log an
     * error but still update trustEngine and isBind.
     */
    private ServiceConnectionListener mConnListener = null;

    /**
     * Kept in a field because unbindService must receive the same ServiceConnection object that
     * was passed to bindService.
     */
    private ServiceConnection conTrustEngineService;
    /**
     * Keys are the caller's SDK listeners and values are the Binder adapters registered with the
     * engine. Lookups use the SDK listener's own equals and hashCode, so a given listener is held
     * at most once, and removal can find the exact adapter the engine knows.
     */
    private HashMap<ITrustGroupChangeListenerSdk, TrustGroupChangeListenerAdapter> trustGroupChangeListenerMap =
            new HashMap<>();
    /**
     * True only between onServiceConnected and a disconnect or unbind; a bindService call that
     * returns true does not set it.
     */
    private boolean isBind = false;

    /**
     * ServiceConnectionListener
     */
    public interface ServiceConnectionListener {
        /**
         *  onServiceConnected
         */
        void onServiceConnected();

        /**
         *  onServiceDisconnected
         */
        void onServiceDisconnected();
    }

    /**
     * Constructor
     *
     * @param mContext context
     */
    public GroupManager(Context mContext) {
        // Nothing is bound yet; a caller must call bindTrustEngineService or bindDevMonitor and
        // wait for the connection before other methods return engine results. Without a listener,
        // getIsBind is the only way to tell when that has happened.
        this.mContext = mContext;
        conTrustEngineService = createServiceConnection();
    }

    /**
     * Constructor
     *
     * @param mContext context
     * @param mConnListener mConnListener
     */
    public GroupManager(Context mContext, ServiceConnectionListener mConnListener) {
        this.mContext = mContext;
        conTrustEngineService = createServiceConnection();
        // Assigning the listener after the connection is built works because the callback reads
        // mConnListener when it fires, not when it is created.
        this.mConnListener = mConnListener;
    }

    /**
     * createServiceConnection
     *
     * @return ServiceConnection
     */
    private ServiceConnection createServiceConnection() {
        // The anonymous class writes straight into the outer fields, so the manager's state
        // changes only when Android delivers these callbacks.
        return new ServiceConnection() {
            @Override
            public void onServiceConnected(final ComponentName name, final IBinder service) {
                Log.i(TAG, "TrustEngine connected");
                // For an AIDL stub, asInterface gives the local object when the binder lives in
                // this process and a proxy otherwise; in both cases the result is kept as the
                // engine handle.
                trustEngine = ITrustEngine.Stub.asInterface(service);
                isBind = true;
                // trustEngine and isBind are already set here, so the listener may call any method
                // of this manager and reach the engine.
                if (mConnListener != null) {
                    mConnListener.onServiceConnected();
                } else {
                    Log.e(TAG, "mConnListener is null");
                }
            }

            @Override
            public void onServiceDisconnected(final ComponentName name) {
                Log.i(TAG, "TrustEngine disconnected");
                // After a disconnect every call falls back to its failure value until the service
                // connects again; the listener map is cleared, as the engine's registrations are
                // lost with it.
                trustEngine = null;
                isBind = false;
                // Because the map is emptied, a later addOnTrustGroupChangeListener with a
                // listener that was added before the disconnect passes the duplicate check and
                // registers a new adapter.
                trustGroupChangeListenerMap.clear();
                if (mConnListener != null) {
                    mConnListener.onServiceDisconnected();
                } else {
                    Log.e(TAG, "mConnListener is null");
                }
            }
        };
    }

    /**
     * addCreateGroupListener
     *
     * @param createGroupListener createGroupListener
     * @return boolean
     */
    public boolean addCreateGroupListener(final ICreateGroupListener createGroupListener) {
        // The listener is handed to the engine as is and is not recorded here. The result is the
        // engine's reply, or false when there is no connection or the call throws RemoteException.
        boolean result;
        Log.e(TAG, "addCreateGroupListener begin");
        if (trustEngine != null) {
            try {
                result = trustEngine.addCreateGroupListener(createGroupListener);
                return result;
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException: " + e.getMessage());
            }
        } else {
            Log.e(TAG, "TrustEngine is null");
        }
        return false;
    }

    /**
     * addOnMemberJoinListener
     *
     * @param memberJoinListener memberJoinListener
     * @return boolean
     */
    public boolean addOnMemberJoinListener(final IMemberJoinListener memberJoinListener) {
        // Same flow as addCreateGroupListener: the listener is not wrapped or recorded, and the
        // method returns false when unconnected or on RemoteException.
        boolean result;
        Log.e(TAG, "addOnMemberJoinListener begin");
        if (trustEngine != null) {
            try {
                result = trustEngine.addOnMemberJoinListener(memberJoinListener);
                return result;
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException: " + e.getMessage());
            }
        } else {
            Log.e(TAG, "TrustEngine is null");
        }
        return false;
    }

    /**
     * addOnTrustChangeListener
     *
     * @param trustChangeListener trustChangeListener
     * @return boolean
     */
    public boolean addOnTrustChangeListener(final ITrustChangeListener trustChangeListener) {
        // Also passes the listener through untouched; the boolean is the engine's reply or false
        // on any local failure.
        boolean result;
        Log.e(TAG, "addOnTrustChangeListener begin");
        if (trustEngine != null) {
            try {
                result = trustEngine.addOnTrustChangeListener(trustChangeListener);
                return result;
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException: " + e.getMessage());
            }
        } else {
            Log.e(TAG, "TrustEngine is null");
        }
        return false;
    }

    /**
     * addOnTrustGroupChangeListener
     *
     * @param listener listener
     * @return boolean
     */
    public boolean addOnTrustGroupChangeListener(final ITrustGroupChangeListenerSdk listener) {
        // Returns true at once for a listener that is already in the map, without a second engine
        // call. For example, adding listener L twice gives one registration and two true results.
        // When there is no connection it returns false even for a known listener.
        boolean result;
        Log.d(TAG, "addOnTrustGroupChangeListener begin");
        if (trustEngine != null) {
            if (trustGroupChangeListenerMap.containsKey(listener)) {
                Log.d(TAG, "specified listener exists!");
                return true;
            }

            // The adapter is stored only after the engine accepts it, so a call that throws or
            // returns false can be retried with the same listener.
            TrustGroupChangeListenerAdapter adapter = new TrustGroupChangeListenerAdapter(listener);

            try {
                // The adapter is a Binder stub, so the engine receives it across IPC and later
                // calls its methods to deliver group events.
                result = trustEngine.addOnTrustGroupChangeListener(adapter);
                if (result) {
                    trustGroupChangeListenerMap.put(listener, adapter);
                }
                return result;
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException: " + e.getMessage());
            }
        } else {
            Log.e(TAG, "TrustEngine is null");
        }

        return false;
    }

    /**
     * bindDevMonitor
     */
    public void bindDevMonitor() {
        // Binds the same way as bindTrustEngineService, with BIND_AUTO_CREATE, which creates the
        // service if it is not running. A true result only means the request was accepted; the
        // engine can be used after onServiceConnected runs.
        boolean result;
        Intent tmp = new Intent(DEFAULT_ENGINENAME);
        String pkgName = SystemUtils.getSelfPackageName();
        tmp.setPackage(pkgName);
        // Both outcomes are logged at error level here, unlike bindTrustEngineService, which logs
        // success at debug level.
        result = mContext.bindService(tmp, conTrustEngineService, Context.BIND_AUTO_CREATE);
        Log.e(TAG, result ? "bind ok" : "bind failed");
    }

    /**
     * bindTrustEngineService
     */
    public void bindTrustEngineService() {
        boolean result;
        Intent tmp = new Intent(DEFAULT_ENGINENAME);
        String pkgName = SystemUtils.getSelfPackageName();

        tmp.setPackage(pkgName);
        // The same conTrustEngineService object is used by both bind methods, so one unbind call
        // releases the binding regardless of which method created it.
        result = mContext.bindService(tmp, conTrustEngineService, Context.BIND_AUTO_CREATE);
        if (result) {
            Log.d(TAG, "bind ok");
        } else {
            Log.e(TAG, "bind failed");
        }
    }

    /**
     * createNonIdGroup
     *
     * @param callback callback
     * @return int
     */
    public int createNonIdGroup(ICreateNonIdGroupCallbackSdk callback) {
        // The caller's plain callback is wrapped in a Binder adapter that is not stored, so it
        // stays alive only as long as the engine holds it. The int is the engine's reply, or -1 on
        // any local failure.
        String errorReason;
        int ret;
        Log.d(TAG, "createNonIdGroup begin");
        // The checks run in order, and the logged reason names the first one that fails: a null
        // callback while disconnected logs "callback is null", not the connection error.
        if (callback == null) {
            errorReason = "callback is null";
        } else if (trustEngine != null) {
            CreateNonIdGroupCallbackAdapter adapter = new CreateNonIdGroupCallbackAdapter(callback);
            try {
                ret = trustEngine.createNonIdGroup(adapter);
                return ret;
            } catch (RemoteException e) {
                errorReason = "RemoteException: " + e.getMessage();
            }
        } else {
            errorReason = "TrustEngine is null";
        }
        // All failure branches meet here, so there is one log line and one return value (-1), with
        // the reason string telling them apart.
        Log.e(TAG, errorReason);
        return -1;
    }

    /**
     * deleteMemberFromNonIdGroup
     *
     * @param groupId groupId
     * @param deviceId deviceId
     * @return int
     */
    public int deleteMemberFromNonIdGroup(String groupId, String deviceId) {
        String errorReason;
        int ret;
        Log.d(TAG, "deleteMemberFromNonIdGroup begin");
        // Both ids must be non-null and non-empty; a value made only of spaces, such as " ",
        // passes and reaches the engine.
        if (groupId == null || groupId.equals("") || deviceId == null || deviceId.equals("")) {
            errorReason = "parameter is invalid";
        } else if (trustEngine != null) {
            try {
                ret = trustEngine.deleteMemberFromNonIdGroup(groupId, deviceId);
                return ret;
            } catch (RemoteException e) {
                errorReason = "RemoteException: " + e.getMessage();
            }
        } else {
            errorReason = "TrustEngine is null";
        }
        Log.e(TAG, errorReason);
        return -1;
    }

    /**
     * disbandNonIdGroup
     *
     * @param groupId groupId
     * @return int
     */
    public int disbandNonIdGroup(String groupId) {
        String errorReason;
        int ret;
        Log.d(TAG, "disbandNonIdGroup begin");
        // Same rule as deleteMemberFromNonIdGroup: null and "" give -1, and any other string is
        // sent on.
        if (groupId == null || groupId.equals("")) {
            errorReason = "parameter is invalid";
        } else if (trustEngine != null) {
            try {
                ret = trustEngine.disbandNonIdGroup(groupId);
                return ret;
            } catch (RemoteException e) {
                errorReason = "RemoteException: " + e.getMessage();
            }
        } else {
            errorReason = "TrustEngine is null";
        }
        Log.e(TAG, errorReason);
        return -1;
    }

    /**
     * getGroupMemberInfoList
     *
     * @param groupId groupId
     * @return List<DeviceInfo>
     */
    public List<DeviceInfo> getGroupMemberInfoList(String groupId) {
        List<DeviceInfo> deviceInfoList;
        Log.i(TAG, "getGroupMemberInfoList begin");
        // Only null is rejected here; an empty groupId still reaches the engine, unlike the non-ID
        // group methods, which also reject "".
        if (groupId == null) {
            Log.e(TAG, "getGroupMemberInfoList: groupId is null");
            // Each failure returns a new mutable list, so callers can add to the result without
            // affecting later calls.
            return new ArrayList<DeviceInfo>();
        }
        if (trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return new ArrayList<DeviceInfo>();
        }
        try {
            // Like most methods here, this one checks trustEngine for null first and returns an
            // empty list before the service connects.
            deviceInfoList = trustEngine.getGroupMemberInfoList(groupId);
            // The engine's list is returned unchanged; only getTrustGroupListByType replaces a
            // null reply with an empty list.
            return deviceInfoList;
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
            return new ArrayList<DeviceInfo>();
        }
    }

    /**
     * getIsBind
     *
     * @return boolean
     */
    public boolean getIsBind() {
        // Reports the connection state, not whether a bind request was made: it stays false after
        // a successful bindService until onServiceConnected fires.
        return isBind;
    }

    /**
     * getMemberList
     *
     * @param groupId groupId
     * @return List<String>
     */
    public List<String> getMemberList(String groupId) {
        // Forwards to the engine's getGroupMemberList; a null groupId or no connection gives an
        // empty list rather than null.
        List<String> memberList;
        Log.i(TAG, "getMemberList begin");
        if (groupId == null) {
            Log.e(TAG, "getMemberList: groupId is null");
            return new ArrayList<String>();
        }
        if (trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return new ArrayList<String>();
        }
        try {
            // Like getGroupMemberInfoList, this checks trustEngine for null first, so direct
            // callers get an empty list before the connection.
            memberList = trustEngine.getGroupMemberList(groupId);
            return memberList;
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
            return new ArrayList<String>();
        }
    }

    /**
     * getNonIdGroupList
     *
     * @return List<String>
     */
    public List<String> getNonIdGroupList() {
        // Takes no filter and returns what the engine reports, or a new empty list when it is
        // unconnected or the call throws RemoteException.
        List<String> result;
        Log.d(TAG, "getNonIdGroupList begin");
        if (trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return new ArrayList<String>();
        }
        try {
            result = trustEngine.getNonIdGroupList();
            return result;
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
            return new ArrayList<String>();
        }
    }

    /**
     * getNonIdGroupMemberList
     *
     * @param groupId groupId
     * @return List<String>
     */
    public List<String> getNonIdGroupMemberList(String groupId) {
        List<String> memberList;
        Log.d(TAG, "getNonIdGroupMemberList begin");
        // Unlike getMemberList, this rejects an empty groupId as well as null, and the engine is
        // not called in either case.
        if (groupId == null || groupId.equals("")) {
            Log.e(TAG, "parameter is invalid");
            return new ArrayList<String>();
        }

        if (trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return new ArrayList<String>();
        }
        try {
            memberList = trustEngine.getNonIdGroupMemberList(groupId);
            return memberList;
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
            return new ArrayList<String>();
        }
    }

    /**
     * getSameIdGroupList
     *
     * @return List<String>
     */
    public List<String> getSameIdGroupList() {
        Log.d(TAG, "getSameIdGroupList begin");
        // Type 0 is the same value that getTrustGroupList uses for its same-id part, so both read
        // the same group list.
        List<String> sameGroupList = getTrustGroupListByType(0);
        return sameGroupList;
    }

    /**
     * getSameIdMemberList
     *
     * @return List<String>
     */
    public List<String> getSameIdMemberList() {
        // Succeeds only when exactly one same-id group exists. With zero groups, or with two, such
        // as ids A and B, it returns an empty list instead of choosing one.
        Log.d(TAG, "getSameIdGroupList begin");
        List<String> memberlist = new ArrayList<>();
        List<String> sameIdGroup = this.getSameIdGroupList();
        if (sameIdGroup == null || sameIdGroup.size() != 1) {
            Log.e(TAG, "getSameIdGroupList fail");
            return memberlist;
        }
        // The lookup goes through getMemberList, so that method's null and connection checks apply
        // and a failure gives an empty list.
        memberlist = this.getMemberList(sameIdGroup.get(0));
        return memberlist;
    }

    /**
     * getTrustGroup
     *
     * @param groupId groupId
     * @return TrustedGroup
     */
    public TrustedGroup getTrustGroup(String groupId) {
        // Returns null, not an empty group, when unconnected. groupId is not checked. The
        // TrustedGroup receives the current engine reference, and resetting trustEngine here later
        // does not change the reference it already holds.
        TrustedGroup group;
        Log.e(TAG, "getTrustGroup begin");
        if (trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return null;
        }
        group = new TrustedGroup(groupId, trustEngine);
        return group;
    }

    /**
     * getTrustGroupList
     *
     * @return List<String>
     */
    public List<String> getTrustGroupList() {
        // Makes two separate engine queries, type 0 and then type 1, and concatenates them without
        // removing duplicates. For example, one same-id group and two non-id groups give three
        // entries, same-id first. A disconnect between the two queries leaves only the first part.
        List<String> groupList;
        List<String> sameIdGroupList;
        List<String> nonIdGroupList;

        Log.d(TAG, "getTrustGroupList begin");
        groupList = new ArrayList<>();

        // Same id Group list.
        sameIdGroupList = this.getTrustGroupListByType(0);
        // isEmpty is called without a null check because getTrustGroupListByType returns a
        // non-null list on every path.
        if (!sameIdGroupList.isEmpty()) {
            groupList.addAll(sameIdGroupList);
        }

        // None id Group list.
        nonIdGroupList = this.getTrustGroupListByType(1);
        if (!nonIdGroupList.isEmpty()) {
            groupList.addAll(nonIdGroupList);
        }
        Log.d(TAG, "getTrustGroupList: count = " + groupList.size());
        return groupList;
    }

    /**
     * getTrustGroupList
     *
     * @param groupName groupName
     * @return List<String>
     */
    public List<String> getTrustGroupList(String groupName) {
        // Returns the engine's getGroupList reply directly, which is not the two-part merge the
        // no-argument overload builds.
        List<String> result;
        Log.i(TAG, "getTrustGroupList begin");
        if (trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return new ArrayList<String>();
        }
        try {
            result = trustEngine.getGroupList();
            return result;
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
            return new ArrayList<String>();
        }
    }

    /**
     * getTrustGroupListByType
     *
     * @param type type
     * @return List<String>
     */
    public List<String> getTrustGroupListByType(int type) {
        // The only list method here that turns a null engine reply into an empty list, so its
        // callers can rely on a non-null result. type is passed through unchecked.
        List<String> result;
        Log.d(TAG, "getTrustGroupListByType begin");
        if (trustEngine == null) {
            Log.e(TAG, "getTrustGroupListByType: TrustEngine is null");
            return new ArrayList<String>();
        }
        try {
            result = trustEngine.getTrustGroupListByType(type);
            if (result == null) {
                Log.e(TAG, "getTrustGroupListByType: service getTrustGroupListByType fail");
                return new ArrayList<String>();
            }

            Log.d(TAG, "getTrustGroupListByType: type = " + type + ", count = " + result.size());
            return result;
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
            return new ArrayList<String>();
        }
    }

    /**
     * inviteNonIdGroupMemberByScanInfo
     *
     * @param groupId groupId
     * @param grpname grpname
     * @param idType idType
     * @param scanCode scanCode
     * @param callback callback
     * @return int
     */
    public int inviteNonIdGroupMemberByScanInfo(String groupId, String grpname, int idType, String scanCode,
        IMemberJoinListener callback) {
        // The three strings must be non-null and non-empty and the callback non-null; idType is
        // not checked. The callback goes to the engine unwrapped, so it must already be a
        // Binder-capable IMemberJoinListener.
        int result;
        String errorMsg;
        Log.d(TAG, "inviteNonIdGroupMemberByScanInfo begin");

        // Parameters check.
        if (null == groupId || groupId.length() == 0 || null == grpname || grpname.length() == 0 || null == scanCode
                || scanCode.length() == 0 || null == callback) {
            errorMsg = "inviteNonIdGroupMemberByScanInfo invalid parameters!";
            Log.e(TAG, errorMsg);
            return -1;
        }

        if (trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return -1;
        }
        try {
            // trustEngine was checked for null above; -1 is also returned on RemoteException.
            result = trustEngine.inviteNonIdGroupMemberByScanInfo(groupId, grpname, idType, scanCode, callback);
            return result;
        } catch (RemoteException e) {
            errorMsg = "RemoteException: " + e.getMessage();
        }
        Log.e(TAG, errorMsg);

        return -1;
    }

    /**
     * inviteNonIdGroupMemberByShowInfo
     *
     * @param showCode showCode
     * @param callback callback
     * @return String
     */
    public String inviteNonIdGroupMemberByShowInfo(String showCode, IMemberJoinListener callback) {
        // showCode must be non-empty and the callback non-null; on success the engine's string is
        // returned unchanged.
        String result;
        String errorMsg;
        Log.d(TAG, "inviteNonIdGroupMemberByShowInfo begin");

        // Parameters check.
        if (null == showCode || showCode.length() == 0 || null == callback) {
            errorMsg = "inviteNonIdGroupMemberByShowInfo invalid parameters!";
            Log.e(TAG, errorMsg);
            return "";
        }

        if (trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return "";
        }
        try {
            // trustEngine was checked for null above; an empty string is the failure value for
            // bad parameters, no connection and RemoteException.
            result = trustEngine.inviteNonIdGroupMemberByShowInfo(showCode, callback);
            return result;
        } catch (RemoteException e) {
            errorMsg = "RemoteException: " + e.getMessage();
        }
        Log.e(TAG, errorMsg);

        return "";
    }

    /**
     * isInGroup
     *
     * @param deviceId deviceId
     * @param groupId groupId
     * @return boolean
     */
    public boolean isInGroup(String deviceId, String groupId) {
        // The connection is checked here and again inside getMemberList. A null groupId gives an
        // empty member list, so the result is false, not an exception.
        List<String> memberList;
        Log.d(TAG, "isInGroup begin");
        if (trustEngine == null) {
            Log.e(TAG, "isInGroup: TrustEngine is null");
            return false;
        }
        memberList = this.getMemberList(groupId);
        // contains uses String.equals, so the match is exact and case-sensitive: "abc" does not
        // match "ABC".
        if (memberList.contains(deviceId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * isMemberInNonIdGroup
     *
     * @param groupId groupId
     * @param deviceId deviceId
     * @return boolean
     */
    public boolean isMemberInNonIdGroup(String groupId, String deviceId) {
        // The argument order is groupId and then deviceId, the reverse of isInGroup. Both must be
        // non-empty, and every failure gives false.
        String errorReason;
        boolean result;
        Log.d(TAG, "isMemberInNonIdGroup begin");
        if (groupId == null || groupId.equals("") || deviceId == null || deviceId.equals("")) {
            errorReason = "parameter is invalid";
        } else if (trustEngine != null) {
            try {
                result = trustEngine.isMemberInNonIdGroup(groupId, deviceId);
                return result;
            } catch (RemoteException e) {
                errorReason = "RemoteException: " + e.getMessage();
            }
        } else {
            errorReason = "TrustEngine is null";
        }
        Log.e(TAG, errorReason);
        return false;
    }

    /**
     * joinNonIdGroupByScanInfo
     *
     * @param groupId groupId
     * @param grpname grpname
     * @param idType idType
     * @param scanCode scanCode
     * @param callback callback
     * @return int
     */
    public int joinNonIdGroupByScanInfo(String groupId, String grpname, int idType, String scanCode, IMemberJoinListener callback) {
        // Uses the same parameter rules and -1 failure value as inviteNonIdGroupMemberByScanInfo,
        // with the callback passed unwrapped.
        int result;
        String errorMsg;
        Log.d(TAG, "joinNonIdGroupByScanInfo begin");

        // Parameters check.
        if (null == groupId || groupId.length() == 0 || null == grpname || grpname.length() == 0 || null == scanCode || scanCode.length() == 0 || null == callback) {
            errorMsg = "joinNonIdGroupByScanInfo invalid parameters!";
            Log.e(TAG, errorMsg);
            return -1;
        }

        if (trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return -1;
        }
        try {
            // trustEngine was checked for null above, like the other non-ID group calls.
            result = trustEngine.joinNonIdGroupByScanInfo(groupId, grpname, idType, scanCode, callback);
            return result;
        } catch (RemoteException e) {
            errorMsg = "RemoteException: " + e.getMessage();
        }
        Log.e(TAG, errorMsg);

        return -1;
    }

    /**
     * quitNonIdGroup
     *
     * @param groupId groupId
     * @return int
     */
    public int quitNonIdGroup(String groupId) {
        // Sends groupId on after the same null-or-empty check as disbandNonIdGroup, and returns -1
        // for any local failure.
        String errorReason;
        int ret;
        Log.d(TAG, "quitNonIdGroup begin");
        if (groupId == null || groupId.equals("")) {
            errorReason = "parameter is invalid";
        } else if (trustEngine != null) {
            try {
                ret = trustEngine.quitNonIdGroup(groupId);
                return ret;
            } catch (RemoteException e) {
                errorReason = "RemoteException: " + e.getMessage();
            }
        } else {
            errorReason = "TrustEngine is null";
        }
        Log.e(TAG, errorReason);
        return -1;
    }

    /**
     * removeOnTrustGroupChangeListener
     *
     * @param listener listener
     * @return boolean
     */
    public boolean removeOnTrustGroupChangeListener(final ITrustGroupChangeListenerSdk listener) {
        // The adapter leaves the map before the engine call, so a RemoteException or a false reply
        // still drops it locally. A retry with the same listener then fails with "specified
        // listener not exists!".
        String errorReason;
        boolean result;
        Log.d(TAG, "removeOnTrustGroupChangeListener begin");
        // When unconnected the map is left untouched and the method returns false.
        if (trustEngine == null) {
            errorReason = "TrustEngine is null";
        } else {
            if (!trustGroupChangeListenerMap.containsKey(listener)) {
                errorReason = "specified listener not exists!";
            } else {
                TrustGroupChangeListenerAdapter adapter = trustGroupChangeListenerMap.remove(listener);
                try {
                    result = trustEngine.removeOnTrustGroupChangeListener(adapter);
                    return result;
                } catch (RemoteException e) {
                    errorReason = "RemoteException: " + e.getMessage();
                }
            }
        }

        Log.e(TAG, errorReason);
        return false;
    }

    /**
     * unbindDevMonitor
     */
    public void unbindDevMonitor() {
        // Unbinding does not run onServiceDisconnected, so trustEngine and isBind are reset here.
        mContext.unbindService(conTrustEngineService);
        trustEngine = null;
        isBind = false;
    }

    /**
     * unbindTrustEngineService
     */
    public void unbindTrustEngineService() {
        // Context.unbindService throws IllegalArgumentException for a connection that is not
        // bound, so calling this without an earlier bind, or calling it twice, throws instead of
        // returning.
        mContext.unbindService(conTrustEngineService);
        trustEngine = null;
        isBind = false;
    }

    /**
     * verifyNonIdGroupDevice
     *
     * @param groupId groupId
     * @param deviceId deviceId
     * @return int
     */
    public int verifyNonIdGroupDevice(String groupId, String deviceId) {
        // Only groupId is validated before the call; the result is the engine's int, or -1 on bad
        // input, no connection or RemoteException.
        int result;
        String errorMsg;
        Log.d(TAG, "verifyNonIdGroupDevice begin");

        // Parameters check.
        if (null == groupId || groupId.length() == 0) {
            errorMsg = "verifyNonIdGroupDevice invalid parameters!";
            Log.e(TAG, errorMsg);
            return -1;
        }

        if (trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return -1;
        }
        try {
            // deviceId is passed on unchecked and may be null or empty; only groupId and
            // trustEngine are checked.
            result = trustEngine.verifyNonIdGroupDevice(groupId, deviceId);
            return result;
        } catch (RemoteException e) {
            errorMsg = "RemoteException: " + e.getMessage();
        }
        Log.e(TAG, errorMsg);

        return -1;
    }

    /**
     * ICreateNonIdGroupCallbackSdk
     */
    public interface ICreateNonIdGroupCallbackSdk {
        /**
         *  onGroupCreateFinish
         *
         * @param groupId groupId
         */
        void onGroupCreateFinish(String groupId);
    }

    /**
     * CreateNonIdGroupCallbackAdapter
     */
    public class CreateNonIdGroupCallbackAdapter extends ICreateNonIdGroupCallback.Stub {
        /**
         * createNonIdGroup never builds an adapter with a null callback, but the class is public,
         * so the null check in onGroupCreateFinish covers other uses by dropping the event.
         */
        private ICreateNonIdGroupCallbackSdk createNonIdGroupCallbackSdk;

        /**
         * Stores the caller's callback; the adapter itself is the Binder object that the engine
         * calls back.
         */
        public CreateNonIdGroupCallbackAdapter(ICreateNonIdGroupCallbackSdk callback) {
            this.createNonIdGroupCallbackSdk = callback;
        }

        /**
         *  onGroupCreateFinish
         *
         * @param groupId groupId
         */
        @Override
        public void onGroupCreateFinish(String groupId) {
            // Calls that come in over IPC run on a Binder pool thread, so the SDK callback must
            // not assume it runs on the main thread.
            Log.d(TAG, "Adapter onGroupCreateFinish begin");
            if (createNonIdGroupCallbackSdk != null) {
                createNonIdGroupCallbackSdk.onGroupCreateFinish(groupId);
            }
        }
    }

    /**
     * ITrustGroupChangeListenerSdk
     */
    public interface ITrustGroupChangeListenerSdk {
        /**
         * onGroupCreate
         *
         * @param groupName groupName
         * @param groupId groupId
         */
        void onGroupCreate(String groupName, int groupId);

        /**
         * onMemberAddedIn
         *
         * @param groupName groupName
         * @param groupId groupId
         * @param devices   devices
         */
        void onMemberAddedIn(String groupName, int groupId, List<String> devices);

        /**
         * onMemberExit
         *
         * @param groupName groupName
         * @param groupId groupId
         * @param devices devices
         */
        void onMemberExit(String groupName, int groupId, List<String> devices);

        /**
         * onGroupRemove
         *
         * @param groupName groupName
         * @param groupId groupId
         */
        void onGroupRemove(String groupName, int groupId);
    }

    /**
     * TrustGroupChangeListenerAdapter
     */
    public class TrustGroupChangeListenerAdapter extends ITrustGroupChangeListener.Stub {
        /**
         * The wrapped caller listener; every event method forwards to it and does nothing when it
         * is null.
         */
        private ITrustGroupChangeListenerSdk trustGroupChangeListenerSdk;

        /**
         * Built only in addOnTrustGroupChangeListener, after the duplicate check, with one adapter
         * per registered listener.
         */
        public TrustGroupChangeListenerAdapter(ITrustGroupChangeListenerSdk listenerSdk) {
            this.trustGroupChangeListenerSdk = listenerSdk;
        }

        /**
         * Two adapters are equal when they wrap equal SDK listeners, whichever GroupManager
         * created them, which overrides the identity equality a Binder object would otherwise
         * have.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            if (obj == null || !(obj instanceof TrustGroupChangeListenerAdapter)) {
                return false;
            }

            TrustGroupChangeListenerAdapter tmp = (TrustGroupChangeListenerAdapter) obj;

            // Objects.equals treats two null listeners as equal, so adapters that both wrap null
            // compare equal.
            return Objects.equals(trustGroupChangeListenerSdk, tmp.trustGroupChangeListenerSdk);
        }

        @Override
        public int hashCode() {
            // Consistent with equals: Objects.hash of one value is 31 plus that value's hashCode,
            // so a null listener gives 31.
            return Objects.hash(trustGroupChangeListenerSdk);
        }

        /**
         * onGroupCreate
         *
         * @param groupName groupName
         * @param groupId groupId
         */
        @Override
        public void onGroupCreate(String groupName, int groupId) {
            // Forwards the event unchanged; an exception thrown by the SDK listener is raised
            // inside this Binder callback.
            Log.d(TAG, "TrustGroupChangeListenerAdapter onGroupCreate");
            if (trustGroupChangeListenerSdk != null) {
                trustGroupChangeListenerSdk.onGroupCreate(groupName, groupId);
            }
        }

        /**
         * onGroupRemove
         *
         * @param groupName groupName
         * @param groupId groupId
         */
        @Override
        public void onGroupRemove(String groupName, int groupId) {
            // Forwards the removal event with the same name and id the engine sent.
            Log.d(TAG, "TrustGroupChangeListenerAdapter onGroupRemove");
            if (trustGroupChangeListenerSdk != null) {
                trustGroupChangeListenerSdk.onGroupRemove(groupName, groupId);
            }
        }

        /**
         * onMemberAddedIn
         *
         * @param groupName groupName
         * @param groupId groupId
         * @param members members
         */
        @Override
        public void onMemberAddedIn(String groupName, int groupId, List<String> members) {
            // The member list is passed on as received, without copying or filtering.
            Log.d(TAG, "TrustGroupChangeListenerAdapter onMemberAddedIn");
            if (trustGroupChangeListenerSdk != null) {
                trustGroupChangeListenerSdk.onMemberAddedIn(groupName, groupId, members);
            }
        }

        /**
         * onMemberExit
         *
         * @param groupName groupName
         * @param groupId groupId
         * @param members members
         */
        @Override
        public void onMemberExit(String groupName, int groupId, List<String> members) {
            // Like onMemberAddedIn, this hands the received list straight to the SDK listener.
            Log.d(TAG, "TrustGroupChangeListenerAdapter onMemberExit");
            if (trustGroupChangeListenerSdk != null) {
                trustGroupChangeListenerSdk.onMemberExit(groupName, groupId, members);
            }
        }
    }
}
