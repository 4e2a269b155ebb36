/*
 * Validates arguments, looks up the NearbyInterface singleton and forwards session open, close,
 * server create/remove and unbind calls to it, returning -1 or null when an input is empty or the
 * singleton is unavailable. Opening a session starts a trace and logs the attempt. When the open
 * fails, it reads the error code through getErrorCode and reports an open-session exception event
 * that carries the peer node id after it passes through SafetyUtils. Closing marks the session as
 * closed by the user and records its channel id with NearbyInterface before SessionManager closes
 * the channel. A successful server creation registers the foreground/background switch callback
 * through ApplicationHelper.
 */
package com.hihonor.hwddmp.sessionservice;

import android.text.TextUtils;
import android.util.Log;

import com.hihonor.hwddmp.errcode.SoftBusErrCode;
import com.hihonor.hwddmp.sdkdfx.HiTraceSdkWrapper;
import com.hihonor.hwddmp.sdkdfx.ReportSdkConstructError;
import com.hihonor.hwddmp.sdkdfx.ReportSdkEvent;
import com.hihonor.hwddmp.servicebus.SessionAttribute;
import com.hihonor.hwddmp.utils.LogUtil;
import com.hihonor.hwddmp.utils.SafetyUtils;

import util.ParamFormatHelper;

public class SessionServiceST {
    private static final String DATABUS_SERVICE_NAME = "DdmpDataBusService";
    private static final String TAG = "SessionServiceST";

    /**
     * Opens a session described by int flags. If any of the three names is empty, it sets error
     * code 400001 and returns null. If NearbyInterface is unavailable, it returns null without
     * setting a code. Otherwise it returns whatever openSessionST gives back, and a null there
     * also triggers the failure report below.
     */
    public static SessionST openSession(String mySessionName, String peerSessionName,
            String peerNodeId, int flags) {
        // The trace begins before validation, so rejected calls also happen inside it.
        HiTraceSdkWrapper traceWrapper = new HiTraceSdkWrapper();
        traceWrapper.beginTrace("MagicLink");
        if (TextUtils.isEmpty(mySessionName) || TextUtils.isEmpty(peerSessionName)
                || TextUtils.isEmpty(peerNodeId)) {
            LogUtil.e(TAG, "openSession: invalid param");
            SoftBusErrCode.setErrorCode(400001);
            return null;
        }
        NearbyInterface mNearbyInterface = NearbyInterface.getInstance();
        if (mNearbyInterface == null) {
            LogUtil.e(TAG, "openSession: get serverManager failed");
            return null;
        }
        // The package name is looked up from the local session name and is used only in the trace
        // line and the failure report.
        String pkgName = mNearbyInterface.getPkgNameBySessionName(mySessionName);
        traceWrapper.tracelog(Log.INFO, "OpenSession begin pkgName:%s mySessionName:%s, peerSessionName:%s, flags:%d",
                pkgName, mySessionName, peerSessionName, flags);
        // The fourth argument is always an empty string in both openSession overloads.
        SessionST session = mNearbyInterface.openSessionST(mySessionName, peerSessionName, peerNodeId, "", flags);
        if (session == null) {
            // If the singleton has gone by this point, the reported result is -1 instead of the
            // adapter's code.
            int result = getErrorCode();
            ReportSdkEvent reportSdkEvent = new ReportSdkEvent();
            reportSdkEvent.setPackageName(pkgName);
            // Only the value returned by SafetyUtils.toSecureStringDeviceID is reported. The raw
            // peerNodeId is not written to the trace or the report.
            reportSdkEvent.setNodeID(SafetyUtils.toSecureStringDeviceID(peerNodeId));
            reportSdkEvent.setMySessionName(mySessionName);
            reportSdkEvent.setPeerSessionName(peerSessionName);
            reportSdkEvent.setSessionType(flags);
            ReportSdkConstructError.reportOpenSessionException(result, 0, reportSdkEvent);
            LogUtil.e(TAG, ParamFormatHelper.format("openSession: failed result=", result));
        }
        return session;
    }

    /**
     * Same flow as the flags overload, but the whole SessionAttribute goes to openSessionST. Its
     * getType() only supplies the flags value used in the trace and the report.
     */
    public static SessionST openSession(String mySessionName, String peerSessionName,
            String peerNodeId, SessionAttribute attribute) {
        HiTraceSdkWrapper traceWrapper = new HiTraceSdkWrapper();
        traceWrapper.beginTrace("MagicLink");
        if (TextUtils.isEmpty(mySessionName) || TextUtils.isEmpty(peerSessionName)
                || TextUtils.isEmpty(peerNodeId)) {
            LogUtil.e(TAG, "openSession: invalid param");
            SoftBusErrCode.setErrorCode(400001);
            return null;
        }
        NearbyInterface mNearbyInterface = NearbyInterface.getInstance();
        if (mNearbyInterface == null) {
            LogUtil.e(TAG, "openSession: get serverManager failed");
            return null;
        }
        String pkgName = mNearbyInterface.getPkgNameBySessionName(mySessionName);
        // attribute must be non-null: getType() is called on it once the three names have passed
        // validation.
        int flags = attribute.getType();
        traceWrapper.tracelog(Log.INFO, "OpenSession begin pkgName:%s mySessionName:%s, peerSessionName:%s, flags:%d",
                pkgName, mySessionName, peerSessionName, flags);
        SessionST session = mNearbyInterface.openSessionST(mySessionName, peerSessionName, peerNodeId, "", attribute);
        if (session == null) {
            int result = getErrorCode();
            ReportSdkEvent reportSdkEvent = new ReportSdkEvent();
            reportSdkEvent.setPackageName(pkgName);
            reportSdkEvent.setNodeID(SafetyUtils.toSecureStringDeviceID(peerNodeId));
            reportSdkEvent.setMySessionName(mySessionName);
            reportSdkEvent.setPeerSessionName(peerSessionName);
            reportSdkEvent.setSessionType(flags);
            ReportSdkConstructError.reportOpenSessionException(result, 0, reportSdkEvent);
            LogUtil.e(TAG, ParamFormatHelper.format("openSession: failed result=", result));
        }
        return session;
    }

