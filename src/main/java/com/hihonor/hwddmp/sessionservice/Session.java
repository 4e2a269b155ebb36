/*
 * Declares the session contract: names, peer identity and route details, sending of messages,
 * bytes and files, file send and receive listeners, raw send and recv with offsets, encrypt and
 * decrypt, and an attachable data cache. TYPE_MESSAGE, TYPE_BYTES and TYPE_FILE are distinct
 * single bits (1, 2, 4).
 */
package com.hihonor.hwddmp.sessionservice;

import com.hihonor.hwddmp.servicebus.MLCharacteristic;

import java.util.List;

public interface Session {
    int TYPE_MESSAGE = 0x00000001;
    int TYPE_BYTES = 0x00000002;
    int TYPE_FILE = 0x00000004;

    String getPeerSessionName();

    String getMySessionName();

    String getPeerDeviceId();

    String getGroupId();

    int getFlags();

    void setDataCache(IDataCache dataCache);

    IDataCache getDataCache();

    int sendMessage(MLCharacteristic mlCharacteristic, byte[] data);

    int sendMessage(byte[] data);

    @Deprecated
    int sendBytes(MLCharacteristic mlCharacteristic, byte[] data);

    int sendBytes(byte[] data);

    int sendFile(List<String> sFileList, List<String> dFileList);

    boolean setFileSendListener(IFileSendListener fileSendListener);

    boolean setFileReceiveListener(IFileReceiveListener fileReceiveListener, String recFileDir);

    int getRouteType();

    int send(byte[] data, int flags, int offset);

    int recv(byte[] data, int offset, int length);

    byte[] encrypt(byte[] input, int length, int flags);

    byte[] decrypt(byte[] input, int length, int flags);

    /**
     * Empty marker type with no members; any implementation of it can be handed to setDataCache
     * and returned by getDataCache.
     */
    interface IDataCache {
    }

    boolean isServerSide();

    long getChannelId();

    int setWifiLowLatencyMode(boolean isLowLatency);

    int sendMessage(byte[] data, boolean isCompressed);

    int getEncryptOverhead();

    int getPeerUid();

    int getPeerPid();

    int getBusVersion();

    String getMyIp();

    String getPeerIp();

    String getPeerCert();

    boolean isAlive();
}
