/*
 * Callbacks for auth channels, each identified by channelId. The open event names the request and
 * peer device, and later messages and the close refer to the same id.
 */
package com.hihonor.hwddmp.authmsgservice;

/**
 * The user's listener of an AuthMsgService: auth channels opened and closed, the messages on them, and the
 * death of the nearby service.
 */
public interface IAuthMsgListener {
    void onChannelOpened(long channelId, String requestId, String deviceId, boolean isIpv6);

    void onMsgReceived(long channelId, byte[] data);

    void onChannelClosed(long channelId, String reason);

    void onServiceDied();
}
