package com.hihonor.hwddmp.errcode;

import android.util.Log;

/**
 * soft bus error code
 */
public class SoftBusErrCode {
    private static final String TAG = "SoftBusErrCode";

    /**
     * The code is held per thread, so setErrorCode and getErrorCode see the same value only when
     * both run on the same thread. A pooled thread keeps its last value into the next call it runs
     * unless clearErrorCode is called first.
     */
    private static ThreadLocal<Integer> errCodePool;

    /**
     * The proxy did not set the error code correctly
     */
    public static final int NONE_ERROR = 0;

    static {
        // This ThreadLocal has no initial value, so get() yields null on any thread that has not
        // called setErrorCode since its last clear.
        errCodePool = new ThreadLocal<Integer>();
    }

    /**
     * clear error code before return to client
     */
    public static void clearErrorCode() {
        // After this, getErrorCode on this thread returns NONE_ERROR until setErrorCode is called
        // again. Other threads' codes are untouched.
        if (errCodePool.get() != null) {
            errCodePool.remove();
        }
    }

    /**
     * get error code, before clear error code pool
     *
     * @return error code
     */
    public static int getErrorCode() {
        // Reading does not clear the value. It stays until clearErrorCode runs or setErrorCode
        // overwrites it.
        Integer errCode = errCodePool.get();
        // Null means no code was set on this thread. NONE_ERROR is 0, the same value as
        // InnerErr.BUS_SUCCESS, so a 0 result cannot tell "never set" from success.
        if (errCode == null) {
            Log.i(TAG, "getErrCode: none error code obtained");
            return NONE_ERROR;
        }
        return errCode;
    }

    /**
     * set error code, only internal call
     *
     * @param errCode error code
     */
    public static void setErrorCode(int errCode) {
        // Only the latest code survives. An earlier failure set on this thread is replaced, not
        // accumulated.
        errCodePool.set(errCode);
    }
    /*****************************************************************
     *                  error code                                   *
     * *************************************************************
     */

    // [100000, 199999] discover error code start
    /**
     * discover base error
     */
    public static final int DISCOVER_BASE_ERROR = 100000;

    /**
     * discover end error
     */
    public static final int DISCOVER_BASE_ERROR_END = 199999;
    // [100000, 199999] discover error code end

    // [200000, 299999] open session/channel error code start
    /**
     * default error base
     */
    public static final int CONNECT_BASE_ERROR = 200000;

    /**
     * default error end
     */
    public static final int CONNECT_BASE_ERROR_END = 299999;
    // [200000, 299999] open session error code end

    // [300000, 399999] network error code start
    /**
     * network base error
     */
    public static final int NETWORK_BASE_ERROR = 300000;

    /**
     * network end error
     */
    public static final int NETWORK_BASE_ERROR_END = 399999;
    // [300000, 399999] network error code end

    // [400000, 499999] open channel error code start
    /**
     * There is no error open channel error cause open session error
     */
    public static final int TRANSPORT_BASE_ERROR = 400000;

    /**
     * default error end
     */
    public static final int TRANSPORT_BASE_ERROR_END = 499999;
    // [400000, 499999] transport error code end

    // [500000, 599999] conection error code start
    /**
     * default error for disConnect wifi
     */
    public static final int CONNECT_ERROR_BASE = 500000;
    /**
     * Wi-Fi P2P authentication channel connection failure
     */
    public static final int CONNECT_ERROR_DIRECT_P2P_AUTH = 500001;
    /**
     * Wi-Fi direct connection failure
     */
    public static final int CONNECT_ERROR_DIRECT_WIFI = 500002;

    /**
     * Bluetooth authentication channel connection failed
     */
    public static final int CONNECT_ERROR_FILE_P2P_AUTH = 500003;

    /**
     * WiFi direct connection failure
     */
    public static final int CONNECT_ERROR_FILE_WIFI = 500004;

    /**
     * Wi-Fi direct authentication channel connection failure
     */
    public static final int CONNECT_ERROR_DMSG_P2P_AUTH = 500005;
    /**
     * Bluetooth authentication channel connection failed
     */
    public static final int CONNECT_ERROR_DMSG_WIFI = 500006;