    /**
     * Returns -1 for a null session or a missing SessionManager. Otherwise it returns
     * SessionManager.closeSession's result for the session's channel id.
     */
    public static int closeSession(SessionST sessionST) {
        if (sessionST == null) {
            LogUtil.e(TAG, "closeSession: invalid param");
            return -1;
        }
        SessionManager mSessionManager = SessionManager.getInstance();
        int ret;
        if (mSessionManager == null) {
            LogUtil.e(TAG, "closeSession: get sessionManager failed");
            ret = -1;
        } else {
            // The user-closed flag and the channel id record are both set before closeSession
            // runs.
            sessionST.setIsClosedByUser(true);
            NearbyInterface nearbyInterface = NearbyInterface.getInstance();
            // Without a NearbyInterface the channel id is simply not recorded, and the close still
            // goes ahead.
            if (nearbyInterface != null) {
                nearbyInterface.addUserCloseChannelId(sessionST.getChannelId());
            }
            ret = mSessionManager.closeSession(sessionST.getChannelId(), false, true);
        }
        return ret;
    }

    /**
     * All three arguments are required: an empty name or a null listener returns -1 before
     * NearbyInterface is touched.
     */
    public static int createSessionServer(String mySessionName, String peerSessionName,
            ISessionListenerST listener) {
        if (TextUtils.isEmpty(mySessionName) || TextUtils.isEmpty(peerSessionName)
                || listener == null) {
            LogUtil.e(TAG, "createSessionServer: invalid param");
            return -1;
        }
        NearbyInterface mSoftbusAdapter = NearbyInterface.getInstance();
        if (mSoftbusAdapter == null) {
            LogUtil.e(TAG, "createSessionServer: get serverManager failed");
            return -1;
        }
        int result = mSoftbusAdapter.createSessionServer(mySessionName, peerSessionName, listener);
        // The foreground/background callback is registered only on result 0. Any other result is
        // returned unchanged with no registration.
        if (result == 0) {
            ApplicationHelper.registerForeBackSwitchCallback();
        }
        return result;
    }

    /**
     * Variant that also passes rootDir. rootDir is checked after the singleton lookup, so with
     * both missing the log reports the singleton failure first.
     */
    public static int createSessionServer(String mySessionName, String peerSessionName,
            ISessionListenerST listener, String rootDir) {
        if (TextUtils.isEmpty(mySessionName) || TextUtils.isEmpty(peerSessionName)
                || listener == null) {
            LogUtil.e(TAG, "createSessionServer: invalid param");
            return -1;
        }
        NearbyInterface mSoftbusAdapter = NearbyInterface.getInstance();
        if (mSoftbusAdapter == null) {
            LogUtil.e(TAG, "createSessionServer: get serverManager failed");
            return -1;
        }
        if (TextUtils.isEmpty(rootDir)) {
            LogUtil.e(TAG, "createSessionServer: rootDir is invalid");
            return -1;
        }
        int result = mSoftbusAdapter.createSessionServer(mySessionName, peerSessionName,
                listener, rootDir);
        if (result == 0) {
            ApplicationHelper.registerForeBackSwitchCallback();
        }
        return result;
    }

    /**
     * Returns -1 when NearbyInterface is unavailable, otherwise the adapter's own error code.
     */
    public static int getErrorCode() {
        NearbyInterface mSoftbusAdapter = NearbyInterface.getInstance();
        if (mSoftbusAdapter == null) {
            LogUtil.e(TAG, "openSession: get serverManager failed");
            return -1;
        }
        return mSoftbusAdapter.getErrorCode();
    }

    /**
     * Returns -1 for an empty name or a missing NearbyInterface, otherwise the adapter's result.
     */
    public static int removeSessionServer(String mySessionName, String peerSessionName) {
        if (TextUtils.isEmpty(mySessionName) || TextUtils.isEmpty(peerSessionName)) {
            LogUtil.e(TAG, "removeSessionServer: invalid param");
            return -1;
        }
        NearbyInterface mSoftbusAdapter = NearbyInterface.getInstance();
        if (mSoftbusAdapter == null) {
            LogUtil.e(TAG, "removeSessionServer: get serverManager failed");
            return -1;
        }
        return mSoftbusAdapter.removeSessionServer(mySessionName, peerSessionName);
    }

    /**
     * Returns -1 for an empty package name or a missing NearbyInterface, otherwise the adapter's
     * result.
     */
    public static int unbindRemoteService(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            LogUtil.e(TAG, "unbindRemoteService: invalid param");
            return -1;
        }
        NearbyInterface mSoftbusAdapter = NearbyInterface.getInstance();
        if (mSoftbusAdapter == null) {
            LogUtil.e(TAG, "unbindRemoteService: get serverManager failed");
            return -1;
        }
        return mSoftbusAdapter.unbindRemoteService(pkgName);
    }
}
