package com.hihonor.hwddmp.errcode;

/**
 * Bus Errcode
 */
public interface InnerErr {
    /**
     * The results are correct
     */
    int BUS_SUCCESS = 0;

    /**
     * Invalid parameters
     */
    int BUS_BAD_PARAM = -1;

    /**
     * Reject service without permission
     */
    int BUS_PERMISSION_DENIED = -2;

    /**
     * connectionEntry is already exists
     */
    int BUS_ENTRY_EXIST = -3;

    /**
     * connectionEntry is not found
     */
    int BUS_NO_SUCH_ENTRY = -4;

    /**
     * communication device is not started
     */
    int BUS_NOT_READY = -5;

    /**
     * bundleName reject this operation
     */
    int BUS_APP_REJECT = -6;

    /**
     * Invalid bundleName
     */
    int BUS_INVALID_PKGNAME = -7;

    /**
     * connectionEntry is null
     */
    int BUS_ENTRY_NULL = -8;

    /**
     * listener isn't registed ever
     */
    int BUS_NO_LISTENER = -9;

    /**
     * Pack p2p profile failed
     */
    int BUS_PACK_PROP = -10;

    /**
     * Duplicated file descriptor
     */
    int BUS_DUP_FD = -11;

    /**
     * connectionInfo->deviceId is empty
     */
    int BUS_DEVID_EMPTY = -12;

    /**
     * wait engine start timeout
     */
    int BUS_START_SERVICE_FAILED = -13;

    /**
     * connection info not congiure right
     */
    int BUS_WRONG_CONNECTION_INF0 = -14;

    /**
     * key decryption error
     */
    int BUS_CIPHER_ERROR = -15;

    /**
     * no entry found remotely
     */
    int BUS_DEVICE_NOT_ONLINE = -16;

    /**
     * no entry found locally
     */
    int BUS_LOCAL_NO_ENTRY = -17;

    /**
     * bandwidth error
     */
    int BUS_NSTACKX_BANDWIDTH_FAIL = -18;

    /**
     * nstackx file channel busy error
     */
    int BUS_NSTACKX_FILE_CHANNEL_ON = -19;

    /**
     *Transport P2p internal error base
     */
    int BUS_P2P_CONNECT_ERROR_BASE = -20;

    /**
     *app is close when connectChannel
     */
    int BUS_USER_CLOSE = -1000;
}