    /**
     * Wi-Fi proxy remote service not online or proxy connection failure
     */
    public static final int CONNECT_ERROR_PROXY_WIFI = 500007;

    /**
     * BR proxy/authentication channel connection failure
     */
    public static final int CONNECT_ERROR_SHAKE_HAND_TIME_OUT = 500008;
    // [500000, 599999] conection error code end

    // [700000, 799999] disConnect after transport error code start
    /**
     * default error(sth error for not match node)
     */
    public static final int SEND_AND_RECEIVED_ERROR_BASE = 800000;
    /**
     * women't repeat occur after connect success
     */
    public static final int DISCONNECTED_WHEN_TRANSPORTING_BASE_ERROR = 700000;

    /**
     * Wi-Fi develop connection disconnect after transmission
     */
    public static final int DISCONNECTED_WHEN_TRANSPORTING_WIFI_ERROR_BASE = 701000;

    /**
     * BR develop connection disconnect after transmission
     */
    public static final int DISCONNECTED_WHEN_TRANSPORTING_BR_ERROR_BASE = 702000;

    /**
     * P2p connection disconnect after transmission
     */
    public static final int DISCONNECTED_WHEN_TRANSPORTING_P2P_ERROR_BASE = 703000;

    // [700000, 799999] disconnect after transport error code end

    // [800000, 899999] load send and receive error code start
    /**
     * May exists retry error, except failure some normal failure is already return error before send msg
     */
    public static final int SEND_ERROR_BASE = 801000;
    /**
     * May exists retry error, except failure some normal failure is already return error before wait receive
     */
    public static final int RECEIVED_ERROR_BASE = 802000;
    // [800000, 899999] load send and receive error code end

    // BR error code start
    public static final int BR_BASE_ERROR = 402000;

    // P2P error code start[401000 - 401999]
    /**
     * default error
     */
    public static final int P2P_BASE_ERROR = 401000;

    /**
     * P2P connected with mismatched role
     */
    public static final int P2P_ERROR_CONNECTED_WITH_MISMATCHED_ROLE = 401001;

    /**
     * current available Group info is mismatched role, may want to be GC
     */
    public static final int P2P_ERROR_AVAILABLE_WITH_MISMATCHED_ROLE = 401003;

    /**
     * Build a P2P group as GO. In this case build a P2P group as GC
     */
    public static final int P2P_ERROR_BOTH_GO = 401005;

    /**
     * proxy phone report success and Group Owner and remote expect not match
     */
    public static final int P2P_ERROR_CONNECTED_MISMATCHED_MAC = 401006;

    /**
     * P2P connect timeout
     */
    public static final int P2P_ERROR_CONNECT_TIMEOUT = 401007;

    /**
     * may exists some else service acquire this link for others, use of the wrong.
     */
    public static final int P2P_ERROR_REUSE_FAILED = 401008;

    /**
     * Link used by another open session
     */
    public static final int P2P_ERROR_LINK_USED_BY_ANOTHER_SERVICE = 401009;

    /**
     * Role wrong due to wrong group info
     */
    public static final int P2P_ERROR_WRONG_GO_INFO = 401010;

    /**
     * Role wrong due to wrong group info
     */
    public static final int P2P_ERROR_WRONG_GC_INFO = 401011;

    /**
     * post message failed
     */
    public static final int P2P_ERROR_POST_MESSAGE_FAILED = 401012;

    /**
     * auth channel connect Failed
     */
    public static final int P2P_ERROR_AUTH_CHANNEL_CONNECT_FAILED = 401013;

    /**
     * P2P try open channel Failed
     */
    public static final int P2P_ERROR_TRY_OPEN_CHANNEL_FAILED = 401014;


    /**
     * 401002 and 401004 fill the gaps between 401001, 401003 and 401005. P2P codes must stay
     * within [P2P_BASE_ERROR, P2P_ERROR_END].
     */
    public static final int P2P_ERROR_GC_CONNECTED_TO_ANOTHER_DEVICE = 401002;

    public static final int P2P_ERROR_PEER_GC_CONNECTED_TO_ANOTHER_DEVICE = 401004;

