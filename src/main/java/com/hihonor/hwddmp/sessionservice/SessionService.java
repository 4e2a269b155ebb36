/*
 * Static entry points that check their arguments and then delegate. Server creation, server
 * removal, session opening and the error code go to the NearbyInterface singleton, and session
 * closing goes to SessionManager. Invalid arguments or a null instance give -1 or null without
 * calling through. A server creation that returns 0 also registers the app's foreground/background
 * callback, which later drives traffic-class changes in SessionManager.onGroundSwitch.
 */
package com.hihonor.hwddmp.sessionservice;

import android.text.TextUtils;

import com.hihonor.hwddmp.servicebus.MLCharacteristic;
import com.hihonor.hwddmp.servicebus.SessionAttribute;
import com.hihonor.hwddmp.utils.LogUtil;

import java.util.List;

public class SessionService {
    private static final String TAG = "SessionService";
    private static final String DATABUS_SERVICE_NAME = "DdmpDataBusService";

    /**
     * Requires non-empty names and a listener. Foreground/background tracking is registered only
     * after a create that returns 0, and registerForeBackSwitchCallback ignores repeat calls for
     * the same package.
     */
    public static int createSessionServer(String mySessionName, String peerSessionName,
                                           ISessionListener iSessionListener) {
        if (TextUtils.isEmpty(mySessionName) || TextUtils.isEmpty(peerSessionName) ||
                iSessionListener == null) {
            LogUtil.e(TAG, "createSessionServer: invalid param");
            return -1;
        }

        NearbyInterface serverManager = NearbyInterface.getInstance();
        if (serverManager == null) {
            LogUtil.e(TAG, "createSessionServer: get serverManager failed");
            return -1;
        }

        int ret = serverManager.createSessionServer(mySessionName, peerSessionName, iSessionListener);
        if (ret == 0) {
            ApplicationHelper.registerForeBackSwitchCallback();
        }

        return ret;
    }

    /**
     * Only removes the server; the lifecycle callback registered at creation stays registered.
     */
    public static int removeSessionServer(String mySessionName, String peerSessionName) {
        if (TextUtils.isEmpty(mySessionName) || TextUtils.isEmpty(peerSessionName)) {
            LogUtil.e(TAG, "removeSessionServer: invalid param");
            return -1;
        }

        NearbyInterface serverManager = NearbyInterface.getInstance();
        if (serverManager == null) {
            LogUtil.e(TAG, "removeSessionServer: get serverManager failed");
            return -1;
        }

        int ret = serverManager.removeSessionServer(mySessionName, peerSessionName);

        return ret;
    }

    /**
     * groupid may be empty but not null, while the other three strings must be non-empty. The
     * attribute is passed on as a plain int.
     */
    public static Session openSession(String mySessionName, String peerSessionName,
                                      String peerDeviceId, String groupid, int sessionAttribute) {
        if (TextUtils.isEmpty(mySessionName) || TextUtils.isEmpty(peerSessionName) ||
                TextUtils.isEmpty(peerDeviceId) || groupid == null) {
            LogUtil.e(TAG, "openSession: invalid param");
            return null;
        }

        NearbyInterface serverManager = NearbyInterface.getInstance();
        if (serverManager == null) {
            LogUtil.e(TAG, "openSession: get serverManager failed");
            return null;
        }

        Session ret = serverManager.openSession(mySessionName, peerSessionName, peerDeviceId,
                groupid, sessionAttribute);

        return ret;
    }

    /**
     * Same string checks as the other overloads; mlCharacteristics and sessionAttribute are passed
     * through without being checked here.
     */
    public static Session openSession(String mySessionName, String peerSessionName,
                                      String peerDeviceId, String groupid, List<MLCharacteristic> mlCharacteristics,
                                      SessionAttribute sessionAttribute) {
        LogUtil.i("SessionService","openSessionExMLink");
        if (TextUtils.isEmpty(mySessionName) || TextUtils.isEmpty(peerSessionName) ||
                TextUtils.isEmpty(peerDeviceId) || groupid == null) {
            LogUtil.e(TAG, "openSession: invalid param");
            return null;
        }

        NearbyInterface serverManager = NearbyInterface.getInstance();
        if (serverManager == null) {
            LogUtil.e(TAG, "openSession: get serverManager failed");
            return null;
        }

        Session ret = serverManager.openSession(mySessionName, peerSessionName, peerDeviceId, groupid,
                mlCharacteristics, sessionAttribute);

        return ret;
    }

    public static Session openSession(String mySessionName, String peerSessionName,
                                      String peerDeviceId, String groupid, SessionAttribute sessionAttribute) {
        if (TextUtils.isEmpty(mySessionName) || TextUtils.isEmpty(peerSessionName) ||
                TextUtils.isEmpty(peerDeviceId) || groupid == null) {
            LogUtil.e(TAG, "openSession: invalid param");
            return null;
        }

        NearbyInterface serverManager = NearbyInterface.getInstance();
        if (serverManager == null) {
            LogUtil.e(TAG, "openSession: get serverManager failed");
            return null;
        }

        Session ret = serverManager.openSession(mySessionName, peerSessionName, peerDeviceId,
                groupid, sessionAttribute);

        return ret;
    }

    /**
     * Closes by channel id with both callback and notify set. Returns -1 when the session is no
     * longer registered, for example on a second close.
     */
    public static int closeSession(Session session) {
        if (session == null) {
            LogUtil.e(TAG, "closeSession: invalid param");
            return -1;
        }

        SessionManager sessionManager = SessionManager.getInstance();
        if (sessionManager == null) {
            LogUtil.e(TAG, "closeSession: get sessionManager failed");
            return -1;
        }

        int ret = sessionManager.closeSession(session.getChannelId(), true, true);

        return ret;
    }

    /**
     * Returns NearbyInterface's error code, or -1 when no instance is available.
     */
    public static int getErrorCode() {
        NearbyInterface serverManager = NearbyInterface.getInstance();
        if (serverManager == null) {
            LogUtil.e(TAG, "openSession: get serverManager failed");
            return -1;
        }
        return serverManager.getErrorCode();
    }
}
