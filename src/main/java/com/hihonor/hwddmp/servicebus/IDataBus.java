/*
 * Declares the client view of the data bus service. It covers opening and closing channels of
 * several kinds, sending messages and files on them, auth channels and auth listeners, TCP
 * sessions, and data-bus registration. Opening a channel returns a long, the same type as the
 * channelId that the send, close and listener calls use. Every method crosses a process boundary
 * and may throw RemoteException.
 */
package com.hihonor.hwddmp.servicebus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.hihonor.hwddmp.discover.ConnectAddr;

import java.util.List;

/**
 * The nearby service's data bus ("DdmpDataBusService"): session channels, auth channels, TCP data buses and
 * block-chain auth data, each reached through one call.
 */
public interface IDataBus extends IInterface {
    /**
     * openChannel identifies the session type by an int. The Ex forms pass a SessionAttribute
     * instead, and the ST forms mirror both.
     */
    long openChannel(String sessionName, String peerSessionName, String peerDeviceId, String groupId, int sessionType)
            throws RemoteException;

    long openChannelST(String sessionName, String peerSessionName, String peerDeviceId, String groupId, int sessionType)
            throws RemoteException;

    long openChannelEx(String sessionName, String peerSessionName, String peerDeviceId, String groupId,
            SessionAttribute attr) throws RemoteException;

    long openChannelExST(String sessionName, String peerSessionName, String peerDeviceId, String groupId,
            SessionAttribute attr) throws RemoteException;

    /**
     * The MLink open takes a list of characteristics. Each later sendMessageExMLink names one of
     * them for its payload.
     */
    long openChannelExMLink(String sessionName, String peerSessionName, String peerDeviceId, String groupId,
            List<MLCharacteristic> characteristic, SessionAttribute attr) throws RemoteException;

    /**
     * Listeners are keyed by pkgName and sessionName. Removal passes only those keys, so one
     * listener per pair is addressable.
     */
    int addChannelListener(String pkgName, String sessionName, IChannelListener listener) throws RemoteException;

    int removeChannelListener(String pkgName, String sessionName) throws RemoteException;

    void addUserCloseChannelId(long channelId) throws RemoteException;

    /**
     * Closing by session names and a flag needs no channelId. The other close methods take a
     * channelId, a FileChannel or a peer device id.
     */
    int closeChannel(String sessionName, String peerSessionName, int flag) throws RemoteException;

    int closeFileChannel(FileChannel info) throws RemoteException;

    int closeNstackxChannel(long channelId) throws RemoteException;

    int closeProxyChannel(long channelId) throws RemoteException;

    int closeSheerChannel(long channelId) throws RemoteException;

    int closeThirdDevChannel(String peerDeviceId) throws RemoteException;

    String getNstackxQoEInfo(long channelId) throws RemoteException;

    int sendDFileRate(int sendCnt, int totalCnt) throws RemoteException;

    int sendFile(long channelId, String fileRealName, String fileLinkName, int delFlag) throws RemoteException;

    /**
     * fileRealNames and fileLinkNames are parallel lists. The same index is expected to refer to
     * the same file in both.
     */
    int sendFiles(long channelId, List<String> fileRealNames, List<String> fileLinkNames) throws RemoteException;

    /**
     * This adds a delete flag and fdFilePath to the parallel-list form of sendFiles.
     */
    int sendFilesWithFd(long channelId, List<String> fileRealNames, List<String> fileLinkNames, int delFlag,
            List<String> fdFilePath) throws RemoteException;

    /**
     * len is passed separately from msg, so it states how many bytes of msg count.
     */
    int sendMessage(long channelId, byte[] msg, int len) throws RemoteException;

    int sendMessageExMLink(long channelId, MLCharacteristic characteristic, byte[] msg, int len)
            throws RemoteException;

    int sendNstackxMessage(long channelId, StubMessage stubMsg) throws RemoteException;

    /**
     * This carries a StubMessage to remotePort. StubChannel.sendBytes reaches it through
     * NearbyInterface with the channel's peer TCP port.
     */
    int sendProxyMessageEx(long channelId, StubMessage stubMsg, int remotePort) throws RemoteException;

    int sendThirdDevMessage(long channelId, byte[] content, String peerDeviceId) throws RemoteException;

    int unbindRemoteService(String packageName) throws RemoteException;

    /**
     * The Ex form takes a ConnectAddr object, whereas openAuthChannel takes the address as a JSON
     * string.
     */
    long openAuthChannelEx(String myBusName, ConnectAddr address, String busName, String pkgName)
            throws RemoteException;

    long openAuthChannel(String myBusName, String addressJson, String pkgName) throws RemoteException;

    int setAuthResult(String pkgName, long channelId, byte[] data) throws RemoteException;

    int addAuthChannelListenerWithBusName(String pkgName, String busName, IAuthChannelListener listener)
            throws RemoteException;

    int sendAuthMsg(String pkgName, long channelId, byte[] data) throws RemoteException;

    int closeAuthChannel(String pkgName, long channelId) throws RemoteException;

    String getMyAuthInfo(String pkgName) throws RemoteException;

    List<String> getOnlineDevices(String pkgName) throws RemoteException;

    int registerAuthListener(IAuthListener listener) throws RemoteException;

    int unregisterAuthListener(IAuthListener listener) throws RemoteException;

    int sendAuthData(String source, int type, byte[] data) throws RemoteException;

    /**
     * openSession returns a TcpSession directly, unlike the channel opens, which return a long.
     */
    TcpSession openSession(String sessionName, String devId, String busName) throws RemoteException;

    /**
     * createDataBus and removeDataBus both pass the busName and its listener.
     */
    int createDataBus(String busName, IDataBusListener listener) throws RemoteException;

    int removeDataBus(String busName, IDataBusListener listener) throws RemoteException;

    int flushDevice(String devId, boolean refresh) throws RemoteException;

    abstract class Stub extends Binder implements IDataBus {
        private static final String DESCRIPTOR = "com.hihonor.hwddmp.servicebus.IDataBus";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDataBus asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            return (iInterface instanceof IDataBus) ? (IDataBus) iInterface : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