    /**
     * This is the inclusive upper bound of the P2P range. The whole range 401000-401999 lies
     * inside the transport range 400000-499999, so a check against
     * TRANSPORT_BASE_ERROR..TRANSPORT_BASE_ERROR_END also matches every P2P code.
     */
    public static final int P2P_ERROR_END = 401999;

    // P2P error code end[401000 - 401999]


    // mbb send error(402000 - 402999)
    public static final int MBB_BASE_ERROR = 402000;

    /**
     * This is the inclusive upper bound. 402000-402999 also lies inside the transport range
     * 400000-499999.
     */
    public static final int MBB_ERROR_END = 402999;
    // Account for open session failures (600000 - 600999)
    /**
     * Default error code for errors that fail to be classified
     */
    public static final int OPEN_SESSION_BASE_ERROR = 600000;

    /**
     * Invalid parameter
     */
    public static final int OPEN_SESSION_INVALID_PARAM = 600001;

    /**
     * The connection Info is not received
     */
    public static final int OPEN_SESSION_CONNECTION_INFO_NULL = 600002;

    /**
     * Device off-line
     */
    public static final int OPEN_SESSION_DEVICE_OFFLINE = 600003;

    /**
     * Local no listener
     */
    public static final int OPEN_SESSION_LOCAL_NO_ENTRY = 600004;

    /**
     * Remote no listener
     */
    public static final int OPEN_SESSION_REMOTE_NO_ENTRY = 600005;

    /**
     * Proxy channel cipher failed
     */
    public static final int OPEN_SESSION_PROXY_CIPHER_FAILED = 600006;

    /**
     * direct channel cipher failed
     */
    public static final int OPEN_SESSION_DIRECT_CIPHER_FAILED = 600007;

    /**
     * wrong role
     */
    public static final int OPEN_SESSION_PERMISSION_DENIED = 600008;

    /**
     * send ipc message failed
     */
    public static final int OPEN_SESSION_SEND_IPC_MSG_ERROR = 600009;

    /**
     * Timeout
     */
    public static final int OPEN_SESSION_TIMEOUT = 600010;

    /**
     * Timeout
     */
    public static final int OPEN_SESSION_NSTACKX_TIMEOUT_FAIL = 600011;

    /**
     * bandwidth error
     */
    public static final int OPEN_SESSION_BANDWIDTH_FAIL = 600012;

    /**
     * nstackx proxy/file channel progress error
     */
    public static final int OPEN_SESSION_NSTACKX_NEGO_FAIL = 600013;

    /**
     * nstackx file channel internal error
     */
    public static final int OPEN_SESSION_NSTACKX_INNER_FAIL = 600014;
    
    /**
     * nstackx file channel busy error
     */
    public static final int OPEN_SESSION_FILE_CHANNEL_ON = 600015;
    // Account for open channel failures (400000-499999)
    /**
     * Invalid parameter
     */
    public static final int OPEN_CHANNEL_INVALID_PARAM = 400001;

    /**
     * 同一个application的会话数超过一定限额
     * Session number limit exceeded for an application
     */
    public static final int OPEN_CHANNEL_SESSION_CNT_EXCEEDS_LIMIT = 400002;

    /**
     * 建链过程中发生错误
     * OpenChannel failed
     */
    public static final int OPEN_CHANNEL_FAILED = 400003;

    /**
     * dataBuus is null
     */
    public static final int OPEN_CHANNEL_DATA_BUS_NULL = 400004;

    /**
     * pending session is null
     */
    public static final int PENDING_SESSION_NULL = 400005;

    /**
     * binder remote call exception
     */
    public static final int BINDER_REMOTE_EXCEPTION = 400006;

    /**
     * wrong connection information
     */
    public static final int OPEN_CHANNEL_FAILED_CIPHER_ERROR = 400014;

    /**
     * would block error
     */
    public static final int WOULD_BLOCK_ERROR = 400007;

    /**
     * start service error
     */
    public static final int START_SERVICE_ERROR = 400008;
    /**
     * The open-channel codes are not declared in numeric order (400014 comes before 400007). The
     * values used are 400001-400008, 400013 and 400014. Check this list before adding a code so no
     * value is reused.
     */
    public static final int OPEN_CHANNEL_NO_LISTENER = 400013;


}
