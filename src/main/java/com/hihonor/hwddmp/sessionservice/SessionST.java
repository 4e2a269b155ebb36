/*
 * Declares an extended session contract: sending messages, commands, bytes, files, audio and
 * video, leasing, error-code and closed-by-user state, per-session options and QoE info. The TYPE_
 * constants are distinct single bits from 1 to 32.
 */
package com.hihonor.hwddmp.sessionservice;

import java.util.List;

public interface SessionST {
    int TYPE_MESSAGE = 0x00000001;
    int TYPE_BYTES = 0x00000002;
    int TYPE_FILE = 0x00000004;
    int TYPE_CMD = 0x00000008;

    int TYPE_AUDIO = 0x00000010;
    int TYPE_VIDEO = 0x00000020;

    /**
     * Bounds of a lease-time range from 1 to 10; the unit is not given here.
     */
    int MIN_LEASE_TIME = 1;
    int MAX_LEASE_TIME = 10;

    public String getPeerSessionName();

    public String getMySessionName();

    public String getPeerDeviceId();

    public String getGroupId();

    public int getFlags();

    public int sendMessage(byte[] data);

    public int sendMessage(byte[] data, boolean isCompressed);

    public int sendCommand(byte[] data);

    public int sendBytes(byte[] data);

    public int sendFile(List<String> sFileList, List<String> dFileList);

    public int leaseSession(int time);

    public int getErrorCode();

    public void setErrorCode(int errorCode);

    public int getRouteType();

    public int send(byte[] data, int flags, int offset);

    public boolean isServerSide();

    public long getChannelId();

    public int getBusVersion();

    public String getMyIp();

    public String getPeerIp();

    public String getPeerCert();

    public boolean isAlive();

    public void setIsClosedByUser(boolean value);

    public boolean getIsClosedByUser();

    public int sendAudio(byte[] data);

    public int sendVideo(byte[] data);

    public int getPeerUid();

    public int getPeerPid();

    public int setSession(SessionOption option);

    public String getQoEInfo();
}
